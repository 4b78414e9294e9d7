package com.zalvezo.billsphere.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * created_date: the gallery groups and orders by it through SQLite's date(), which reads
     * yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * created_datetime: DeleteOlderImagesService parses it back with this same pattern.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date());
    }
}

/*
 * Stand-in for the scan library's ScanActivity, a camera scanner that is not rebuilt here: it
 * returns the newest picture in <external storage>/scanSample, the library's working folder where
 * its camera shots land, as the "scannedResult" content:// Uri that the support library's FileProvider
 * serves (so the content resolver can delete it), or RESULT_CANCELED when there is none.
 */
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("ScanActivity selectContent:" + getIntent().getIntExtra("selectContent", 0));
        File newest = null;
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "scanSample").listFiles();
        if (pictures != null) {
            for (File picture : pictures) {
                if (picture.isFile() && (newest == null || picture.lastModified() > newest.lastModified())) {
                    newest = picture;
                }
            }
        }
        if (newest == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("scannedResult", FileProvider.getUriForFile(this, "com.zalvezo.billsphere.scanlibrary", newest)));
        }
        finish();
    }
}

/*
 * Stores the app's local data in one SQLite database that holds three tables: a user phone number,
 * a company setup profile, and image and voice records. The framework creates all three tables in
 * onCreate the first time the database is opened. Most methods open the database, run one
 * statement, close the cursor and the database, and then return a single value, a list, or
 * nothing. The company getters read the first row returned by a select over the whole
 * company_setup table. The image and voice methods find rows by their local autoincrement id and
 * track upload state in is_synced. The generic insert and select methods take a table name or raw
 * SQL from the caller and leave the database open.
 */
package com.zalvezo.billsphere.features.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvezo.billsphere.GetterSetter.Photo;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass, it lets the framework decide when to call onCreate: only when no
 * database file named DB_NAME exists yet.
 */
public class DbHelper extends SQLiteOpenHelper {



    /** DB INFO **/
    public static final String DB_NAME = "billsphere";
    /**
     * Passed to the superclass constructor; when this number is higher than the version stored in
     * an existing file, the framework calls onUpgrade with both numbers.
     */
    public static final int DB_VERSION = 1;

    /** TABLES **/
    public static final String TABLE_USER = "user";
    /**
     * The table names are shared by the CREATE statements and the select queries below, so
     * renaming one here changes both together.
     */
    public static final String TABLE_COMPANY_SETUP = "company_setup";
    public static final String TABLE_IMAGES_VOICE = "images_voice";

    /** USER TABLE **/
    public static final String ID = "_id";
    /**
     * This column comes second in the user table after _id, so it sits at cursor index 1, which is
     * the position getUserMobileNumber reads.
     */
    public static final String USER_PHONE_NO = "user_phone_no";

    /** CREATE TABLE USER LOGIN **/
    public static final String CREATE_TABLE_USER =
            "CREATE TABLE "+
                    TABLE_USER +
                    " ("+
                    ID +" integer PRIMARY KEY AUTOINCREMENT," +
                    USER_PHONE_NO +" varchar NOT NULL"+
                    ")";

    /** COMPANY SETUP TABLE **/
    private static final String KEY_TRADER_ID = "id";
    /**
     * The order of columns in CREATE_TABLE_COMPANY_SETUP fixes their positions: id 0, trader_name
     * 1, mobile_no 2, owner_mobile_no 3, authorized_person_name 4, email 5. Several getters read
     * by these numbers, so reordering the columns changes what they return.
     */
    private static final String KEY_TRADER_NAME = "trader_name";
    private static final String KEY_MOBILE_NUMBER = "mobile_no";
    private static final String KEY_OWNER_MOBILE_NUMBER = "owner_mobile_no";
    private static final String KEY_AUTHORIZED_PERSON_NAME = "authorized_person_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_COUNTRY_NAME = "country_name";
    private static final String KEY_REGION_NAME = "region_name";

    /** CREATE COMPANY SETUP TABLE **/
    private String CREATE_TABLE_COMPANY_SETUP = "CREATE TABLE " + TABLE_COMPANY_SETUP +
            " ( " + KEY_TRADER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            KEY_TRADER_NAME + " TEXT, " +
            KEY_MOBILE_NUMBER + " TEXT, " +
            KEY_OWNER_MOBILE_NUMBER + " TEXT, " +
            KEY_AUTHORIZED_PERSON_NAME + " TEXT, " +
            KEY_EMAIL + " TEXT, " +
            KEY_COUNTRY_NAME + " TEXT, " +
            KEY_REGION_NAME + " TEXT " +
            " )";

    /** SELECT COMPANY SETUP **/
    private String SELECT_QUERY_COMPANY_SETUP = "SELECT  * FROM " + TABLE_COMPANY_SETUP;

    /** IMAGES/VOICE LOCAL DB COLUMNS **/
    public static final String KEY_IMAGES_ID = "id";
    /**
     * Declared with a default of null, so a row has no web_id until an insert or update sets one;
     * getWebKey returns this value.
     */
    public static final String KEY_WEB_ID = "web_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_VOICE_NAME = "voice_name";
    public static final String KEY_VOICE_URL = "voice_url";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_IMAGE_NAME = "image_name";
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_CREATED_DATETIME = "created_datetime";
    /**
     * Declared NOT NULL DEFAULT 0, so a newly inserted row starts at 0 unless a value is given.
     * getInvoiceDetails returns only rows equal to 1, and changeIsSyncedStatus writes this column.
     */
    public static final String KEY_IS_SYNCED = "is_synced";
    public static final String KEY_PHOTO_CATEGORY = "photo_category";
    /**
     * The bool type name gives the column numeric affinity; getInvoiceDetails reads it as a string
     * and converts it with Boolean.parseBoolean.
     */
    public static final String KEY_IS_COMPANY_DOC = "is_company_doc";


    /** CREATE IMAGES/VOICE TABLE**/
    private String CREATE_TABLE_IMAGES_VOICE = "CREATE TABLE " + TABLE_IMAGES_VOICE +
            " ( " + KEY_IMAGES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            KEY_USER_ID + " TEXT, " +
            KEY_WEB_ID + " varchar default null, " +
            KEY_IMAGE_NAME + " varchar, " +
            KEY_IMAGE_URL + " TEXT, " +
            KEY_VOICE_NAME + " TEXT, " +
            KEY_VOICE_URL + " TEXT, " +
            KEY_CREATED_DATE + " date, " +
            KEY_CREATED_DATETIME + " date, " +
            KEY_IS_SYNCED + " bool NOT NULL DEFAULT 0, " +
            KEY_PHOTO_CATEGORY+" varchar, " +
            KEY_IS_COMPANY_DOC+" bool " +
            " )";

    /** SELECT IMAGES/VOICE **/
    private String SELECT_QUERY_IMAGES_VOICE = "SELECT  * FROM " + TABLE_IMAGES_VOICE;

    /**
     * The null cursor factory selects the default cursors; the database file is not opened here,
     * only on the first getReadableDatabase or getWritableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the file is first created; no table references another, so each CREATE
        // stands alone.
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_COMPANY_SETUP);
        db.execSQL(CREATE_TABLE_IMAGES_VOICE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row's id, or -1 if SQLiteDatabase.insert fails. The database is not closed
     * here, so the same connection stays available to later calls.
     */
    public long insert(String tabel, ContentValues cv)
    {
        long status = this.getWritableDatabase().insert(tabel, null, cv);
        return status;
    }

    /**
     * Returns an open cursor over the raw query; the caller must close it. The database is left
     * open because closing it would invalidate the cursor before the caller reads it.
     */
    public Cursor select(String query)
    {
        Cursor cr = this.getWritableDatabase().rawQuery(query, null);
        return cr;
    }

    /** User **/
    public String getUserMobileNumber()
    {
        String COLUMN_MOBILE_NO = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        // moveToFirst positions the cursor on the first row; getString(1) then reads
        // user_phone_no. With several rows only the first returned is used, and an empty table
        // yields null.
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            COLUMN_MOBILE_NO = cur.getString( 1 );
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_MOBILE_NO = null;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_MOBILE_NO;
    }

    /** ADD COMPANY SETTING TABLE**/
    public void addCompanySetup(
            String tname, String cno, String ocno, String aoname, String email, String cname, String rname)
    {
        // Each call inserts a new row with an autoincrement id, even if a row already exists. The
        // getters read only the first row of the result, so later rows may not be what they
        // return.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_TRADER_NAME, tname);
        cv.put(KEY_MOBILE_NUMBER, cno);
        cv.put(KEY_OWNER_MOBILE_NUMBER, ocno);
        cv.put(KEY_AUTHORIZED_PERSON_NAME, aoname);
        cv.put(KEY_EMAIL, email);
        cv.put(KEY_COUNTRY_NAME, cname);
        cv.put(KEY_REGION_NAME, rname);
        // The status is the new row id or -1; it is only printed, so callers cannot see whether
        // the insert failed.
        long status = db.insert(TABLE_COMPANY_SETUP,null, cv);
        db.close();
        System.out.println("SQLiteHelper addUser():"+status);
    }

    /** UPDATE COMPANY SETTING TABLE**/
    public void updateCompanySetup(
            String tname, String cno, String ocno, String aoname, String email, String id, String cname, String rname)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_TRADER_NAME, tname);
        cv.put(KEY_MOBILE_NUMBER, cno);
        cv.put(KEY_OWNER_MOBILE_NUMBER, ocno);
        cv.put(KEY_AUTHORIZED_PERSON_NAME, aoname);
        cv.put(KEY_EMAIL, email);
        cv.put(KEY_COUNTRY_NAME, cname);
        cv.put(KEY_REGION_NAME, rname);
        // The id string is joined into the WHERE clause; update returns the count of rows changed,
        // which is 0 when no row has that id.
        long status = db.update(TABLE_COMPANY_SETUP, cv,KEY_TRADER_ID+"="+id,null);
        db.close();
        System.out.println("SQLiteHelper addUser():"+status);
    }

    /** GET TRADER ID **/
    public String getTraderId()
    {
        // The id is read by column name; getString turns the integer key into text, for example 1
        // becomes "1". Null is returned when the table is empty.
        String DEFAULT = null;
        String COLUMN_TRADER_ID = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            COLUMN_TRADER_ID = cur.getString(cur.getColumnIndex(KEY_TRADER_ID));
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_TRADER_ID = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_TRADER_ID;
    }

    /** GET TRADER NAME **/
    public String getTradeName()
    {
        String DEFAULT = null;
        String COLUMN_TRADER_NAME = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            COLUMN_TRADER_NAME = cur.getString(cur.getColumnIndex(KEY_TRADER_NAME));
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_TRADER_NAME = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_TRADER_NAME;
    }

    /** GET PHONE NUMBER **/
    public String getPhoneNumber()
    {
        String DEFAULT = null;
        String COLUMN_MOBILE_NUMBER = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            // Index 2 is mobile_no, the third column in the schema.
            COLUMN_MOBILE_NUMBER = cur.getString( 2 );
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_MOBILE_NUMBER = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_MOBILE_NUMBER;
    }

    /** GET OWNER PHONE NUMBER **/
    public String getOwnerPhoneNumber()
    {
        String DEFAULT = null;
        String COLUMN_OWNER_MOBILE_NUMBER = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            // Index 3 is owner_mobile_no.
            COLUMN_OWNER_MOBILE_NUMBER = cur.getString( 3 );
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_OWNER_MOBILE_NUMBER = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_OWNER_MOBILE_NUMBER;
    }

    /** GET AUTHORIZED PERSON NAME **/
    public String getAuthoriedPersonName()
    {
        String DEFAULT = null;
        String COLUMN_AUTHORIZED_PERSON_NAME = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            // Index 4 is authorized_person_name.
            COLUMN_AUTHORIZED_PERSON_NAME = cur.getString( 4 );
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_AUTHORIZED_PERSON_NAME = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_AUTHORIZED_PERSON_NAME;
    }

    /** GET EMAIL **/
    public String getEmail()
    {
        String DEFAULT = null;
        String COLUMN_EMAIL = "";
        String SELECT_QUERY_USER = "SELECT  * FROM " + TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_USER, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            // Index 5 is email.
            COLUMN_EMAIL = cur.getString( 5 );
            System.out.println( "SQLiteHelper getUserMobileNumber()" );
        } else {
            COLUMN_EMAIL = DEFAULT;
            System.out.println( "SQLiteHelper getUserMobileNumber(): Record not found" );
        }
        cur.close();
        db.close();
        return COLUMN_EMAIL;
    }

    /** update voice note details to local sqlite db **/
    public void updateVoiceNoteToLocal(String voiceName, String voiceUrl, int localId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_VOICE_NAME, voiceName);
        cv.put(KEY_VOICE_URL, voiceUrl);
        // Only voice_name and voice_url change; the row's image, date and sync fields stay as they
        // were. The printed status is the number of rows updated.
        long status = db.update(TABLE_IMAGES_VOICE, cv, "id = " + localId, null);
        db.close();
        System.out.println("DbHelper updateVoiceNoteToLocal():"+status);
    }

    /** GET INVOICE NOTE DETAILS **/
    public ArrayList<Photo> getInvoiceDetails() {

        Photo photo = null;
        String voice_name = null;
        String voice_url = null;
        String image_url = null;
        String id = null;
        ArrayList<Photo> pStore = new ArrayList<>();
        // Only rows with is_synced equal to 1 are selected. When none match, an empty list is
        // returned, never null.
        String SELECT_QUERY_IMAGES_VOICE = "SELECT  * FROM " + TABLE_IMAGES_VOICE + " WHERE "+KEY_IS_SYNCED+" = 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_IMAGES_VOICE, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            // The do-while runs only after getCount shows at least one row, so the first row is
            // read before moveToNext. moveToNext returns false after the last row, which ends the
            // loop.
            do {
                id = cur.getString( cur.getColumnIndex(KEY_IMAGES_ID ));
                String user_id = cur.getString( cur.getColumnIndex(KEY_USER_ID ));
                String image_name = cur.getString( cur.getColumnIndex(KEY_IMAGE_NAME ));
                image_url = cur.getString( cur.getColumnIndex(KEY_IMAGE_URL ));
                voice_name = cur.getString( cur.getColumnIndex(KEY_VOICE_NAME ));
                voice_url = cur.getString( cur.getColumnIndex(KEY_VOICE_URL ));
                String date_create = cur.getString( cur.getColumnIndex(KEY_CREATED_DATE ));
                String timestamp = cur.getString( cur.getColumnIndex(KEY_CREATED_DATETIME ));
                int is_synced = cur.getInt( cur.getColumnIndex(KEY_IS_SYNCED ));
                String photo_category = cur.getString( cur.getColumnIndex(KEY_PHOTO_CATEGORY));
                String is_company_doc = cur.getString( cur.getColumnIndex(KEY_IS_COMPANY_DOC));

                photo = new Photo();
                // id is an integer primary key, so its text form parses back to a number; for
                // example "12" becomes 12.
                photo.setLocalId(Integer.parseInt(id));
                photo.setUserId(user_id);
                photo.setImageName(image_name);
                photo.setLocalImageURL(image_url);
                photo.setVoiceName(voice_name);
                photo.setVoiceUrl(voice_url);
                photo.setCreatedDate(date_create);
                photo.setCreatedDateTime(timestamp);
                photo.setIs_synced(is_synced);
                photo.setPhotoCategory(photo_category);
                // Boolean.parseBoolean gives true only for the text "true" in any letter case;
                // "1", "0" and null all give false.
                photo.setCompanyDoc(Boolean.parseBoolean(is_company_doc));
                pStore.add(photo);

            }while (cur.moveToNext());

            System.out.println( "DbHelper getInvoiceDetails()" );
        } else {
            System.out.println( "DbHelper getInvoiceDetails(): Record not found" );
        }
        cur.close();
        db.close();
        return pStore;
    }

    /** GET WEB KEY **/
    public String getWebKey(int local_id)
    {
        String web_id =null;
        // Selects only web_id for the one row whose id matches; web_id stays null if no row
        // matches or the stored value is null.
        String QUERY = "SELECT "+KEY_WEB_ID+" FROM "+TABLE_IMAGES_VOICE+" WHERE "+KEY_IMAGES_ID+" = "+local_id;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(QUERY, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            web_id = cur.getString( cur.getColumnIndex(KEY_WEB_ID ));
            System.out.println( "DbHelper getWebKey()" );
        } else {
            System.out.println( "DbHelper getWebKey(): Record not found" );
        }
        cur.close();
        db.close();
        return web_id;
    }

    /** get voice note file path **/
    public String getVoiceNoteFilePath(int local_id){

        String path = null;
        // The id is compared with a quoted literal. SQLite applies the column's integer affinity,
        // so '5' matches the row whose id is 5.
        String query = "SELECT "+KEY_VOICE_URL+" FROM "+TABLE_IMAGES_VOICE+" WHERE "+KEY_IMAGES_ID+" = '"+local_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(query, null);
        // moveToFirst returns false on an empty cursor, so path stays null when no row has this
        // id.
        if (cur.moveToFirst()){
            path = cur.getString( cur.getColumnIndex(KEY_VOICE_URL));
        }
        cur.close();
        db.close();
        System.out.println( "DbHelper getVoiceNoteFilePath()" );
        return path;
    }

    /** get voice note name **/
    public String getVoiceNoteName(int local_id){

        String voiceName = null;
        // Same lookup as getVoiceNoteFilePath, but it returns voice_name, or null when no row
        // matches.
        String query = "SELECT "+KEY_VOICE_NAME+" FROM "+TABLE_IMAGES_VOICE+" WHERE "+KEY_IMAGES_ID+" = '"+local_id+"'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(query, null);
        if (cur.moveToFirst()){
            voiceName = cur.getString( cur.getColumnIndex(KEY_VOICE_NAME));
        }
        cur.close();
        db.close();
        System.out.println( "DbHelper getVoiceNoteName()" );
        return voiceName;
    }

    /** change is synced status **/
    public void changeIsSyncedStatus(int local_id, String status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The status text goes into a column with numeric affinity, so "1" is stored as the
        // integer 1. That matches the is_synced = 1 filter in getInvoiceDetails.
        cv.put(KEY_IS_SYNCED, status);
        long statu = db.update(TABLE_IMAGES_VOICE, cv, "id = " + local_id, null);
        db.close();
        System.out.println("DbHelper changeIsSyncedStatus():"+statu);
    }

    /** --------------COUNTRY DETAILS -------------------  **/

    /** GET COUNTRY NAME **/
    public String getCountryName()
    {
        String cname = null;
        // Only country_name is selected, so getColumnIndex finds it at position 0; the value comes
        // from the first row returned, or is null when the table is empty.
        String QUERY = "SELECT "+KEY_COUNTRY_NAME+" FROM "+TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(QUERY, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            cname = cur.getString( cur.getColumnIndex(KEY_COUNTRY_NAME ));
            System.out.println( "DbHelper getCountryName()" );
        } else {
            System.out.println( "DbHelper getCountryName(): Record not found" );
        }
        cur.close();
        db.close();
        return cname;
    }

    /** GET REGION NAME **/
    public String getRegionName()
    {
        String rname = null;
        // Same pattern as getCountryName, applied to region_name.
        String QUERY = "SELECT "+KEY_REGION_NAME+" FROM "+TABLE_COMPANY_SETUP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(QUERY, null);
        cur.moveToFirst();
        if (cur.getCount() > 0) {
            rname = cur.getString( cur.getColumnIndex(KEY_REGION_NAME ));
            System.out.println( "DbHelper getRegionName()" );
        } else {
            System.out.println( "DbHelper getRegionName(): Record not found" );
        }
        cur.close();
        db.close();
        return rname;
    }

    /** is compay setup done or not*/
    public boolean isCompanySetupDone()
    {
        // The result is true as soon as company_setup holds any row, whatever its fields contain.
        // getCount runs the query, so no moveToFirst is needed.
        boolean mark = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(SELECT_QUERY_COMPANY_SETUP, null);
        if (cur.getCount() > 0)
        {
            mark = true;
        }
        cur.close();
        db.close();
        return mark;
    }
}

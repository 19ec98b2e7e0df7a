/*
 * Stores one ad user record and per-event ad revenue records in a local SQLite database, and reads
 * them back as lists for reporting. initialize() must run first, because onCreate and onUpgrade
 * create nothing, so the four tables exist only after it. If initialize() has not run, later calls
 * fail inside their catch blocks and return false, an empty User or an empty list. saveAction()
 * splits each event's revenue into user, admin and bonus shares and writes each share to its own
 * table. The report getters read those tables for a range of dates. removeReport() deletes the
 * same range from all three. Each method opens the database, does its work and closes it again.
 */
package com.renrerix.tourguide.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import android.util.Log;

import com.renrerix.tourguide.AppConfig;

import java.util.ArrayList;
import java.util.Date;

public class AdManagerDatabaseHandler extends SQLiteOpenHelper {

    public AdManagerDatabaseHandler(Context context) {
        super(context, AppConfig.DB_NAME, null, AppConfig.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Every statement uses IF NOT EXISTS, so this can be called on each start without losing
     * stored rows. The three report tables share one column layout. DATE holds the day as an
     * eight-digit yyyyMMdd number, which lets the range queries compare it with plain integers.
     */
    public void initialize() {
        SQLiteDatabase sql = this.getWritableDatabase();

        sql.execSQL("CREATE TABLE IF NOT EXISTS AD_USER(USER_ID TEXT, NAME TEXT, EMAIL TEXT, STATUS TEXT, APP_STATUS TEXT)");

        sql.execSQL("CREATE TABLE IF NOT EXISTS AD_USER_REPORT(DATE INTEGER, DATETIME TEXT, ADVERTISING_ID TEXT, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");

        sql.execSQL("CREATE TABLE IF NOT EXISTS AD_ADMIN_REPORT(DATE INTEGER, DATETIME TEXT, ADVERTISING_ID TEXT, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");

        sql.execSQL("CREATE TABLE IF NOT EXISTS AD_BONUS_REPORT(DATE INTEGER, DATETIME TEXT, ADVERTISING_ID TEXT, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)");

        sql.close();

    }

    /**
     * Deletes every AD_USER row before the insert, so after this call the table holds just this
     * user. A null NAME makes replace throw, which the first catch absorbs, and String.valueOf
     * then stores the text "null".
     */
    public void addUser(User user) {
        try {
            user.NAME = user.NAME.replace("'",""); } catch (Exception e) { }

        try {
            SQLiteDatabase sql = this.getWritableDatabase();
            sql.execSQL("DELETE FROM AD_USER");
            sql.execSQL("INSERT INTO AD_USER(USER_ID, NAME, EMAIL, STATUS, APP_STATUS) VALUES(?,?,?,?,?)",
                    new Object[]{user.USER_ID, String.valueOf(user.NAME), String.valueOf(user.EMAIL), user.STATUS, user.APP_STATUS});

            sql.close();
        } catch (Exception e) { }
    }

    /**
     * Changes only STATUS and APP_STATUS, on rows whose USER_ID matches. If no row matches,
     * nothing changes and no error is raised.
     */
    public void updateUser(User user) {
        try {
            SQLiteDatabase sql = this.getWritableDatabase();

            sql.execSQL("UPDATE AD_USER SET STATUS = '" + user.STATUS + "', APP_STATUS = '" + user.APP_STATUS + "' WHERE USER_ID = '" + user.USER_ID + "'");

            sql.close();
        } catch (Exception e) { }
    }


    /**
     * Returns true if any AD_USER row has STATUS 1. It returns false for an empty table, for any
     * other value, or when the query throws.
     */
    public boolean isSubscribed() {
        Boolean status = false;
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT STATUS FROM AD_USER", null);
            if (cursor.moveToFirst()) {
                do {
                    int subscribed = cursor.getInt(0);
                    if (subscribed == 1)
                        status = true;

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        }

        sql.close();
        return status;
    }

    /**
     * Follows the same steps as isSubscribed, but reads APP_STATUS.
     */
    public boolean appStatus() {
        Boolean status = false;
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT APP_STATUS FROM AD_USER", null);
            if (cursor.moveToFirst()) {
                do {
                    int subscribed = cursor.getInt(0);
                    if (subscribed == 1)
                        status = true;

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        }

        sql.close();
        return status;
    }


    /**
     * Every row overwrites the same User, so the last row read wins. With an empty table or a
     * failed query, the default User is returned, with id 0 and empty strings.
     */
    public User getUser() {
        User user = new User();
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT USER_ID, NAME, EMAIL, STATUS, APP_STATUS FROM AD_USER", null);
            if (cursor.moveToFirst()) {
                do {

                    user.USER_ID = cursor.getInt(0);
                    user.NAME = cursor.getString(1);
                    user.EMAIL = cursor.getString(2);
                    user.STATUS = cursor.getInt(3);
                    user.APP_STATUS = cursor.getInt(4);

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        }

        sql.close();
        return user;
    }

    /**
     * Both date strings come from the current time: d is the eight-digit day key and dt is the
     * full timestamp. The three shares always add back up to revenue.
     */
    public void saveAction(String advertisingId, String network, String type, Double revenue, String country) {
        CharSequence d = DateFormat.format("yyyyMMdd", new Date().getTime());
        CharSequence dt = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
        try {
            Double adminReport = 0.0;
            Double bonus = 0.0;
            // CALC IMPRESSION REVENUE & ADMIN REPORT

            if (type.equalsIgnoreCase("Impression")) {
                try {

                    // The bands are checked from the highest down, and the first match wins. From
                    // 0.015 upward the admin share is a percentage. From 0.011 up to 0.013 it is a
                    // fixed amount. The band from 0.01 up to 0.011 gives nothing, and values below
                    // 0.01 take 30%. For example, 0.06 gives 0.06*35/100 = 0.021, and 0.0125 gives
                    // a flat 0.002.
                    if (revenue >= 0.05) {
                        adminReport = (revenue * 35) / 100;
                    } else if (revenue >= 0.045) {
                        adminReport = (revenue * 30) / 100;
                    } else if (revenue >= 0.04) {
                        adminReport = (revenue * 25) / 100;
                    } else if (revenue >= 0.03) {
                        adminReport = (revenue * 20) / 100;
                    } else if (revenue >= 0.02) {
                        adminReport = (revenue * 20) / 100;
                    } else if (revenue >= 0.015) {
                        adminReport = (revenue * 20) / 100;
                    } else if (revenue >= 0.013) {
                        adminReport = 0.003;
                    } else if (revenue >= 0.012) {
                        adminReport = 0.002;
                    } else if (revenue >= 0.011) {
                        adminReport = 0.001;
                    } else if (revenue >= 0.01) {
                        adminReport = 0.0;
                    } else if (revenue > 0) {
                        adminReport = (revenue * 30) / 100;
                    }
                } catch (Exception e) { bonus = 0.0;  adminReport = 0.0; }

                // The bonus is 40% of what is left after the admin share, and only for the Unity
                // network. Continuing the 0.06 example: (0.06-0.021)*40/100 = 0.0156, which leaves
                // a user share of 0.0234. A null revenue throws here or at the subtraction, and
                // the outer catch then skips every insert.
                if (network.equalsIgnoreCase("Unity") && revenue > 0) {
                    try {
                        bonus = ((revenue - adminReport) * 40) / 100;
                    } catch (Exception e) { bonus = 0.0; }
                }
            }


            Double userRevenue = revenue - (adminReport + bonus);

            Log.d("saveAction 1", String.valueOf(revenue));
            Log.d("saveAction 2", String.valueOf(adminReport));
            Log.d("saveAction 3", String.valueOf(bonus));
            Log.d("saveAction 4", String.valueOf(userRevenue));

            SQLiteDatabase sql = this.getWritableDatabase();
            // The user row is always written once the shares are computed, even when userRevenue
            // is zero. The admin and bonus rows are written only when their share is positive.
            sql.execSQL("INSERT INTO AD_USER_REPORT(DATE, DATETIME, ADVERTISING_ID, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?,?,?,?,?,?,?)",
                    new Object[]{d, dt, String.valueOf(advertisingId), String.valueOf(network), type, String.valueOf(country), userRevenue});

            if (adminReport > 0) {
                sql.execSQL("INSERT INTO AD_ADMIN_REPORT(DATE, DATETIME, ADVERTISING_ID, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?,?,?,?,?,?,?)",
                        new Object[]{d, dt, String.valueOf(advertisingId), String.valueOf(network), type, String.valueOf(country), adminReport});
            }

            if (bonus > 0) {
                sql.execSQL("INSERT INTO AD_BONUS_REPORT(DATE, DATETIME, ADVERTISING_ID, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?,?,?,?,?,?,?)",
                        new Object[]{d, dt, String.valueOf(advertisingId), String.valueOf(network), type, String.valueOf(country), bonus});
            }

            sql.close();

        } catch (Exception e) { }

    }

    /**
     * An inner class, not a static one, with a package-private constructor, so only code in this
     * package that holds a handler instance can create one. It holds either a raw event row or a
     * grouped total. In a grouped total, COUNT is the number of events and REVENUE is their sum.
     */
    public class ADS {
        public String DATE = "";
        public String FORMATED_DATE = "";
        public String DATETIME = "";
        public String ADVERTISING_ID = "";
        public String NETWORK = "";
        public String COUNTRY = "";
        public String TYPE = "";
        public int COUNT = 0;
        public Double REVENUE = 0.0;

        ADS() {
            this.DATE = "";
            this.FORMATED_DATE = "";
            this.DATETIME = "";
            this.ADVERTISING_ID = "";
            this.NETWORK = "";
            this.COUNTRY = "";
            this.TYPE = "";
            this.COUNT = 0;
            this.REVENUE = 0.0;
        }
    }

    /**
     * fromDate and toDate are yyyyMMdd numbers, and BETWEEN includes both ends. Each row becomes
     * its own entry, and the literal 1 in the select sets COUNT to 1. If a DATE has fewer than
     * eight characters, substring throws, and the list returns only the rows read before that one.
     */
    public ArrayList<ADS> getUserReport(int fromDate, int toDate) {
        ArrayList<ADS> arrayList = new ArrayList<ADS>();
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT DATE, DATETIME, ADVERTISING_ID, NETWORK, COUNTRY, TYPE, 1, REVENUE FROM AD_USER_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate, null);
            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.DATE = cursor.getString(0);
                    ads.DATETIME = cursor.getString(1);
                    ads.ADVERTISING_ID = cursor.getString(2);
                    ads.NETWORK = cursor.getString(3);
                    ads.COUNTRY = cursor.getString(4);
                    ads.TYPE = cursor.getString(5);
                    ads.COUNT = cursor.getInt(6);
                    ads.REVENUE = cursor.getDouble(7);

                    // Turns the eight-digit day key into yyyy-MM-dd text by slicing it at fixed
                    // positions.
                    ads.FORMATED_DATE = ads.DATE.substring(0, 4) + "-" + ads.DATE.substring(4, 6) + "-" + ads.DATE.substring(6, 8);

                    arrayList.add(ads);

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) { }

        sql.close();
        return arrayList;
    }


    /**
     * Groups the admin rows by day, advertising id, network, country and type. Each entry
     * therefore carries the event count and the summed admin revenue for that combination within
     * the inclusive date range.
     */
    public ArrayList<ADS> getAdminReport(int fromDate, int toDate) {
        ArrayList<ADS> arrayList = new ArrayList<ADS>();
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT DATE, ADVERTISING_ID, NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate + " GROUP BY DATE, ADVERTISING_ID, NETWORK, COUNTRY, TYPE", null);
            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.DATE = cursor.getString(0);
                    ads.ADVERTISING_ID = cursor.getString(1);
                    ads.NETWORK = cursor.getString(2);
                    ads.COUNTRY = cursor.getString(3);
                    ads.TYPE = cursor.getString(4);
                    ads.COUNT = cursor.getInt(5);
                    ads.REVENUE = cursor.getDouble(6);

                    ads.FORMATED_DATE = ads.DATE.substring(0, 4) + "-" + ads.DATE.substring(4, 6) + "-" + ads.DATE.substring(6, 8);

                    arrayList.add(ads);


                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) { }

        sql.close();
        return arrayList;
    }

    /**
     * Uses the same grouping and date range as getAdminReport, applied to the bonus table.
     */
    public ArrayList<ADS> getBonusReport(int fromDate, int toDate) {
        ArrayList<ADS> arrayList = new ArrayList<ADS>();
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT DATE, ADVERTISING_ID, NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_BONUS_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate + " GROUP BY DATE, ADVERTISING_ID, NETWORK, COUNTRY, TYPE", null);
            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.DATE = cursor.getString(0);
                    ads.ADVERTISING_ID = cursor.getString(1);
                    ads.NETWORK = cursor.getString(2);
                    ads.COUNTRY = cursor.getString(3);
                    ads.TYPE = cursor.getString(4);
                    ads.COUNT = cursor.getInt(5);
                    ads.REVENUE = cursor.getDouble(6);

                    ads.FORMATED_DATE = ads.DATE.substring(0, 4) + "-" + ads.DATE.substring(4, 6) + "-" + ads.DATE.substring(6, 8);

                    arrayList.add(ads);


                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) { }

        sql.close();
        return arrayList;
    }


    /**
     * Reads every user report row with no date filter. It does not set ADVERTISING_ID, DATETIME or
     * COUNT, so COUNT stays 0.
     */
    public ArrayList<ADS> getUserReport() {
        ArrayList<ADS> arrayList = new ArrayList<ADS>();
        SQLiteDatabase sql = this.getWritableDatabase();

        try {
            Cursor cursor = sql.rawQuery("SELECT DATE, NETWORK, COUNTRY, TYPE, REVENUE FROM AD_USER_REPORT", null);
            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.DATE = cursor.getString(0);
                    ads.NETWORK = cursor.getString(1);
                    ads.COUNTRY = cursor.getString(2);
                    ads.TYPE = cursor.getString(3);
                    ads.REVENUE = cursor.getDouble(4);

                    ads.FORMATED_DATE = ads.DATE.substring(0, 4) + "-" + ads.DATE.substring(4, 6) + "-" + ads.DATE.substring(6, 8);

                    arrayList.add(ads);

                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
        }

        sql.close();
        return arrayList;
    }


    /**
     * Uses the same inclusive yyyyMMdd range on all three report tables. The user, admin and bonus
     * rows written by one saveAction call share one DATE, so they are removed together.
     */
    public void removeReport(int fromDate, int toDate) {
        try {
            SQLiteDatabase sql = this.getWritableDatabase();
            sql.execSQL("DELETE FROM AD_USER_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate);
            sql.execSQL("DELETE FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate);
            sql.execSQL("DELETE FROM AD_BONUS_REPORT WHERE DATE BETWEEN " + fromDate + " AND " + toDate);

            sql.close();
        } catch (Exception e) { }
    }


    /**
     * Mirrors one AD_USER row. Unlike ADS it is static, so it can be created without a handler
     * instance.
     */
    public static class User {
        public int USER_ID = 0;
        public String NAME = "";
        public String EMAIL = "";
        public int STATUS = 0;
        public int APP_STATUS = 0;

        public User() {
            this.USER_ID = 0;
            this.NAME = "";
            this.EMAIL = "";
            this.STATUS = 0;
            this.APP_STATUS = 0;
        }
    }

}

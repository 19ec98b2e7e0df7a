/*
 * Keeps a local SQLite file, AC_TOUR_GUIDE at version 1, that holds one user record and per-event
 * ad revenue split into a user part (AD_REPORT) and a share part (AD_ADMIN_REPORT). Tables are
 * made by initialize, not onCreate, so initialize must run first; until then the queries fail
 * inside their catch blocks, and callers get empty lists, false or a default User. Each method
 * opens the database, runs its statements and closes it. saveAction writes rows stamped with the
 * day; the report methods sum them per network, country and type over an inclusive day range, and
 * removeReport deletes that range.
 */
package com.renrerix.tourguide;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context ctx) {
        // onUpgrade is empty, so raising this version number changes no tables.
        super(ctx, "AC_TOUR_GUIDE", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void initialize() {
        SQLiteDatabase db = this.getWritableDatabase();
        String qry = "";

        qry = "CREATE TABLE IF NOT EXISTS PREFERENCE(CATEGORY_ID TEXT, TITLE TEXT)";
        db.execSQL(qry);

        qry = "CREATE TABLE IF NOT EXISTS USER(USER_ID TEXT, NAME TEXT, EMAIL TEXT, CODE TEXT, STATUS TEXT)";
        db.execSQL(qry);

        qry = "CREATE TABLE IF NOT EXISTS AD_REPORT(DATE INTEGER, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)";
        db.execSQL(qry);

        qry = "CREATE TABLE IF NOT EXISTS AD_ADMIN_REPORT(DATE INTEGER, NETWORK TEXT, TYPE TEXT, COUNTRY TEXT, REVENUE REAL)";
        db.execSQL(qry);

        db.close();
    }

    public void addToUser(User user) {
        try {
            // A null name throws here; the exception is swallowed and the user is still inserted
            // with a null name.
            user.name = user.name.replace("'", "");
        } catch (Exception e) { }
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String qry = "";

            // Every row is deleted first, so after this call USER holds at most this one user.
            qry = "DELETE FROM USER";
            db.execSQL(qry);

            qry = "INSERT INTO USER(USER_ID, NAME, EMAIL, CODE, STATUS) VALUES(?, ?, ?, ?, ?)";
            // userId and status are ints going into TEXT columns, so they are stored as digit
            // text, which isSubscribed and getUser read back with getInt.
            db.execSQL(qry, new Object[]{user.userId, user.name, user.email, user.code, user.status});

            db.close();
        } catch (Exception e) { }
    }

    public boolean isSubscribed() {
        boolean status = false;

        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // returning false.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String qry = "";
            Cursor cursor;

            qry = "SELECT STATUS FROM USER";
            cursor = db.rawQuery(qry, null);

            if (cursor.moveToFirst()) {
                do {
                    int intStatus = cursor.getInt(0);
                    // Any row with status 1 makes the result true; an empty table or other values
                    // leave it false.
                    if (intStatus == 1)
                        status = true;

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }

        db.close();

        return status;
    }

    public User getUser() {
        User user = new User();

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String qry = "";
            Cursor cursor;

            qry = "SELECT USER_ID, NAME, EMAIL, CODE, STATUS FROM USER";
            cursor = db.rawQuery(qry, null);

            if (cursor.moveToFirst()) {
                do {
                    // Each row overwrites the same User, so with several rows the last one read
                    // wins; an empty table returns the constructor's defaults.
                    user.userId = cursor.getInt(0);
                    user.name = cursor.getString(1);
                    user.email = cursor.getString(2);
                    user.code = cursor.getString(3);
                    user.status = cursor.getInt(4);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }

        db.close();

        return user;
    }


    public static class User {
        public int userId = 0;
        public String name = "";
        public String email = "";
        public String code = "";
        public int status = 0;

        public User() {
            this.userId = 0;
            this.name = "";
            this.email = "";
            this.code = "";
            this.status = 0;
        }
    }

    public void saveAction(String network, String type, Double revenue, String country) {
        // The day as an eight-digit yyyyMMdd string, which the INTEGER column converts to a number
        // so the later BETWEEN bounds compare numerically.
        CharSequence day = DateFormat.format("yyyyMMdd", new Date().getTime() );

        double revShare = 0;

        try {
            // The first matching tier sets the share: 0.05 or more takes 30% (0.05 gives 0.015),
            // from 0.04 takes 25%, from 0.015 takes 20%, from 0.011 to below 0.014 takes a fixed
            // 0.001 to 0.003, and below 0.010 but above zero takes 30%. Zero or negative revenue
            // takes nothing, and a null revenue throws on unboxing and is caught with the share
            // left at 0.
            if (revenue >= 0.05) {
                revShare = (30.0 * revenue)/100.0;
            } else if (revenue >= 0.04) {
                revShare = (25.0 * revenue)/100.0;
            } else if (revenue >= 0.02) {
                revShare = (20.0 * revenue)/100.0;
            } else if (revenue >= 0.03) {
                revShare = (20.0 * revenue)/100.0;
            } else if (revenue >= 0.015) {
                revShare = (20.0 * revenue)/100.0;
            } else if (revenue >= 0.013) {
                revShare = 0.003;
            } else if (revenue >= 0.012) {
                revShare = 0.002;
            } else if (revenue >= 0.011) {
                revShare = 0.001;
            }  else if (revenue >= 0.010) {
                revShare = 0.0;
            }  else if (revenue > 0) {
                revShare = (30.0 * revenue)/100.0;
            }
        } catch (Exception e) { }

        try {
            // The user row keeps what is left after the share: 0.0125 falls in the 0.012 tier, so
            // 0.002 goes to AD_ADMIN_REPORT and 0.0105 to AD_REPORT. A null revenue throws again
            // here, and no row is written.
            revenue = revenue - revShare;

            SQLiteDatabase db = this.getWritableDatabase();

            String qry = "";

            qry = "INSERT INTO AD_REPORT(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?, ?, ?, ?, ?)";
            db.execSQL(qry, new Object[]{day.toString(), network, type, country, revenue});

            // The admin row is written only when a share was taken; a revenue from 0.010 up to
            // 0.011, or zero, writes only to AD_REPORT.
            if (revShare > 0) {
                qry = "INSERT INTO AD_ADMIN_REPORT(DATE, NETWORK, TYPE, COUNTRY, REVENUE) VALUES(?, ?, ?, ?, ?)";
                db.execSQL(qry, new Object[]{day.toString(), network, type, country, revShare});
            }

            db.close();
        } catch (Exception e) { }
    }

    public ArrayList<ADS> getReport(int startDate, int endDate) {
        ArrayList<ADS> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String qry = "";
            Cursor cursor;

            // BETWEEN includes both bounds, which must use the same yyyyMMdd form as the stored
            // days; COUNT(TYPE) gives the number of saved events in each group and SUM the revenue
            // left after the share.
            qry = "SELECT NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate + " GROUP BY NETWORK, COUNTRY, TYPE";
            cursor = db.rawQuery(qry, null);

            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cursor.getString(0);
                    ads.COUNTRY = cursor.getString(1);
                    ads.TYPE = cursor.getString(2);
                    ads.COUNT = cursor.getInt(3);
                    ads.REVENUE = cursor.getDouble(4);

                    list.add(ads);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }

        db.close();

        return list;
    }

    public ArrayList<ADS> getAdminReport(int startDate, int endDate) {
        ArrayList<ADS> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String qry = "";
            Cursor cursor;

            qry = "SELECT NETWORK, COUNTRY, TYPE, COUNT(TYPE), SUM(REVENUE) FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate + " GROUP BY NETWORK, COUNTRY, TYPE";
            cursor = db.rawQuery(qry, null);

            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cursor.getString(0);
                    ads.COUNTRY = cursor.getString(1);
                    ads.TYPE = cursor.getString(2);
                    ads.COUNT = cursor.getInt(3);
                    ads.REVENUE = cursor.getDouble(4);

                    list.add(ads);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }

        db.close();

        return list;
    }

    /**
     * Returns every AD_REPORT row unsummed with its day, so COUNT stays 0 in these results.
     */
    public ArrayList<ADS> getReport() {
        ArrayList<ADS> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            String qry = "";
            Cursor cursor;

            qry = "SELECT NETWORK, COUNTRY, TYPE, DATE, REVENUE FROM AD_REPORT";
            cursor = db.rawQuery(qry, null);

            if (cursor.moveToFirst()) {
                do {
                    ADS ads = new ADS();
                    ads.NETWORK = cursor.getString(0);
                    ads.COUNTRY = cursor.getString(1);
                    ads.TYPE = cursor.getString(2);
                    // The day is stored as an integer and read back here as its digit text.
                    ads.DATE = cursor.getString(3);
                    ads.REVENUE = cursor.getDouble(4);

                    list.add(ads);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) { }

        db.close();

        return list;
    }

    public void removeReport(int startDate, int endDate) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String qry = "";

            // The same inclusive range is cleared from both tables, so the user and share reports
            // stay matched.
            qry = "DELETE FROM AD_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate;
            db.execSQL(qry);

            qry = "DELETE FROM AD_ADMIN_REPORT WHERE DATE BETWEEN " + startDate + " AND " + endDate;
            db.execSQL(qry);

            db.close();
        } catch (Exception e) { }

    }

    /**
     * Non-static, so each instance belongs to a DatabaseHandler. COUNT is filled only by the
     * ranged reports and DATE only by the no-argument getReport; the other field keeps its
     * default.
     */
    public class ADS {
        public String NETWORK = "";
        public String COUNTRY = "";
        public String TYPE = "";
        public String DATE = "";
        public int COUNT = 0;
        public Double REVENUE = 0.0;

        ADS() {
        }
    }

}

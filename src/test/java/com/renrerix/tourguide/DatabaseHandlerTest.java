/*
 * Checks DatabaseHandler directly, without any activity: its single user record, and its revenue
 * store, where saveAction keeps a user share and an admin share of each revenue. Each test calls
 * initialize() first and then writes and reads only through the handler. The reports are grouped
 * by type and filtered by a yyyyMMdd day range.
 */
package com.renrerix.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The app's own store: one user record and the revenue reports with their admin share. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    /**
     * Today as a yyyyMMdd integer, the day key that the report ranges compare against.
     */
    private final int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

    @Test
    public void keepsOneUserRecord() {
        db.initialize();
        assertFalse(db.isSubscribed());
        DatabaseHandler.User user = new DatabaseHandler.User();
        user.userId = 5;
        user.name = "O'Neil";
        user.status = 1;
        // A second add replaces the first user instead of adding one: getUser returns id 6, and
        // the stored name has lost its apostrophe.
        db.addToUser(user);
        user.userId = 6;
        db.addToUser(user);

        assertTrue(db.isSubscribed());
        assertEquals(6, db.getUser().userId);
        assertEquals("ONeil", db.getUser().name);
    }

    @Test
    public void splitsRevenueGroupsAndRemovesADayRange() {
        db.initialize();
        // 0.10 splits into 0.07 user and 0.03 admin, and 0.0125 into 0.0105 and 0.002. 0.010 stays
        // whole with no admin row, so the admin impression count is 2 against 3 in the user
        // report. The 0.02 click splits into 0.016 and 0.004.
        db.saveAction("AppLovin", "Impression", 0.10, "US");
        db.saveAction("AppLovin", "Impression", 0.0125, "US");
        db.saveAction("AppLovin", "Impression", 0.010, "US");
        db.saveAction("Unity", "Click", 0.02, "US");

        ArrayList<DatabaseHandler.ADS> report = db.getReport(today, today);
        assertEquals(2, report.size());
        DatabaseHandler.ADS impressions = report.get(0);
        assertEquals("Impression", impressions.TYPE);
        assertEquals(3, impressions.COUNT);
        assertEquals(0.07 + 0.0105 + 0.010, impressions.REVENUE, 1e-9);
        assertEquals(0.016, report.get(1).REVENUE, 1e-9);

        ArrayList<DatabaseHandler.ADS> admin = db.getAdminReport(today, today);
        assertEquals(2, admin.size());
        assertEquals(2, admin.get(0).COUNT);
        assertEquals(0.03 + 0.002, admin.get(0).REVENUE, 1e-9);
        assertEquals(0.004, admin.get(1).REVENUE, 1e-9);
        // The next day's range is empty because every row was saved today.
        assertTrue(db.getReport(today + 1, today + 1).isEmpty());

        // Removing yesterday's range leaves all four rows; removing today's range clears both the
        // user report and the admin report.
        db.removeReport(today - 1, today - 1);
        assertEquals(4, db.getReport().size());
        db.removeReport(today, today);
        assertTrue(db.getReport().isEmpty());
        assertTrue(db.getAdminReport(today, today).isEmpty());
    }
}

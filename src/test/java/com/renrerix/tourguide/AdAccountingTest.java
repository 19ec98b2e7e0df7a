/*
 * Runs MainActivity and ListActivity under Robolectric with a subscribed user and checks how each
 * ad event becomes rows in AdManagerDatabaseHandler and counters in DataProcessor preferences. The
 * TestServer rule points the app at a local backend, subscribe() then stores user 1, and any
 * applovin.network or applovin.revenue property a test sets shows up as the network and revenue of
 * the stored impression, as the first test's asserts show. serveDefaultAds clears both properties
 * after each test. Every check reads the stores only after the main looper has been drained, so
 * the ad callbacks have already run.
 */
package com.renrerix.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;
import com.renrerix.tourguide.ads.MaxFullscreenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** A subscribed user's ad impressions and clicks, split and counted by the ads package. */
@RunWith(RobolectricTestRunner.class)
public class AdAccountingTest {

    /**
     * JUnit runs the rule's before() ahead of subscribe(), so the server and AppConfig.BASE_URL
     * are in place before the user is stored and any activity starts.
     */
    @Rule
    public TestServer backend = new TestServer();

    private final AdManagerDatabaseHandler db = new AdManagerDatabaseHandler(RuntimeEnvironment.getApplication());
    private final DataProcessor prefs = new DataProcessor(RuntimeEnvironment.getApplication());
    /**
     * Today's date as a yyyyMMdd integer, the key the admin and bonus reports take as a from-to
     * range; passing it twice selects only rows saved today.
     */
    private final int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

    @Before
    public void subscribe() {
        // User id 1 with app status 1 is the subscribed state under which impressions are written
        // to the user report.
        TestServer.storeSubscribedUser(1, 1);
    }

    @After
    public void serveDefaultAds() {
        // System properties outlive the test instance, so clearing both keeps one test's network
        // and revenue out of the next.
        System.clearProperty("applovin.network");
        System.clearProperty("applovin.revenue");
    }

    @Test
    public void impressionsAndClicksAreSplitIntoUserAdminAndBonusRows() throws Exception {
        // The asserts below split a 0.06 impression three ways: 0.0234 (39%) to the user row,
        // 0.021 (35%) to the admin report and 0.0156 (26%) to the bonus report, which add back up
        // to 0.06.
        System.setProperty("applovin.network", "Unity");
        System.setProperty("applovin.revenue", "0.06");
        launchMain();

        ArrayList<AdManagerDatabaseHandler.ADS> user = db.getUserReport();
        assertEquals(1, user.size());
        assertEquals("Unity", user.get(0).NETWORK);
        assertEquals("US", user.get(0).COUNTRY);
        assertEquals(0.0234, user.get(0).REVENUE, 1e-9);
        assertEquals(0.021, db.getAdminReport(today, today).get(0).REVENUE, 1e-9);
        assertEquals(0.0156, db.getBonusReport(today, today).get(0).REVENUE, 1e-9);
        assertEquals(1, prefs.getInt("MAX_IMPRESSION_COUNT", 0));

        Robolectric.buildActivity(ListActivity.class,
                new Intent().putExtra("COUNTRY", "Berlin").putExtra("CATEGORY", "Poi")).setup();
        // The list screen's impression is counted under APL_IMPRESSION_COUNT, apart from
        // MAX_IMPRESSION_COUNT, and it adds a second user row; await drives the main looper until
        // that count appears.
        TestServer.await(() -> prefs.getInt("APL_IMPRESSION_COUNT", 0) == 1);
        assertEquals(2, db.getUserReport().size());

        // A click fed straight into the static fullscreen listener is stored whole as a third user
        // row of type Click with the full 0.05. It adds no admin row and leaves the impression
        // count at 1.
        MaxFullscreenAd.maxAdListener.onAdClicked(new MaxAd() {
            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public double getRevenue() {
                return 0.05;
            }
        });
        AdManagerDatabaseHandler.ADS click = db.getUserReport().get(2);
        assertEquals("Click", click.TYPE);
        assertEquals(0.05, click.REVENUE, 1e-9);
        assertEquals(1, db.getAdminReport(today, today).size());
        assertEquals(1, prefs.getInt("MAX_IMPRESSION_COUNT", 0));
    }

    @Test
    public void revenueBetweenFixedTiersTakesTheLowerTiersShare() {
        // 0.0115 lies between two fixed tiers, so the admin share is the lower tier's fixed 0.001
        // and the user keeps the remaining 0.0105.
        System.setProperty("applovin.revenue", "0.0115");
        launchMain();
        assertEquals(0.001, db.getAdminReport(today, today).get(0).REVENUE, 1e-9);
        assertEquals(0.0105, db.getUserReport().get(0).REVENUE, 1e-9);
    }

    @Test
    public void fourImpressionsADayAreTheCap() {
        // Seeding today's date in dd-MM-yyyy form with a count of 3 leaves room for one more
        // impression. The first launch shows it and reaches 4 with no toast; the second is refused
        // with the toast Error: 108 and stores no row.
        prefs.setString("MAX_LAST_IMPRESSION_DATE", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        prefs.setInt("MAX_IMPRESSION_COUNT", 3);
        launchMain();
        assertEquals(1, db.getUserReport().size());
        assertEquals(4, prefs.getInt("MAX_IMPRESSION_COUNT", 0));
        assertNull(ShadowToast.getTextOfLatestToast());

        launchMain();
        assertEquals("Error: 108", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getUserReport().size());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void outsideTheUsOnlyUnsubscribedUsersGetAds() {
        // Under a German locale, a subscribed user gets no ad: the launch toasts Error: 100,
        // stores nothing and logs nothing under MaxAdViewFullscreen.
        launchMain();
        assertEquals("Error: 100", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getUserReport().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MaxAdViewFullscreen").isEmpty());

        // A User with default fields is added over the subscribed one. The fullscreen ad then
        // displays, the toast count stays at 1, and no row is stored.
        db.addUser(new AdManagerDatabaseHandler.User());
        launchMain();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("MaxAdViewFullscreen").stream().anyMatch(log -> log.msg.equals("onAdDisplayed")));
        assertTrue(db.getUserReport().isEmpty());
    }

    /**
     * Sets MainActivity up through its full lifecycle, then drains the main looper so that ad
     * callbacks posted during creation run before the caller reads the stores.
     */
    private static void launchMain() {
        Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Drives SubscribeActivity and ReportActivity against the local server from the TestServer rule,
 * with AdManagerDatabaseHandler's tables created before each test. Without a stored user, only the
 * sign-up form is shown: it is checked field by field, then posted, and the answer is stored as
 * the local user before the activity finishes. A stored user instead sees the report of a chosen
 * month. It shows totals, a grade, a submit button that empties the local rows once the server
 * accepts them, and a link to ReportActivity, which lists every stored row with its date.
 */
package com.renrerix.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The sign-up, the monthly report with its submission, and the full report. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Rule
    public TestServer backend = new TestServer();

    private final AdManagerDatabaseHandler db = new AdManagerDatabaseHandler(RuntimeEnvironment.getApplication());

    @Before
    public void createAdTables() {
        // initialize creates the ad tables that the tests' saveAction calls write into.
        db.initialize();
    }

    @Test
    public void signUpChecksTheFormThenStoresTheSubscribedUser() throws Exception {
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        // With no stored user, the report area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.constraintLayoutReport).getVisibility());

        // Each refused form toasts the first rule it breaks: an empty name, a two-letter name, an
        // empty email, then an email with nothing after the @. None of these reaches the server,
        // whose user map stays empty.
        assertFormRefused(activity, "", "", "Please enter your name!");
        assertFormRefused(activity, "Al", "", "Please enter valid name!");
        assertFormRefused(activity, "Alice", "", "Please enter Email ID!");
        assertFormRefused(activity, "Alice", "alice@", "Please enter valid Email ID!");
        assertTrue(backend.server.users.isEmpty());

        fillAndSave(activity, "Alice", "alice@example.com");
        // The activity finishes only after the server's answer is handled, so the test waits on
        // isFinishing. The stored user then has id 1 from the server and an app status of true.
        TestServer.await(activity::isFinishing);
        assertEquals("Thank you for subscribing with us!", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isSubscribed());
        assertTrue(db.appStatus());
        AdManagerDatabaseHandler.User user = db.getUser();
        assertEquals(1, user.USER_ID);
        assertEquals("Alice", user.NAME);
        assertEquals("alice@example.com", user.EMAIL);
    }

    @Test
    public void signUpWithoutServerAsksToCheckConnectivity() throws Exception {
        // A stopped server leaves nothing stored, and the toast asks the user to check
        // connectivity.
        backend.server.stop();
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        fillAndSave(activity, "Alice", "alice@example.com");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check connectivity!", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isSubscribed());
    }

    @Test
    public void monthlyReportShowsChoosesAndSubmitsTheMonth() throws Exception {
        // User 1 stored with app status 0 makes the screen toast that ads are disabled and lock
        // the form, while the current month's report still shows both saved rows.
        TestServer.storeSubscribedUser(1, 0);
        db.saveAction("ad-id", "AppLovin", "Impression", 0.05, "US");
        db.saveAction("ad-id", "AppLovin", "Click", 0.05, "US");
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);

        assertEquals("Ads disabled due to invalid activity!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.editTextName).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonSave).isEnabled());
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(today.getTime()), text(activity, R.id.buttonChooseMonth));
        assertTotals(activity, 1, 1);
        // One impression and one click in a month grade as Excellent; an empty month grades as Bad
        // and hides the submit button.
        assertEquals("Grade: Excellent", text(activity, R.id.textViewTotalRevenue));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Month is 0-based, as Calendar.MONTH is. The same month a year earlier holds no rows,
        // since both were saved today; picking the current month again restores the totals.
        chooseMonth(activity, today.get(Calendar.YEAR) - 1, today.get(Calendar.MONTH));
        assertTotals(activity, 0, 0);
        assertEquals("Grade: Bad", text(activity, R.id.textViewTotalRevenue));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSubmitReport).getVisibility());

        chooseMonth(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        assertTotals(activity, 1, 1);

        // The server has no record of user 1 yet, so this submit toasts a failure and keeps the
        // rows; the first toast was the ads-disabled warning, hence the count of 2.
        activity.findViewById(R.id.buttonSubmitReport).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTotals(activity, 1, 1);

        // Once user 1 exists on the server, the submit succeeds, the totals drop to 0, and the
        // local user report is emptied.
        backend.server.users.put(1, new int[]{1, 0});
        activity.findViewById(R.id.buttonSubmitReport).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Report submitted successfully!", ShadowToast.getTextOfLatestToast());
        assertTotals(activity, 0, 0);
        // The server files the report under "1 " plus the month's first day in yyyy-MM-01 form,
        // and its userData field carries the rows as JSON.
        String month = new SimpleDateFormat("yyyy-MM-01").format(today.getTime());
        assertTrue(backend.server.reports.get("1 " + month).get("userData").contains("\"NETWORK\":\"AppLovin\""));
        assertTrue(db.getUserReport().isEmpty());

        activity.findViewById(R.id.buttonViewMore).performClick();
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullReportListsEveryStoredRowWithItsDate() {
        // The full report lists every stored row whatever its month; both rows are laid out as
        // children of the RecyclerView.
        TestServer.storeSubscribedUser(1, 1);
        db.saveAction("ad-id", "Unity", "Impression", 0.02, "US");
        db.saveAction("ad-id", "AppLovin", "Click", 0.02, "US");
        ReportActivity activity = Robolectric.setupActivity(ReportActivity.class);

        assertEquals("Impression: 1", text(activity.findViewById(R.id.textViewTotalImpression)));
        assertEquals("Click: 1", text(activity.findViewById(R.id.textViewTotalClick)));
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("Fyber", text(first.findViewById(R.id.textViewNetwork)));
        assertEquals("Impression", text(first.findViewById(R.id.textViewType)));
        // The first row's count column shows the save date in dd/MM/yy form rather than a number.
        assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(first.findViewById(R.id.textViewCount)));
    }

    /**
     * Types both fields and taps Save; validation and the server call both start from that click.
     */
    private static void fillAndSave(SubscribeActivity activity, String name, String email) {
        ((EditText) activity.findViewById(R.id.editTextName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((Button) activity.findViewById(R.id.buttonSave)).performClick();
    }

    /**
     * A refused form shows its toast and leaves the activity open.
     */
    private static void assertFormRefused(SubscribeActivity activity, String name, String email, String toast) {
        fillAndSave(activity, name, email);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the month picker, sets it to the first of the given month, confirms, and idles the
     * main looper so the report reloads before the caller asserts.
     */
    private static void chooseMonth(SubscribeActivity activity, int year, int month) {
        activity.findViewById(R.id.buttonChooseMonth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertTotals(SubscribeActivity activity, int impressions, int clicks) {
        assertEquals("Impression: " + impressions, text(activity, R.id.textViewTotalImpression));
        assertEquals("Click: " + clicks, text(activity, R.id.textViewTotalClick));
    }

    private static String text(SubscribeActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

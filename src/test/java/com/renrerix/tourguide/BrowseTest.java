/*
 * Walks the app's browsing path under Robolectric: MainActivity's city grid and options menu,
 * CategoryActivity's category grid, and ListActivity's place list, which is filled from the local
 * backend that the TestServer rule starts. Each screen passes the chosen city and then the
 * category to the next screen as COUNTRY and CATEGORY intent extras. The tests read those extras
 * from the started intent instead of launching the next screen. The list tests wait with
 * TestServer.await because the places arrive through a Retrofit call whose answer is handled on
 * the main looper.
 */
package com.renrerix.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The city grid, the home menu, the category grid and the place list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Each test gets a fresh local server and a BASE_URL pointing at it; the failure test changes
     * and stops both, and that stays inside the test.
     */
    @Rule
    public TestServer backend = new TestServer();

    @Test
    public void cityGridShowsEightCitiesAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper lets posted work, such as the fullscreen ad callback, run before
        // the grid and the logs are checked.
        ShadowLooper.idleMainLooper();

        GridView grid = main.findViewById(R.id.gridViewMain);
        assertEquals(8, grid.getCount());
        // Position 7 is the last of the eight cells; getView gets a null convertView, so the
        // adapter builds the text and image itself.
        View cell = grid.getAdapter().getView(7, null, grid);
        assertEquals("Tuscany", ((TextView) cell.findViewById(R.id.textViewLayoutCountry)).getText().toString());
        assertPicture(R.drawable.country_tuscany, cell.findViewById(R.id.imageViewLayoutCountry));

        // Clicking position 2 opens CategoryActivity for the third city, London, which is passed
        // as the COUNTRY extra.
        grid.performItemClick(null, 2, 2);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("London", category.getStringExtra("COUNTRY"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerContainer).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("MaxAdViewFullscreen").stream().anyMatch(log -> log.msg.equals("onAdDisplayed")));
        assertFalse(AppConfig.FIREBASE_TOKEN.isEmpty());
    }

    @Test
    public void homeMenuOpensPolicyShareAndSubscribe() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RoboMenu menu = new RoboMenu(main);
        // onCreateOptionsMenu is called by hand on a RoboMenu so that the three items can be found
        // by id and selected directly.
        main.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());

        // Each selection starts one intent, and getNextStartedActivity consumes it, so the next
        // call reads the following selection's intent.
        main.onOptionsItemSelected(menu.findItem(R.id.actionPrivacyPolicy));
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://apps.example/privacy-policy.html", policy.getDataString());

        main.onOptionsItemSelected(menu.findItem(R.id.actionShare));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Tour Guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=com.renrerix.tourguide", share.getStringExtra(Intent.EXTRA_TEXT));

        main.onOptionsItemSelected(menu.findItem(R.id.actionSubscribe));
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryGridShowsFourCategoriesOfTheCity() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("COUNTRY", "Rome")).setup().get();
        // The city passed as COUNTRY becomes the action bar title.
        assertEquals("Rome", activity.getSupportActionBar().getTitle());

        GridView grid = activity.findViewById(R.id.gridViewCategory);
        assertEquals(4, grid.getCount());
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals("Poi", ((TextView) cell.findViewById(R.id.textViewLayoutCategory)).getText().toString());
        assertPicture(R.drawable.category_poi, cell.findViewById(R.id.imageViewLayoutCategory));

        // Position 3 is the fourth category, Restaurant; the intent carries the category together
        // with the city forwarded from this screen's own extra.
        grid.performItemClick(null, 3, 3);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Rome", list.getStringExtra("COUNTRY"));
        assertEquals("Restaurant", list.getStringExtra("CATEGORY"));

        // The home item finishes this activity instead of starting another one.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placeListShowsTheServersPlacesAndNavigatesToOne() throws Exception {
        ListActivity activity = openList("Amsterdam", "Attraction");
        ListView list = activity.findViewById(R.id.listViewList);
        // The list starts empty and fills only when the Retrofit answer is handled on the main
        // looper, so the test waits for any row before counting.
        TestServer.await(() -> list.getCount() > 0);

        assertEquals(2, list.getCount());
        // Child 0 of the view switcher is the one shown, both here with rows and in the failure
        // test with an empty list.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcherList)).getDisplayedChild());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Rijksmuseum", ((TextView) row.findViewById(R.id.textViewLayoutListName)).getText().toString());
        // The expected address has its two lines joined by a newline.
        assertEquals("Museumstraat 1\n1071 XX Amsterdam", ((TextView) row.findViewById(R.id.textViewLayoutListAddress)).getText().toString());
        assertPicture(R.drawable.category_attraction, row.findViewById(R.id.imageViewLayoutList));

        list.performItemClick(row, 0, 0);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // Tapping a row starts navigation to the place's lat,lng in the maps package named in the
        // intent; by then the rewarded ad has logged onAdLoaded under MaxReward.
        assertEquals("google.navigation:q=52.3600,4.8852", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertTrue(ShadowLog.getLogsForTag("MaxReward").stream().anyMatch(log -> log.msg.equals("onAdLoaded")));
    }

    @Test
    public void placeListToastsAnErrorAnswerAndAMissingServer() throws Exception {
        // The working BASE_URL is kept so that it can be restored before the second case.
        String server = AppConfig.BASE_URL;
        // A path the server does not serve produces an error answer, which ListActivity shows as a
        // generic failure toast.
        AppConfig.BASE_URL = server + "missing/";
        openList("Paris", "Poi");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Somthing went wrong!", ShadowToast.getTextOfLatestToast());

        AppConfig.BASE_URL = server;
        // With the server stopped, the request cannot connect, which gives a second, different
        // toast; the list stays empty.
        backend.server.stop();
        ListActivity activity = openList("Paris", "Poi");
        TestServer.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Could not connect to server!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewList)).getCount());
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.viewSwitcherList)).getDisplayedChild());
    }

    /**
     * Starts ListActivity with both extras through its full lifecycle; the place request is made
     * during that setup.
     */
    private static ListActivity openList(String country, String category) {
        return Robolectric.buildActivity(ListActivity.class,
                new Intent().putExtra("COUNTRY", country).putExtra("CATEGORY", category)).setup().get();
    }

    /**
     * Drawables can't be compared directly, so this compares the resource id that Robolectric's
     * shadow records for the drawable the ImageView holds.
     */
    private static void assertPicture(int drawable, View image) {
        assertEquals(drawable, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }
}

/*
 * Checks the splash screen, FullscreenActivity, which starts MainActivity and finishes itself
 * after a two-second delay on the main looper. For a subscribed user, it also asks the local
 * server for that user's current status. Where a server answer or failure is involved, the test
 * awaits it and then idles out the rest of the two seconds before checking the hand-off.
 */
package com.renrerix.tourguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TestServer backend = new TestServer();

    private final AdManagerDatabaseHandler db = new AdManagerDatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void splashOpensMainActivityAfterTwoSeconds() {
        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);

        // At 1900 ms nothing has started yet; the further 100 ms reaches the 2 s mark, and the
        // delayed start runs.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertMainActivityOpened(splash);
    }

    @Test
    public void splashRefreshesSubscribedUsersStatusFromServer() throws Exception {
        // The server's entry for user 7 leaves the user subscribed but turns the locally stored
        // app status false once the splash has refreshed it.
        backend.server.users.put(7, new int[]{1, 0});
        TestServer.storeSubscribedUser(7, 1);

        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        TestServer.await(() -> !db.appStatus());

        assertTrue(db.isSubscribed());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertMainActivityOpened(splash);
    }

    @Test
    public void splashWithoutServerWarnsAndStillOpensMainActivity() throws Exception {
        TestServer.storeSubscribedUser(7, 1);
        // With the server stopped, the refresh fails: a toast warns, the stored app status stays
        // true, and the splash still moves on to MainActivity.
        backend.server.stop();

        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Could not connect to server!", ShadowToast.getTextOfLatestToast());
        assertTrue(db.appStatus());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertMainActivityOpened(splash);
    }

    /**
     * After starting MainActivity the splash has finished itself but has not been destroyed.
     */
    private static void assertMainActivityOpened(FullscreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(splash.isDestroyed());
    }
}

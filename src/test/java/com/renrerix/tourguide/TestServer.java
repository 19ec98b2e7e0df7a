package com.renrerix.tourguide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port of 127.0.0.1 and points the app at it; stores a
 * signed-up user on the app's side.
 */
public class TestServer extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws IOException {
        server = new BackendServer(0, Paths.get("stubs/server/places.tsv"));
        AppConfig.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores the user in the app's ad store as a sign-up does: subscribed, with this app status. */
    public static void storeSubscribedUser(int userId, int appStatus) {
        AdManagerDatabaseHandler db = new AdManagerDatabaseHandler(RuntimeEnvironment.getApplication());
        db.initialize();
        AdManagerDatabaseHandler.User user = new AdManagerDatabaseHandler.User();
        user.USER_ID = userId;
        user.STATUS = 1;
        user.APP_STATUS = appStatus;
        db.addUser(user);
    }

    /** Runs the main looper, where Retrofit answers, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

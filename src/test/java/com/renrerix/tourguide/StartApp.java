package com.renrerix.tourguide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a phone does: the launcher activity, and the screen that it
 * opens 2 s later. The README's start command runs it; it is no test and `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("Server: " + AppConfig.BASE_URL);
        FullscreenActivity splash = Robolectric.setupActivity(FullscreenActivity.class);
        System.out.println("Started " + splash.getLocalClassName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + main.getLocalClassName() + "; splash finished: " + splash.isFinishing());
        GridView cities = main.findViewById(R.id.gridViewMain);
        for (int i = 0; i < cities.getCount(); i++) {
            System.out.println("  " + cities.getItemAtPosition(i));
        }
    }
}

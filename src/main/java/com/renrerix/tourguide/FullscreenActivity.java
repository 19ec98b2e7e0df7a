/*
 * Splash screen that waits 2000 ms, then hands off to MainActivity and closes itself. onCreate
 * first prepares the local ad-manager store. Only when the stored user is both subscribed and
 * flagged by appStatus() does it first ask the server for that user's current status. A reply with
 * a positive user id is written back through updateUser before the hand-off, and failed or
 * unsuccessful replies show a toast and still reach loadData.
 */
package com.renrerix.tourguide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrerix.tourguide.ads.AdManagerDatabaseHandler;
import com.renrerix.tourguide.ads.ApiClientAdManager;
import com.renrerix.tourguide.ads.ApiInterfaceAdManager;
import com.renrerix.tourguide.ads.Subscribe;
import com.renrerix.tourguide.ads.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullscreenActivity extends AppCompatActivity {

    /**
     * Local store shared by onCreate and the network callback, which writes the refreshed user
     * into it.
     */
    private AdManagerDatabaseHandler adManagerDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen);

        Utils.getAdvertisingId(this);

        adManagerDatabaseHandler = new AdManagerDatabaseHandler(this);
        // Runs before getUser and the status checks below, which all read from this store.
        adManagerDatabaseHandler.initialize();

        AdManagerDatabaseHandler.User user = adManagerDatabaseHandler.getUser();
        // Both conditions must hold to trigger the server check; every other combination goes
        // straight to the delayed hand-off.
        if (adManagerDatabaseHandler.isSubscribed()) {
            if (adManagerDatabaseHandler.appStatus()) {
                appStatus(user);
            } else {
                loadData();
            }
        } else {
            loadData();
        }
    }

    private void appStatus(AdManagerDatabaseHandler.User user) {
        ApiInterfaceAdManager apiInterfaceAdManager = ApiClientAdManager.getClient().create(ApiInterfaceAdManager.class);
        Call<Subscribe> call = apiInterfaceAdManager.getAppStatus(user.USER_ID, "com.renrerix.tourguide", AppConfig.timeStamp());
        call.enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                if (response.isSuccessful()) {
                    // A reply with user id 0 or below is ignored, leaving the stored user
                    // unchanged.
                    if (response.body().getUserId() > 0) {
                        AdManagerDatabaseHandler.User user = new AdManagerDatabaseHandler.User();
                        user.USER_ID = response.body().getUserId();
                        user.STATUS = response.body().getStatus();
                        user.APP_STATUS = response.body().getAppStatus();
                        adManagerDatabaseHandler.updateUser(user);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Somthing went wrong!", Toast.LENGTH_SHORT).show();
                }
                // Reached after both successful and unsuccessful HTTP responses, so the splash
                // moves on in either case.
                loadData();
            }
            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                loadData();
                Toast.makeText(getApplicationContext(), "Could not connect to server!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calling finish() right after startActivity drops the splash from the back stack,
                // so pressing back in MainActivity does not return here.
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

}

package com.renrerix.tourguide.ads;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.renrerix.tourguide.AppConfig;
import com.renrerix.tourguide.DataProcessor;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Date;

public class Utils {
    /**
     * The lookup runs on a new thread because getAdvertisingIdInfo blocks. The method returns
     * before ADVERTISING_ID is set, so callers may read the previous value. Below KITKAT nothing
     * is fetched. synchronized guards only the thread start.
     */
    public static synchronized void getAdvertisingId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info advertisingInfo = null;
                    try {
                        advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (advertisingInfo != null) {
                            AppConfig.ADVERTISING_ID = advertisingInfo.getId();
                        } else {
                            AppConfig.ADVERTISING_ID = null;
                        }
                    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    public static void saveImpression(Context context, String anType) {
        // The day key is the formatted local date. Comparing keys detects a new calendar day, and
        // the key does not sort chronologically.
        String currentDate = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        // The timestamp is stored in whole seconds, not milliseconds.
        Long currentTimeStamp = (System.currentTimeMillis() / 1000L);
        DataProcessor dataProcessor = new DataProcessor(context);
        if (anType.equalsIgnoreCase("MAX")) {
            int count = 1;
            String lastDate = dataProcessor.getString("MAX_LAST_IMPRESSION_DATE","01-01-2022");
            // A stored count of 3 on the same day becomes 4. Any other stored date resets the
            // count to 1.
            if (lastDate.equalsIgnoreCase(currentDate)) { count = dataProcessor.getInt("MAX_IMPRESSION_COUNT",0) + 1; }
            dataProcessor.setString("MAX_LAST_IMPRESSION_DATE",currentDate);
            dataProcessor.setLong("MAX_LAST_IMPRESSION_TIMESTAMP",currentTimeStamp);
            dataProcessor.setInt("MAX_IMPRESSION_COUNT",count);
        } else if (anType.equalsIgnoreCase("APL")) {
            int count = 1;
            String lastDate = dataProcessor.getString("APL_LAST_IMPRESSION_DATE","01-01-2022");
            if (lastDate.equalsIgnoreCase(currentDate)) { count = dataProcessor.getInt("APL_IMPRESSION_COUNT",0) + 1; }
            dataProcessor.setString("APL_LAST_IMPRESSION_DATE",currentDate);
            dataProcessor.setLong("APL_LAST_IMPRESSION_TIMESTAMP",currentTimeStamp);
            dataProcessor.setInt("APL_IMPRESSION_COUNT",count);
        } else {
            int count = 1;
            String lastDate = dataProcessor.getString("UNITY_LAST_IMPRESSION_DATE","01-01-2022");
            if (lastDate.equalsIgnoreCase(currentDate)) { count = dataProcessor.getInt("UNITY_IMPRESSION_COUNT",0) + 1; }
            dataProcessor.setString("UNITY_LAST_IMPRESSION_DATE",currentDate);
            dataProcessor.setLong("UNITY_LAST_IMPRESSION_TIMESTAMP",currentTimeStamp);
            dataProcessor.setInt("UNITY_IMPRESSION_COUNT",count);
        }
    }

    public static boolean canPushAd(Context context, String anType) {
        boolean canPush = false;
        // Only a US country code from the AppLovin configuration allows a push. Any other code
        // shows a toast and returns false.
        if (AppLovinSdk.getInstance(context).getConfiguration().getCountryCode().equalsIgnoreCase("US")) {
            canPush = true;
            DataProcessor dataProcessor = new DataProcessor(context);
            String lastDate = "";
            if (anType.equalsIgnoreCase("MAX")) {
                lastDate = dataProcessor.getString("MAX_LAST_IMPRESSION_DATE","01-01-2022");
            }
            else if (anType.equalsIgnoreCase("APL")) {
                lastDate = dataProcessor.getString("APL_LAST_IMPRESSION_DATE","01-01-2022");
            } else {
                lastDate = dataProcessor.getString("UNITY_LAST_IMPRESSION_DATE","01-01-2022");
            }
            String currentDate = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
            // A last impression on a different day leaves canPush true whatever the stored count
            // is.
            if (lastDate.equalsIgnoreCase(currentDate)) { 
                int count = 0;
                if (anType.equalsIgnoreCase("MAX")) {
                    count = dataProcessor.getInt("MAX_IMPRESSION_COUNT",0);
                }
                else if (anType.equalsIgnoreCase("APL")) {
                    count = dataProcessor.getInt("APL_IMPRESSION_COUNT",0);
                } else {
                    count = dataProcessor.getInt("UNITY_IMPRESSION_COUNT",0);
                }
                // Each type is capped at 4 recorded impressions per day. All three branches apply
                // the same limit, so after the fourth impression saved today, further loads are
                // refused.
                if (anType.equalsIgnoreCase("MAX") && count >= 4) {
                    Toast.makeText(context,"Error: 108",Toast.LENGTH_SHORT).show();
                    canPush = false;
                } else if (anType.equalsIgnoreCase("APL") && count >= 4) {
                    Toast.makeText(context,"Error: 108",Toast.LENGTH_SHORT).show();
                    canPush = false;
                } else if (count >= 4) {
                    Toast.makeText(context,"Error: 108",Toast.LENGTH_SHORT).show();
                    canPush = false;
                }
            }
        } else {
            Toast.makeText(context,"Error: 100",Toast.LENGTH_SHORT).show();
        }
        return canPush;
    }
}

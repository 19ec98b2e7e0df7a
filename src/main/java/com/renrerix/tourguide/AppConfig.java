package com.renrerix.tourguide;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppConfig {

    public static String DB_NAME = "TOUR_GUIDE_22";
    public static int DB_VERSION = 1;

    /**
     * The server's base URL, read by ListActivity and ApiClientAdManager. The system property
     * tourguide.server points a run at another server.
     */
    public static String BASE_URL = System.getProperty("tourguide.server", "https://apps.example/mobile_app/mobile/TourGuide/");

    public static String ADVERTISING_ID = "";
    public static String FIREBASE_TOKEN = "";

    public static int INTERSTITIAL_POSITION = 0;

    /**
     * Returns the current time as day-month-year-hour-minute-second joined by dashes; any
     * formatting failure yields an empty string.
     */
    public static String timeStamp() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
            Date date = new Date();
            return simpleDateFormat.format(date);
        } catch (Exception e) { }
        return "";
    }

}

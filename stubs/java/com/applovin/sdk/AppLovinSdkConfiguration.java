/* Stand-in for the AppLovin MAX ad SDK: the configuration that the SDK hands its listener. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkConfiguration {

    private final Context context;

    AppLovinSdkConfiguration(Context context) {
        this.context = context;
    }

    /** The device's country, from the locale of its configuration, e.g. "US". */
    public String getCountryCode() {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

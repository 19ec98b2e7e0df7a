/*
 * Stand-in for the AppLovin MAX ad SDK: the ad it serves. Its network and revenue come from the
 * system properties applovin.network (default AppLovin) and applovin.revenue (default 0.02), so a
 * run can set them.
 */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;

class ServedAd implements MaxAd {

    private final String networkName = System.getProperty("applovin.network", "AppLovin");
    private final double revenue = Double.parseDouble(System.getProperty("applovin.revenue", "0.02"));

    @Override
    public String getNetworkName() {
        return networkName;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }
}

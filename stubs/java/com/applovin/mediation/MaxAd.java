/* Stand-in for the AppLovin MAX ad SDK: an ad that the SDK served. */
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
    double getRevenue();
}

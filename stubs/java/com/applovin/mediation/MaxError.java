/* Stand-in for the AppLovin MAX ad SDK: why an ad failed. */
package com.applovin.mediation;

public interface MaxError {
    String getMessage();
}

/* Stand-in for the AppLovin MAX ad SDK: the reward of a completed rewarded ad. */
package com.applovin.mediation;

public interface MaxReward {
}

// A stand-in for the AppLovin MAX SDK: no ad network behind it, it shows nothing and every load
// reports "no fill".
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}

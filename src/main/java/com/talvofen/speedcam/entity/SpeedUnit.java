/*
 * Pairs each speed unit with its label resource and with the speed-limit choices offered in that
 * unit.
 */
package com.talvofen.speedcam.entity;

import com.talvofen.speedcam.R;

/**
 * Unit used to measure speed and speed limits
 *
 */
public enum SpeedUnit {
    METRIC(R.string.speed_units_km),
    IMPERIAL(R.string.speed_units_mi);

    /**
     * String resource id of the unit label, returned unchanged by getResIdUnit.
     */
    private final int mResIdUnit;

    SpeedUnit(final int resIdUnit) {
        mResIdUnit = resIdUnit;
    }

    public int getResIdUnit() {
        return mResIdUnit;
    }

    /**
     * Builds a new array on every call, so a caller may change it without affecting later calls.
     * Both lists begin with the same two entries, NO_SELECTED and LIMIT_UNKNOWN, so positions 0
     * and 1 mean the same in either unit while later positions do not. METRIC has 18 entries
     * rising by 10 from 10 to 160, and the default branch, which serves IMPERIAL, has 21 entries
     * rising by 5 from 10 to 100. For example, index 4 is LIMIT_30 in METRIC but LIMIT_20 in
     * IMPERIAL.
     */
    public SpeedLimit[] getSpeedLimits() {

        switch (this) {
            case METRIC:
                SpeedLimit[] limits = {
                        SpeedLimit.NO_SELECTED,
                        SpeedLimit.LIMIT_UNKNOWN,
                        SpeedLimit.LIMIT_10,
                        SpeedLimit.LIMIT_20,
                        SpeedLimit.LIMIT_30,
                        SpeedLimit.LIMIT_40,
                        SpeedLimit.LIMIT_50,
                        SpeedLimit.LIMIT_60,
                        SpeedLimit.LIMIT_70,
                        SpeedLimit.LIMIT_80,
                        SpeedLimit.LIMIT_90,
                        SpeedLimit.LIMIT_100,
                        SpeedLimit.LIMIT_110,
                        SpeedLimit.LIMIT_120,
                        SpeedLimit.LIMIT_130,
                        SpeedLimit.LIMIT_140,
                        SpeedLimit.LIMIT_150,
                        SpeedLimit.LIMIT_160,
                };
                return limits;
            default:
                SpeedLimit[] limitsImperial = {
                        SpeedLimit.NO_SELECTED,
                        SpeedLimit.LIMIT_UNKNOWN,
                        SpeedLimit.LIMIT_10,
                        SpeedLimit.LIMIT_15,
                        SpeedLimit.LIMIT_20,
                        SpeedLimit.LIMIT_25,
                        SpeedLimit.LIMIT_30,
                        SpeedLimit.LIMIT_35,
                        SpeedLimit.LIMIT_40,
                        SpeedLimit.LIMIT_45,
                        SpeedLimit.LIMIT_50,
                        SpeedLimit.LIMIT_55,
                        SpeedLimit.LIMIT_60,
                        SpeedLimit.LIMIT_65,
                        SpeedLimit.LIMIT_70,
                        SpeedLimit.LIMIT_75,
                        SpeedLimit.LIMIT_80,
                        SpeedLimit.LIMIT_85,
                        SpeedLimit.LIMIT_90,
                        SpeedLimit.LIMIT_95,
                        SpeedLimit.LIMIT_100
                };
                return limitsImperial;
        }
    }
}

/*
 * Mutable coin tally of the total, the spent amount and the last earned amount.
 */
package com.talvofen.speedcam.export;

public class RadarCoins {

    public int totalCoins;
    public int spendCoins;
    public int lastEarned;

    /**
     * Leaves all three counts at 0.
     */
    public RadarCoins() {
    }

    public RadarCoins(int totalCoins, int spendCoins, int lastEarned) {
        this.totalCoins = totalCoins;
        this.spendCoins = spendCoins;
        this.lastEarned = lastEarned;
    }

    /**
     * Leaves spendCoins at 0.
     */
    public RadarCoins(int totalCoins, int lastEarned) {
        this.totalCoins = totalCoins;
        this.lastEarned = lastEarned;
    }

}

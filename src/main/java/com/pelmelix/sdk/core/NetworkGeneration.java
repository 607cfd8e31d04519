package com.pelmelix.sdk.core;

/**
 * Network Generation Is an enum whose purpose is to specify details about a network generation, such as its generation number and it's dbm threshold
 */
public enum NetworkGeneration {
    /**
     * dbm thresholds are -107 for 2G and 3G and -112 for 4G and 5G.
     */
    TWO_G(2, -107),
    THREE_G(3, -107),
    FOUR_G(4, -112),
    FIVE_G(5, -112);

    public int generation;
    public int dbmThreshold;

    NetworkGeneration(int gen, int dbm) {
        this.generation = gen;
        this.dbmThreshold = dbm;
    }

    public static NetworkGeneration[] all() {
        return new NetworkGeneration[]{
                TWO_G,
                THREE_G,
                FOUR_G,
                FIVE_G
        };
    }

    /**
     * Any number other than 2 to 5 falls back to FOUR_G. For example, fromGeneration(6) returns
     * FOUR_G with threshold -112.
     */
    public static NetworkGeneration fromGeneration(int gen) {
        NetworkGeneration toReturn = FOUR_G;
        for(NetworkGeneration g : values()) {
            if(g.generation == gen) {
                toReturn = g;
            }
        }
        return toReturn;
    }
}

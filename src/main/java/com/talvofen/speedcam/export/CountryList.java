/*
 * List of countries, each with a code, a name, a POI count and a last update time; the no-argument
 * constructors leave fields at null or zero.
 */
package com.talvofen.speedcam.export;

import java.util.List;

public class CountryList {

    public final List<Country> countries;

    /**
     * Leaves countries null, so readers must check it before iterating.
     */
    public CountryList() {
        this.countries = null;
    }

    public CountryList(List<Country> countries) {
        this.countries = countries;
    }

    public static class Country {

        public String countryCode = null;
        public String countryName = null;

        public int poiCount = 0;
        public long lastUpdateTime;

        public Country() {
        }

        public Country(String code, String name) {
            this.countryCode = code;
            this.countryName = name;
        }

        /**
         * Delegates to the two-argument constructor, then sets the count and the time.
         */
        public Country(String code, String name, int poiCount, long lastUpdate) {
            this(code, name);
            this.poiCount = poiCount;
            this.lastUpdateTime = lastUpdate;
        }
    }
}

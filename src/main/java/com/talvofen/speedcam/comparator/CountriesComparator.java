/*
 * Orders CountryList.Country entries by their countryName field alone, in natural case-sensitive
 * String order, through a Guava ComparisonChain holding one comparison.
 */
package com.talvofen.speedcam.comparator;

import com.google.common.collect.ComparisonChain;
import com.talvofen.speedcam.export.CountryList;

import java.util.Comparator;

public class CountriesComparator implements Comparator<CountryList.Country> {

    @Override
    public int compare(CountryList.Country obj1, CountryList.Country obj2) {
        return ComparisonChain.start()
                .compare(obj1.countryName, obj2.countryName)
                .result();
    }
}

package com.talvofen.speedcam.comparator;

import com.google.common.collect.ComparisonChain;
import com.talvofen.speedcam.entity.CountryItem;

import java.util.Comparator;

public class UpdatesComparator implements Comparator<CountryItem> {

    @Override
    public int compare(CountryItem obj1, CountryItem obj2) {
        // Each step decides only when the earlier steps tie. INTERRUPTED items therefore come
        // before UPDATED ones whatever their amount, and the localized name breaks the final tie.
        return ComparisonChain.start()
                // Those who have status INTERRUPTED must be first
                .compareTrueFirst(obj1.mStatus == CountryItem.Status.INTERRUPTED,
                        obj2.mStatus == CountryItem.Status.INTERRUPTED)
                // Those who have status UPDATED must be first
                .compareTrueFirst(obj1.mStatus == CountryItem.Status.UPDATED,
                        obj2.mStatus == CountryItem.Status.UPDATED)
                // Those who have amount > 0 must be first
                .compareTrueFirst(obj1.mAmount > 0, obj2.mAmount > 0)
                // Compare countries alphabetically
                .compare(obj1.getLocalizedCountryName(), obj2.getLocalizedCountryName())
                .result();
    }
}

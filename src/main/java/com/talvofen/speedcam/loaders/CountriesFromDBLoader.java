package com.talvofen.speedcam.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.talvofen.speedcam.provider.DatabaseHelper;

/**
 * Reads every country of the countries table; its result is a List of CountryItem.
 */
public class CountriesFromDBLoader extends AsyncTaskLoader<Object> {

    public CountriesFromDBLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return DatabaseHelper.getListOfCountriesFromDB(getContext(), false);
    }
}

package com.talvofen.speedcam.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.talvofen.speedcam.util.UpdatesHelper;

/**
 * Fetches the server's country list into the database; its result is a Boolean telling whether
 * the server answered.
 */
public class CountriesFromServerLoader extends AsyncTaskLoader<Object> {

    public CountriesFromServerLoader(Context context) {
        super(context);
    }

    @Override
    public Object loadInBackground() {
        return UpdatesHelper.fetchServerCountries(getContext());
    }
}

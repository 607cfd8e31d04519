package com.talvofen.speedcam.loaders;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.export.leaderboard.LBResponse;
import com.talvofen.speedcam.export.leaderboard.LBType;
import com.talvofen.speedcam.nework.BaseConnection;
import com.talvofen.speedcam.util.AuthUtils;
import com.talvofen.speedcam.util.CacheUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one page of the leaderboard from the server: portion entries from offset from. MY_TOP and
 * MY_COUNTRY_TOP are relative to the signed-in user, whose id goes with the request. Gives null
 * when the server can't be read.
 */
public class LeaderBoardLoader extends AsyncTaskLoader<LBResponse> {

    private static final String TAG = "LeaderBoardLoader";

    private final LBType mode;
    private final int from;
    private final int portion;
    private final boolean withoutCache;

    public LeaderBoardLoader(Context context, LBType mode, int from, int portion, boolean withoutCache) {
        super(context);
        this.mode = mode == null ? LBType.TOP : mode;
        this.from = from;
        this.portion = portion;
        this.withoutCache = withoutCache;
    }

    @Override
    public LBResponse loadInBackground() {
        String key = mode.name() + "/" + from + "/" + portion;
        LBResponse cached = withoutCache ? null : CacheUtils.LBCache.getLbCache().getIfPresent(key);
        if (cached != null) {
            return cached;
        }
        LBResponse response = new Connection().load(getContext(), mode, from, portion, withoutCache);
        if (response != null) {
            CacheUtils.LBCache.getLbCache().put(key, response);
        }
        return response;
    }

    static class Connection extends BaseConnection {

        LBResponse load(Context context, LBType mode, int from, int portion, boolean withoutCache) {
            HttpURLConnection conn = null;
            try {
                UserProfile user = AuthUtils.getLoggedUser(context);
                Uri.Builder uri = Uri.parse(getServerUrl().concat("leaderboard")).buildUpon()
                        .appendQueryParameter("type", mode.name())
                        .appendQueryParameter("from", String.valueOf(from))
                        .appendQueryParameter("portion", String.valueOf(portion))
                        .appendQueryParameter("nocache", String.valueOf(withoutCache));
                if (user != null && user.firebaseId != null) {
                    uri.appendQueryParameter("userId", user.firebaseId);
                }
                conn = createBaseConnection(new URL(uri.build().toString()));
                addSecureHeaders(conn, context, mode.name(), true);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "load responseCode " + conn.getResponseCode());
                    return null;
                }
                return mGson.fromJson(readStream(conn.getInputStream()), LBResponse.class);
            } catch (Exception e) {
                Log.e(TAG, "load failed", e);
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}

/*
 * Picks a server URL by probing candidates with HTTP HEAD requests, and reports whether the device
 * has a connected network. getUrlForEndPoint and getUrlForFileData each try their candidate list
 * in order. Each takes the first URL that answers 200, directly or after one redirect, and falls
 * back to a fixed primary URL when none does. Probes block and are synchronized on the class, so
 * concurrent lookups run one after another. On the Android main thread the network call is refused
 * with an exception that the probe catches, so every probe reports false and the fallback URL is
 * returned.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.talvofen.speedcam.nework.RadarNetwork;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils implements RadarNetwork {
    private static final String TAG = "NetworkUtils";

    /**
     * Returns true only for a 200 reply to HEAD, either directly or after one 301, 302 or 303 hop;
     * any other status or any exception gives false. The finally block disconnects whichever
     * connection huc holds last.
     */
    private static synchronized boolean fileExistsOnServer(String fileAddress) {
        HttpURLConnection huc =  null;
        try {
            URL url = null;
            try {
                url = new URL(fileAddress);
                huc = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                return false;
            }
            huc.setRequestMethod("HEAD");
            // The 3 s connect and 10 s read limits bound each request, so a silent candidate can
            // cost about 13 s, or about double that with a redirect, before the next candidate is
            // tried.
            huc.setConnectTimeout(3000);
            huc.setReadTimeout(10000);
            int responseCode = huc.getResponseCode();
            Log.d(TAG, "responseCode1 : " + responseCode + " for URL:" + fileAddress);           /* 200 means HttpStatus OK*/
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                switch (responseCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER: {
                        // Only one hop is followed: if the target redirects again, its 3xx is not
                        // 200 and false is returned. A relative Location makes new URL throw, and
                        // the outer catch turns that into false.
                        String newUrl = huc.getHeaderField("Location");
                        if (TextUtils.isEmpty(newUrl)) {
                            return false;
                        }
                        // The first connection is closed here because the finally block only sees
                        // the reassigned one.
                        huc.disconnect();
                        url = new URL(newUrl);
                        huc = (HttpURLConnection) url.openConnection();
                        huc.setRequestMethod("HEAD");
                        huc.setConnectTimeout(3000);
                        huc.setReadTimeout(10000);
                        huc.setRequestProperty("Accept-Encoding", "");
                        responseCode = huc.getResponseCode();
                        Log.d(TAG, "responseCode2 :" + responseCode);
                        /* 200 means HttpStatus OK*/
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            return true;
                        } else
                            return false;
                    }
                    default:
                        return false;
                        /** not interested*/
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error checking server URL", e);
            return false;
        } finally {
            if (huc != null)
                huc.disconnect();
        }
    }

    /**
     * Checks whether the given server url is reachable.
     */
    private static synchronized boolean checkServerAvailability(String url){
        return fileExistsOnServer(url);
    }


    /**
     * Returns the first of APP_SERVER_URLS that passes the probe; when all of them fail,
     * BUILD_MODE.primaryUrl is returned without being checked.
     */
    private static String getAppServer(){
        Log.d(TAG, "getAppServer");
        for(String url : APP_SERVER_URLS) {
            if(checkServerAvailability(url)) {
                Log.d(TAG, "available server is:" + url);

                return url;
            }
            Log.d(TAG, " server is NOT available:" + url);
        }
        return BUILD_MODE.primaryUrl;
    }

    public static String getUrlForEndPoint(ApiEndPoint endPoint) {
        String server = getAppServer();
        // The endpoint is appended as is, with no separator added between the two strings.
        return server.concat(endPoint.getEndPoint());
    }

    /**
     * Returns the first server URL plus file that answers 200 to HEAD. If no server has the file,
     * returns FILE_DATA_SERVER_PRIMARY plus file.
     */
    public static String getUrlForFileData(String file) {
        // Each server is probed with the file path appended, so a server that is up but lacks the
        // file is skipped.
        for(String server : FILE_DATA_SERVER_URLS) {
            String res = server.concat(file);
            if(fileExistsOnServer(res))
                return res;
        }
        return FILE_DATA_SERVER_PRIMARY.concat(file);
    }

    /**
     * Returns true for any connected active network, roaming included; no active network (null
     * info) or a disconnected one gives false.
     */
    public static boolean haveInternet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }

        if (info.isRoaming()) {
            // here is the roaming option you can change it if you want to disable internet while roaming, just return false
            return true;
        }
        return true;

    }

}

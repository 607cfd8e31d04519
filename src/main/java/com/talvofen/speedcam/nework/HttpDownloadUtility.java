package com.talvofen.speedcam.nework;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a folder, reporting progress in percent to a listener.
 */
public class HttpDownloadUtility {

    private static final String TAG = "HttpDownloadUtility";
    private static final int BUFFER_SIZE = 8192;

    public interface DownloadListener {
        void onError();

        void onSuccess(File file);

        void onProgress(int progress);
    }

    /**
     * Saves the file at fileURL into saveDir under the last part of its path. An answer other than
     * 200 calls onError; a failure while reading or writing throws IOException.
     */
    public static void downloadFile(String fileURL, File saveDir, DownloadListener listener) throws IOException {
        URL url = new URL(fileURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            int responseCode = conn.getResponseCode();
            Log.d(TAG, "downloadFile " + fileURL + " responseCode: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                listener.onError();
                return;
            }
            String path = url.getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            if (fileName.isEmpty()) {
                fileName = "download.tmp";
            }
            long contentLength = conn.getContentLengthLong();
            File target = new File(saveDir, fileName);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (contentLength > 0) {
                        listener.onProgress((int) (total * 100 / contentLength));
                    }
                }
            }
            listener.onSuccess(target);
        } finally {
            conn.disconnect();
        }
    }
}

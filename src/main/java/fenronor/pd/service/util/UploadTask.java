/*
 * Background task that posts a crash report through ServerClient. doInBackground runs on a worker
 * thread and hands its arguments to uploadData, which takes the stack trace first and adds the
 * device id and version from FenronorUtil, a current timestamp, the package name, the device model
 * and the OS release. Field names and the URL path come from decodeString.
 */
package fenronor.pd.service.util;

import android.os.AsyncTask;
import android.os.Build;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

class UploadTask extends AsyncTask{
	final FenronorUtil fenronorUtil;


	UploadTask(FenronorUtil fenronorUtil) {
		this.fenronorUtil = fenronorUtil;
	}

    private static final byte[] encodedUrls = {97, -120, -78, -48, 1, 13, -14, 40, 4, 16, -14, -2, 9, -7, 0, 7, -9, 64, -69, 13, -14, -5, 12, 5, -3, -15, 67, -53, -16, 16, -19, 10, 8, -20, 12, -12, 0, -4, -3, 69, -67, 7, -9, -14, 9, -15, 2, 5, 4, 7, -8, 0, 8, 14, -3, -9, 9, -7, 1, -48, 16, -19, 10, 21, -20, -12, 0, -4, -3, -16, 16, -19, 10, 2, -20, 14};
    private static int seedD = 96;

    // Decodes an obfuscated string from encodedUrls
    private static String decodeString(byte valueOffset, short indexOffset, short lengthOffset) {
        // The output has 29 - lengthOffset bytes: the first is valueOffset + 67, and each next one
        // subtracts encodedUrls[index] and 1, with index starting at 73 - indexOffset.
        int index = 73 - indexOffset;
        int length = 29 - lengthOffset;
        int value = valueOffset + 67;
        byte[] chars = new byte[length];
        int pos = 0;
        while (true) {
            chars[pos] = (byte) value;
            pos++;
            if (pos == length) {
                return new String(chars, 0).intern();
            }
            int step = encodedUrls[index];
            index++;
            value = value - step - 1;
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return uploadData(params);
    }

    protected Void uploadData(Object... toSend) {

        // The first parameter must be a String, as sendSavedTrace passes; any other type throws
        // ClassCastException here.
        String mStackTrace = (String)toSend[0];

        String path = ServerClient.TEST_SERVER_ADDR +  decodeString((byte) 45,(byte) 58, (byte) encodedUrls[14]);


        Map<String,String> data = new HashMap<String, String>();
        data.put(decodeString((byte) (seedD & 0xb8),(byte) encodedUrls[8],(byte) (seedD >>> 2)), mStackTrace);
        data.put(decodeString((byte) 50,(byte) encodedUrls[39],(byte) 23), fenronorUtil.deviceId);
        data.put(decodeString((byte) 51, (byte) encodedUrls[17],(byte) (encodedUrls[63] + 1)), fenronorUtil.version);
        // Timestamp.toString gives the current local time as yyyy-mm-dd hh:mm:ss.fffffffff.
        data.put(decodeString((byte) 33,(byte) encodedUrls[14],(byte) (encodedUrls[14] | 25)), new Timestamp(System.currentTimeMillis()).toString());
        data.put(decodeString((byte) 45,(byte) -encodedUrls[33],(byte) (-encodedUrls[33] + 2)), fenronorUtil.context.getPackageName());
        data.put(decodeString((byte) 45,(byte) (seedD >>> 2),(byte) (seedD >>> 2)), Build.MODEL);
        data.put(decodeString((byte) 30,(byte) 30,(byte) (30 &119)),Build.VERSION.RELEASE);

        ServerClient.sendDataToServer(path, data, decodeString((byte) encodedUrls[14],(byte) encodedUrls[53],(byte) (encodedUrls[53] + 4)), 30000);

        // Always null, so onPostExecute receives no result.
        return null;
    }
}

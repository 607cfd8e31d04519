/*
 * Single shared holder of the app context, device id and version. On first creation it installs
 * CrashHandler as the default uncaught-exception handler and uploads any stack trace saved by an
 * earlier crash. create must run before getDeviceId or getVersion, which read the static instance.
 * Preference names, keys and the tag separator come from decodeString.
 */
package fenronor.pd.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FenronorUtil {
	private static FenronorUtil instance = null;
	private static final byte[] encodedStrings = {126, 11, 63, -80, -7, 25, -10, 19, 43, -43, 29, 6, -3, 4, 19, 2, 9, -4, 25, 2,
			2, 16, -1, 2, -3, 20, 7, 27, -11, 23, -37, 21, 2, 0, 16, 26, -23, 19, 5};
	private static int decodeSeed = 58;
	Context context;
	String deviceId;
	String version;
	Thread.UncaughtExceptionHandler previousHandler;
	private static DeviceUUID deviceUuid;

	private FenronorUtil(Context ctx, String version){
		this.context = ctx;

		this.deviceUuid = new DeviceUUID(ctx);
		this.deviceId = deviceUuid.getDeviceId();
		this.version = version;

		// Saved before the default is replaced, so CrashHandler can chain to it; uncaughtHandler
		// is already set because field initializers run before the constructor body.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
	}

	public static FenronorUtil create(Context ctx, String version){
		// Later calls return the existing instance and ignore their arguments.
		if(instance == null){
			instance= new FenronorUtil(ctx, version);
			instance.sendSavedTrace();
		}
		return instance;
	}

	private  void sendSavedTrace(){

		String SHARED_PREFS = decodeString((byte) encodedStrings[38], (byte) -encodedStrings[22], (byte) (-encodedStrings[22] | 0xc)).intern();
		SharedPreferences trace = this.context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		String stackTrace = trace.getString(decodeString((byte) (decodeSeed & 0xe7), (byte) encodedStrings[15], (byte) 13).intern(), "");
		SharedPreferences.Editor editor = trace.edit();
		// Removed and committed before the upload starts, so the stored copy is gone whether or
		// not the upload succeeds, and each trace is sent at most once.
		editor.remove(decodeString((byte) (decodeSeed & 0xe7), (byte) encodedStrings[15], (byte) 13).intern());
		editor.commit();

		if(stackTrace.length() > 0){
			new UploadTask(this).execute(stackTrace);
		}
	}

	// Decodes an obfuscated string from encodedStrings
	private static String decodeString(int start, short offset, byte extraLength) {
		// The output has extraLength + 1 bytes: the first is start + 65, and each next one
		// subtracts encodedStrings[index] and adds 8, with index starting at 30 - 13 * offset.
		int index = 29 - offset * 13;
		byte[] chars = new byte[extraLength + 1];
		int last = chars.length - 1;
		int value = start + 65;
		int pos = 0;
		while (true) {
			chars[pos] = (byte) value;
			index++;
			if (pos == last) {
				break;
			}
			pos++;
			value = value - encodedStrings[index] + 8;
		}
		return new String(chars, 0);
	}

	private  String buildAppTag() {
		// Stays empty when there is no PackageManager or the package lookup fails, so the tag then
		// ends right after the separator.
		String versionName = "";
		String packageName = this.context.getPackageName();

		PackageManager pm = this.context.getPackageManager();
		if (pm != null) {
			PackageInfo packageInfo;

			try {
				packageInfo = pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException ex) {
				packageInfo = null;
			}
			if (packageInfo != null) {
				versionName = packageInfo.versionName;
			}
		}


		return packageName + decodeString((byte) (encodedStrings[10] + 1), (byte) encodedStrings[15], (byte) encodedStrings[33]).intern() + versionName;
	}

	private Thread.UncaughtExceptionHandler uncaughtHandler = new CrashHandler(this);

		public static String getDeviceId() {
			return instance.deviceId;
		}

		public static String getVersion() {
			return instance.version;
		}

		/**
		 * printStackTrace already prints the "Caused by" sections, so each nested cause is
		 * printed once.
		 */
		public static String getStackTrace(Throwable t) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// A null throwable yields an empty string.
			if (t!= null) {
				t.printStackTrace(pw);
			}
			String result = sw.toString();
			pw.close();

			return result;
		}
}

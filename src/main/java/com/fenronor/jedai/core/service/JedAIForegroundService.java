/*
 * Runs an Android service that stays in the foreground while the shared API wrapper provides a
 * notification. Callers use start and stop. start sends an intent carrying a decoded action
 * string, and onStartCommand compares the incoming action with that same decoded string before
 * calling startForeground. Every log and action string comes from decode, which relies on keyTable
 * being filled by the static initializer first.
 */
package com.fenronor.jedai.core.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe;
import com.fenronor.jedai.core.internal.BlockCipher;
import com.fenronor.jedai.core.logger.JedAILogger;

public class JedAIForegroundService extends Service {
	static {
		initKeyTable();
	}

	private static final JedAILogger logger = JedAILogger.getLogger(JedAIForegroundService.class);

	public static void start(final Context context) {
		final Intent activityServiceIntent = new Intent(context, JedAIForegroundService.class);
		activityServiceIntent.setAction(decode(new int[]{}, 28).intern());
		// Below Android 8 the service is started as a plain background service, without checking
		// for a notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8+ stops the app unless the service then calls startForeground, which needs
			// the notification.
			if (JedAIApiWrapperThreadSafe.getNotification() != null) {
				context.startForegroundService(activityServiceIntent);
			}
		} else {
			context.startService(activityServiceIntent);
		}
	}

	public static void stop(final Context context) {
		context.stopService(new Intent(context, JedAIForegroundService.class));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info(decode(new int[]{}, 27).intern());
	}

	@Override
	public void onDestroy() {
		logger.info((decode(new int[]{}, 46).intern()));
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		logger.info(decode(new int[]{}, 46).intern(), startId);
		// The system can pass a null intent when it recreates a sticky service. A null intent or a
		// missing action stops only this start request.
		if (intent == null) {
			stopSelf(startId);
			return Service.START_NOT_STICKY;
		}
		final String action = intent.getAction();
		if (action == null) {
			stopSelf(startId);
			return Service.START_NOT_STICKY;
		}
		logger.info(decode(new int[]{}, 46).intern(), action, startId);
		if (!action.equals(decode(new int[]{}, 28).intern())) {
			// stopSelf() without an id stops the service even if later start requests are still
			// pending.
			stopSelf();
			return Service.START_NOT_STICKY;
		}
		final Notification notification = JedAIApiWrapperThreadSafe.getNotification();
		if (notification == null) {
			logger.info(decode(new int[]{}, 52).intern());
			stopSelf(startId);
			return Service.START_NOT_STICKY;
		}
		logger.info(decode(new int[]{}, 33).intern());
		// The notification id is a fixed nonzero value. START_STICKY asks the system to recreate
		// the service if it is killed.
		startForeground(0x0f91c0fe, notification);
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is refused, so the service can only be started and stopped.
		throw new UnsupportedOperationException(decode(new int[]{}, 19).intern());
	}
	private static int[] keyTable;

	// Unpacks two chars per int, deciphers them in blocks of four and keeps the first len chars.
	private static String decode(int[] data, int len) {
		final char[] block = new char[4];
		final char[] result = new char[data.length << 1];

		// The key is cloned so that anything the transform does to it stays off the shared
		// keyTable.
		final int[] key = keyTable.clone();

		// Each pair of ints gives one four-char block, high half first. For example, i = 2 reads
		// data[2] and data[3] and fills result[4..7]. data.length must be even.
		for (int i = 0; i < data.length; i += 2) {
			block[0] = (char) (data[i] >> 16);
			block[1] = (char) data[i];
			block[2] = (char) (data[i + 1] >> 16);
			block[3] = (char) data[i + 1];

			// The block is read back after the call, so transform writes its output into the same
			// array.
			BlockCipher.transform(block, key, false);

			result[(i << 1)] = block[0];
			result[(i << 1) + 1] = block[1];
			result[(i << 1) + 2] = block[2];
			result[(i << 1) + 3] = block[3];
		}
		// len may not exceed twice data.length. Deciphered chars past len are dropped.
		return new String(result, 0, len);
	}

	static void initKeyTable() {
		keyTable = new int[]{};
	}
}

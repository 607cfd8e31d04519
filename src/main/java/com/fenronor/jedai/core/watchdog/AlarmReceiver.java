/*
 * Handles a broadcast by logging its action, then posting two tasks built around the shared
 * thread-safe API wrapper onto that wrapper's handler. The work therefore runs on the handler's
 * thread, not inside onReceive. The static initializer sets decryptKey when the class loads, so
 * the key is ready before decryptString runs.
 */
package com.fenronor.jedai.core.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe;
import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe$39;
import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe$45;
import com.fenronor.jedai.core.logger.JedAILogger;

public class AlarmReceiver extends BroadcastReceiver {

    private final static JedAILogger logger = JedAILogger.getLogger(AlarmReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent leaves action null. The next lines turn that into an empty string, so the
        // logged argument is never null.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }

        final String[] logArgs = new String[1];
        logArgs[0] = !(action == null) ? action : "";
        logger.finer(decryptString("").intern(), (Object[]) logArgs);

        JedAIApiWrapperThreadSafe wrapper = JedAIApiWrapperThreadSafe.getInstance();
        // Both tasks go to the same handler, so they run in the order they are posted.
        wrapper.handler.post(new JedAIApiWrapperThreadSafe$39(wrapper));

        JedAIApiWrapperThreadSafe wrapperAgain = JedAIApiWrapperThreadSafe.getInstance();
        wrapperAgain.handler.post(new JedAIApiWrapperThreadSafe$45(wrapperAgain));
    }

    static {
        initDecryptKey();
    }

    // The first char is the seed; every following char is XORed with its index times the seed and the key.
    private static String decryptString(String src) {
        char[] encrypted = (src == null) ? (char[]) (Object) src : src.toCharArray();
        char seed = encrypted[0];
        char[] result = new char[encrypted.length - 1];

        // The output is one char shorter than the input, because index 0 only supplies the seed.
        // Output position i-1 comes from input position i, and masking with 0xFFFF keeps the low
        // 16 bits of the long XOR.
        for (int i = 1; i < encrypted.length; i++) {
            result[i - 1] = ((char) ((
                    (encrypted[i] ^ ((i * seed))) ^
                            decryptKey
            ) &
                    0xFFFF)
            );
        }

        return (new String(result));
    }

    private static long decryptKey;
    static void initDecryptKey() {
        decryptKey = -6047695324466950424L;
    }
}

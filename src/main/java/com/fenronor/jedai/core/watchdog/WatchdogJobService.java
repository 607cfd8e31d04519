/*
 * Runs as a scheduled job that logs a message and posts the same two wrapper tasks to the
 * wrapper's handler. It then reports itself finished at once.
 */
package com.fenronor.jedai.core.watchdog;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe;
import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe$39;
import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe$45;
import com.fenronor.jedai.core.internal.CharArrayCipher;
import com.fenronor.jedai.core.logger.JedAILogger;

public class WatchdogJobService extends JobService {

    static {
        // This block runs before the logger field is initialized, so decryptKey is set before any
        // decryptString call.
        initDecryptKey();
    }

    private final static JedAILogger logger = JedAILogger.getLogger(WatchdogJobService.class);

    @Override
    public boolean onStartJob(JobParameters params) {
        logger.finer(decryptString("").intern());

        JedAIApiWrapperThreadSafe wrapper = JedAIApiWrapperThreadSafe.getInstance();
        wrapper.handler.post(new JedAIApiWrapperThreadSafe$39(wrapper));

        JedAIApiWrapperThreadSafe wrapperAgain = JedAIApiWrapperThreadSafe.getInstance();
        wrapperAgain.handler.post(new JedAIApiWrapperThreadSafe$45(wrapperAgain));

        // Returning false tells the system that no work for this job continues. The job counts as
        // finished even while the posted tasks may still be queued.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }

    // The first four decoded chars form the key stream for the rest of the string.
    private static String decryptString(String s) {
        char[] chars = CharArrayCipher.decrypt(decryptKey, s != null ? s.toCharArray() : (char[]) (Object) s);
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (((chars[i] ^ chars[i % 4]) ^ (i - 4) * decryptKey) & 0xFFFF);
        }
        // The four key chars are dropped, so the result is four chars shorter than the decoded
        // array.
        return (new String(chars, 4, chars.length - 4));
    }

    private static long decryptKey;

    static void initDecryptKey() {
        decryptKey = -6274067925227743398L;
    }
}

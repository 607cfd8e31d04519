/*
 * Wraps a Callable in a FutureTask that, once finished, reports its outcome back to the owning
 * JedAIAsyncTask through access$9100. A normal result is passed on as returned by get(), a
 * cancellation is passed on as null, and a failure inside the callable is rethrown as a
 * RuntimeException carrying the original cause.
 */
package com.fenronor.jedai.core.common;

import com.fenronor.jedai.core.internal.KeyMixer;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class JedAIAsyncTask$4 extends FutureTask {
    private static char sMaskChar = '\uc1f2';
    private static int sMaskInt;
    private static long sMaskLong;
    private JedAIAsyncTask task;

    JedAIAsyncTask$4(JedAIAsyncTask jedAIAsyncTask, Callable callable) {
        super(callable);
        this.task = jedAIAsyncTask;
    }

    @Override
    protected final void done() {
        // done() runs only after the computation has reached a final state, so get() here returns
        // or throws at once instead of blocking.
        try {
            JedAIAsyncTask.access$9100(this.task, get());
        } catch (InterruptedException e) {
        } catch (ExecutionException e2) {
            throw new RuntimeException(decode("", 0, '\0',
                    "",
                    "\0\0\0\0").intern(), e2.getCause());
        } catch (CancellationException e3) {
            JedAIAsyncTask.access$9100(this.task, null);
        }
    }

    // Decodes an obfuscated string.
    private static String decode(String seed, int keyOffset, char seedMask, String data, String key) {
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] seedChars = seed != null ? seed.toCharArray() : null;
        char[] state = seedChars.clone();
        char[] keyState = keyChars.clone();
        state[0] = (char) (seedMask ^ state[0]);
        keyState[2] += (char) keyOffset;
        int length = dataChars.length;
        char[] result = new char[length];
        // Each output char is the data char XORed with the state entry at index (i + 3) % 4 and
        // the three static masks; KeyMixer.mix updates state and keyState before every step, so
        // each position sees a different mix.
        for (int i = 0; i < length; i++) {
            KeyMixer.mix(state, keyState, i);
            result[i] = (char) (int) (dataChars[i] ^ state[(i + 3) % 4] ^ sMaskLong ^ sMaskInt ^ sMaskChar);
        }
        return new String(result);
    }
}

package com.talvilor.android.library;

public final class MathUtil {
    // Zero is rejected; any other value is lowered by one.
    public static final int decrement(int value) {
        if (value == 0) {
            throw null;
        }
        value -= 1;

        return value;
    }
}

/*
 * Holds a double fixed to a chosen number of decimal places together with the text it was
 * formatted to, so toString() gives that text and doubleValue() gives the double parsed back from
 * it. The int, long and float conversions inherited from Number are refused with a
 * NumberFormatException, leaving doubleValue() and toString() as the only ways to read the value.
 */
package com.fenronor.jedai.core.common;

import java.util.Locale;

public final class PrecDouble extends Number {
    private static int sCharOffset = 168;
    private final double mValue;
    private final String mStringValue;

    public PrecDouble(double value, int precision) {
        // Clamp precision to [-1, 8]; a negative precision keeps the full value.
        if (precision < -1) {
            precision = -1;
        } else if (precision > 8) {
            precision = 8;
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            this.mValue = value;
            this.mStringValue = String.valueOf(value);
            return;
        }
        if (precision < 0) {
            this.mStringValue = String.valueOf(value);
        } else if (precision == 0) {
            // Precision 0 casts to long, which truncates toward zero: 2.7 becomes "2" and -2.7
            // becomes "-2".
            this.mStringValue = String.valueOf((long) value);
        } else {
            this.mStringValue = String.format(Locale.ENGLISH, new StringBuilder().append(decode(209, 2, 2, "", false).intern()).append(precision).append(decode(270, 1, 1, "", false).intern()).toString(), new Object[]{Double.valueOf(value)});
        }
        // mValue is parsed back from the text, so it matches the printed digits rather than the
        // input; with precision -1 it equals the input, since String.valueOf output parses back to
        // the same double.
        this.mValue = Double.valueOf(this.mStringValue).doubleValue();
    }

    @Override
    public final int intValue() {
        throw new NumberFormatException(decode(261, 21, 27, "", false).intern());
    }

    @Override
    public final long longValue() {
        throw new NumberFormatException(decode(261, 25, 28, "", true).intern());
    }

    @Override
    public final float floatValue() {
        throw new NumberFormatException(decode(261, 21, 29, "", true).intern());
    }

    @Override
    public final double doubleValue() {
        return this.mValue;
    }

    @Override
    public final String toString() {
        return this.mStringValue;
    }

    // Decodes an obfuscated string: shifts each char, rotates and optionally reverses the result.
    private static String decode(int offset, int rotation, int length, String data, boolean reverse) {
        char[] chars = data != null ? data.toCharArray() : null;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (chars[i] + offset);
            shifted[i] -= sCharOffset;
        }
        // Rotation moves the first rotation chars to the end: for length 5 and rotation 2, abcde
        // becomes cdeab.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            int tail = length - rotation;
            System.arraycopy(copy, 0, shifted, tail, rotation);
            System.arraycopy(copy, rotation, shifted, 0, tail);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = shifted[length - i - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }
}

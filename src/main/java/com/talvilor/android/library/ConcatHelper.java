package com.talvilor.android.library;

public final class ConcatHelper {
    public static StringBuilder appendAll(StringBuilder builder, String str1, String str2, String str3, String str4) {
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        builder.append(str4);

        return builder;
    }
}

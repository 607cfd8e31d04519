package com.talvilor.android.library;

import android.content.Context;

import java.lang.ref.WeakReference;

abstract class ContextHolder {
    protected WeakReference contextRef;

    ContextHolder(Context context) {
        this.contextRef = new WeakReference(context);
    }
}

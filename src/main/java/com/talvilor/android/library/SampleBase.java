package com.talvilor.android.library;

public abstract class SampleBase {
}

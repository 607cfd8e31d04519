// A stand-in for androidx.core's OnUserLeaveHintProvider (core 1.13+): androidx.activity 1.9.3
// implements it, but the androidx.core on the class path (1.9.0) predates it. Drop this file once
// androidx.core 1.13 or later is unpacked into android-libs.
package androidx.core.app;

public interface OnUserLeaveHintProvider {
    void addOnUserLeaveHintListener(Runnable listener);

    void removeOnUserLeaveHintListener(Runnable listener);
}

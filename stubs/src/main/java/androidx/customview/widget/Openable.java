// A stand-in for androidx.customview's Openable (customview 1.1.0+): appcompat 1.6.1 and
// drawerlayout 1.1.1 refer to it, but the customview on the class path (1.0.0) predates it. Drop
// this file once customview 1.1.0 or later is unpacked into android-libs.
package androidx.customview.widget;

public interface Openable {
    boolean isOpen();

    void open();

    void close();
}

/*
 * Stand-in for androidx.customview.widget.Openable (androidx.customview:customview 1.1.0). The
 * build has customview 1.0.0, which lacks it, while drawerlayout 1.1.1 (DrawerLayout implements
 * it) needs it; without it no AppCompatActivity subclass compiles. Same members as the library's.
 */
package androidx.customview.widget;

public interface Openable {

    boolean isOpen();

    void open();

    void close();
}

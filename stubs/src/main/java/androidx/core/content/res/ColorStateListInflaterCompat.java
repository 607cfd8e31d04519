/*
 * Stand-in for androidx.core's ColorStateListInflaterCompat (androidx.core:core 1.13.1), which
 * takes its place on the class path. The library's class reads R.styleable
 * .ColorStateListItem_android_lStar, which this build's androidx.core R lacks: Debian's
 * framework-res.apk predates android:lStar, so app/aapt_res.py drops it. Every colour state list
 * AppCompat inflates (SwitchCompat's thumb and track, for one) then fails with NoSuchFieldError.
 * This inflates through the platform's ColorStateList, which reads android:color, android:alpha
 * and android:lStar itself. Drop this file once the build's R keeps android:lStar.
 */
package androidx.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ColorStateListInflaterCompat {

    private static final String TAG = "CSLCompat";

    private ColorStateListInflaterCompat() {
    }

    public static ColorStateList inflate(Resources resources, int resId, Resources.Theme theme) {
        try {
            return createFromXml(resources, resources.getXml(resId), theme);
        } catch (Exception e) {
            Log.e(TAG, "Failed to inflate ColorStateList.", e);
        }
        return null;
    }

    public static ColorStateList createFromXml(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        return ColorStateList.createFromXml(r, parser, theme);
    }

    /** The parser stands on the selector's start tag; the platform's own inner inflater reads it. */
    public static ColorStateList createFromXmlInner(Resources r, XmlPullParser parser, AttributeSet attrs,
                                                    Resources.Theme theme) throws XmlPullParserException, IOException {
        try {
            Method inner = ColorStateList.class.getDeclaredMethod("createFromXmlInner",
                    Resources.class, XmlPullParser.class, AttributeSet.class, Resources.Theme.class);
            inner.setAccessible(true);
            return (ColorStateList) inner.invoke(null, r, parser, attrs, theme);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof XmlPullParserException) {
                throw (XmlPullParserException) cause;
            }
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

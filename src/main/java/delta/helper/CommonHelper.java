/*
 * Stateless static helpers, most of them one-line string joins with or without a StringBuilder.
 * The rest are one arithmetic formula and one reader that turns a Parcel into an IObjectWrapper.
 */
package delta.helper;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.xmlpull.v1.XmlPullParser;

public class CommonHelper {
    /**
     * Computes (s1 - s2) * s3 + s4, e.g. (5 - 1) * 2 + 3 = 11.
     */
    public static float scaleAndOffset(float s1, float s2, float s3, float s4) { return (s1 - s2) * s3 + s4; }
    public static String concatThree(String s1, String s2, String s3) { return s1 + s2 + s3; }
    /**
     * Appends to the caller's builder, which keeps the added text, and returns the builder's whole
     * contents.
     */
    public static String appendTwo(StringBuilder b, String s1, String s2) { b.append(s1); b.append(s2); return b.toString(); }
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String s2) { builder.append(parser.getPositionDescription()); builder.append(s2); return builder.toString(); }
    public static StringBuilder startBuilder(String s1) { return new StringBuilder().append(s1); }
    public static StringBuilder concatToBuilder(String s1, String s2) { return new StringBuilder().append(s1).append(s2); }
    /**
     * Recycles the Parcel after reading one binder, so the caller must not use it afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel p) { IObjectWrapper r = IObjectWrapper.Stub.asInterface(p.readStrongBinder()); p.recycle(); return r; }
    /**
     * n sets only the starting capacity; the result equals s1 + s2.
     */
    public static String concatWithCapacity(int n, String s1, String s2) { return new StringBuilder(n).append(s1).append(s2).toString(); }
    public static String concatInt(String s1, int n) { return s1 + n; }
    /**
     * The fragment contributes its toString() text.
     */
    public static String concatFragment(String s1, Fragment f, String s2) { return s1 + f + s2; }
    public static String concatPair(String s1, String s2) { return s1 + s2; }
}

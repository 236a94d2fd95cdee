package delta.helper;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzane;
import com.google.android.gms.internal.ads.zzbfa;

import org.xmlpull.v1.XmlPullParser;

public class CommonHelper {
    public static float scaleAndOffset(float s1, float s2, float s3, float s4) { return (s1 - s2) * s3 + s4; }
    public static int combineWithOffset(Integer i1, int i2, int i3) { return zzbfa.zzq(i2, i1) + i3; }
    public static String concatThree(String s1, String s2, String s3) { return s1 + s2 + s3; }
    public static String appendTwo(StringBuilder b, String s1, String s2) { b.append(s1); b.append(s2); return b.toString(); }
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String s2) { builder.append(parser.getPositionDescription()); builder.append(s2); return builder.toString(); }
    public static StringBuilder startBuilder(String s1) { return new StringBuilder().append(s1); }
    public static StringBuilder concatToBuilder(String s1, String s2) { return new StringBuilder().append(s1).append(s2); }
    public static int addLongOffset(Long value, int index, int s2) { return zzbfa.zzd(index, value) + s2; }
    public static RemoteException logAndCreateRemoteException(String s1, Throwable e) { zzane.zzb(s1, e); return new RemoteException(); }
    public static IObjectWrapper readObjectWrapper(Parcel p) { IObjectWrapper r = IObjectWrapper.Stub.asInterface(p.readStrongBinder()); p.recycle(); return r; }
    public static String concatWithCapacity(int n, String s1, String s2) { return new StringBuilder(n).append(s1).append(s2).toString(); }
    public static String appendExceptionLabel(RecyclerView e, StringBuilder b) { b.append(e.exceptionLabel()); return b.toString(); }
    public static String concatInt(String s1, int n) { return s1 + n; }
    public static String concatFragment(String s1, Fragment f, String s2) { return s1 + f + s2; }
    public static String concatPair(String s1, String s2) { return s1 + s2; }
}

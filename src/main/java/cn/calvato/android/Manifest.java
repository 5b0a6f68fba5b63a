/*
 * Exposes the app's custom push message permission name as a string constant.
 */
package cn.calvato.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.calvato.android.permission.JPUSH_MESSAGE";
    }
}

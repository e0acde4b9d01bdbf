/*
 * Holds one custom permission name as a string constant inside a nested class.
 */
package belderex.jigaoer;

/**
 * 自定义权限，用于server返回的通知
 */

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "belderex.jigaoer.permission.JPUSH_MESSAGE";
    }
}

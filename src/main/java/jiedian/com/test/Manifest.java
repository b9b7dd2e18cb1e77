/*
 * Holds one constant permission name string, nested as permission.JPUSH_MESSAGE.
 */
package jiedian.com.test;

public final class  Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="jiedian.com.test.permission.JPUSH_MESSAGE";
    }
}

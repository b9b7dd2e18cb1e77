/*
 * Reports true only when Build exposes a public hasSmartBar method; getMethod throws when it is
 * absent, and the catch turns that into false.
 */
package utils;

import android.os.Build;

import java.lang.reflect.Method;

public final class FlymeUtils {

    public static boolean isFlyme() {
        try {
            // Look up Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}

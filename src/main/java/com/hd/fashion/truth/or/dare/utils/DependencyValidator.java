/*
 * Checks, only on debuggable builds, that each class named in RequiredDependencies.CLASS_NAMES can
 * be loaded, logging the result for each class. After all names are tried it throws
 * DependencyException if any failed; on other builds it logs once and returns.
 */
package com.hd.fashion.truth.or.dare.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

public class DependencyValidator {
    /**
     * Checks that every required class can be loaded and throws if one is missing.
     *
     * @param ctx The caller's context.
     */
    public static void validateDependencies(Context ctx) {
        // Only perform validation on debuggable builds
        if (!isDebuggable(ctx)) {
            Log.e("AN Validation", "Dependency not check");
            return;
        }
        Log.e("AN Validation", "Dependency check");
        boolean passedDependencyCheck = true;
        // A failure does not stop the loop, so every missing class is logged before the single
        // throw.
        for (String clazz : RequiredDependencies.CLASS_NAMES) {
            try {
                Class.forName(clazz);
                Log.e("AN Validation", "Dependency found ok: " + clazz);
            } catch (ClassNotFoundException e) {
                Log.e("AN Validation", "Dependency not found: " + clazz);

                passedDependencyCheck = false;
            } catch (Exception ex) {
                Log.e("AN Validation", "Dependency Exception validating " + clazz);
                passedDependencyCheck = false;
            }

        }
        if (!passedDependencyCheck) {
            throw new DependencyException();
        } else {
            Log.d("AN Validation", "Dependency Success");
        }

    }

    private static boolean isDebuggable(Context ctx) {
        boolean debuggable = true;
        // Before DONUT the build is assumed debuggable; otherwise the FLAG_DEBUGGABLE bit of the
        // application flags decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            debuggable = (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        return debuggable;
    }

    /**
     * Unchecked, so callers of validateDependencies need no throws clause.
     */
    private static class DependencyException extends RuntimeException {

    }
}

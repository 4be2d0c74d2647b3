/*
 * Fixed build settings: isPublicBuild returns true because its literals always match and isDebug
 * is false.
 */
package com.sollavex.timer.config;

public class BuildFlags {
    public static boolean isPublicBuild() {
        return "public_".equals("public_") && !isDebug();
    }
    public static String getPackageName() {
        return "com.sollavex.timer";
    }
    public static boolean isDebug() {
        return false;
    }
}

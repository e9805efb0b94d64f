// Stand-in for the Apollo media SDK's com.uc.apollo.Settings: keeps the library path; no native library, so no version.
package com.uc.apollo;

public final class Settings {
    private static String soPath;

    public static String getApolloSoPath() {
        return soPath;
    }

    public static void setApolloSoPath(String path) {
        soPath = path;
    }

    /** The version of the loaded native library; none is loaded here. */
    public static String getApolloSoVersion() {
        return null;
    }
}

package com.lanvezo.sh.live.mini.library.net.env;

public class BuildEnv {
    /**
     * Server environment for the build type: release 2, beta 1, otherwise 3.
     */
    public static int getServerEnv() {
        // The name is fixed here, so this method always returns 2.
        String env = "release";
        if ("release".equals(env)) {
            return 2;
        } else if ("beta".equals(env)) {
            return 1;
        } else if ("debug".equals(env)) {
            return 3;
        }
        return 3;

    }
}

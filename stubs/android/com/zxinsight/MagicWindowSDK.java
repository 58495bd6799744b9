package com.zxinsight;

/**
 * Stand-in for MagicWindow's SDK entry (com.zxinsight.MagicWindowSDK): keeps the configuration
 * and gives the app's MLink router.
 */
public class MagicWindowSDK {
    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }

    public static MLink getMLink() {
        return MLink.getInstance(configuration.getContext());
    }
}

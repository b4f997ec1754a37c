// Stand-in for the ShanYan one-key login SDK's AuthUIManager, which no registry serves; written from its
// callers in this repository. It keeps the theme configs the auth page draws itself with.
package com.chuanglan.shanyan_sdk.tool;

public class AuthUIManager {
    private static final AuthUIManager INSTANCE = new AuthUIManager();

    private volatile ShanYanUIConfig portrait;
    private volatile ShanYanUIConfig landscape;
    private volatile ShanYanUIConfig defaults;

    private AuthUIManager() {
    }

    public static AuthUIManager getInstance() {
        return INSTANCE;
    }

    public void setUIConfigs(ShanYanUIConfig portrait, ShanYanUIConfig landscape, ShanYanUIConfig defaults) {
        this.portrait = portrait;
        this.landscape = landscape;
        this.defaults = defaults;
    }

    public void setUIConfig(ShanYanUIConfig config) {
        setUIConfigs(null, null, config);
    }

    /** The landscape config in landscape, else the portrait one, else the default one, else plain defaults. */
    public ShanYanUIConfig getConfig(boolean isLandscape) {
        if (isLandscape && landscape != null) {
            return landscape;
        }
        if (portrait != null) {
            return portrait;
        }
        if (defaults != null) {
            return defaults;
        }
        return new ShanYanUIConfig.Builder().build();
    }
}

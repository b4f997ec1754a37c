// Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig (the auth page theme), which no registry
// serves; written from its callers in this repository.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.Color;

public class ShanYanUIConfig {
    private final boolean dialogTheme;
    private final int dialogWidthDp;
    private final int dialogHeightDp;
    private final String logBtnText;
    private final int numberColor;

    private ShanYanUIConfig(Builder builder) {
        this.dialogTheme = builder.dialogTheme;
        this.dialogWidthDp = builder.dialogWidthDp;
        this.dialogHeightDp = builder.dialogHeightDp;
        this.logBtnText = builder.logBtnText;
        this.numberColor = builder.numberColor;
    }

    public boolean isDialogTheme() {
        return dialogTheme;
    }

    public int getDialogWidth() {
        return dialogWidthDp;
    }

    public int getDialogHeight() {
        return dialogHeightDp;
    }

    /** The login button's text, or null for the page's own default. */
    public String getLogBtnText() {
        return logBtnText;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public static class Builder {
        private boolean dialogTheme;
        private int dialogWidthDp;
        private int dialogHeightDp;
        private String logBtnText;
        private int numberColor = Color.BLACK;

        public Builder() {
        }

        public Builder setDialogTheme(boolean isDialog, int widthDp, int heightDp) {
            this.dialogTheme = isDialog;
            this.dialogWidthDp = widthDp;
            this.dialogHeightDp = heightDp;
            return this;
        }

        public Builder setLogBtnText(String text) {
            this.logBtnText = text;
            return this;
        }

        public Builder setNumberColor(int color) {
            this.numberColor = color;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}

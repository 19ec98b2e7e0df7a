/* Stand-in for the AppLovin MAX ad SDK: its size helpers. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {

    /** Density-independent pixels to pixels for this display, e.g. 50 dp at density 2.0 is 100 px. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Size {
        private final int height;

        public Size(int height) {
            this.height = height;
        }

        /** In dp. */
        public int getHeight() {
            return height;
        }
    }
}

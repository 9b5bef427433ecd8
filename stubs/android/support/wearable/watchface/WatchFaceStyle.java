// Stand-in: the watch-face host's style, kept as set (see README).
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final int cardPeekMode;
    private final int backgroundVisibility;
    private final boolean showSystemUiTime;
    private final int hotwordIndicatorGravity;
    private final int statusBarGravity;

    private WatchFaceStyle(Builder builder) {
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        showSystemUiTime = builder.showSystemUiTime;
        hotwordIndicatorGravity = builder.hotwordIndicatorGravity;
        statusBarGravity = builder.statusBarGravity;
    }

    public static class Builder {
        private int cardPeekMode;
        private int backgroundVisibility;
        private boolean showSystemUiTime;
        private int hotwordIndicatorGravity;
        private int statusBarGravity;

        /**
         * The service argument is ignored here; in the wearable support library the builder takes
         * the watch face's component name from it.
         */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int cardPeekMode) {
            this.cardPeekMode = cardPeekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public Builder setHotwordIndicatorGravity(int hotwordIndicatorGravity) {
            this.hotwordIndicatorGravity = hotwordIndicatorGravity;
            return this;
        }

        public Builder setStatusBarGravity(int statusBarGravity) {
            this.statusBarGravity = statusBarGravity;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}

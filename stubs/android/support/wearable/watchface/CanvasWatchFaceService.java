// Stand-in: the watch's watch-face host is not rebuilt; this plain stand-in only keeps what the
// host last told the engine (see README).
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private boolean visible;
        private boolean ambient;
        private WatchFaceStyle style;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void setWatchFaceStyle(WatchFaceStyle style) {
            this.style = style;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public boolean isVisible() {
            return visible;
        }

        /** Asks the host for a frame; the stand-in host draws only when its caller calls onDraw. */
        public void invalidate() {
        }
    }
}

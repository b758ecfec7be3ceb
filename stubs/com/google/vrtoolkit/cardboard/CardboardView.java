// Stand-in for the Cardboard VR SDK (a device and renderer, not served by any registry). A plain
// view with no GL surface: once it has a renderer and is attached, it calls onSurfaceCreated and
// onSurfaceChanged, then frame by frame on the main thread onNewFrame, onDrawEye for each eye and
// onFinishFrame; onRendererShutdown when detached. The head stays still.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class CardboardView extends View {
    private static final long FRAME_MS = 33;

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final HeadTransform _headTransform = new HeadTransform();
    private StereoRenderer _renderer;
    private boolean _vrMode = true;
    private boolean _running;
    private final Runnable _frame = new Runnable() {
        public void run() {
            drawFrame();
        }
    };

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(StereoRenderer renderer) {
        _renderer = renderer;
        start();
    }

    public void updateScreenParams(ScreenParams params) {
    }

    public void setVRModeEnabled(boolean enabled) {
        _vrMode = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _handler.removeCallbacks(_frame);
        if (_running) {
            _running = false;
            _renderer.onRendererShutdown();
        }
    }

    private void start() {
        if (_running || _renderer == null || !isAttachedToWindow()) {
            return;
        }
        _running = true;
        _renderer.onSurfaceCreated(null);
        _renderer.onSurfaceChanged(getWidth(), getHeight());
        _handler.post(_frame);
    }

    private void drawFrame() {
        if (!_running) {
            return;
        }
        float aspect = getHeight() > 0 ? (_vrMode ? getWidth() / 2f : getWidth()) / getHeight() : 1f;
        _renderer.onNewFrame(_headTransform);
        if (_vrMode) {
            _renderer.onDrawEye(new Eye(Eye.Type.LEFT, aspect));
            _renderer.onDrawEye(new Eye(Eye.Type.RIGHT, aspect));
        } else {
            _renderer.onDrawEye(new Eye(Eye.Type.MONOCULAR, aspect));
        }
        _renderer.onFinishFrame(new Viewport());
        _handler.postDelayed(_frame, FRAME_MS);
    }
}

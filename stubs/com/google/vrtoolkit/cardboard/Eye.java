// Stand-in for the Cardboard VR SDK (a device and renderer, not served by any registry): one eye's
// view and projection for a head that stays still.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private static final float HALF_IPD = 0.032f;
    private final int _type;
    private final float _aspect;

    public Eye(int type, float aspect) {
        _type = type;
        _aspect = aspect;
    }

    public int getType() {
        return _type;
    }

    public float[] getEyeView() {
        float[] view = new float[16];
        Matrix.setIdentityM(view, 0);
        float shift = _type == Type.LEFT ? HALF_IPD : (_type == Type.RIGHT ? -HALF_IPD : 0f);
        Matrix.translateM(view, 0, shift, 0f, 0f);
        return view;
    }

    public float[] getPerspective(float near, float far) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, 90f, _aspect, near, far);
        return perspective;
    }
}

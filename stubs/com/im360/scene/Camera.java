// Stand-in for the im360 360-video SDK (not served by any registry): the view camera's rotation
// (degrees about x, y and z) and field of view.
package com.im360.scene;

import android.opengl.Matrix;

public class Camera {
    private final float[] _rotation = new float[16];
    private float _fov = 90f;
    private int _mixingOffsetFlags;

    public Camera() {
        Matrix.setIdentityM(_rotation, 0);
    }

    public void setRotation(float x, float y, float z) {
        Matrix.setRotateEulerM(_rotation, 0, x, y, z);
    }

    public void setMixingOffsetFlags(int flags) {
        _mixingOffsetFlags = flags;
    }

    public float getFov() {
        return _fov;
    }

    public void setFov(float fov) {
        _fov = fov;
    }

    float[] rotate(float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, _rotation, 0, new float[]{x, y, z, 0f}, 0);
        return new float[]{out[0], out[1], out[2]};
    }
}

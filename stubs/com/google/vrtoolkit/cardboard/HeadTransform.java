// Stand-in for the Cardboard VR SDK (a device, not served by any registry): a head that stays
// still, looking down -z with +y up.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class HeadTransform {
    public void getHeadView(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }

    public void getUpVector(float[] up, int offset) {
        up[offset] = 0f;
        up[offset + 1] = 1f;
        up[offset + 2] = 0f;
    }

    public void getForwardVector(float[] forward, int offset) {
        forward[offset] = 0f;
        forward[offset + 1] = 0f;
        forward[offset + 2] = -1f;
    }
}

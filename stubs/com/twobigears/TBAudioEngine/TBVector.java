// Stand-in for the TwoBigEars spatial audio engine (not served by any registry): a vector in the
// engine's axes, turned from OpenGL's (x right, y up, z towards the viewer).
package com.twobigears.TBAudioEngine;

public class TBVector {
    public final float x;
    public final float y;
    public final float z;

    public TBVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static TBVector fromGL(float[] v) {
        return new TBVector(v[0], v[1], -v[2]);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}

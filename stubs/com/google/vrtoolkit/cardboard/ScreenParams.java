// Stand-in for the Cardboard VR SDK (a device, not served by any registry): the screen's size.
package com.google.vrtoolkit.cardboard;

import android.view.Display;

public class ScreenParams {
    private int _width;
    private int _height;

    public ScreenParams(Display display) {
    }

    public void setWidth(int width) {
        _width = width;
    }

    public void setHeight(int height) {
        _height = height;
    }
}

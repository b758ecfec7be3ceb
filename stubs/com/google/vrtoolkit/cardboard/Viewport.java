// Stand-in for the Cardboard VR SDK (a renderer, not served by any registry): the frame's viewport.
package com.google.vrtoolkit.cardboard;

public class Viewport {
}

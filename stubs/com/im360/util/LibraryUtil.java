// Stand-in for the im360 360-video SDK (not served by any registry): no native libraries to load.
package com.im360.util;

public class LibraryUtil {
    public static void loadLibs() {
    }
}

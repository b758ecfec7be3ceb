// Stand-in for the im360 360-video SDK (not served by any registry).
package com.im360.player;

public interface IPlayerDelegate {
    void onPlayerInitialized();

    void onPlayerRender();
}

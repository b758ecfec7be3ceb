// Stand-in for the im360 360-video SDK (not served by any registry): a plain view that holds a
// Player and renders a frame on each clock tick of its scene.
package com.im360.player;

import android.content.Context;
import android.view.View;

public class IM360View extends View {
    private final Player _player;

    public IM360View(Context context) {
        super(context);
        _player = new Player(context);
    }

    public Player getPlayer() {
        return _player;
    }

    public void stop() {
        _player.destroy();
    }
}

// Stand-in for the im360 360-video SDK (not served by any registry): keeps the render set-up it is given.
package com.im360.player;

public class PlayerConfig {
    public enum RenderConfigType { RC_DEFAULT, RC_CARDBOARD }

    private RenderConfigType _renderConfigType = RenderConfigType.RC_DEFAULT;

    public void setRenderConfigType(RenderConfigType type) {
        _renderConfigType = type;
    }
}

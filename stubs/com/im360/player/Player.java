// Stand-in for the im360 360-video SDK (not served by any registry). No decoder or renderer: the
// player owns a BasicScene whose clock plays the loaded file's duration. It is initialised as soon
// as it has a delegate, which it tells so at once, and after each render.
package com.im360.player;

import android.content.Context;

import com.im360.scene.BasicScene;
import com.im360.scene.Scene;

import java.io.File;

public class Player {
    private final PlayerConfig _config = new PlayerConfig();
    private BasicScene _scene;
    private IPlayerDelegate _delegate;

    public Player(Context context) {
        _scene = new BasicScene(this);
    }

    public void setPlayerDelegate(IPlayerDelegate delegate) {
        _delegate = delegate;
        if (_delegate != null) {
            _delegate.onPlayerInitialized();
        }
    }

    public Scene getScene() {
        return _scene;
    }

    public PlayerConfig getConfig() {
        return _config;
    }

    public boolean loadMedia(String path) {
        if (_scene == null || path == null || !new File(path).isFile()) {
            return false;
        }
        _scene.setMediaPath(path);
        return true;
    }

    public void resize(int width, int height) {
    }

    public void renderEye(int eyeType, float[] view, float[] modelViewProjection) {
        render();
    }

    public void render() {
        if (_delegate != null) {
            _delegate.onPlayerRender();
        }
    }

    public void destroy() {
        if (_scene != null) {
            _scene.release();
        }
        _scene = null;
        _delegate = null;
    }
}

/*
 * Plays a 360 video through the im360 Player in a Cardboard view, with an optional separate audio
 * track that follows head orientation and video time. onCreate reads the video path, stereo flag,
 * audio path and offset from the launching intent and sets _doLoadUnload. The render thread's
 * onDrawEye consumes that flag: the first request creates the Player, and a later one tears
 * everything down and leaves through exit. Once the player is initialized, the media loads and
 * scene events update the controls' time and duration, mute the video when separate audio is used,
 * and request the unload when playback ends. Lifecycle callbacks, control buttons and seeks pause
 * or resume the scene and the audio player together, and a tap shows or hides the controls.
 */
package com.braledex.imhelpers;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.vrtoolkit.cardboard.CardboardActivity;
import com.google.vrtoolkit.cardboard.CardboardView;
import com.google.vrtoolkit.cardboard.Eye;
import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.ScreenParams;
import com.google.vrtoolkit.cardboard.Viewport;
import com.im360.event.Event;
import com.im360.event.EventListener;
import com.im360.event.IEventResponder;
import com.im360.event.MediaEvent;
import com.im360.event.TimeChangeEvent;
import com.im360.player.IPlayerDelegate;
import com.im360.player.Player;
import com.im360.player.PlayerConfig;
import com.im360.scene.BasicScene;
import com.im360.scene.Scene;
import com.im360.util.LibraryUtil;
import com.braledex.R;
import com.braledex.hariharanjayaraman.nyt.cardboard_countdown_activity;
import com.braledex.hariharanjayaraman.nyt.detail_activity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;

public class IM360CardboardActivity extends CardboardActivity implements CardboardView.StereoRenderer, IEventResponder, IPlayerDelegate, VideoControlsDelegate, View.OnTouchListener, GestureDetector.OnGestureListener {
    static {
        //IM360 code
        Log.d("NYTVR","im360 load core");
        // Runs once, when the class is initialized, so it always precedes the Player creation in
        // onDrawEye.
        LibraryUtil.loadLibs();
    }

    //IM360
    private Player _player = null;
    /**
     * Set in onPlayerInitialized and cleared in exit; it is null until the player has initialized,
     * so every use checks it.
     */
    private BasicScene _scene = null;
    /**
     * 4x4 matrices of 16 floats in android.opengl.Matrix layout, allocated in onCreate; onNewFrame
     * skips the camera update while _camera is still null.
     */
    private float[] _camera;
    private float[] _view;
    private float[] _modelViewProjection;
    private float[] _modelView;
    private float[] _headView;
    /**
     * Mode 0 renders stereo with VR mode on, mode 1 renders with VR mode off and the "eq" screen,
     * and any other value uses the default render config with the "pl" screen; mode 2 also draws
     * through render() instead of renderEye.
     */
    private int _viewMode = 0;
    /**
     * Starts at -1, which matches no mode, so the first frame with a player applies a
     * configuration; it is updated only after a config was applied, so a null config is retried on
     * the next frame.
     */
    private int _lastViewMode = -1;
    /**
     * Written by UI callbacks and media events, and read and cleared in onDrawEye on the GL
     * thread; volatile makes each write visible to that thread.
     */
    private volatile boolean _doLoadUnload = false;
    private String _videoFile = "";
    /**
     * Compared with "true"; any other value, including this default, gives the "eq" screen in mode
     * 0.
     */
    private String _videoStereo = "false";
    /**
     * Stays empty unless the intent carries audioPath; empty means no separate audio player is
     * created.
     */
    private String _audioFile = "";
    private EventListener _eventListener = null;
    private VideoControlsLayout _videoControls = null;
    private GestureDetectorCompat _gestureDetector = null;
    private IAudioPlayer _audioPlayer = null;
    private static final float CAMERA_Z = 0.01f;
    /**
     * Picks the destination in exit: set by the back button or the exit control it leads to
     * detail_activity, otherwise to cardboard_countdown_activity.
     */
    private volatile boolean _exitForced = false;

    //overlay
    private CardboardOverlayView _overlayView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        //turn off title and menu bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        //analytics
        AnalyticsManager.getInstance().TrackAction(getApplication(), "CardboardVideoPlay", null, null);

        setContentView(R.layout.activity_im360_cardboard);
        CardboardView cardboardView = (CardboardView) findViewById(R.id.cardboard_view);
        cardboardView.setRenderer(this);

        // use the full display size for the screen params
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenParams mScreenParams = new ScreenParams(display);
        mScreenParams.setWidth(size.x);
        mScreenParams.setHeight(size.y);

        cardboardView.updateScreenParams(mScreenParams);
        setCardboardView(cardboardView);

        //signal to set up player
        _doLoadUnload = true;

        // Initialize 3d transformations
        _camera = new float[16];
        _view = new float[16];
        _modelViewProjection = new float[16];
        _modelView = new float[16];
        _headView = new float [16];

        Intent myIntent = getIntent(); // gets the previously created intent
        final int galleryIndex = myIntent.getIntExtra("gallery_index", 0);
        final int collectionIndex = myIntent.getIntExtra("collection_index", 0);
        // The videoPath extra is needed: onPlayerInitialized builds a File from this value.
        _videoFile = myIntent.getStringExtra("videoPath");
        // Without the extra, the video stays mono.
        if (myIntent.hasExtra("videoStereo")) {
            _videoStereo = myIntent.getStringExtra("videoStereo");
        }
        if (myIntent.hasExtra("audioPath")){
            _audioFile = myIntent.getStringExtra("audioPath");
        }

        // The audio player exists only when audioPath was given; every later use checks
        // _audioPlayer for null.
        if (binauralAudioSupported()) {
            _audioPlayer = new TBEAudioPlayer();
            _audioPlayer.load(_audioFile);

            // audioOffset is a String in seconds, so "1.5" becomes 1.5f; a non-numeric value makes
            // parseFloat throw NumberFormatException, which is logged and leaves the offset unset.
            if (myIntent.hasExtra("audioOffset")){
                try {
                    float offset = Float.parseFloat(myIntent.getStringExtra("audioOffset"));
                    _audioPlayer.setTimeOffset(offset);
                } catch (Exception e) {
                    Log.v("TBE", e.getMessage());
                }
            }
        }

        // setup video controls (in overlay/hud)
        _videoControls = (VideoControlsLayout)findViewById(R.id.video_controls);
        // Keeps the controls drawn above the Cardboard view in the layout.
        _videoControls.bringToFront();
        _videoControls.setDelegate(this);

        //gesture detector
        _gestureDetector = new GestureDetectorCompat(this, this);
        _videoControls.setOnTouchListener(this);  //use setonTouch to get entire event to gestureDetector
    }

    /**
     * True when _audioFile is non-empty; this decides both whether the audio player is created and
     * whether the video is muted on load.
     */
    public boolean binauralAudioSupported() {
        return _audioFile.compareTo("") != 0;
    }

    @Override
    public void onStart() {
        Log.d("NYTVR", "im360cardboard app onStart Called");
        super.onStart();

    }

    @Override
    protected void onResume() {
        Log.d("NYTVR", "im360cardboard app onResume Called");
        super.onResume();

        // Nothing resumes until the scene exists; before that, audio starts from the MEDIA_LOADED
        // event instead.
        if (_scene != null) {
            _scene.setPaused(false);
            if (_audioPlayer != null) {
                _audioPlayer.play();
            }
        }
        // Mirrors onPause: when isPlayShowing reports true, the toggle brings the controls back in
        // line with resumed playback.
        if (_videoControls != null && _videoControls.isPlayShowing()) {
            _videoControls.togglePlayPause();
        }

    }


    @Override
    protected void onPause() {
        Log.d("NYTVR", "im360cardboard app onPause Called");
        super.onPause();

        // Audio pauses even when no scene exists yet, because its check does not depend on the
        // scene.
        if (_scene != null) {
            _scene.setPaused(true);
        }
        if (_audioPlayer != null) {
            _audioPlayer.pause();
        }

        // Flips the controls only when isPlayShowing is false, so onPause followed by onResume
        // leaves them as they were.
        if (_videoControls != null && !_videoControls.isPlayShowing()) {
            _videoControls.togglePlayPause();
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();
        // Audio is not touched here because onPause, which always runs before onStop, already
        // paused it.
        if (_scene != null) {
            _scene.setPaused(true);
        }

        // After onPause the controls already show Play, so this condition is normally false.
        if (_videoControls != null && !_videoControls.isPlayShowing()) {
            _videoControls.togglePlayPause();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only logs the new data; the video, audio and stereo settings from the first intent stay
        // in use.
        Uri u = intent.getData();
        if (u != null) {
            Log.d("NYTVR", "onNewIntent: " + u);
        }
    }


    /**
     * The GL lifecycle callbacks only log; the player is created in onDrawEye, not when the
     * surface is created.
     */
    @Override
    public void onRendererShutdown() {

        Log.i("NYTVR", "im360cardboard onRendererShutdown");
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i("NYTVR", "onSurfaceChanged");
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        Log.i("NYTVR", "cardboard onSurfaceCreated");
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // Build the camera matrix and store the head view.
        if (_camera != null) {
            // Places the eye at (0, 0, CAMERA_Z), looking at the origin with +Y up; the per-eye
            // view from the Eye is passed on separately in onDrawEye.
            Matrix.setLookAtM(_camera, 0, 0.0f, 0.0f, CAMERA_Z, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
            // Stored for tapCenter.
            headTransform.getHeadView(_headView, 0);
        }

        float[] up = new float[3];
        float[] forward = new float[3];
        headTransform.getUpVector(up, 0);
        headTransform.getForwardVector(forward, 0);

        // The up and forward vectors go to the audio player every frame, so the audio orientation
        // follows the head.
        if (_audioPlayer != null) {
            _audioPlayer.setOrientation(up, forward);
        }
    }

    @Override
    public void onDrawEye(Eye eye)
    {
        // Runs once per request; the flag is cleared first, so a request made meanwhile runs on the
        // next frame. Without a player it creates one, whose media loads in onPlayerInitialized.
        // With a player it leaves the screen.
        if (_doLoadUnload) {
            _doLoadUnload = false;
            if (_player == null) {
                // Create player; media is loaded once it is initialized
                _player = new Player(this.getApplicationContext());
                _player.setPlayerDelegate(this);
                Log.d("NYTVR", "player loaded");
            } else {
                // exit destroys the player and finishes the activity; with _player now null, the
                // rest of this frame only clears.
                exit();
            }
        }

        // Until a player exists, each eye is cleared to opaque black.
        if (_player == null) {
            // Just clear and return
            if (eye.getType() == Eye.Type.LEFT) {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            } else {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else {
            // Reconfigures only when the mode changed; _lastViewMode is updated in the first eye's
            // call, so both eyes of a frame use the same setup.
            if (_lastViewMode != _viewMode) {
                PlayerConfig config = _player.getConfig();
                if (config != null) {
                    if (_viewMode == 0) {
                        // set rendering for cardboard
                        // no overlay and make sure the correct scene is build
                        this.getCardboardView().setVRModeEnabled(true);
                        config.setRenderConfigType(PlayerConfig.RenderConfigType.RC_CARDBOARD);
                        if (_scene != null) {
                            // In mode 0 a stereo video gets the "eq3dlor" screen and every other
                            // video the "eq" screen.
                            if (_videoStereo.compareTo("true") == 0) {
                                _scene.buildScreenFromMeta("{\"projection\": \"eq3dlor\"}");
                            } else {
                                _scene.buildScreenFromMeta("{\"projection\":\"eq\"}");
                            }
                        }
                    } else if (_viewMode == 1) {
                        // set rendering for monoscopic while in Cardboard view
                        this.getCardboardView().setVRModeEnabled(false);
                        config.setRenderConfigType(PlayerConfig.RenderConfigType.RC_CARDBOARD);
                        if (_scene != null) {
                            _scene.buildScreenFromMeta("{\"projection\":\"eq\"}");
                        }
                    } else {
                        // set rendering to default setup
                        this.getCardboardView().setVRModeEnabled(false);
                        config.setRenderConfigType(PlayerConfig.RenderConfigType.RC_DEFAULT);
                        if (_player != null) {
                            // The default mode renders at the full view size, so the player is
                            // resized to the CardboardView's width and height.
                            _player.resize(this.getCardboardView().getWidth(), this.getCardboardView().getHeight());
                        }

                        if (_scene != null) {
                            _scene.buildScreenFromMeta("{\"projection\":\"pl\"}");
                        }
                    }

                    _lastViewMode = _viewMode;
                }
            }

            // Apply the eye transformation to the camera.
            _view = eye.getEyeView();
            _modelView = _view;
            // MVP = the eye's perspective (near 0.01, far 500) times the camera look-at matrix;
            // the eye view goes to renderEye as its own argument.
            Matrix.multiplyMM(_modelViewProjection, 0, eye.getPerspective(CAMERA_Z, 500.f), 0, _camera, 0);

            if (_player != null) {
                // Any mode other than 2 draws once per eye with that eye's view and projection;
                // mode 2 draws with a single render() call.
                if (_viewMode != 2) {
                    _player.renderEye(eye.getType(), _view, _modelViewProjection);
                } else {
                    _player.render();
                }
            }
        }
    }

    /**
     * Nothing is done when a frame finishes, and the Cardboard trigger has no action.
     */
    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onCardboardTrigger() {
    }


    // Back button unloads the player and returns to the detail screen
    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so the activity stays open until the next onDrawEye
        // runs exit with _exitForced set.
        _doLoadUnload = true;
        _exitForced = true;
    }

    /**
     * Transforms the point (0, 0, 0, 1) by the stored head view; with an identity head view the
     * result is (0, 0, 0, 1), so x and y are both 0.
     */
    public void tapCenter()
    {
        Log.i("NYTVR", "tapCenter()");

        final float initVec[] = new float[]{0, 0, 0, 1.0f};
        float objPositionVec[] = new float[4];

        // Updated modelview
        _modelView = _headView;
        Matrix.multiplyMV(objPositionVec, 0, _modelView, 0, initVec, 0);

        float objPositionX = objPositionVec[0];
        float objPositionY = objPositionVec[1];
    }

    @Override
    public void onPlayerInitialized() {
        Log.d("NYTVR", "onPlayerInitialized");
        // Called once the Player created in onDrawEye is ready; only a BasicScene is used, and any
        // other scene is logged as an error with no media loaded.
        Scene scene = _player.getScene();
        if (scene instanceof BasicScene) {
            _scene = (BasicScene)scene;
            _scene.setMotionProviderEnabled(false);
            _scene.setLoopEnabled(false);
            Log.d("NYTVR", "getTime: " + _scene.getTime());
            Log.d("NYTVR", "getDuration: " + _scene.getDuration());

            _scene.getCamera().setRotation(0,0,0);
            _scene.pointCameraWithMixingOffsets(0, 0, 0);
            _scene.getCamera().setMixingOffsetFlags(2);


            File videoFile = new File(_videoFile);
            // If the file does not exist, no media loads and no listener is registered, so no
            // MEDIA_ENDED ever requests the unload; only back or the exit control leaves.
            if (videoFile.exists()){
                if (_player.loadMedia(_videoFile)) {
                    // Registered only after loadMedia succeeds, and kept in _eventListener so that
                    // exit can remove it.
                    _eventListener = new EventListener();
                    _eventListener.setEventResponder(this);
                    _scene.addEventListener(_eventListener);
                    _scene.registerMediaEvents();
                }
            }

        } else
            Log.d("NYTVR", "ERROR getting scene");
    }

    @Override
    public void onPlayerRender() {
        return;
    }

    @Override
    public void onEvent(Event event) {
        if (_player != null) {
            final BasicScene scene = (BasicScene)_player.getScene();
            if (scene != null) {
                // Exact class checks, so subclasses of MediaEvent or TimeChangeEvent are ignored;
                // event ids are compared as enum ordinals.
                if (event.getClass() == MediaEvent.class) {
                    final MediaEvent mediaEvent = (MediaEvent) event;

                    if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_ENDED.ordinal()) {
                        Log.v("NYTVR", "Media ended event!");

                        // Only raises the flag; exit runs on the next onDrawEye and, unless
                        // _exitForced was set earlier, goes to the countdown screen.
                        _doLoadUnload = true;
                    } else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_LOADED.ordinal()) {
                        if (binauralAudioSupported()) {
                            // The video is muted so that only the separate track is heard, and
                            // that track starts as soon as the video has loaded.
                            scene.setVolume(0.0f, 0.0f);
                           if (_audioPlayer != null) {
                               _audioPlayer.play();
                           }
                        }
                    }

                    else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_ERROR.ordinal()) {
                        Log.v("NYTVR", "Media error!");

                    }

                    else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_LOADED_TIMES_CHANGED.ordinal()) {
                        Log.v("NYTVR", "Media loaded times changed");

                    }
                } else if (event.getClass() == TimeChangeEvent.class) {
                    //The player's time change event
                    final TimeChangeEvent tce = (TimeChangeEvent) event;
                    if (tce.getEventId() == TimeChangeEvent.EventId.DURATION_CHANGED.ordinal()) {
                        Log.v("NYTVR", "Duration changed");

                        final float time = tce.getTime();
                        // View updates are posted to the UI thread, and the time is captured in a
                        // final local for the runnable.
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _videoControls.setDuration(time);
                            }
                         });
                    } else if (tce.getEventId() == TimeChangeEvent.EventId.TIME_CHANGED.ordinal()) {
                        final float time = tce.getTime();
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _videoControls.setTime(time);
                            }
                         });

                        // Runs on the calling thread, not in the posted runnable; the audio time
                        // follows each video time change so the two stay in step.
                        if (_audioPlayer != null) {
                            _audioPlayer.setTime(time);
                        }
                    }
                }
            }
        }
    }

    private void exit() {
        // Unload
        if (_videoControls != null) {
            // With the delegate detached, control presses no longer call back into this activity
            // while it is torn down.
            _videoControls.setDelegate(null);
        }

        if (_audioPlayer != null) {
            _audioPlayer.stop();
            _audioPlayer.unload();
            _audioPlayer = null;
        }

        if (_player != null) {
            // remove the listener before destroy() tears down the scene
            _player.getScene().removeEventListener(_eventListener);
            _player.destroy();
            _player = null;
            _scene = null;
            // Resetting both modes makes any later player reconfigure on its first frame.
            _lastViewMode = -1;
            _viewMode = 0;
        }

        Log.d("NYTVR", "player unloaded");

        Intent intent;
        if(_exitForced==true) {
            //exit by back button directly to detail screen
            intent = new Intent(this, detail_activity.class);
        } else {
            //back to cardboard countdown activity
            intent = new Intent(this, cardboard_countdown_activity.class);
        }
        //pass the indexes on manually
        intent.putExtra("collection_index", getIntent().getIntExtra("collection_index", 0));
        // Both indexes come from the launching intent (0 when absent), so the next screen gets the
        // same indexes this activity was started with.
        intent.putExtra("gallery_index", getIntent().getIntExtra("gallery_index", 0));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    //control button delegate functions
    @Override
    public void exitPressed() {
        // Same effect as the back button.
        _doLoadUnload = true;
        _exitForced = true;  //send to detail_activity instead of countdown
    }

    @Override
    public void playPressed() {
        // The controls toggle first, then the scene and audio resume; audio plays even before the
        // scene exists.
        _videoControls.togglePlayPause();

        // _scene is read once: the render thread clears it when the player is unloaded.
        BasicScene scene = _scene;
        if (scene != null) {
            scene.setPaused(false);
        }

        if (_audioPlayer != null) {
            _audioPlayer.play();
        }
    }

    @Override
    public void pausePressed() {
        _videoControls.togglePlayPause();

        // Read once into a local for the same reason as in playPressed.
        BasicScene scene = _scene;
        if (scene != null) {
            scene.setPaused(true);
        }

       if (_audioPlayer != null) {
            _audioPlayer.pause();
        }
    }

    @Override
    public void userSeekBegan() {
        // If user starts seeking to a new time, stop the scene
        BasicScene scene = _scene;
        // The controls are left unchanged here; seekTimeSelected resumes playback once a time is
        // chosen.
        if (scene != null) {
            scene.setPaused(true);
        }

        if (_audioPlayer != null) {
            _audioPlayer.pause();
        }
    }

    @Override
    public void seekTimeSelected(float time) {
        if (_videoControls != null) {
            _videoControls.setTime(time);
        }

        // A seek always resumes playback, even if it was paused before; the audio time catches up
        // on the next TIME_CHANGED event.
        if (_scene != null) {
            _scene.setTime(time);
            _scene.setPaused(false);
        }

        if (_audioPlayer != null) {
            _audioPlayer.play();
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each event goes to the gesture detector and then to the CardboardView; returning
                // true consumes it, so the controls' own touch handling does not see it.
                if(_gestureDetector!=null) {
                    _gestureDetector.onTouchEvent(motionEvent);
                    if (getCardboardView() != null)
                        getCardboardView().onTouchEvent(motionEvent);
                }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
                return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
        Log.v("NYTVR", "ShowPress gesture event in 360 activity");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A tap shows or hides the controls.
        Log.v("NYTVR", "Tap gesture on 360 Activity");
        if (_videoControls != null)
        {
            _videoControls.toggleVisibility();
        }

                return true;
    }

    /**
     * Scroll, long press and fling only log; a tap is the only gesture that has an effect.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        Log.v("NYTVR", "Scroll gesture event in 360 activity");
                return true;

    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
                Log.v("NYTVR", "Long press gesture event in 360 activity");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.v("NYTVR", "Fling gesture event in 360 activity");
                return true;
    }
}

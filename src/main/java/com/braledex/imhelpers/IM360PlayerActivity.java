/*
 * Plays a 360-degree video file named in the launching Intent, with an optional separate spatial
 * audio track driven by the video clock and camera direction. onCreate reads the extras, builds
 * the audio player and player view, and wires gestures and the control overlay. The player later
 * calls onPlayerInitialized, which configures the scene, subscribes this activity to its events
 * and loads the video. onEvent starts the audio once media has loaded, pushes each playback time
 * to the controls and the audio, and leaves when the media ends. Lifecycle, control and exit
 * methods pause, resume or release the scene, the buttons and the audio together.
 */
package com.braledex.imhelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.im360.event.Event;
import com.im360.event.EventListener;
import com.im360.event.IEventResponder;
import com.im360.event.MediaEvent;
import com.im360.event.TimeChangeEvent;
import com.im360.player.IM360View;
import com.im360.player.IPlayerDelegate;
import com.im360.scene.BasicScene;
import com.im360.scene.Camera;
import com.im360.util.LibraryUtil;
import com.braledex.R;
import com.braledex.hariharanjayaraman.nyt.detail_activity;

import java.io.File;

/**
 * Acts as the player's delegate, the scene's event responder, the controls' delegate and its own
 * gesture listener, so all of these callbacks land on this one instance.
 */
public class IM360PlayerActivity extends Activity implements IPlayerDelegate,
															 IEventResponder,
															 VideoControlsDelegate,
															 GestureDetector.OnGestureListener {

	// =========================================================================
	// Vars

	private IM360View				 _imview = null;
	/**
	 * Created in onPlayerInitialized; it routes scene events to onEvent.
	 */
	private EventListener			 _listener = null;
	/**
	 * Set from the videoPath extra; onPlayerInitialized loads it only if a file exists at that
	 * path.
	 */
	private String					 _videoFile = "";
	/**
	 * Stays empty unless the audioPath extra is present, and a non-empty value is what turns on
	 * the separate audio track.
	 */
	private String					 _audioFile = "";
	/**
	 * Kept as text; only the exact string "true" selects the stereo projection.
	 */
	private String					 _videoIsStereo = "false";
	/**
	 * Non-null only when a separate audio path was supplied, and set back to null by exit.
	 */
	private IAudioPlayer			 _audioPlayer = null;

	private GestureDetectorCompat _gestureDetector;
	/**
	 * Overlay inflated from the layout; which of its play or pause buttons shows mirrors whether
	 * playback is paused.
	 */
	private VideoControlsLayout _videoControls;

	// =========================================================================
	// Loading

	// load the native libraries once, when the class is first loaded
	static
	{
		Log.d("NYTVR","im360 load core");
		LibraryUtil.loadLibs();
	}

	// =========================================================================
	// life cycle

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsManager.getInstance().TrackAction(this.getApplication(),
				"360VideoPlay",
				null, null);

		setContentView(R.layout.activity_im360_player);

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.player_layout);

		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// get the file name from the message
		Intent			myIntent		 = getIntent();

		// variables in order to set up the mesh
		_videoFile = myIntent.getStringExtra("videoPath");
		// Without the extra, the video stays mono.
		if (myIntent.hasExtra("videoStereo")) {
			_videoIsStereo = myIntent.getStringExtra("videoStereo");
		}

		if (myIntent.hasExtra("audioPath")) {
			_audioFile = myIntent.getStringExtra("audioPath");
		}

		// The audio player is created before the view exists, but it is only started by the
		// MEDIA_LOADED event.
		if (binauralAudioSupported()) {
			// Set up the audio player
			_audioPlayer = new TBEAudioPlayer();
			_audioPlayer.load(_audioFile);

			if (myIntent.hasExtra("audioOffset")) {
				try {
					// A non-numeric offset throws here and is only logged, leaving the offset at 0
					// seconds.
					float	timeOffset = Float.parseFloat(myIntent.getStringExtra("audioOffset"));

					_audioPlayer.setTimeOffset(timeOffset);
				} catch (Exception ex) {
					Log.v("TBE", ex.getMessage());
				}
			}
		}

		// setup the view for the video
		_imview = new IM360View(getApplicationContext());

		// add the view to layout
		layout.addView(_imview);

		// setup the input delegate
		_imview.getPlayer().setPlayerDelegate(this);

		// Receives the same touches as the player view (see onTouchEvent) and reports taps to
		// onSingleTapUp.
		_gestureDetector = new GestureDetectorCompat(this, this);

		// add the video controls layout
		_videoControls = (VideoControlsLayout) findViewById(R.id.video_controls);
		// The player view was added to the layout after the controls were inflated, so it would
		// otherwise sit on top of them.
		_videoControls.bringToFront();
		_videoControls.setDelegate(this);
	}

	// runs when the player is ready
	public void onPlayerInitialized() {
		// Called through the player delegate set in onCreate; all setup that needs the scene
		// happens here.
		Log.d("NYTVR","onPlayerInitialized");

		if (_imview != null) {
			// set parameters in the scene after it is built
			if (_imview.getPlayer().getScene() instanceof BasicScene) {
				BasicScene scene = (BasicScene) _imview.getPlayer().getScene();
				// With looping off, playback can end, and MEDIA_ENDED then leaves the activity.
				scene.setLoopEnabled(false);

				// setup the listener with the events
				_listener = new EventListener();

				_listener.setEventResponder(this);

				// point the camera initially
				scene.getCamera().setRotation(0,0,0);
				scene.pointCameraWithMixingOffsets(0,0,0);
				scene.getCamera().setMixingOffsetFlags(2);

				// add the listener to the scene
				scene.addEventListener(_listener);

				// play the video file
				// declare a new file
				File videoFile = new File(_videoFile);

				// check if the video file exists within memory
				if (videoFile.exists()) {
					// video file found so play it
					if (!_imview.getPlayer().loadMedia(_videoFile)) {
						// A failed load is only reported; the setup below still runs. When the
						// file is absent, nothing is loaded and no message is shown.
						Log.d("NYTVR","failed to load media url");
						Toast.makeText(getApplicationContext(), "failed to load media url", Toast.LENGTH_LONG).show();
					}

					// check if video is stereoscopic
					if (_videoIsStereo.compareTo("true") == 0) {
						// Only when stereo was requested is the screen rebuilt from this
						// projection description; otherwise the scene keeps its default screen.
						scene.buildScreenFromMeta("{\"projection\": \"eq3dlor\"}");
					}

					// register the media events with the player
					scene.registerMediaEvents();

					// Get the current fov from the camera
					Camera camera = scene.getCamera();

					// Narrowing the fov by 40 zooms in, e.g. 100 becomes 60.
					float pinchFov = camera.getFov();

					// then set it again
					scene.getCamera().setFov(pinchFov - 40);
				}
			} else {
				// Reached when the scene is not a BasicScene; nothing is loaded then.
				Log.d("NYTVR","ERROR with getting scene");
				Toast.makeText(getApplicationContext(), "ERROR with getting scene", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * True exactly when a non-empty audioPath was given; it decides whether the separate audio is
	 * loaded and whether the video's own sound is muted.
	 */
	public boolean binauralAudioSupported() {
		return (_audioFile.compareTo("") != 0);
	}

	// runs on events and provides information on the event
	public void onEvent(Event event) {
		// Only BasicScene scenes are handled; events are told apart first by their exact class,
		// then by comparing getEventId with an enum ordinal.
		if (_imview != null) {
			if (_imview.getPlayer().getScene() instanceof BasicScene) {
				final BasicScene scene = (BasicScene) _imview.getPlayer().getScene();

				// check for media event
				if (event.getClass() == MediaEvent.class) {
					MediaEvent mediaEvent = (MediaEvent) event;

					// based on the id determine which event
					if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_ENDED.ordinal()) {
						Log.v("NYTVR", "Media ended event!");
						// Reaching the end of playback leaves the activity the same way the close
						// button does.
						exit();
					} else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_LOADED.ordinal()) {
						if (binauralAudioSupported()) {
							// Mutes the video's own soundtrack so only the separate track is
							// heard, then starts that track.
							scene.setVolume(0, 0);

							if (_audioPlayer != null) {
								_audioPlayer.play();
							}
						}
					} else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_ERROR.ordinal()) {
						Log.v("NYTVR", "Media error!");
					} else if (mediaEvent.getEventId() == MediaEvent.EventId.MEDIA_LOADED_TIMES_CHANGED.ordinal()) {
						Log.v("NYTVR", "Media loaded times changed");
					}
				} else if (event.getClass() == TimeChangeEvent.class) {
					TimeChangeEvent timeChangeEvent = (TimeChangeEvent) event;

					if (timeChangeEvent.getEventId() == TimeChangeEvent.EventId.DURATION_CHANGED.ordinal()) {
						Log.v("NYTVR", "Duration changed");

						final float time = timeChangeEvent.getTime();

						// Label updates are posted through runOnUiThread so the views are touched
						// only on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_videoControls.setDuration(time);
							}
						});

					} else if (timeChangeEvent.getEventId() == TimeChangeEvent.EventId.TIME_CHANGED.ordinal()) {
						final float time = timeChangeEvent.getTime();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_videoControls.setTime(time);
							}
						});

						if (_audioPlayer != null) {
							// Each video time update drives the audio clock, keeping the separate
							// track in step with the picture.
							_audioPlayer.setTime(time);
						}
					}
				}
			}
		}
	}

	/**
	 * Called through the player delegate while rendering; it passes the camera's latest up and
	 * forward vectors so the audio listener turns with the view.
	 */
	public void onPlayerRender() {
		if (_imview != null) {
			BasicScene scene = (BasicScene) _imview.getPlayer().getScene();

			float[]	camFwd = scene.getLastCameraForwardVector();
			float[] camUp = scene.getLastCameraUpVector();

			if (_audioPlayer != null) {
				_audioPlayer.setOrientation(camUp, camFwd);
			}
		}
	}

	/**
	 * Pauses scene and audio, and flips the controls to show play only if pause is showing, so the
	 * button stays in step however often this runs.
	 */
	public void onPause()
	{
		super.onPause();

		if ((_imview != null) && _imview.getPlayer() != null) {
			BasicScene scene = (BasicScene) _imview.getPlayer().getScene();
			if (scene != null) {
				scene.setPaused(true);
			}
		}

		if (_videoControls != null) {
			if (!_videoControls.isPlayShowing()) {
				_videoControls.togglePlayPause();
			}
		}

		if (_audioPlayer != null) {
			_audioPlayer.pause();
		}
	}

	/**
	 * Inverse of onPause: resumes scene and audio, and flips the button back to pause only if play
	 * is showing.
	 */
	public void onResume()
	{
		super.onResume();

		if ((_imview != null) && _imview.getPlayer() != null) {
			BasicScene scene = (BasicScene) _imview.getPlayer().getScene();
			if (scene != null) {
				scene.setPaused(false);
			}
		}

		if (_videoControls != null) {
			if (_videoControls.isPlayShowing()) {
				_videoControls.togglePlayPause();
			}
		}

		if (_audioPlayer != null) {
			_audioPlayer.play();
		}
	}

	/**
	 * Repeats the onPause steps; the isPlayShowing check keeps the button from flipping back when
	 * onPause already ran.
	 */
	public void onStop()
	{
		super.onStop();

		if ((_imview != null) && _imview.getPlayer() != null) {
			BasicScene scene = (BasicScene) _imview.getPlayer().getScene();
			if (scene != null) {
				scene.setPaused(true);
			}
		}

		if (_videoControls != null) {
			if (!_videoControls.isPlayShowing()) {
				_videoControls.togglePlayPause();
			}
		}

		if (_audioPlayer != null) {
			_audioPlayer.pause();
		}
	}

	// screen calls
	// =========================================================================

	@Override
	public void onBackPressed() {
		exit();
	}

	// =========================================================================

	// VideoControlsDelegate methods

	public void exitPressed() {
		exit();
	}

	/**
	 * The controls do not flip their own button; this delegate flips it and pauses the scene, so
	 * the icon and playback change together.
	 */
	public void pausePressed() {
		if (_imview != null && _videoControls != null) {
			_videoControls.togglePlayPause();

			((BasicScene) _imview.getPlayer().getScene()).setPaused(true);
		}

		if (_audioPlayer != null) {
			_audioPlayer.pause();
		}
	}

	public void playPressed() {
		if (_imview != null && _videoControls != null) {
			_videoControls.togglePlayPause();

			((BasicScene) _imview.getPlayer().getScene()).setPaused(false);
		}

		if (_audioPlayer != null) {
			_audioPlayer.play();
		}
	}

	/**
	 * Pauses scene and audio for the drag without touching the button, because seekTimeSelected
	 * resumes both when the drag ends.
	 */
	public void userSeekBegan() {
		if (_imview != null) {
			((BasicScene) _imview.getPlayer().getScene()).setPaused(true);
		}

		if (_audioPlayer != null) {
			_audioPlayer.pause();
		}
	}

	/**
	 * Moves controls, video and audio to the chosen time and resumes both; for example, progress
	 * 25 on a 120 s video arrives here as 30.
	 */
	public void seekTimeSelected(float time) {
		if (_imview != null && _videoControls != null) {
			_videoControls.setTime(time);

			BasicScene scene = (BasicScene) _imview.getPlayer().getScene();
			scene.setTime(time);
			scene.setPaused(false);
		}

		if (_audioPlayer != null) {
			_audioPlayer.setTime(time);
			_audioPlayer.play();
		}
	}

	// =========================================================================

	private void exit() {
		// Detaching the delegate first stops further button callbacks into this activity while it
		// is torn down.
		if (_videoControls != null) {
			_videoControls.setDelegate(null);
		}

		if (_imview != null) {
			_imview.stop();
			// With the view cleared, later lifecycle, render and event callbacks skip the player.
			_imview = null;
		}

		if (_audioPlayer != null) {
			_audioPlayer.stop();
			_audioPlayer.unload();
			_audioPlayer = null;
		}

		// Returns to the detail screen with the collection and gallery indices from the launching
		// Intent, using 0 for any that were not passed.
		Intent intent = new Intent(this, detail_activity.class);
		intent.putExtra("collection_index", getIntent().getIntExtra("collection_index", 0));
		intent.putExtra("gallery_index", getIntent().getIntExtra("gallery_index", 0));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

		// Called after finish to choose this activity's closing animation.
		overridePendingTransition(R.anim.out_left, R.anim.onboarding_transitioning_fade_out);
	}

	// =========================================================================

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch reaches both the player view and the gesture detector, so the same touch can
		// drive the player and also count as a tap.
		if(_imview != null && _gestureDetector != null) {

			_imview.onTouchEvent(event);
			_gestureDetector.onTouchEvent(event);
		}

		return super.onTouchEvent(event);
	}

	// =========================================================================
	// GestureDetector.OnGestureListener methods

	@Override
	public boolean onDown(MotionEvent e) {
		// always handle a touch down event to tell the framework that we are listening
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.v("NYTVR", "ShowPress gesture event in 360 activity");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("NYTVR", "Tap gesture on 360 Activity");

		if (_videoControls != null) {
			// A single tap shows or hides the control overlay.
			_videoControls.toggleVisibility();
		}

		return true;
	}

	/**
	 * Scrolls and flings are only logged and reported as handled.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.v("NYTVR", "Scroll gesture event in 360 activity");

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.v("NYTVR", "Long press gesture event in 360 activity");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.v("NYTVR", "Fling gesture event in 360 activity");

		return true;
	}

	// =========================================================================
}

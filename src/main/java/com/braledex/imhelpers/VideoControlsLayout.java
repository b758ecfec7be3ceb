/*
 * Shows an overlay of close, play/pause and seek controls over the player, fading in and out and
 * reporting user actions to a delegate. It starts transparent with touches off. toggleVisibility
 * fades it in, enables the controls and starts a five-second timer whose end fades it out again,
 * and play, pause or seek interactions restart that timer. The owner feeds setDuration and
 * setTime, which update the labels and a 0 to 100 seek bar; when a drag ends, the bar position is
 * turned back into seconds for seekTimeSelected. Button presses do not flip the play/pause icons;
 * the delegate calls togglePlayPause.
 */
package com.braledex.imhelpers;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braledex.R;

public class VideoControlsLayout extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

	private float 					_totalDuration = 0f;
	private float 					_currentTime = 0f;
	/**
	 * Tracks the shown state for toggleVisibility, since the view's alpha and animation do not
	 * record it.
	 */
	private boolean 				_isVisible = false;
	private ImageButton 			_closeButton;
	private ImageButton 			_playButton;
	private ImageButton 			_pauseButton;
	private SeekBar 				_seekBar;
	private TextView 				_timeLabel;
	private TextView 				_durationLabel;
	/**
	 * Counts down to hiding; cancelled and cleared when the controls hide.
	 */
	private CountDownTimer 			_autoHideTimer;
	private VideoControlsDelegate	_controlsDelegate;

	// =========================================================================
	// Initialization

	public VideoControlsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.video_controls, this);

		_closeButton = (ImageButton) findViewById(R.id.close_button);
		_playButton = (ImageButton) findViewById(R.id.play_button);
		_pauseButton = (ImageButton) findViewById(R.id.pause_button);
		_seekBar = (SeekBar) findViewById(R.id.seekBar);
		_timeLabel = (TextView) findViewById(R.id.time_label);
		_durationLabel = (TextView) findViewById(R.id.duration_label);

		// Starts in the playing state: pause shows and play is hidden.
		_playButton.setVisibility(View.GONE);
		// The bar works in percent of the duration, not in seconds.
		_seekBar.setMax(100);
		_seekBar.setOnSeekBarChangeListener(this);

		// Fully transparent and untouchable until the first toggleVisibility.
		setAlpha(0f);
		enableTouches(false);
		setButtonListeners();
	}

	// =========================================================================
	// Public methods

	public void setDelegate(VideoControlsDelegate delegate) {
		this._controlsDelegate = delegate;
	}

	// =========================================================================
	// Private methods

	private void exitPressed() {
		if (_controlsDelegate != null) {
			_controlsDelegate.exitPressed();
		}
	}

	private void playPressed() {
		if (_controlsDelegate != null) {
			_controlsDelegate.playPressed();
		}

		resetAutoHideTimer();
	}

	private void pausePressed() {
		if (_controlsDelegate != null) {
			_controlsDelegate.pausePressed();
		}

		resetAutoHideTimer();
	}

	/**
	 * Flips which of the two buttons shows; the delegate calls it, not the button handlers, so the
	 * icon changes only once playback has been told to.
	 */
	public void togglePlayPause() {
		boolean playShowing = (_playButton.getVisibility() == View.VISIBLE);

		if (playShowing) {
			_playButton.setVisibility(View.GONE);
			_pauseButton.setVisibility(View.VISIBLE);
		} else {
			_playButton.setVisibility(View.VISIBLE);
			_pauseButton.setVisibility(View.GONE);
		}
	}

	public void toggleVisibility() {
		if (_isVisible) {
			setHidden(true);
		} else {
			setHidden(false);
		}
	}

	/**
	 * Hidden controls are disabled so taps on the invisible buttons and bar do nothing.
	 */
	private void enableTouches(boolean enable) {
		_playButton.setEnabled(enable);
		_pauseButton.setEnabled(enable);
		_closeButton.setEnabled(enable);
		_seekBar.setEnabled(enable);
	}

	private void setHidden(boolean hidden) {
		if (hidden) {
			AlphaAnimation	 anim = new AlphaAnimation(1f, 0f);

			anim.setDuration(500);
			// Fill-after keeps the faded-out look once the animation ends.
			anim.setFillAfter(true);
			startAnimation(anim);

			enableTouches(false);

			if (_autoHideTimer != null) {
				_autoHideTimer.cancel();
				_autoHideTimer = null;
			}

			_isVisible = false;
		} else {
			AlphaAnimation	 anim = new AlphaAnimation(0f, 1f);

			anim.setDuration(500);
			anim.setFillAfter(true);

			// The constructor's alpha of 0 would otherwise keep the view invisible, because the
			// animation's alpha is combined with the view's own.
			setAlpha(1f);
			startAnimation(anim);

			enableTouches(true);
			resetAutoHideTimer();

			_isVisible = true;
		}
	}

	public boolean isPlayShowing() {
		return (_playButton.getVisibility() == View.VISIBLE);
	}

	/**
	 * Replaces any running countdown, so the five seconds restart from each interaction; the tick
	 * callback does nothing.
	 */
	private void resetAutoHideTimer() {
		if (_autoHideTimer != null) {
			_autoHideTimer.cancel();
			_autoHideTimer = null;
		}

		_autoHideTimer = new CountDownTimer(5000, 1000) {

			public void onTick(long millisUntilFinished) {
				// per second
			}

			public void onFinish() {
				setHidden(true);
			}
		}.start();
	}

	public float getCurrentTime() {
		return _currentTime;
	}

	public float getTotalDuration() {
		return _totalDuration;
	}

	public void setDuration(float duration) {
		_durationLabel.setText(timeStringWithDuration(duration));
		_totalDuration = duration;
	}

	public void setTime(float time) {
		_timeLabel.setText(timeStringWithDuration(time));
		_currentTime = time;

		// Without a known duration only the label changes. Example: 30 s of 120 s sets progress
		// 25; the cast drops fractions, so anything under one percent becomes 0.
		if (_totalDuration > 0.0f) {
			float	ratio = _currentTime / _totalDuration;
			_seekBar.setProgress((int) (100.0f * ratio));
		}
	}

	// =========================================================================
	// Button event handlers

	private void setButtonListeners() {
		_closeButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Acts only on ACTION_UP; returning true for ACTION_DOWN is what lets the later
				// ACTION_UP reach this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// down
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					exitPressed();
				}
				return true;
			}
		});

		_playButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// down
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					playPressed();
				}
				return true;
			}
		});

		_pauseButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// down
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					pausePressed();
				}
				return true;
			}
		});
	}

	// =========================================================================
	// Formatting

	private String timeStringWithDuration(float duration) {
		// Fractions are cut off and hours are dropped: 3725.9 gives "2:05".
		int seconds = (int) duration;

		int minutes = (seconds / 60) % 60;
		seconds = seconds % 60;

		// pre-size buffer
		StringBuffer sb = new StringBuffer((minutes > 9) ? 5 : 4);

		sb.append(minutes);
		sb.append(':');

		if (seconds < 10)
			sb.append("0");

		sb.append(seconds);
		return sb.toString();
	}

	// =========================================================================
	// SeekBar.OnSeekBarChangeListener methods

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// keep the controls visible while the user drags
		if (fromUser) {
			resetAutoHideTimer();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses playback while the user drags; onStopTrackingTouch then leads to
		// seekTimeSelected, which resumes it.
		if (_controlsDelegate != null) {
			_controlsDelegate.userSeekBegan();
		}

		resetAutoHideTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (_controlsDelegate != null) {
			// Turns percent back into seconds: progress 25 on a 120 s video selects 30 s, and
			// before any duration is set a drag selects 0.
			float	normProgress = (float) _seekBar.getProgress() / 100.0f;
			_controlsDelegate.seekTimeSelected(_totalDuration * normProgress);
		}
	}

	// =========================================================================
}

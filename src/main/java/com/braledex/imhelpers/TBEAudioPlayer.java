/*
 * Wraps a spatial audio decoder that streams one file from an absolute path and follows a clock
 * supplied from outside. load creates the decoder once; play, pause, stop and setTime act only
 * while it exists, and unload destroys it so load can run again. setTime adds the configured
 * offset to each video time, while setOrientation sets the listener direction for the whole audio
 * engine.
 */
package com.braledex.imhelpers;

import com.twobigears.TBAudioEngine.TBAudioAsset;
import com.twobigears.TBAudioEngine.TBAudioEngine;
import com.twobigears.TBAudioEngine.TBSpatDecoder;
import com.twobigears.TBAudioEngine.TBVector;

public class TBEAudioPlayer implements IAudioPlayer {

	private TBSpatDecoder					_decoder = null;
	private String							_audioUrl;
	private float							_timeOffset = 0.0f;

	public void load(String url) {
		// A null url, or a second load while a decoder exists, is ignored.
		if ((url != null) && (_decoder == null)) {
			_decoder = new TBSpatDecoder();

			_audioUrl = url;

			_decoder.loadAsset(url, TBAudioAsset.AssetLoadType.STREAMING, TBAudioAsset.AssetLocation.ABSOLUTE_PATH);
			_decoder.setSyncMode(TBSpatDecoder.SyncMode.EXTERNAL);
			_decoder.setFreewheelTimeInMs(300.0f);
		}
	}

	public void unload() {
		if (_decoder != null) {
			_decoder.destroy();
			_decoder = null;
		}
	}

	public void play() {
		if (_decoder != null) {
			_decoder.play();
		}
	}

	public void pause() {
		if (_decoder != null) {
			_decoder.pause();
		}
	}

	public void stop() {
		if (_decoder != null) {
			_decoder.stop();
		}
	}

	public void setOrientation(float[] up, float[] forward) {
		TBVector tb_up = TBVector.fromGL(up);
		TBVector tb_forward = TBVector.fromGL(forward);
		TBAudioEngine.setListenerOrientation( tb_forward, tb_up );
	}

	public void setTime(float time) {
		if (_decoder != null) {
			// Converts to milliseconds after adding the offset: an offset of 0.5 and a time of 10
			// give 10500 ms.
			float decodertime = (_timeOffset + time)* 1000.0f;

			_decoder.setExternalClockInMs(decodertime);
		}
	}

	public void setTimeOffset(float timeOffset) {
		_timeOffset = timeOffset;
	}
}

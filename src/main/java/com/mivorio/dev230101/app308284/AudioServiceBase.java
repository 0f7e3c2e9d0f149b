/*
 * An abstract base that holds only the playback states, which are sent by their enum names.
 */
package com.mivorio.dev230101.app308284;

public abstract class AudioServiceBase {

	/**
	 * The playback states that the audio service broadcasts by name.
	 */
	public enum PlaybackState {
		Playing,
		Paused
	}
}

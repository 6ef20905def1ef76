/*
 * Stand-in for the YouTube Android Player API (not served by any registry here; the real player
 * plays through the YouTube app). Only the members that MovieActivity and TVActivity call.
 */
package com.google.android.youtube.player;

import java.util.List;

/**
 * A player that can be given a list of video ids to cue.
 */
public interface YouTubePlayer {

	void cueVideos(List<String> videoIds);

	/**
	 * What a player is initialised from.
	 */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	/**
	 * Told whether initialising a player worked.
	 */
	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}

/*
 * Stand-in for the YouTube Android Player API's support-library fragment. It plays nothing: its
 * view lists the video ids that were cued, so the trailers the app found can be seen.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

	private final List<String> cued = new ArrayList<String>();
	private TextView playerView;

	/**
	 * Reports success at once, with this fragment as the player.
	 */
	@Override
	public void initialize(String developerKey, OnInitializedListener listener) {
		listener.onInitializationSuccess(this, this, false);
	}

	@Override
	public void cueVideos(List<String> videoIds) {
		cued.clear();
		cued.addAll(videoIds);
		showCued();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		playerView = new TextView(inflater.getContext());
		showCued();
		return playerView;
	}

	private void showCued() {
		if (playerView != null) {
			playerView.setText(TextUtils.join("\n", cued));
		}
	}
}

/*
 * Stand-in for the YouTube Android Player API: the result of a failed initialisation. The
 * stand-in never fails, so this is only the type that the listeners name.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_MISSING
}

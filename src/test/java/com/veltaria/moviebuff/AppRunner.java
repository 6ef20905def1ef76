package com.veltaria.moviebuff;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tmdb.TmdbStandIn;

/**
 * Starts the TMDB stand-in once per run and points the app at it, then starts screens the way the
 * app does and waits for their background work.
 */
final class AppRunner {

	static {
		if (System.getProperty("moviebuff.api") == null) {
			try {
				int port = TmdbStandIn.start("stubs/tmdb/data.json", 0).port();
				System.setProperty("moviebuff.api", "http://127.0.0.1:" + port);
				System.setProperty("moviebuff.images", "http://127.0.0.1:" + port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private AppRunner() {
	}

	static MainActivity start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
	}

	/** Idles the main looper until the condition holds, for at most 30 s. */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
				idle();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of every shown TextView under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

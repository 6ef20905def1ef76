package com.veltaria.moviebuff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaria.utils.LoadData;
import com.veltaria.utils.NetworkCheck;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import tmdb.TmdbStandIn;

/**
 * Starts the TMDB stand-in once per run on the port that the build reserved and that the app's
 * settings (moviebuff.api, moviebuff.images) point at; then starts screens the way the app does
 * and waits for their background work.
 */
final class AppRunner {

	static {
		if (System.getProperty("tmdb.started") == null) {
			try {
				TmdbStandIn.start("stubs/tmdb/data.json", Integer.getInteger("tmdb.port"));
				System.setProperty("tmdb.started", "true");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private AppRunner() {
	}

	static MainActivity start() {
		waitForEarlierLoads();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	/**
	 * Each test stands for a new start of the app, which clears the static lists; a load that an
	 * earlier test left held by the rate limiter would add its rows to them afterwards.
	 */
	private static void waitForEarlierLoads() {
		waitFor("earlier tests' loads to end", new Callable<Boolean>() {
			public Boolean call() {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().equals(LoadData.class.getName())) {
							return false;
						}
					}
				}
				return true;
			}
		});
	}

	static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofMillis(20));
	}

	/** The list page of a screen's pager at position. */
	@SuppressWarnings("unchecked")
	static <T extends ListFragment> T page(FragmentActivity activity, int position) {
		return (T) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** The shown view of row position of a list page. */
	static View row(ListFragment page, int position) {
		idle();
		ListView list = page.getListView();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Starts the screen that from last started, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return launch(from, screen).get();
	}

	/** As follow, with the controller that takes the screen through the rest of its lifecycle. */
	static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + next);
		}
		ActivityController<T> started = Robolectric.buildActivity(screen, next).setup();
		idle();
		return started;
	}

	/** Turns Wi-Fi and the mobile network on or off. */
	static void network(boolean wifi, boolean mobile) {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean up) {
		return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/**
	 * Idles the main looper until the condition holds, for at most 90 s: the app's rate limiter is
	 * shared with image threads that earlier tests left running, and can hold a fetch for several
	 * 11 s windows.
	 */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 90000;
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

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitForText(final View root, final int id, final String expected) {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return text(root, id).equals(expected);
			}
		});
	}

	/** Waits for a detail screen's trailer player to list the trailer ids, one a line. */
	static void waitForTrailers(FragmentActivity screen, final String ids) {
		final View player = screen.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		waitFor("the trailers " + ids, new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) player).getText().toString().equals(ids);
			}
		});
	}

	/** Waits for a list page's error panel to show with its list hidden. */
	static void waitForPanel(final ListFragment page) {
		waitFor("the error panel", new Callable<Boolean>() {
			public Boolean call() {
				return page.getView().findViewById(R.id.error_movieList).getVisibility() == View.VISIBLE
						&& page.getListView().getVisibility() == View.GONE;
			}
		});
	}

	/** Taps a list page's error panel and waits for rows to show in its list with the panel gone. */
	static void retry(final ListFragment page, final int rows) {
		final View panel = page.getView().findViewById(R.id.error_movieList);
		panel.performClick();
		waitFor(rows + " rows shown", new Callable<Boolean>() {
			public Boolean call() {
				return page.getListAdapter().getCount() == rows && page.getListView().getVisibility() == View.VISIBLE
						&& panel.getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * The rate limiter's private field of that name, made accessible, to stand for the app's recent
	 * requests.
	 */
	static Field limiter(String name) throws ReflectiveOperationException {
		Field field = NetworkCheck.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static void waitForRows(final List<?> list, final int rows) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == rows;
			}
		});
	}
}

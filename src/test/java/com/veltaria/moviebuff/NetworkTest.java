/*
 * Tests NetworkCheck and the main screen's connectivity receiver against Robolectric's shadow
 * connectivity and toast records. Connectivity broadcasts carrying a network type extra decide
 * whether the mobile warning toast shows, AppRunner.network sets which networks the shadow
 * reports, and the rate limiter's static count and timer are set by reflection.
 */
package com.veltaria.moviebuff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.veltaria.utils.Constants;
import com.veltaria.utils.NetworkCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The network rules the screens rest on: which network counts, when images may download, the
 * warning on a mobile network and the rate limiter.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void aMobileNetworkWarnsOnlyWhileDownloadsAreOff() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.MOVIEBUFF_PREF, 0).edit()
				.putBoolean(Constants.IMAGE_DOWNLOAD, false).commit();
		MainActivity main = AppRunner.start();
		// The toast record is cleared after the start, so only toasts raised by the broadcasts
		// below are seen.
		ShadowToast.reset();
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		main.sendBroadcast(change.putExtra("networkType", Constants.WIFINETWORK));
		AppRunner.idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		main.sendBroadcast(change.putExtra("networkType", Constants.MOBILENETWORK));
		AppRunner.idle();
		assertEquals(main.getString(R.string.warning_mobile_network), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		MainActivity.downloadOnMobile = true;
		// The intent still carries the mobile type, so only the downloadOnMobile flag differs from
		// the previous check.
		main.sendBroadcast(change);
		AppRunner.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiComesFirstAndMobileCountsOnlyWhenPresent() {
		MainActivity main = AppRunner.start();
		AppRunner.network(true, true);
		assertEquals(ConnectivityManager.TYPE_WIFI, NetworkCheck.checkNetworkStatus(main, true));
		AppRunner.network(false, true);
		assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkCheck.checkNetworkStatus(main, true));
		// With mobile marked absent, a connected mobile network no longer counts: the check
		// returns -1 and posts the long no-internet toast, which shows only after idling.
		MainActivity.pref.edit().putBoolean(Constants.MOBILE_PRESENT, false).commit();
		ShadowToast.reset();
		assertEquals(-1, NetworkCheck.checkNetworkStatus(main, true));
		AppRunner.idle();
		assertEquals(main.getString(R.string.no_internet_long), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagesSkipAMobileNetworkOnlyWhenDownloadsAreOff() {
		MainActivity.downloadOnMobile = false;
		assertTrue(NetworkCheck.shouldDownload(ConnectivityManager.TYPE_WIFI));
		assertFalse(NetworkCheck.shouldDownload(ConnectivityManager.TYPE_MOBILE));
		MainActivity.downloadOnMobile = true;
		assertTrue(NetworkCheck.shouldDownload(ConnectivityManager.TYPE_MOBILE));
		// -1, the no-network result of checkNetworkStatus, never allows a download.
		assertFalse(NetworkCheck.shouldDownload(-1));
	}

	@Test
	public void theThirtiethCallInAWindowWaitsForTheNextWindow() throws Exception {
		Field count = AppRunner.limiter("count");
		// The window started 9 s ago with 28 calls, so the first call below is the 29th and
		// returns at once. The second is the 30th and waits for the window's end, about 2 s away
		// given AppRunner's 11 s windows; hence 1500 to 3000 ms, after which the count is back to
		// 0.
		AppRunner.limiter("startTimer").setLong(null, System.currentTimeMillis() - 9000);
		count.setInt(null, 28);
		long before = System.currentTimeMillis();
		NetworkCheck.ratelimiter();
		assertTrue(System.currentTimeMillis() - before < 500);
		NetworkCheck.ratelimiter();
		long waited = System.currentTimeMillis() - before;
		assertTrue("waited " + waited, waited >= 1500 && waited < 3000);
		assertEquals(0, count.getInt(null));
	}
}

/*
 * Classifies the current connection as Wi-Fi, mobile or none, decides from that whether a download
 * may go ahead, and throttles bursts of requests. checkNetworkStatus returns a ConnectivityManager
 * type constant or Constants.NONETWORK, and shouldDownload takes that value together with
 * MainActivity.downloadOnMobile. ratelimiter keeps a window start time and a counter in static
 * fields shared by every caller.
 */
package com.veltaria.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.veltaria.moviebuff.MainActivity;
import com.veltaria.moviebuff.R;

public class NetworkCheck {

  /**
   * Start of the current rate-limit window and the calls counted in it.
   */
  private static long startTimer = System.currentTimeMillis();
  private static int count = 0;

  public static int checkNetworkStatus(final Activity context, final boolean showToast) {
    ConnectivityManager connMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    boolean isConn = networkInfo != null && networkInfo.isConnected();

    // Wi-Fi is checked first, and mobile only when the MOBILE_PRESENT preference (default true)
    // allows it.
    if (!isConn) {
      // checking if mobile is available
      boolean mobilePresent = MainActivity.pref.getBoolean(Constants.MOBILE_PRESENT, true);
      if (mobilePresent) {
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
          isConn = networkInfo.isConnected();
          if (isConn) return ConnectivityManager.TYPE_MOBILE;
        }
      }
      // The toast is posted to the UI thread so this method can run on a background thread.
      context.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (showToast) {
            Toast.makeText(context, context.getString(R.string.no_internet_long),
                Toast.LENGTH_SHORT).show();
          }
        }
      });
      return Constants.NONETWORK;
    } else {
      return ConnectivityManager.TYPE_WIFI;
    }
  }

  public static NetworkInfo isMobilePresent(Activity context) {
    ConnectivityManager connMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
  }

  /**
   * Wi-Fi always allows a download, mobile only with downloadOnMobile set, and any other value
   * such as NONETWORK never does.
   */
  public static boolean shouldDownload(int netVal) {
    if (!MainActivity.downloadOnMobile) {
      if (netVal == ConnectivityManager.TYPE_MOBILE) {
        return false;
      }
      if (netVal == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    } else {
      if (netVal == ConnectivityManager.TYPE_WIFI || netVal == ConnectivityManager.TYPE_MOBILE) {
        return true;
      }
    }

    return false;
  }

  public static void ratelimiter() {
    //max 30 requests in more than 10 seconds
    if (System.currentTimeMillis() - startTimer > 11 * 1000) {
      //reset counter
      startTimer = System.currentTimeMillis();
      count = 0;
    }
    // For example, if the count reaches 29 at 4 s into the window, the thread sleeps 11000 - 4000
    // = 7000 ms, then a new window starts.
    if (count == 29 && System.currentTimeMillis() - startTimer < 10 * 1000) {
      long sleeptime = startTimer + 11 * 1000 - System.currentTimeMillis();
      try {
        Thread.sleep(sleeptime);
        startTimer = System.currentTimeMillis();
        count = 0;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } else {
      // Calls made between 10 and 11 s into a window are not counted.
      if (count < 29 && System.currentTimeMillis() - startTimer < 10 * 1000) {
        count++;
      }
    }
  }
}

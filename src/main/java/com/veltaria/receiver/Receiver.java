/*
 * Broadcast receiver that shows a long toast warning when a broadcast reports a mobile network
 * while MainActivity.downloadOnMobile is false. It changes no state.
 */
package com.veltaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.veltaria.moviebuff.MainActivity;
import com.veltaria.moviebuff.R;
import com.veltaria.utils.Constants;

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing networkType extra defaults to WIFINETWORK, so such a broadcast never
            // triggers the warning.
            int networkType = intent.getIntExtra("networkType", Constants.WIFINETWORK);
            if ((networkType == Constants.MOBILENETWORK) && (MainActivity.downloadOnMobile == false)) {
                Toast.makeText(context, context.getString(R.string.warning_mobile_network), Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * A BroadcastReceiver: the platform calls onReceive on the main thread for each broadcast
 * delivered to it, passing the context and the intent.
 */
package com.opensignal.datacollection.sending;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the first-send alarm below Android 8.0. */
public class SendingCoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Sending the first core reading is not in this repository.
    }
}

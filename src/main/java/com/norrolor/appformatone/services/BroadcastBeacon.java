/*
 * Starts ServiceBeacon from the receiving context whenever this receiver gets a broadcast,
 * whatever its action or extras.
 */
package com.norrolor.appformatone.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastBeacon extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, ServiceBeacon.class);
        context.startService(myIntent);
    }
}

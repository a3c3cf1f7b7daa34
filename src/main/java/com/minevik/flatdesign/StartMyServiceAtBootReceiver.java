/*
 * Receives broadcasts and starts the SetAlarms service only for the boot-completed action; both
 * log lines run for every delivered intent, before that check.
 */
package com.minevik.flatdesign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {



        Log.w("boot_broadcast_poc", "starting service...");
        Log.d("IN", "INBCD");

        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d("IN", "INBCD?");

            Intent intentNew = new Intent(context, SetAlarms.class);
            context.startService(intentNew);
        }


    }
}

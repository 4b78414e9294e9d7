/*
 * Starts DeleteOlderImagesService when the "KEY" extra equals "DeleteOlderImagesService", and
 * starts UploadImagesAndVoiceService for any other value.
 */
package com.zalvezo.billsphere.features.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the extra itself, so a broadcast without a KEY extra throws
        // NullPointerException and starts no service.
        if(intent.getStringExtra("KEY").equals("DeleteOlderImagesService")) {
            Intent i = new Intent(context, DeleteOlderImagesService.class);
            context.startService(i);
            System.out.println(" StartServiceReceiver onReceive() : DeleteOlderImagesService ");
        }
        else {
            Intent i = new Intent(context, UploadImagesAndVoiceService.class);
            context.startService(i);
            System.out.println(" StartServiceReceiver onReceive() : UploadImagesAndVoiceService ");
        }
    }
}

/*
 * Reacts to a broadcast by opening MainActivity only when the application reports it is not in the
 * foreground.
 */
package com.calritra.society.recevier;

import android.content.Context;
import android.content.Intent;

import com.calritra.society.activity.MainActivity;
import com.calritra.society.application.SocietyApplication;
import com.today.step.lib.BaseClickBroadcast;

public class MyReceiver extends BaseClickBroadcast {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!((SocietyApplication)context.getApplicationContext()).isInForeground()){
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK lets a non-Activity context start an activity; CLEAR_TOP drops activities
            // above an existing MainActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }
}

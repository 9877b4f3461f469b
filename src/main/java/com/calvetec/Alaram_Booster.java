/*
 * Writes "booster" as "1" to the private "launcher_prefs" file whenever the alarm's broadcast
 * arrives; apply() writes in the background, so the receiver returns at once.
 */
package com.calvetec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm that PhoneBooster sets after an optimize: when it fires, the booster is no longer in its
 * just-optimized state ("booster" back to "1").
 */
public class Alaram_Booster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit()
                .putString("booster", "1").apply();
    }
}

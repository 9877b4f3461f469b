/*
 * Unbound service that, when created, builds one IntentReceiver and registers it for time ticks,
 * the clear broadcast, and the screen, dock and battery-change actions. Both start callbacks go to
 * processStartIntent. onStartCommand asks the system to restart the service if it is killed.
 */
package com.calvetec;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class MonitorService extends Service {

    public static String clear = "ClearBroadCast";
    private IntentReceiver batteryReceiver;

    public MonitorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every filter gets the same receiver instance, so its screenOff flag sees both screen
     * actions. Time ticks match no branch in onReceive and only refresh the notification while the
     * screen is on.
     */
    private void registerBattery(IntentReceiver batteryReceiver) {
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // From TIRAMISU on, the clear receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(batteryReceiver, new IntentFilter(clear), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(batteryReceiver, new IntentFilter(clear));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_DOCK_EVENT));
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void onCreate() {
        Log.d("monitorservice", "onCreate: service");
        super.onCreate();
        batteryReceiver = new IntentReceiver(this);
        registerBattery(batteryReceiver);
    }

    private void processStartIntent(final Intent intent) {
        Log.d("Battery", "processStartIntent: inside");
        // A sticky restart can deliver a null intent, which is ignored here.
        if (intent == null)
            return;
        int[] widgetIds = intent.getIntArrayExtra("widgetIds");
        if (widgetIds != null) {
            new Thread(new Runnable() {
                public void run() {
                }
            }).start();
        }
    }


    public void onStart(Intent intent, int startId) {
        Log.d("Battery", "onStart: ");
        processStartIntent(intent);
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Battery", "onStartCommand: ");
        processStartIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("Battery", "onDestroy: ");
        super.onDestroy();
    }

}

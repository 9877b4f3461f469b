/*
 * Shows or removes one ongoing notification whose icon reflects the dock battery level and
 * charging state, and which opens the launcher settings when tapped. The showNotificationIcon
 * preference gates it. enabled starts false, so update does nothing until a preference change sets
 * it. That change at once shows or hides the notification from the current BatteryLevel.
 */
package com.calvetec;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import androidx.core.app.NotificationCompat;

import com.android.launcher3.settings.SettingsActivity;
import com.cyrovel.launcher.utils.NotificationUtils;
import com.nitro.launcher.R;

public class NotificationManager
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int NOTIFICATION_DOCK = 1;

    private CharSequence title;

    /**
     * Fully qualified because this class shadows the platform NotificationManager name.
     */
    private android.app.NotificationManager mNotificationManager;
    private Context mContext;
    private boolean enabled;


    public NotificationManager(Context context) {
        mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mContext = context;
        title = "Accel Launcher";
        enabled = false;
    }


    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("showNotificationIcon".equals(key)) {
            enabled = prefs.getBoolean(key, false);
            BatteryLevel current = BatteryLevel.getCurrent();
            // Hides when disabled, or when there is no reading or no dock level to show.
            if (!enabled || current == null || current.get_dock_level() == null)
                hide();
            else
                update(
                        current.get_dock_level(),
                        current.get_dock_status() == BatteryManager.BATTERY_STATUS_CHARGING
                );
        }

    }

    @SuppressWarnings("deprecation")
    public void update(int percentage, boolean charging) {
        if (!enabled)
            return;
        int icon;
        if (charging) icon = R.drawable.refs;
        else icon = R.drawable.stat_sys_battery;
        Notification notification = new NotificationCompat.Builder(mContext, NotificationUtils.CHANNEL_ID)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .build();
        // The level is applied to the small icon, so a level-list drawable can choose its image by
        // percentage; for example, 42 selects the entry whose range covers 42.
        notification.iconLevel = percentage;
        // Ongoing and no-clear stop the user from dismissing it; alert-once keeps repeated updates
        // silent.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONLY_ALERT_ONCE;
        Intent i = new Intent(mContext, SettingsActivity.class);

        // The request code reuses the notification id; the intent is immutable because nothing
        // fills it in later.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, NOTIFICATION_DOCK, i,
                PendingIntent.FLAG_IMMUTABLE);
        notification.tickerText = null;
        notification.contentIntent = contentIntent;
        // Reusing the same id replaces the earlier notification instead of stacking a new one, and
        // it is the id that hide cancels.
        mNotificationManager.notify(NOTIFICATION_DOCK, notification);
    }

    public void hide() {
        mNotificationManager.cancel(NOTIFICATION_DOCK);
    }

}

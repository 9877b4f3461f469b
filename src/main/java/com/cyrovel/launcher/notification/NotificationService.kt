/*
 * Builds the launcher's persistent foreground notification, a custom row with a search button,
 * three user-configurable tool slots and a more button, or withdraws it when the user has turned
 * it off. Each start command rebuilds everything from preferences and live system state. A slot is
 * either a built-in toggle such as flashlight, Wi-Fi or airplane mode, or an installed app. Every
 * button click is a broadcast PendingIntent aimed at a listener class, with the request code
 * telling the buttons apart. Icons show state as read during that start command, so a toggle only
 * looks different after the service is started again.
 */
package com.cyrovel.launcher.notification

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap

import com.cyrovel.launcher.AccelLauncher
import com.cyrovel.launcher.broadcast.AirplaneButtonListener
import com.cyrovel.launcher.broadcast.AppButtonListener
import com.cyrovel.launcher.broadcast.BatteryStatusButtonListener
import com.cyrovel.launcher.broadcast.BluetoothButtonListener
import com.cyrovel.launcher.broadcast.DataButtonListener
import com.cyrovel.launcher.broadcast.FlashLightButtonListener
import com.cyrovel.launcher.broadcast.LocationButtonListener
import com.cyrovel.launcher.broadcast.MoreButtonListener
import com.cyrovel.launcher.broadcast.SearchButtonListener
import com.cyrovel.launcher.broadcast.SilentButtonListener
import com.cyrovel.launcher.broadcast.VibrateButtonListener
import com.cyrovel.launcher.broadcast.WifiButtonListener
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.utils.NetworkHelper
import com.android.launcher3.util.Themes
import com.nitro.launcher.R

import java.util.Locale

/**
 * The service holds no fields, so nothing carries over between start commands. Any change to
 * preferences or toggle state appears only through a new start request.
 */
class NotificationService : Service() {


    /**
     * The preference is read first, then the layout is built in a fixed order: search button, the
     * three slots through changeView, the more button, and finally the foreground post.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val mContext = applicationContext
        val preference = AccelPreference.getInstance(mContext)
        val sharedPreferences = mContext.getSharedPreferences("com.android.launcher3.prefs", Context.MODE_PRIVATE)

        // A missing key counts as enabled, so the notification appears until the user explicitly
        // switches it off.
        if (!sharedPreferences.getBoolean("pref_show_notification", true)) {
            // Passing true also removes the notification posted earlier under id 1000. The service
            // itself is not stopped here.
            stopForeground(true)
            return Service.START_NOT_STICKY
        } else {
            val contentIntent = Intent(mContext, AccelLauncher::class.java)
            // Tapping the notification body opens AccelLauncher. FLAG_UPDATE_CURRENT reuses one
            // PendingIntent under request code 99 instead of making a new one on each rebuild.
            val contentPendingIntent = PendingIntent.getActivity(mContext, 99, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // The dark or light layout is chosen per start command, so a theme change shows up on
            // the next rebuild.
            var notificationLayout = if (Themes.isDarkTheme(applicationContext)) {
                RemoteViews(applicationContext.packageName, R.layout.notification_small_dark)
            } else {
                RemoteViews(applicationContext.packageName, R.layout.notification_small)
            }

            notificationLayout.setImageViewResource(R.id.notification_search_btn, R.drawable.nsearch)
            // Broadcast request codes are 0 for search, 1 to 3 for the slots (the loop index) and
            // 4 for more. Keeping them distinct stops one button's PendingIntent from cancelling
            // another's.
            notificationLayout.setOnClickPendingIntent(R.id.notification_search_layout, getNotificationPendingIntent(mContext, SearchButtonListener::class.java, 0))
            changeView(notificationLayout, mContext, preference)

            notificationLayout.setImageViewResource(R.id.notification_more_btn, R.drawable.ic_more_horiz)
            notificationLayout.setOnClickPendingIntent(R.id.notification_more_layout, getNotificationPendingIntent(mContext, MoreButtonListener::class.java, 4))

            // On Android 8.0 and later a channel with this id has to exist before the notification
            // is posted.
            val builder = NotificationCompat.Builder(mContext, "accel_notification_channel").setContentIntent(contentPendingIntent)
            builder.setSmallIcon(R.drawable.ic_launcher_white)
                .setCustomContentView(notificationLayout)
                .setOngoing(true)
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_SECRET)

            builder.priority = 4

            // Reusing id 1000 means each later start command replaces the notification already on
            // screen instead of adding a second one.
            startForeground(1000, builder.build())
            // START_NOT_STICKY: if the system kills the service, it is not recreated until
            // something starts it again.
            return START_NOT_STICKY
        }
    }

    private fun changeView(notificationLayout: RemoteViews, mContext: Context, preference: AccelPreference) {
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Each pass maps slot i to its saved model and its three view ids: icon, label and
        // tappable layout. For example, i = 2 pairs notifyTools2 with the second set of ids and
        // also uses 2 as its broadcast request code.
        for (i in 1..3) {
            val selectedModel: NotificationModel = when (i) {
                1 -> preference.notifyTools1
                2 -> preference.notifyTools2
                else -> preference.notifyTools3
            }

            val buttonId: Int = when (i) {
                1 -> R.id.notification_first_btn
                2 -> R.id.notification_second_btn
                else -> R.id.notification_third_btn
            }

            val textId: Int = when (i) {
                1 -> R.id.text_notification_first
                2 -> R.id.text_notification_second
                else -> R.id.text_notification_third
            }

            val layoutId: Int = when (i) {
                1 -> R.id.notification_first_layout
                2 -> R.id.notification_second_layout
                else -> R.id.notification_third_layout
            }
            // Models of any type other than "accel" or "application" leave the slot exactly as the
            // layout file defines it.
            if (selectedModel.type == "accel") {
                // The title is lowercased before matching, so "WiFi" still selects the "wifi"
                // branch. A null title throws here, and a title with no matching branch leaves the
                // slot unchanged.
                when (selectedModel.title!!.toLowerCase(Locale.getDefault())) {
                    "flashlight" -> {
                        notificationLayout.setImageViewResource(buttonId, if (preference.flashOn) R.drawable.nflashon else R.drawable.nflash)
                        notificationLayout.setTextViewText(textId, "Flashlight")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, FlashLightButtonListener::class.java, i))
                    }
                    "silent" -> {
                        // The icon shows as on only when the ringer is exactly in silent mode.
                        // Vibrate mode shows the silent-off icon, and the vibrate branch handles
                        // it the other way round.
                        notificationLayout.setImageViewResource(buttonId, if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) R.drawable.ic_silent_on else R.drawable.ic_silent_off)
                        notificationLayout.setTextViewText(textId, "Silent")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, SilentButtonListener::class.java, i))
                    }
                    "airplane" -> {
                        notificationLayout.setImageViewResource(buttonId, if (NetworkHelper.isAirplaneModeOn(applicationContext)) R.drawable.ic_airplane_mode_on else R.drawable.ic_airplane_mode)
                        notificationLayout.setTextViewText(textId, "Airplane")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, AirplaneButtonListener::class.java, i))
                    }
                    "battery" -> {
                        notificationLayout.setImageViewResource(buttonId, R.drawable.ic_battery_90_black_24dp)
                        notificationLayout.setTextViewText(textId, "Battery")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, BatteryStatusButtonListener::class.java, i))
                    }
                    "data" -> {
                        notificationLayout.setImageViewResource(buttonId, if (NetworkHelper.checkMobileDataEnabled(applicationContext)) R.drawable.ndataon else R.drawable.ndata)
                        notificationLayout.setTextViewText(textId, "Data")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, DataButtonListener::class.java, i))
                    }
                    "wifi" -> {
                        notificationLayout.setImageViewResource(buttonId, if (NetworkHelper.checkWifiEnabled(mContext)) R.drawable.ic_baseline_signal_wifi_4_bar_24 else R.drawable.ic_baseline_signal_wifi_off_24)
                        // Unlike the other tools, the label here is the current network name from
                        // NetworkHelper rather than fixed text.
                        notificationLayout.setTextViewText(textId, NetworkHelper.getSSID(mContext))
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, WifiButtonListener::class.java, i))
                    }
                    "booster" -> {
                        notificationLayout.setImageViewResource(buttonId, R.drawable.nbooster)
                        notificationLayout.setTextViewText(textId, "Booster")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, BatteryStatusButtonListener::class.java, i))
                    }
                    "vibrate" -> {
                        notificationLayout.setImageViewResource(buttonId, if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) R.drawable.ic_vibration_on else R.drawable.ic_vibration_off)
                        notificationLayout.setTextViewText(textId, "Vibrate")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, VibrateButtonListener::class.java, i))
                    }
                    "location" -> {
                        notificationLayout.setImageViewResource(buttonId, if (NetworkHelper.checkGPSStatus(applicationContext)) R.drawable.ic_location_on else R.drawable.ic_location_off)
                        notificationLayout.setTextViewText(textId, "GPS")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, LocationButtonListener::class.java, i))
                    }
                    "bluetooth" -> {
                        notificationLayout.setImageViewResource(buttonId, if (NetworkHelper.checkBluetoothEnable()) R.drawable.ic_bluetooth_on else R.drawable.ic_bluetooth_off)
                        notificationLayout.setTextViewText(textId, "Bluetooth")
                        notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, BluetoothButtonListener::class.java, i))
                    }
                }
            } else if (selectedModel.type == "application") {
                // getApplicationIcon throws NameNotFoundException when the package is not
                // installed; a stale saved app leaves its slot as the layout defines it.
                val icon: Drawable = try {
                    // A null package name throws here instead of reaching the catch block.
                    mContext.packageManager.getApplicationIcon(selectedModel.packageName!!)
                } catch (e: PackageManager.NameNotFoundException) {
                    continue
                }
                // The icon is turned into a bitmap because RemoteViews cannot take a Drawable
                // directly.
                notificationLayout.setImageViewBitmap(buttonId, icon.toBitmap())
                notificationLayout.setTextViewText(textId, selectedModel.title)

                // Apps with no launcher activity still show an icon and title, but their slot gets
                // no click handler.
                if (mContext.packageManager.getLaunchIntentForPackage(selectedModel.packageName!!) != null) {
                    notificationLayout.setOnClickPendingIntent(layoutId, getNotificationPendingIntent(mContext, AppButtonListener::class.java, i, selectedModel.packageName!!))
                }
            }
        }
    }

    /**
     * Wraps a broadcast to the given listener class, putting the extras string under "extras".
     * That string defaults to empty and holds the package name only for app slots.
     */
    private fun getNotificationPendingIntent(context: Context, className: Class<*>, position: Int, extras: String? = ""): PendingIntent {
        val intent = Intent(context, className).apply {
            putExtra("extras", extras)
        }
        // Intent equality ignores extras, so FLAG_CANCEL_CURRENT is what makes sure a slot whose
        // saved app changed sends the new package name. The old PendingIntent at that request code
        // stops working.
        return PendingIntent.getBroadcast(context, position, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }


    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

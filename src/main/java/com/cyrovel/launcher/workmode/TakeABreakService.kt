/*
 * Runs a timed break as a foreground service that lays a large overlay over the screen and counts
 * down, shrinking the overlay whenever the app in front is on the saved whitelist. onCreate
 * inflates the overlay, wires its buttons and attaches it to the window. onStartCommand then reads
 * the duration, starts a one-second CountDownTimer and goes foreground. Each tick updates the
 * chart, checks the foreground package, resizes the overlay and reposts the notification. Closing
 * early or finishing shows a result group for two seconds, then removes the overlay and stops the
 * service.
 */
package com.cyrovel.launcher.workmode

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drasazo.WorkmodeOverlayParams
import com.nitro.launcher.R
import com.txusballesteros.widgets.FitChart

import java.util.concurrent.TimeUnit

/**
 * Implementing DialogWhiteListListener lets the whitelist adapter hand a tapped package name back
 * to onClick.
 */
class TakeABreakService : Service(),
    OverlayWhiteListAdapter.DialogWhiteListListener {
    /**
     * Countdown length in milliseconds; onStartCommand overwrites it from the "timeValue" extra
     * and otherwise falls back to 30000 (30 seconds).
     */
    var timeValue = 30000L //milliseconds
    /**
     * Latest remaining time recorded by onTick; formatRemainingTime reads it so the notification
     * text matches the overlay timer.
     */
    private var timeLeft = timeValue
    var pxHeight = 0

    var pxWidth = 0

    lateinit var overlay: View

    var my: Float = 0.toFloat()
    lateinit var whitelistAppPreference: WhitelistAppPreference
    lateinit var usageStatsManager: UsageStatsManager
    lateinit var displayMetrics: DisplayMetrics
    lateinit var powerManager: PowerManager
    lateinit var countDownTimer: CountDownTimer

    lateinit var overlayWhiteListAdapter: OverlayWhiteListAdapter

    @SuppressLint("WrongConstant")
    override fun onCreate() {
        super.onCreate()
        // Get an instance of the UsageStatsManager
        usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        //Create basic properties for overlay
        displayMetrics = resources.displayMetrics
        // The overlay gets twice the reported display height and the full width; toggleOverlay
        // uses these same values whenever it shows the overlay again.
        pxHeight = displayMetrics.heightPixels * 2
        pxWidth = displayMetrics.widthPixels

        //Overlay properties
        windowManager =
                getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent because the view is attached straight to the WindowManager at
        // the end of onCreate.
        overlay = inflater.inflate(R.layout.layout_take_break, null)

        whitelistAppPreference = WhitelistAppPreference(this)
        overlayWhiteListAdapter = OverlayWhiteListAdapter(this)
        val whitelistRecycler = overlay.findViewById<RecyclerView>(R.id.recycler_whitelist_app)

        whitelistRecycler.layoutManager = LinearLayoutManager(this)

        whitelistRecycler.adapter = overlayWhiteListAdapter
        var whitelistTmp = whitelistAppPreference.list
        // Entries equal to "" are removed before the list is handed to the adapter.
        whitelistTmp.remove("")
        overlayWhiteListAdapter.setList(whitelistTmp)

        // Close hides the timer and whitelist groups and shows the failed group. Two seconds later
        // it cancels the countdown started in onStartCommand, removes the overlay and stops the
        // service.
        overlay.findViewById<Button>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var groupTimer: Group = overlay.findViewById(R.id.group_timer)
                groupTimer.visibility = View.GONE

                var groupWhiteList: Group = overlay.findViewById(R.id.group_whitelist_mode)
                groupWhiteList.visibility = View.GONE

                var groupIgnored: Group = overlay.findViewById(R.id.group_failed)
                groupIgnored.visibility = View.VISIBLE

                // The two-second delay keeps the failed message on screen before teardown; the
                // Handler uses the looper of the thread running the click.
                Handler().postDelayed(Runnable {
                    countDownTimer.cancel()
                    windowManager.removeView(overlay)
                    this@TakeABreakService.stopSelf()
                }, 2000)
            }
        })

        // Switches the overlay to the whitelist view; the empty-state text is made visible only
        // when the stored list is empty.
        overlay.findViewById<Button>(R.id.btn_whitelist_app).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var groupWhiteList: Group = overlay.findViewById(R.id.group_whitelist_mode)
                groupWhiteList.visibility = View.VISIBLE

                var whitelist = whitelistAppPreference.list
                if (whitelist.isEmpty()) {
                    var emptyText: TextView = overlay.findViewById(R.id.empty_text)
                    emptyText.visibility = View.VISIBLE
                }

                var groupTimer: Group = overlay.findViewById(R.id.group_timer)
                groupTimer.visibility = View.GONE
            }
        })

        // The back arrow returns from the whitelist view to the timer and hides the empty-state
        // text so it is not left showing.
        overlay.findViewById<ImageView>(R.id.back_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var groupWhiteList: Group = overlay.findViewById(R.id.group_whitelist_mode)
                groupWhiteList.visibility = View.GONE

                var groupTimer: Group = overlay.findViewById(R.id.group_timer)
                groupTimer.visibility = View.VISIBLE

                var emptyText: TextView = overlay.findViewById(R.id.empty_text)
                emptyText.visibility = View.GONE
            }

        })

        // Base window parameters come from WorkmodeOverlayParams; only width and height are
        // overridden before the view is attached.
        val params = WorkmodeOverlayParams.get()
        params.width = pxWidth
        params.height = pxHeight

        // The overlay appears as soon as the service is created, before onStartCommand starts any
        // countdown.
        windowManager.addView(overlay, params)
    }


    lateinit var windowManager: WindowManager
    override fun onBind(intent: Intent?): IBinder? {
        // Not a bound service
        return null
    }

    /**
     * onTick calls this to skip the foreground-app check while the device is not interactive.
     */
    internal fun isInteractiveMode(): Boolean {
        return powerManager.isInteractive
    }

    /**
     * Replays the last minute of usage events in order. Each ACTIVITY_RESUMED makes its package
     * the candidate, and an ACTIVITY_PAUSED for that same package clears it. For example, resume
     * A, resume B, pause A leaves B, while resume A, pause A leaves null. No events in the window
     * also gives null.
     */
    fun getForegroundPackage(): String? {
        var currentApp: String? = null

        val time = System.currentTimeMillis()
        val usageEvents =
            usageStatsManager.queryEvents(time - 1000 * 60, time)

        while (usageEvents.hasNextEvent()) {
            val event = UsageEvents.Event()
            usageEvents.getNextEvent(event)

            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> currentApp = event.packageName
                UsageEvents.Event.ACTIVITY_PAUSED -> if (event.packageName == currentApp)
                    currentApp = null
            }
        }
        return currentApp
    }

    /**
     * Hidden means shrunk to 5 by 5 pixels rather than removed, so the view stays attached and a
     * later tick can restore it through updateViewLayout.
     */
    fun toggleOverlay(show: Boolean) {
        val layoutParams = overlay.layoutParams
        layoutParams.width = if (show) pxWidth else 5
        layoutParams.height = if (show) pxHeight else 5
        windowManager.updateViewLayout(overlay, layoutParams)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {


        // A null intent or a missing extra both give 30000 ms.
        timeValue = intent?.getLongExtra("timeValue", 30000L) ?: 30000L
        timeLeft = timeValue

        // A later start replaces the running countdown rather than running beside it.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        // The timer ticks every 1000 ms, and the first onTick arrives right after start() with
        // nearly the full timeValue.
        countDownTimer = object : CountDownTimer(timeValue, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeft = millisUntilFinished

                refreshUsage(timeValue, millisUntilFinished)

                if (isInteractiveMode()) {
                    val pkg = getForegroundPackage()
                    Log.d("OverlayService", "current running package is $pkg")
                    // A whitelisted package shrinks the overlay and any other package restores it.
                    // When the package is null, the overlay keeps its current size.
                    if (pkg != null) {
                        toggleOverlay(!whitelistAppPreference.list.contains(pkg))
                    }
                }

                // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, so the text reads "01 : 02 : 05".
                val hms = String.format(
                    "%02d  :  %02d  :  %02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                )

                overlay.findViewById<TextView>(R.id.txt_timer).apply {
                    text = hms
                }

                notifyTimer()
            }

            // On finish, the congratulation group replaces the timer and whitelist views.
            override fun onFinish() {
                var groupTimer: Group = overlay.findViewById(R.id.group_timer)
                groupTimer.visibility = View.GONE

                var groupWhiteList: Group = overlay.findViewById(R.id.group_whitelist_mode)
                groupWhiteList.visibility = View.GONE

                var groupGratz: Group = overlay.findViewById(R.id.group_congratulation)
                groupGratz.visibility = View.VISIBLE

                var emptyText: TextView = overlay.findViewById(R.id.empty_text)
                emptyText.visibility = View.GONE

                Handler().postDelayed(Runnable {
                    // The parent check removes the overlay only while it is still attached to the
                    // window.
                    if (overlay.parent != null) {
                        windowManager.removeView(overlay)
                    }
                    this@TakeABreakService.stopSelf()
                }, 2000)
            }
        }.start()


        // Any start whose action is not "action.STOP_VIEW" calls startForeground with notification
        // id 100. A STOP_VIEW start still restarts the countdown above but skips startForeground.
        when (intent?.action) {
            "action.STOP_VIEW" -> {
            }
            else -> startForeground(
                100,
                getNotification(this)
            )


        }

        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * The chart shows elapsed percentage on a fixed 0–100 range. With timeValue 30000 and 12000 ms
     * left, 12000 / 30000 * 100 = 40 remaining, so the chart value is 60.
     */
    internal fun refreshUsage(timeValue: Long, millisUntilFinished: Long) {
        //Progress chart
        val progressChart: FitChart = overlay.findViewById(R.id.timer)
        progressChart.setMinValue(0f)
        progressChart.setMaxValue(100f)

        val timeRemaining = millisUntilFinished.toFloat() / timeValue * 100.0f

        val value = 100f - (timeRemaining)
        Log.d(
            "TAG", "refreshUsage() called with: timeValue = " + value
        )
        progressChart.setValue(value, false)
    }

    /**
     * The channel is created only on API 26 and above. Creating an existing channel id again does
     * not make a new one, so calling this on every tick adds no channels.
     */
    private fun getNotification(context: Context): Notification {
        val channelId = "100"
        // Create the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    channelId,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_LOW
                )
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
        val pendingIntent = PendingIntent.getService(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)

        // setOnlyAlertOnce keeps the once-per-second reposts of the same notification from
        // alerting again.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle("Rest Mode Service")
            .setContentText(formatRemainingTime())
            .setSmallIcon(R.drawable.ic_launcher_white)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)

        return notificationBuilder.build()
    }

    /**
     * Starts the whitelisted app in a new task, or brings its existing task to the front. Packages
     * without a launch intent are ignored, and any exception is only printed.
     */
    override fun onClick(packageName: String) {
        try {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName) ?: return
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(launchIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This uses the same id as the foreground notification, so each tick replaces it with the
     * time left.
     */
    internal fun notifyTimer() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(100, getNotification(this))
    }

    /**
     * Uses the same format as the overlay timer but reads timeLeft, so it can run outside onTick,
     * for example while building the first foreground notification.
     */
    private fun formatRemainingTime(): String {
        return String.format(
            "%02d  :  %02d  :  %02d",
            TimeUnit.MILLISECONDS.toHours(timeLeft) % 60,
            TimeUnit.MILLISECONDS.toMinutes(timeLeft) % 60,
            TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60
        )
    }
}

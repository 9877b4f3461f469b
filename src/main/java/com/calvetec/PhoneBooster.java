/*
 * Shows how much memory is in use as an animated ring and, when asked, kills the background
 * processes of installed non-system apps and shows the new figures. Usage-access permission,
 * checked by checkperm(), gates both the first scan and the optimize button; without it a snackbar
 * sends the user to the system settings, and on return onActivityResult() starts the scan. start()
 * measures memory into the fields usedmemory, totalrams and usedMemoryPercent and counts recent
 * apps. optimize() then re-measures against those same fields and hands the final numbers to
 * showOptimizeResult(). Each optimize tap also stores a "booster" flag and sets a one-shot wake-up
 * alarm.
 */
package com.calvetec;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyrovel.launcher.memory_clear.HibernateAppsListActivity;
import com.google.android.material.snackbar.Snackbar;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.nitro.launcher.R;
import com.prisanex.utils.ExtKt;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneBooster extends AppCompatActivity {

    DecoView arcView;
    TextView scanning, centree, totalram, usedram, appsfreed, appused, processes, ramperct;
    int processCount;
    /**
     * Static and reassigned in every onCreate(), so it refers to the button of the most recently
     * created screen.
     */
    public static Button optimizebutton;
    LinearLayout scanlay, optimizelay , procesLayout;
    ConstraintLayout batteryusage;
    int mb = 1024 * 1024;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    TimerTask counterTask = null;
    TimerTask refreshTask = null;
    /**
     * Shown as "<n>MB" while the scan animates. It is never reset, so a second start() on the same
     * screen keeps counting up from the earlier value.
     */
    int counter = 0;
    private ConstraintLayout hibernateLayout;
    /**
     * Whole percent of used memory, set by start() and only lowered by optimize().
     */
    private int usedMemoryPercent = 0;
    /**
     * Total RAM in MiB, taken from the kB figure of getRam() divided by 1024.
     */
    private double totalrams = 0;
    /**
     * Used memory in MiB from getUsedMemorySize(), shared by start() and optimize().
     */
    private double usedmemory = 0.0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 is the request code showsnack() uses when it opens the usage-access settings.
        // Returning from there re-checks the permission and runs the scan only if access was
        // granted.
        if (requestCode == 111)
            if (checkperm()) {
                start();
            }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView() so that the inflated layout picks it up.
        ExtKt.setLauncherTheme(this, R.style.SettingsTheme_V2_Blue);
        setContentView(R.layout.ram_booster);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle("Battery Booster");


        arcView = findViewById(R.id.dynamicArcView2);
        scanlay = findViewById(R.id.scanlay);
        scanning = findViewById(R.id.scanning);
        optimizelay = findViewById(R.id.optimizelay);
        hibernateLayout = findViewById(R.id.hibernateLayout);
        optimizebutton = findViewById(R.id.optbutton);
        centree = findViewById(R.id.centree);
        totalram = findViewById(R.id.totalram);
        usedram = findViewById(R.id.usedram);
        appsfreed = findViewById(R.id.appsfreed);
        appused = findViewById(R.id.appsused);
        processes = findViewById(R.id.processes);
        ramperct = findViewById(R.id.ramperct);
        procesLayout = findViewById(R.id.procesLayout);
        batteryusage = findViewById(R.id.batterylayout);

        sharedpreferences = this.getSharedPreferences("launcher_prefs",
                Context.MODE_PRIVATE);
        try {

            optimizebutton.setText("Optimize");

            // "booster" defaults to "1" and is set to "0" by the first optimize tap. After that,
            // the centre shows "0 MB" until a scan replaces it.
            if (sharedpreferences.getString("booster", "1").equals("0")) {
                centree.setText("0 MB");
            }

            if (checkperm()) {
                start();
            } else {
                // Without usage access only the full grey-blue background ring is shown and no
                // scan runs. The optimize button will keep showing the snackbar until access is
                // granted.
                int mycol = Color.parseColor("#4055A3FF");
                SeriesItem seriesItem1 = new SeriesItem.Builder(mycol)
                        .setRange(0, 100, 100)
                        .setInitialVisibility(false)
                        .build();
                arcView.addSeries(seriesItem1);
                arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                        .setDelay(0)
                        .setDuration(600)
                        .build());
                centree.setText("0mb");
                scanning.setText("");
                showsnack();
            }


            procesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // processCount stays 0 until countRecentApps() runs at the end of the scan
                    // animation. Taps before that, or when no apps were found, do nothing.
                    if (processCount > 0) {
                        Intent intent = new Intent(PhoneBooster.this, Listactivity.class);
                        startActivity(intent);
                    }

                }
            });
            batteryusage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (processCount > 0) {
                        Intent intent = new Intent(PhoneBooster.this, UsageActivtiy.class);
                        startActivity(intent);
                    }

                }
            });


           // initHibernate
            hibernateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PhoneBooster.this, HibernateAppsListActivity.class);
                    startActivity(intent);
                }
            });



            optimizebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // The permission is checked again on each tap, because the user can revoke
                        // usage access while the screen is open.
                        if (checkperm()) {
                            optimize();


                            // commit() writes synchronously, so the "0" flag is stored before the
                            // alarm is set.
                            editor = sharedpreferences.edit();

                            editor.putString("booster", "0");
                            editor.commit();

                            Intent alarmIntent = new Intent(PhoneBooster.this, Alaram_Booster.class);
                            // Request code 0 with FLAG_ONE_SHOT lets the PendingIntent fire once.
                            // RTC_WAKEUP wakes the device 100000 ms, 100 s, after the tap. From
                            // Android 12 on a PendingIntent must say whether it is mutable.
                            PendingIntent pintent = PendingIntent.getBroadcast(PhoneBooster.this, 0,
                                    alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100000, pintent);

                        } else {
                            showsnack();
                        }



                }
            });


        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The scan's 30 ms counter stops with the screen, also when it closes before the scan's end
        // listener cancels it.
        if (counterTask != null) counterTask.cancel();
        super.onDestroy();
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until its action is used. The action starts the
     * usage-access settings for result with code 111, which is what onActivityResult() waits for.
     */
    private void showsnack() {

        Snackbar objectSnackbarAllow;
        objectSnackbarAllow =
                Snackbar.make(centree, R.string.snackbar_notAccess,
                        Snackbar.LENGTH_INDEFINITE);
        objectSnackbarAllow.setAction(R.string.snackbar_not_allowed_action, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 111);
            }
        });
        objectSnackbarAllow.setActionTextColor(
                this.getResources().getColor(android.R.color.holo_blue_light));
        objectSnackbarAllow.show();
    }

    /**
     * Brief notice shown by showOptimizeResult() once the optimize animation ends.
     */
    private void showsnackoptimize() {

        Snackbar objectSnackbarAllow;
        objectSnackbarAllow = Snackbar.make(centree, R.string.snackbar_optimize,
                Snackbar.LENGTH_LONG);

        objectSnackbarAllow.show();
    }


    /**
     * Replaces the ring with fresh series and kills background apps. It then re-measures memory,
     * keeping the lower of the old and new figures, and animates the foreground series to that
     * percentage. When the animation ends it calls showOptimizeResult().
     */
    public void optimize() {


        // Clears the series added by start() or onCreate(), so the indexes returned below start
        // again from an empty view.
        arcView.deleteAll();


        int mycol = Color.parseColor("#4055A3FF");
        SeriesItem seriesItem1 = new SeriesItem.Builder(mycol)
                .setRange(0, 100, 100)
                .setInitialVisibility(true)
                .build();
        arcView.addSeries(seriesItem1);
        // The foreground series starts at 0 and is later animated to usedMemoryPercent through its
        // index series1Index.
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#2499E0"))
                .setRange(0, 100, 0)
                .build();
        int series1Index = arcView.addSeries(seriesItem);


        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(2000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        centree.setText("Optimizing...");
                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {

                    }
                })

                .build());

        // Runs synchronously on the UI thread before the re-measurement, so the reading below can
        // reflect the killed processes.
        killall();


        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


            }
        }, 100);
        // usedmemory and usedMemoryPercent are only ever lowered here, so the figure shown after
        // optimizing is never higher than the one measured by start().
        if (usedmemory > getUsedMemorySize()) {
            // Example: start() measured 2560 MiB and now 2300 MiB is read, so usedmemory becomes
            // 2300. A reading of 2700 would leave it at 2560.
            usedmemory = getUsedMemorySize();
        }
        totalrams = getRam() / 1024.0;
        // Example: 2300 / 3814.9 × 100 = 60.29, which is truncated to 60 and replaces a higher
        // stored percentage.
        int p = (int) ((usedmemory / totalrams) * 100);
        if (p < usedMemoryPercent) {
            usedMemoryPercent = p;
        }
        // Animates to the possibly lowered percentage after 1000 ms. Its end listener passes the
        // final percentage and the used MiB to showOptimizeResult().
        arcView.addEvent(new DecoEvent.Builder(usedMemoryPercent).setIndex(series1Index).setDelay(1000)
                .setListener(new DecoEvent.ExecuteEventListener() {
                    @Override
                    public void onEventStart(DecoEvent decoEvent) {
                        centree.setText("Optimizing...");
                        scanlay.setVisibility(View.VISIBLE);
                        optimizelay.setVisibility(View.GONE);
                        scanning.setText("SCANNING...");

                    }

                    @Override
                    public void onEventEnd(DecoEvent decoEvent) {
                        showOptimizeResult(usedMemoryPercent, (int) usedmemory);

                    }
                }).build());


    }

    /**
     * p is the percentage for the ring label and r the used MiB. Both the RAM rows and the process
     * count are filled from the current fields and from getTotalRAM().
     */
    private void showOptimizeResult(int p, int r) {
        showsnackoptimize();
        scanlay.setVisibility(View.GONE);
        optimizelay.setVisibility(View.VISIBLE);

        optimizebutton.setText("Optimize");
        centree.setText(r + " MB");
        editor = sharedpreferences.edit();

        // Stored as display text such as "2300 MB" under the key "value" in the shared
        // "launcher_prefs" file.
        editor.putString("value", r + " MB");

        editor.commit();
        Log.e("used mem", r + " MB");

        Log.e("used mem", getTotalRAM());
        totalram.setText(getTotalRAM());
        usedram.setText(r + " MB / ");
        centree.setText(r + " MB");
        appsfreed.setText(getTotalRAM());
        // Math.abs is applied to r only in this row, so it never shows a minus sign there.
        appused.setText(Math.abs(r) + " MB / ");
        processes.setText(processCount + "");

        ramperct.setText(p + "%");
    }


    /**
     * Runs the scan. A counter ticks up in the centre while the ring animates to the measured
     * percentage. At the animation's end the counter stops, the real figures are shown and
     * processCount is filled, which enables the two detail rows.
     */
    public void start() {

        scanlay.setVisibility(View.VISIBLE);
        optimizelay.setVisibility(View.GONE);
        final Timer t = new Timer();
        scanning.setText("Analysis...");
        // The Timer thread cannot touch views, so each tick hands the increment and the text
        // update to the UI thread.
        counterTask = new TimerTask() {
            @Override
            public void run() {
                try {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            counter++;
                            centree.setText(counter + "MB");
                        }

                    });

                } catch (Exception e) {

                }
            }
        };

        // The first tick comes after 30 ms and then one every 30 ms, about 33 per second, until
        // the end listener cancels it.
        t.schedule(counterTask, 30, 30);
        new Random().nextInt(60);


        int mycol = Color.parseColor("#4055A3FF");

        SeriesItem seriesItem1 = new SeriesItem.Builder(mycol)
                .setRange(0, 100, 100)
                .setInitialVisibility(false)
                .build();


        // Background ring at full range, hidden until the EVENT_SHOW below fades it in over 600
        // ms.
        arcView.addSeries(seriesItem1);


        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#2499E0"))
                .setRange(0, 100, 0)

                .build();


        int series1Index = arcView.addSeries(seriesItem);


        arcView.addEvent(new DecoEvent.Builder(DecoEvent.EventType.EVENT_SHOW, true)
                .setDelay(0)
                .setDuration(600)
                .build());


        // Example: 2560 MiB used and a MemTotal of 3906488 kB gives totalrams 3814.93. That makes
        // 2560 / 3814.93 × 100 = 67.1, stored as 67.
        usedmemory = getUsedMemorySize();
        totalrams = getRam() / 1024.0;


        usedMemoryPercent = (int) ((usedmemory / totalrams) * 100);
        // Starts 2000 ms after the show event is queued, so the counter has been ticking for at
        // least that long when the real values replace it.
        arcView.addEvent(new DecoEvent.Builder(usedMemoryPercent).setIndex(series1Index).setDelay(2000).setListener(new DecoEvent.ExecuteEventListener() {
            @Override
            public void onEventStart(DecoEvent decoEvent) {

            }

            @Override
            public void onEventEnd(DecoEvent decoEvent) {
                scanlay.setVisibility(View.GONE);
                optimizelay.setVisibility(View.VISIBLE);
                // Stops the outer Timer and its counter task before the centre text is set.
                // Otherwise a pending tick could overwrite the measured value.
                t.cancel();
                counterTask.cancel();
                t.purge();
                centree.setText(getUsedMemorySize() + " MB");
                totalram.setText(getTotalRAM());
                usedram.setText(getUsedMemorySize() + " MB / ");
                appsfreed.setText(getTotalRAM());
                appused.setText(getUsedMemorySize() + " MB / ");


                // Computed from a fresh reading rather than usedMemoryPercent, so the label can
                // differ from the percentage the ring animated to.
                int p = (int) ((getUsedMemorySize() / (getRam() / 1024.0)) * 100);
                ramperct.setText(p + "%");
                // Must run before processes is set, since it is what fills processCount.
                countRecentApps();
                processes.setText(processCount + "");


                // This local Timer shadows the outer t, so the cancel inside refreshTask stops this
                // one. The task therefore refreshes the centre text once, about 100 ms after the
                // scan ends.
                Timer t = new Timer();


                try {
                    refreshTask = new TimerTask() {
                        @Override
                        public void run() {
                            try {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        centree.setText(getUsedMemorySize() + " MB");

                                        // After an optimize tap the same value is shown again
                                        // without the space, as "<n>MB".
                                        if (sharedpreferences.getString("booster", "1").equals("0")) {

                                            centree.setText(getUsedMemorySize() + "MB");

                                        }

                                        t.cancel();
                                        refreshTask.cancel();
                                        t.purge();

                                    }
                                });

                            } catch (Exception e) {

                            }
                        }
                    };
                } catch (Exception e) {

                }

                // Scheduled with a 100 ms delay and period, but the task cancels its own Timer on
                // its first run.
                t.schedule(refreshTask, 100, 100);


            }
        }).build());


        Log.e("used mem", getUsedMemorySize() + " MB");
        Log.e("used mem", getTotalRAM());


    }


    /**
     * Returns the total RAM in kB from the first line of /proc/meminfo, or 0.0 if the file cannot
     * be read or no number is found. A failed read leaves load null, so the matcher throws and the
     * outer catch returns 0.0.
     */
    public double getRam() {
        String load = null;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (Exception ignored) {

        }

        try {
            // The loop keeps the last run of digits on the line. For "MemTotal: 3906488 kB" that
            // is 3906488.
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String ramTotal = "";

            while (m.find()) {
                ramTotal = m.group(1);
            }

            try {
                reader.close();
            } catch (Exception ignored) {
            }

            // The reader is closed only on this path, after the digits have been found.
            return Double.parseDouble(ramTotal);
        } catch (Exception ignored) {
            return 0.0;
        }

    }

    /**
     * Formats the kB total with up to two decimals in the largest unit whose value exceeds 1.
     * Example: 3906488 kB gives 3814.93 MB and 3.7255 GB, so the result is "3.73 GB".
     */
    public String getTotalRAM() {
        double totRam = getRam();
        double mb = totRam / 1024.0;
        double gb = totRam / 1048576.0;
        double tb = totRam / 1073741824.0;
        DecimalFormat twoDec = new DecimalFormat("#.##");
        String result;
        // The tests are strictly greater than 1, so exactly 1048576 kB falls through to the MB
        // branch and shows as "1024 MB".
        if (tb > 1) {
            result = twoDec.format(tb).concat(" TB");
        } else if (gb > 1) {
            result = twoDec.format(gb).concat(" GB");
        } else if (mb > 1) {
            result = twoDec.format(mb).concat(" MB");
        } else {
            result = twoDec.format(totRam).concat(" KB");
        }
        return result;
    }

    /**
     * Returns used memory in MiB as total minus available from ActivityManager.MemoryInfo. Both
     * values are truncated to whole MiB before the subtraction. On any exception it returns the
     * fixed value 200.
     */
    public long getUsedMemorySize() {


        try {


            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // 0x100000L equals 1048576, so both fields are converted with the same divisor.
            // Example: 4096 MiB total with 1536 MiB available gives 2560.
            long availableMegs = mi.availMem / 0x100000L;

            long totalSize = mi.totalMem / 1048576L;

            long usedSize = totalSize - availableMegs;


            return usedSize;

        } catch (Exception e) {
            return 200;
        }


    }

    /**
     * Calls killBackgroundProcesses for each installed package except system apps and this app
     * itself. Each package is logged under the tag "killapp".
     */
    public void killall() {
        PackageManager pm = getPackageManager();
        String ownPackage = getApplicationContext().getPackageName();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is the lowest bit, so masking yields 1 exactly when the package is a
            // system app.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(ownPackage)) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            Log.d("killapp", packageInfo.packageName);
        }
    }


    /**
     * Sets processCount, which gates the clicks on procesLayout and batteryusage. The query covers
     * the last 1000000 ms, about 16.7 minutes, in daily buckets. It is the number of UsageStats
     * entries returned. Before Lollipop it is the number of running app processes.
     */
    private void countRecentApps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) this.getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,  time - 1000000, time);

            processCount = appList.size();
        } else {

            ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
            processCount = am.getRunningAppProcesses().size();

        }

    }

    /**
     * Grants access only when the usage-stats app op is MODE_ALLOWED for this app's uid.
     * MODE_DEFAULT, MODE_IGNORED and a failed package lookup all count as not granted.
     */
    boolean checkperm() {
        boolean granted = false;
        ApplicationInfo applicationInfo;
        PackageManager packageManager = getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);

            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid,
                    applicationInfo.packageName);
            granted = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return granted;
    }

}

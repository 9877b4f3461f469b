/*
 * Holds one report that Gson serializes; the @SerializedName keys rename fields in the JSON.
 * Device and OS fields are filled from android.os.Build when an instance is built, and the
 * constructor supplies the per-report values.
 */
package com.cyrovel.launcher.worker;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class DailyReportModel {
    String event = "lifesign";
    String version = "3.0.14";

    @SerializedName("device_manufacturer")
    String deviceManufacturer = Build.MANUFACTURER;

    @SerializedName("device_name")
    String deviceName = Build.MODEL;

    @SerializedName("os_name")
    String osName = "android";

    @SerializedName("os_version")
    String osVersion = Build.VERSION.RELEASE;

    String source;

    @SerializedName("device_id")
    String deviceId;

    String subid;

    @SerializedName("time_since_install")
    long timeSinceInstall;

    @SerializedName("searches_count")
    int searchesCount;

    /**
     * Package-private, so only classes in this package can build a report; the five arguments are
     * stored as given, with no checks for null or negative values.
     */
    DailyReportModel(String source, String deviceId, String subid, long timeSinceInstall, int searchesCount) {
        this.source = source;
        this.deviceId = deviceId;
        this.subid = subid;
        this.timeSinceInstall = timeSinceInstall;
        this.searchesCount = searchesCount;
    }
}

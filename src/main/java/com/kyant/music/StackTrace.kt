/*
 * Holds one crash report with the app's version and the running device's build details, and
 * formats them as text for pasting into an issue. Equality, hashing and the string form cover
 * every field, so two reports are equal only when all of them match.
 */
package com.kyant.music

import android.os.Build
import java.util.Calendar

class StackTrace(
    val versionName: String,
    val versionCode: Long,
    val stackTrace: String,
    val timestamp: Long
) {
    /**
     * Device and Android fields are read from Build when the object is created, so they describe
     * the current device, not one recorded with the report.
     */
    val device = "${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})"

    val androidVersion = Build.VERSION.RELEASE

    val androidSdkVersion = Build.VERSION.SDK_INT

    val copyableContent: String
        get() {
            val calendar = Calendar.getInstance().also {
                it.timeInMillis = timestamp
            }
            // The text is wrapped in a java code fence. The time is the timestamp shown through
            // Date.toString in the default time zone.
            return "```java\nApp version: $versionName ($versionCode)\nDevice: $device\nAndroid version: $androidVersion (API $androidSdkVersion)\nTime: ${calendar.time}\n\nStack trace:\n$stackTrace\n```"
        }

    /**
     * Uses the same seven fields as equals, so equal reports hash alike.
     */
    override fun hashCode(): Int {
        var result = versionName.hashCode()
        result = 31 * result + versionCode.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + androidVersion.hashCode()
        result = 31 * result + androidSdkVersion
        result = 31 * result + stackTrace.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is StackTrace && versionName == other.versionName && versionCode == other.versionCode && device == other.device && androidVersion == other.androidVersion && androidSdkVersion == other.androidSdkVersion && stackTrace == other.stackTrace && timestamp == other.timestamp
    }

    override fun toString(): String {
        return "StackTrace(versionName=$versionName, versionCode=$versionCode, device=$device, androidVersion=$androidVersion, androidSdkVersion=$androidSdkVersion, stackTrace=$stackTrace, timestamp=$timestamp)"
    }
}

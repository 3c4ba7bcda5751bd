package com.swrve.sdk

import android.os.Build
import com.swrve.sdk.messaging.SwrveBaseCampaign.SwrveTimezoneType
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SwrveUtils {
    companion object {
        /**
         * Parser for date strings in ISO format.
         * @return date in UTC for GLOBAL and in DEFAULT timezone for LOCAL
         */
        @Throws(Exception::class)
        @JvmStatic
        fun parseIso8601Date(isoDate: String, timezoneType: SwrveTimezoneType): Date {
            val date: Date
            // java.time is available only from API 26. Older releases fall back to
            // SimpleDateFormat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val instant = when (timezoneType) {
                    // Needs a zone designator such as a trailing Z, otherwise parsing throws.
                    SwrveTimezoneType.GLOBAL -> Instant.parse(isoDate)
                    SwrveTimezoneType.LOCAL -> {
                        // The text must carry no offset. The system zone's offset at that local
                        // time is applied, and in a DST gap or overlap the pre-transition offset
                        // is used.
                        val time = LocalDateTime.parse(isoDate)
                        val defaultZoneId = ZoneId.systemDefault()
                        val offset = defaultZoneId.rules.getOffset(time)
                        time.toInstant(offset)
                    }
                }
                date = Date.from(instant)
            } else {
                // parse(String) need not consume the whole input, so trailing text such as Z or
                // fractional seconds is ignored.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                simpleDateFormat.timeZone = when (timezoneType) {
                    SwrveTimezoneType.GLOBAL -> TimeZone.getTimeZone("UTC")
                    SwrveTimezoneType.LOCAL -> TimeZone.getDefault()
                }
                date = simpleDateFormat.parse(isoDate) ?: throw IllegalArgumentException("SwrveSDK: cannot parse date: $isoDate timezoneType: $timezoneType")
            }
            return date
        }
    }
}

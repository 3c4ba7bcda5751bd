package com.midatia.selfcare.mobile

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import com.midatia.selfcare.mobile.midatia_mobile_app.MainActivity
import com.callator.mobile.sdk.CallatorService
import com.swrve.sdk.SwrveNotificationConfig
import com.swrve.sdk.SwrveSDK
import com.swrve.sdk.config.SwrveConfig
import com.swrve.sdk.config.SwrveStack
import io.flutter.app.FlutterApplication

class MainApplication : FlutterApplication() {

    public override fun onCreate() {
        super.onCreate()
        // Runs before the try block, so an exception here is not caught by the
        // IllegalArgumentException handler below.
        CallatorService.update();
        try {

            val options = SwrveConfig()


            val builder = SwrveNotificationConfig.Builder(
                R.drawable.ic_notification,
                R.drawable.ic_notification,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // NotificationChannel exists only from API 26. Older releases pass null and
                    // get no channel.
                    NotificationChannel("123", "My default channel", NotificationManager.IMPORTANCE_DEFAULT)
                } else null
            )
                .activityClass(MainActivity::class.java)
                .accentColorHex("#3949AB")
            options.notificationConfig = builder.build()


            // Set before createInstance because the options are consumed when the instance is
            // created.
            options.selectedStack = SwrveStack.EU
            SwrveSDK.createInstance(this, 0, "YOUR_SWRVE_API_KEY", options)
        } catch (exp: IllegalArgumentException) {
            // Only IllegalArgumentException is caught. Any other exception propagates out of
            // onCreate.
            Log.e("SwrveDemo", "Could not initialize the Swrve SDK", exp)
        }
    }
}

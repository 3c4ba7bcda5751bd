package com.midatia.selfcare.mobile.midatia_mobile_app

import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast
import com.callator.mobile.sdk.GetAdParams
import com.callator.mobile.sdk.DefaultHostApplication
import com.callator.mobile.sdk.CallatorService
import com.swrve.sdk.SwrveIdentityResponse
import com.swrve.sdk.SwrveSDK
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {
    private val CHANNEL = "samples.flutter.dev/callator"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Dispatches on the method name. Names not listed here get notImplemented.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler {
            call, result ->
            if (call.method =="madmechannel"){
                val token:String? = call.argument("token")
                val subscriberType = readPersistedSubscriberType()
                // Client ids are built only when a subscriber type is present. Otherwise the
                // caller receives an UNAVAILABLE error.
                if (subscriberType != "") {
                         // The Dart side must send "token". If it is absent, !! throws
                         // NullPointerException.
                         val clientIds:Map<String, String> = installClientIds(token!!)
                         result.success(clientIds.toString())
                }
                else
                        result.error("UNAVAILABLE", "data not available.", null)
        } else if (call.method == "event") {
                        swrveEvent(call)
                        result.success(null)
        } else if (call.method == "swrve_event") {
                        // Sends the event now, and again from the identify success callback, so a
                        // successful identify yields two sends.
                        swrveIdentify(call)
                               swrveEvent(call)
                        swrveUserUpdate(call)
                        result.success(null)
        }else if(call.method == "userUpdate"){
                       swrveUserUpdate(call)
                       result.success(null)
    }
        else if(call.method=="identify"){
                        swrveIdentify(call)
                        result.success(null)
    }
         else{
                        result.notImplemented()
           }
        }
    }

    /**
     * Installs a host application whose onSupplyClientIds returns this map. Each call replaces the
     * previously installed one.
     */
    fun installClientIds(token:String):Map<String, String>{
        val clientIds:Map<String, String> = buildClientIds(token)
        CallatorService.setHostApplication(object : DefaultHostApplication() {
                override fun onSupplyClientIds(): Map<String, String> {
                        return clientIds
            }
        });
        return clientIds
    }


    /**
     * Registers the push token, then builds the client id map. Null or blank values are omitted,
     * and "ctr-type" is always set. With all three values present, the map holds four entries.
     */
    fun buildClientIds(token:String):Map<String, String>{
        CallatorService.registerPushToken(token);
        val clientIds:MutableMap<String,String> = mutableMapOf()
        val subscriberType = readPersistedSubscriberType()
        if (subscriberType != null && !subscriberType.isBlank()) {
            clientIds.put("subscriber-type", subscriberType)
        }
        val selectedMarketCode = readPersistedSelectedMarketCode()
        if (selectedMarketCode != null && !selectedMarketCode.isBlank()) {
            clientIds.put("selectedMarketCode",selectedMarketCode)
        }
        val uuid6 = readPersistedUuid6()
        if (uuid6 != null && !uuid6.isBlank()) {
            clientIds.put("uuid6",uuid6)
        }
        clientIds.put("ctr-type","Fiji")
        return clientIds
    }

    /**
     * Android calls this two-argument overload only for activities declared to persist across
     * reboots.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState:PersistableBundle?) {
        super.onCreate(savedInstanceState,persistentState)
        Toast.makeText(applicationContext, "on create ",
                Toast.LENGTH_LONG).show()
    }

    private fun readPersistedSubscriberType():String{
        return "dummy_value"
    }

    private fun readPersistedSelectedMarketCode():String{
        return "dummy_value"
    }

     private fun readPersistedUuid6():String{
        return "dummy_value"
    }

    fun showNextAdIfAvailable() {
        CallatorService.viewAd(this)
    }

    /**
     * Requests an ad for a 60 second call to the voicemail number 171.
     */
    fun showNextVoicemailAdIfAvailable() {
        val params = GetAdParams()
        params.phoneNumber = "171"
        params.callDuration = 60000
        CallatorService.viewAd(this, params)
    }

    /**
     *
     * Presents the exit survey if the criteria are met.
     */
    fun showExitSurveyIfAvailable() {
        val params = GetAdParams()
        params.tags = arrayOf("APP_SURVEY_EXIT")
        CallatorService.viewAd(this, params)
    }

    /**
     * Sends the named event with its payload to Swrve.
     */

    private fun swrveEvent(call: MethodCall) {
        SwrveSDK.event(call.argument("name"), call.argument("payload"))
    }

    /**
     * Example shows sending a USER UPDATE event. A user update can be used to add any additional user
     * properties the developer wants to add or update, such as first name
     */
    private fun swrveUserUpdate(call: MethodCall) {

        SwrveSDK.userUpdate(call.argument("properties"))
    }

    private fun swrveIdentify(call: MethodCall) {

        SwrveSDK.identify(call.argument("external_id"), object : SwrveIdentityResponse {
            override fun onSuccess(status: String, swrveId: String) {

                // Runs only after identify succeeds. The error callback sends nothing.
                swrveEvent(call)
            }

            override fun onError(responseCode: Int, errorMessage: String) {

            }
        })
    }

}

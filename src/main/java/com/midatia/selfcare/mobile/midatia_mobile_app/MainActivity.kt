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
        val activity=this;
        // Dispatches on the method name. Names not listed here get notImplemented.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL).setMethodCallHandler {
            call, result ->
            if (call.method =="madmechannel"){
                val token:String? = call.argument("token")
                val data2 = readPersistedSubscriberType()
                // Client ids are built only when a subscriber type is present. Otherwise the
                // caller receives an UNAVAILABLE error.
                if (data2 != "") {
                         // The Dart side must send "token". If it is absent, !! throws
                         // NullPointerException.
                         val hatemap:Map<String, String> = callatorFun(token!!);
                         result.success(hatemap.toString())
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
    fun callatorFun(token:String):Map<String, String>{
        val hatemap:Map<String, String> = getResult(token)
        CallatorService.setHostApplication(object : DefaultHostApplication() {
                override fun onSupplyClientIds(): Map<String, String> {
                        return hatemap;
            }
        });
        return hatemap
    }


    /**
     * Registers the push token, then builds the client id map. Null or blank values are omitted,
     * and "ctr-type" is always set. With all three values present, the map holds four entries.
     */
    fun getResult(token:String):Map<String, String>{
        CallatorService.registerPushToken(token);
        val hateMap:MutableMap<String,String> = mutableMapOf()
        val data2 = readPersistedSubscriberType()
        if (data2 != null && !data2.isBlank()) {
            hateMap.put("subscriber-type", data2)
        }
        val data3 = readPersistedSelectedMarketCode()
        if (data3 != null && !data3.isBlank()) {
            hateMap.put("selectedMarketCode",data3)
        }
        val data4 = readPersistedUuid6()
        if (data4 != null && !data4.isBlank()) {
            hateMap.put("uuid6",data4)
        }
        val data1 = "Fiji"
        hateMap.put("ctr-type",data1)
        return hateMap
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

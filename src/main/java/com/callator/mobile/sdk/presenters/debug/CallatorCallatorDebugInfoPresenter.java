/*
 * Builds a snapshot of SDK and device state for a debug screen, and the same snapshot again for an
 * emailed report. The constructor sets up its data sources and reads the host app's debuggable
 * flag, which decides whether the app id, config version and full config dump are added. It then
 * calls onStart, which builds the model through createDebugInfoModel and passes it to the view.
 * sendRapport builds a fresh model rather than reusing the shown one, flattens chosen fields into
 * plain text, and hands it to a chooser, or opens a store page when nothing accepts the send
 * intent. Each labelled text is a string resource filled in with Locale.US.
 */
package com.callator.mobile.sdk.presenters.debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.callator.mobile.model.DeferredCampaignInfo;
import com.callator.mobile.obfclss.Config;
import com.callator.mobile.obfclss.ConfigProvider;
import com.callator.mobile.obfclss.DeferredCampaignDao;
import com.callator.mobile.obfclss.LocalConfigProvider;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.AccountStatus;
import com.callator.mobile.sdk.CallatorConfig;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.fragments.debug.CallatorDebugInfoFragment;
import com.callator.mobile.sdk.model.debug.DebugInfo;
import com.callator.mobile.sdk.model.debug.CallatorDebugInfoModel;
import com.callator.mobile.sdk.utils.PackageManagerHelper;
import com.callator.mobile.sdk.utils.PackageManagerHelper.ApplicationInfoNotAvailableException;
import com.callator.mobile.sdk.utils.PackageManagerHelper.PackageInfoNotAvailableException;
import com.callator.mobile.sdk.utils.PersistanceService;
import com.callator.mobile.sdk.utils.SdkConfiguration;
import com.callator.mobile.sdk.views.debug.ICallatorDebugInfoPresenter;
import com.callator.mobile.sdk.views.debug.ICallatorDebugInfoView;
import com.callator.mobile.service.AdService;
import com.callator.sdk.R;

import java.util.List;
import java.util.Locale;

public class CallatorCallatorDebugInfoPresenter implements ICallatorDebugInfoPresenter {

    /**
     * Used for string resources, system services and starting activities, so it must stay valid
     * for as long as the presenter is used.
     */
    private Context context;
    private final AdService adService;
    private ICallatorDebugInfoView view;
    private SubscriberSettingsDao subscriberSettingsDao;
    private PersistanceService persistanceService;
    private SdkConfiguration sdkConfiguration;
    private DeferredCampaignDao deferredCampaignDao;
    /**
     * Set once in the constructor, so later changes to the app's flags are not seen by this
     * presenter.
     */
    private boolean debuggable;

    /**
     * Every collaborator is assigned before onStart runs, because onStart reads all of them
     * straight away; the view therefore gets its first model while the presenter is still being
     * constructed.
     */
    public CallatorCallatorDebugInfoPresenter(Context context, CallatorDebugInfoFragment view) {
        this.context = context;
        this.view = view;
        adService = new AdService(this.context);
        this.subscriberSettingsDao = new SubscriberSettingsDao();
        this.persistanceService = new PersistanceService();
        this.sdkConfiguration = new SdkConfiguration();
        this.deferredCampaignDao = new DeferredCampaignDao();

        ApplicationInfo appInfo;
        try {
            appInfo = PackageManagerHelper.getApplicationInfo();
            // FLAG_DEBUGGABLE is one bit of flags, so a nonzero AND means the app is debuggable;
            // any other bits set in flags do not affect the result.
            debuggable = ( 0 != ( appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        } catch (ApplicationInfoNotAvailableException e) {
            // If the application info can't be read, the app is treated as not debuggable, which
            // keeps the debug-only fields out of the model.
            debuggable = false;
        }

        onStart();
    }

    /**
     * Checks wether the device has any email client installed
     *
     * @param context context used to query the package manager
     * @return - true if an email client is installed
     */
    private static boolean isEmailClientInstalled(Context context) {
        // Any activity that resolves ACTION_SEND for text/html counts, not only mail apps.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resInfo =
                pm.queryIntentActivities(emailIntent, 0);
        // An empty match list means no activity can take the intent.
        return (resInfo.size() != 0);
    }

    /**
     * Get the country code for the network to which we are connected.
     *
     * @return the network country ISO code, or null if not available
     */
    private String getNetworkCountryCode() {
        TelephonyManager tm = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // getSystemService can return null, for example where no telephony service exists.
        if (tm != null) {
            try {
                return tm.getNetworkCountryIso();
            } catch (Exception e) {
                // The failure is logged and control falls through to return null, so callers get
                // null both when there is no service and when the lookup throws.
                Logger.logException(e);
            }
        }
        return null;
    }

    /**
     * Create debug information about the device and callator state
     *
     * @return Debug information
     */
    private CallatorDebugInfoModel createDebugInfoModel() {
        Config config;

        CallatorDebugInfoModel debugInfoModel = new CallatorDebugInfoModel();
        // The model is rebuilt on every call, so each call reads current state rather than cached
        // values.
        AccountStatus status = CallatorService.getStatus(context).getAccountStatus();
        if (status != null) {
            debugInfoModel.setAccountStatus(String.format(Locale.US,
                    context.getString(R.string.callator_debug_account_status), status));
        } else {
            debugInfoModel.setAccountStatus(String.format(Locale.US,
                    context.getString(R.string.callator_debug_account_status), "UNKNOWN STATUS"));
        }
        // The opt-out flag is shown as the literal text true or false.
        debugInfoModel.setIsOptOut(String.format(Locale.US, context.getString(R.string.callator_debug_is_opt_out), Boolean.toString(subscriberSettingsDao.isOptOut())));

        // All three id lookups share one try, so a SettingsException from any of them skips the
        // lookups after it and leaves those fields unset on the model.
        try {
            if (subscriberSettingsDao != null && subscriberSettingsDao.getSubscriberId() != null) {
                debugInfoModel.setSubId(String.format(Locale.US, context.getString(R.string.callator_debug_subscriber_id), subscriberSettingsDao.getSubscriberId()));
            } else {
                debugInfoModel.setSubId(String.format(Locale.US, context.getString(R.string.callator_debug_subscriber_id), "ID N/A"));
            }

            if (subscriberSettingsDao != null && subscriberSettingsDao.getSubscriberUuid() != null) {
                debugInfoModel.setSubUuid(String.format(Locale.US, context.getString(R.string.callator_debug_subscriber_uuid), subscriberSettingsDao.getSubscriberUuid()));
            } else {
                debugInfoModel.setSubUuid(String.format(Locale.US, context.getString(R.string.callator_debug_subscriber_uuid), "ID N/A"));
            }

            if (subscriberSettingsDao != null && subscriberSettingsDao.getAppUuid() != null) {
                debugInfoModel.setAppUuId(String.format(Locale.US, context.getString(R.string.callator_debug_app_uuid), subscriberSettingsDao.getAppUuid()));
            } else {
                debugInfoModel.setAppUuId(String.format(Locale.US, context.getString(R.string.callator_debug_app_uuid), "ID N/A"));
            }
        } catch (SettingsException e) {
        }

        if (persistanceService != null && persistanceService.getRegistrationState() != null) {

            debugInfoModel.setEndPoint(String.format(Locale.US, context.getString(R.string.callator_debug_endpoint),
                    ConfigProvider.getConfig().getString("url_subscriber_ws").replace("subscriber-ws/", "").replace("https://", "").replace(".adsdk.example/", "")));
        } else {
            debugInfoModel.setEndPoint(String.format(Locale.US, context.getString(R.string.callator_debug_endpoint), "UNKNOWN STATUS"));
        }

        if (adService != null && adService.getAds() != null) {
            debugInfoModel.setCountAds(String.format(Locale.US, context.getString(R.string.callator_debug_count_ads), adService.getAds().size()));
        } else {
            // When there is no ad list the count is shown as 0.
            debugInfoModel.setCountAds(String.format(Locale.US, context.getString(R.string.callator_debug_count_ads), 0));
        }

        // A database open failure leaves deferredCampaigns null and is reported as zero deferred
        // campaigns.
        List<DeferredCampaignInfo> deferredCampaigns = null;
        try {
            deferredCampaigns = deferredCampaignDao.getDeferredCampaigns();
        } catch (DbOpenException e) {
        }
        if (deferredCampaignDao != null && deferredCampaigns != null) {
            debugInfoModel.setDeferredCampaignNumber(String.format(Locale.US, context.getString(R.string.callator_debug_count_ads_deferred), deferredCampaigns.size()));
            // Each id is followed by a comma and a space, so ids 12 and 34 give "12, 34, " with
            // the trailing separator kept.
            StringBuffer ids = new StringBuffer();
            for (DeferredCampaignInfo campaign : deferredCampaigns) {
                ids.append(campaign.getAdCampaignId() + ", ");
            }
            // With an empty list nothing is appended, so the ids field stays unset while the count
            // shows 0.
            if (!ids.toString().isEmpty()) {
                debugInfoModel.setDeferredCampaignIds(String.format(Locale.US, context.getString(R.string.callator_debug_count_ads_deferred_ids), ids.toString()));
            }
        } else {
            debugInfoModel.setDeferredCampaignNumber(String.format(Locale.US, context.getString(R.string.callator_debug_count_ads_deferred), 0));
        }

        debugInfoModel.setDeviceBrand(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_brand), Build.MANUFACTURER));
        debugInfoModel.setDeviceModel(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_model), Build.MODEL));
        debugInfoModel.setDeviceOs(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_os_ver), Build.VERSION.RELEASE));
        debugInfoModel.setCallatorSDK(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_sdk), CallatorConfig.getVer()));
        debugInfoModel.setClientVersion(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_client), getVersionName()));
        debugInfoModel.setScreenInfo(getScreenInfo());
        // Packs six values into one string: the SDK init time, the remote config's created and
        // updated times, the local config's created and updated times, then the job intent service
        // info after a colon, for example "100,200,300,400,500:info". The config variable is
        // reassigned inline so each pair of times comes from one provider instance.
        debugInfoModel.setConfigurationTime(String.format(Locale.US, context.getString(R.string.callator_debug_ti), String.format(Locale.US, "%d,%d,%d,%d,%d:%s",
                DebugInfo.mInitTime,
                (config = ConfigProvider.getConfig()).createdAt, config.updatedAt,
                (config = LocalConfigProvider.getConfig()).createdAt, config.updatedAt,
                DebugInfo.getJobIntentServiceInfo())));

        // below should be shown ONLY in debug mode
        if (debuggable) {

            // If the exception is thrown, the app id stays unset. A null id instead becomes a bare
            // "N/A" without the label text.
            try {
                String appId = sdkConfiguration.getAppId();
                if (appId != null) {
                    debugInfoModel.setAppId(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_app_id), appId));
                } else {
                    debugInfoModel.setAppId("N/A");
                }
            } catch (ApplicationInfoNotAvailableException e) {
                e.printStackTrace();
            }

            // Version and revision are joined with an underscore, so version 3 and revision 7 give
            // "3_7".
            debugInfoModel.setConfigVersion(String.format(Locale.US, context.getString(R.string.callator_debug_device_info_config_ver), String.format(Locale.US, "%s_%s", ConfigProvider.getConfig().getVersion(), ConfigProvider.getConfig().getRevision())));

            debugInfoModel.setConfigurationInfo(getConfigurationInfo());
        }

        // Set on every call, whether or not the app is debuggable.
        debugInfoModel.setGetAdButtonVisible(true);

        // May be null, as getNetworkCountryCode explains.
        debugInfoModel.setNetworkCountryCode(this.getNetworkCountryCode());

        return debugInfoModel;
    }

    /**
     * Get screen info
     *
     * @return readable display metrics of the device
     */
    private String getScreenInfo() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        float density = dm.density;
        int dpi = dm.densityDpi;
        float scaledDens = dm.scaledDensity;
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // One value per line, in this order: density, dpi, width, height, scaled density.
        return "dens: " + density + "\ndens dpi: " + dpi + "\nw: " + w + "\nh: " + h + "\nscaled dens: " + scaledDens;
    }

    /**
     * Returns "Unknown" when the package info can't be read.
     */
    public String getVersionName() {
        String version = "Unknown";

        try {
            PackageInfo packageInfo = PackageManagerHelper.getPackageInfo();
            version = packageInfo.versionName;
        } catch (PackageInfoNotAvailableException e) {
        }

        return version;
    }

    /**
     * Get the readable information about application configurations
     *
     * @return every configuration key followed by its value
     */
    private String getConfigurationInfo() {
        StringBuilder deviceInfo = new StringBuilder();

        Config config = ConfigProvider.getConfig();
        String[] keys = config.getKeys();
        boolean appended = false;
        // The blank-line separator is written before every key except the first, so keys a and b
        // give "a : \nva\n\nb : \nvb"; an empty key array gives an empty string.
        for (String key : keys) {
            if (!appended) {
                appended = true;
            } else {
                deviceInfo.append("\n\n");
            }
            deviceInfo.append(key + " : ");
            deviceInfo.append("\n");
            deviceInfo.append(config.getValue(key));
        }
        return deviceInfo.toString();
    }

    @Override
    public void onStart() {
        // Called from the constructor as well as by the presenter's callers, and it replaces the
        // view's model each time.
        CallatorDebugInfoModel debugInfoModel = createDebugInfoModel();
        view.updateView(debugInfoModel);
    }

    @Override
    public void sendRapport() {
        // The report leaves out the subscriber UUID, app UUID, opt-out flag, deferred campaign
        // fields, network country code and configuration time. Fields left unset on the model,
        // such as the app id when the app is not debuggable, are added as whatever their getters
        // return.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ context.getString(R.string.callator_debug_report_email)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.callator_debug_report_subject));
        CallatorDebugInfoModel m = createDebugInfoModel();
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                m.getAccountStatus() + "\n" +
                        m.getSubId() + "\n" +
                        m.getEndPoint() + "\n" +
                        m.getCountAds() + "\n" +
                        m.getDeviceBrand() + "\n" +
                        m.getDeviceModel() + "\n" +
                        m.getDeviceOs() + "\n" +
                        m.getCallatorSDK() + "\n" +
                        m.getClientVersion() + "\n" +
                        m.getAppId() + "\n" +
                        m.getConfigVersion() + "\n\n" +
                        "Configuration info:" + "\n" +
                        m.getConfigurationInfo() + "\n\n" +
                        "Device Screen info:" + "\n" +
                        m.getScreenInfo());

        // When a handler exists a chooser is shown, and a toast reports a start that fails anyway.
        if (isEmailClientInstalled(context)) {
            try {
                context.startActivity(Intent.createChooser(emailIntent, "Send email using..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // With no handler, opens the store listing of a fixed mail app through a market
                // link. If no app handles market links, it falls back to the web store page.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gm")));
            } catch (android.content.ActivityNotFoundException ex) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gm")));
            }
        }
    }
}

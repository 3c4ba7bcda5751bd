/*
 * Holds the values the debug screen displays, one field per line, filled through setters and read
 * back through getters. Every value except the button flag is a String, so whoever fills the model
 * must format numbers, flags and times first, and the view shows them as given. The model does no
 * checking or conversion of its own: an unset String reads as null and the flag reads as false. It
 * is the object that ICallatorDebugInfoView.updateView receives.
 */
package com.callator.mobile.sdk.model.debug;

/**
 * What the debug screen shows, each line ready to display.
 */
public class CallatorDebugInfoModel {

    /**
     * No field is final and nothing is computed on read, so a getter returns exactly the last
     * value set, or null before any setter ran.
     */
    private String accountStatus;
    /**
     * Kept as text rather than a boolean, so a caller can pass any wording, and null is allowed.
     */
    private String isOptOut;
    private String subId;
    private String subUuid;
    private String appUuId;
    private String endPoint;
    /**
     * As with every String field here, a number must be turned into text before it is set; for
     * example, String.valueOf(3) gives "3".
     */
    private String countAds;
    private String deferredCampaignNumber;
    private String deferredCampaignIds;
    private String deviceBrand;
    private String deviceModel;
    private String deviceOs;
    private String callatorSDK;
    private String clientVersion;
    private String screenInfo;
    private String configurationTime;
    private String networkCountryCode;
    private String appId;
    private String configVersion;
    private String configurationInfo;
    /**
     * This is the only field that is not a String. It reads false until
     * setGetAdButtonVisible(true) is called.
     */
    private boolean getAdButtonVisible;

    public String getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * Returns the String as it was set, so a caller that wants a boolean must parse it itself.
     */
    public String getIsOptOut() {
        return isOptOut;
    }

    public void setIsOptOut(String isOptOut) {
        this.isOptOut = isOptOut;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getSubUuid() {
        return subUuid;
    }

    public void setSubUuid(String subUuid) {
        this.subUuid = subUuid;
    }

    public String getAppUuId() {
        return appUuId;
    }

    public void setAppUuId(String appUuId) {
        this.appUuId = appUuId;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getCountAds() {
        return countAds;
    }

    public void setCountAds(String countAds) {
        this.countAds = countAds;
    }

    public String getDeferredCampaignNumber() {
        return deferredCampaignNumber;
    }

    public void setDeferredCampaignNumber(String deferredCampaignNumber) {
        this.deferredCampaignNumber = deferredCampaignNumber;
    }

    public String getDeferredCampaignIds() {
        return deferredCampaignIds;
    }

    public void setDeferredCampaignIds(String deferredCampaignIds) {
        this.deferredCampaignIds = deferredCampaignIds;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getCallatorSDK() {
        return callatorSDK;
    }

    public void setCallatorSDK(String callatorSDK) {
        this.callatorSDK = callatorSDK;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getScreenInfo() {
        return screenInfo;
    }

    public void setScreenInfo(String screenInfo) {
        this.screenInfo = screenInfo;
    }

    public String getConfigurationTime() {
        return configurationTime;
    }

    public void setConfigurationTime(String configurationTime) {
        this.configurationTime = configurationTime;
    }

    public String getNetworkCountryCode() {
        return networkCountryCode;
    }

    public void setNetworkCountryCode(String networkCountryCode) {
        this.networkCountryCode = networkCountryCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getConfigurationInfo() {
        return configurationInfo;
    }

    public void setConfigurationInfo(String configurationInfo) {
        this.configurationInfo = configurationInfo;
    }

    /**
     * The getter name drops the field's "get" prefix while the setter keeps it, so the pair is
     * getAdButtonVisible and setGetAdButtonVisible.
     */
    public boolean getAdButtonVisible() {
        return getAdButtonVisible;
    }

    public void setGetAdButtonVisible(boolean getAdButtonVisible) {
        this.getAdButtonVisible = getAdButtonVisible;
    }
}

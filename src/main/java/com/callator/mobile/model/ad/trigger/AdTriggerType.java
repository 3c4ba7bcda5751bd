package com.callator.mobile.model.ad.trigger;

/**
 * What makes an ad show: its type, and for geofences and calls, where and which.
 */
public class AdTriggerType {

    /** The app asks for an ad. */
    public static final int TYPE_APP = 1;
    /** A call ended. */
    public static final int TYPE_CALL_END = 2;
    /** A geofence was entered or left. */
    public static final int TYPE_GEOFENCE = 23;

    private int type;
    private String triggerId;
    private Double geofenceLat;
    private Double geofenceLon;
    private Double geofenceRad;
    private Boolean geofenceEnter;
    private Boolean geofenceExit;
    private String phoneNumber;
    private Integer minCallDuration;

    /** Set by the asking code, never stored. */
    private transient boolean ignoreDailyLimit;

    public AdTriggerType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public Double getGeofenceLat() {
        return geofenceLat;
    }

    public Double getGeofenceLon() {
        return geofenceLon;
    }

    public Double getGeofenceRad() {
        return geofenceRad;
    }

    public Boolean getGeofenceEnter() {
        return geofenceEnter;
    }

    public Boolean getGeofenceExit() {
        return geofenceExit;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The shortest call, in milliseconds, after which the ad shows. */
    public Integer getMinCallDuration() {
        return minCallDuration;
    }

    public boolean isIgnoreDailyLimit() {
        return ignoreDailyLimit;
    }

    public void setIgnoreDailyLimit(boolean ignoreDailyLimit) {
        this.ignoreDailyLimit = ignoreDailyLimit;
    }
}

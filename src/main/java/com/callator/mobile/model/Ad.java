/*
 * Holds one ad as Gson reads it from the sync answer and from the ads table. It has no setters, so
 * its fields are set only by Gson. The list getters return an empty list in place of a missing
 * field. The other getters return null for fields the JSON left out, which is why most fields are
 * boxed types.
 */
package com.callator.mobile.model;

import com.callator.mobile.model.ad.trigger.AdTriggerType;
import com.callator.mobile.sdk.model.survey.ui.Survey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An ad as the ad server delivers it.
 */
public class Ad {

    /**
     * The values that type can hold.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_SURVEY = "survey";

    /**
     * A plain int, so an ad whose JSON has no campaignId reads as 0.
     */
    private int campaignId;
    private String type;
    private List<String> tags;
    private List<AdTriggerType> triggers;
    /** Resource key (see AdDeliveryHelper.ResourceKey) to the URL it is delivered from. */
    private Map<String, String> resources;
    private String clickUrl;
    /** Seconds until the ad closes by itself; none or 0: it stays. */
    private Integer timeout;
    private String overlayText;
    private Integer videoSkipTimeout;
    private Boolean muteAvailable;
    private Boolean startsMuted;
    private String muteButtonText;
    private String unmuteButtonText;
    private String muteButtonBackgroundColor;
    private String muteButtonContentColor;
    private String muteButtonFontSize;
    private Boolean timeDisplayAvailable;
    private String hotKeyData;
    private Survey survey;

    public int getCampaignId() {
        return campaignId;
    }

    public String getType() {
        return type;
    }

    public List<String> getTags() {
        // A missing tags field gives a new empty list on each call, so adding to it does not
        // change the ad.
        return tags == null ? new ArrayList<String>() : tags;
    }

    /** The tags joined with ", ". */
    public String getHumanReadableTags() {
        // For example, tags ["sport", "news"] give "sport, news"; with no tags the result is the
        // empty string.
        return String.join(", ", getTags());
    }

    public List<AdTriggerType> getAdTriggerTypes() {
        return triggers == null ? new ArrayList<AdTriggerType>() : triggers;
    }

    /** The first trigger of this type, or null. */
    public AdTriggerType getTrigger(int triggerType) {
        // Triggers are scanned in stored order and the scan stops at the first match, so later
        // triggers of the same type are not returned here.
        for (AdTriggerType trigger : getAdTriggerTypes()) {
            if (trigger.getType() == triggerType) {
                return trigger;
            }
        }
        return null;
    }

    public Map<String, String> getResources() {
        // Null when the JSON had no resources; unlike the list getters, there is no empty default.
        return resources;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public String getOverlayText() {
        return overlayText;
    }

    public Integer getVideoSkipTimeout() {
        return videoSkipTimeout;
    }

    public Boolean getMuteAvailable() {
        return muteAvailable;
    }

    public Boolean getStartsMuted() {
        return startsMuted;
    }

    public String getMuteButtonText() {
        return muteButtonText;
    }

    public String getUnmuteButtonText() {
        return unmuteButtonText;
    }

    public String getMuteButtonBackgroundColor() {
        return muteButtonBackgroundColor;
    }

    public String getMuteButtonContentColor() {
        return muteButtonContentColor;
    }

    public String getMuteButtonFontSize() {
        return muteButtonFontSize;
    }

    public Boolean getTimeDisplayAvailable() {
        return timeDisplayAvailable;
    }

    public String getHotKeyData() {
        return hotKeyData;
    }

    public Survey getSurvey() {
        return survey;
    }
}

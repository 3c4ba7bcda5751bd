package com.callator.mobile.model;

/**
 * A campaign the ad server deferred.
 */
public class DeferredCampaignInfo {

    private int adCampaignId;

    public int getAdCampaignId() {
        return adCampaignId;
    }
}

package com.callator.mobile.service;

import android.content.Context;

import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.model.Ad;

import java.util.List;

/**
 * The ads the SDK holds.
 */
public class AdService {

    public AdService(Context context) {
    }

    /** Every stored ad. */
    public List<Ad> getAds() {
        return new AdsDao().getAds();
    }

    /** The stored ad of this campaign, or null. */
    public Ad getAd(int campaignId) {
        for (Ad ad : getAds()) {
            if (ad.getCampaignId() == campaignId) {
                return ad;
            }
        }
        return null;
    }
}

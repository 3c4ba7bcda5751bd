package com.callator.mobile.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.callator.mobile.model.Ad;
import com.callator.mobile.model.ad.trigger.AdTriggerType;
import com.callator.mobile.obfclss.Logger;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.DbOpenException;
import com.callator.mobile.sdk.exception.SettingsException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The synced ads and the count of ads shown today.
 */
public class AdsDao {

    private static final String PREFS_KEY_SHOWN_DAY = "shown_day";
    private static final String PREFS_KEY_SHOWN_COUNT = "shown_count";

    private final JsonTable<Ad> table = new JsonTable<>(CallatorDbHelper.TABLE_ADS, Ad.class);

    /** Every stored ad, in sync order; empty when the database can't be read. */
    public List<Ad> getAds() {
        try {
            return table.readAll();
        } catch (DbOpenException e) {
            Logger.logException(e);
            return new ArrayList<>();
        }
    }

    public void saveAds(List<Ad> ads) throws DbOpenException {
        table.replaceAll(ads);
    }

    /**
     * The stored ads with a trigger of this type. Unless the trigger ignores the daily limit, none
     * once today's shown count reached the synced maximum; with no maximum synced there is no limit.
     */
    public List<Ad> getAdsForTriggerType(AdTriggerType triggerType) {
        List<Ad> ads = new ArrayList<>();
        if (!triggerType.isIgnoreDailyLimit() && isDailyLimitReached()) {
            return ads;
        }
        for (Ad ad : getAds()) {
            if (ad.getTrigger(triggerType.getType()) != null) {
                ads.add(ad);
            }
        }
        return ads;
    }

    private boolean isDailyLimitReached() {
        int max;
        try {
            max = new SubscriberSettingsDao().getMaxDailyAdsRequestCount();
        } catch (SettingsException e) {
            return false;
        }
        return getShownCountToday() >= max;
    }

    private int getShownCountToday() {
        Context context = CallatorService.getContext();
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = CallatorService.getPreferences(context);
        return today().equals(prefs.getString(PREFS_KEY_SHOWN_DAY, null)) ? prefs.getInt(PREFS_KEY_SHOWN_COUNT, 0) : 0;
    }

    /** Counts one more ad shown today. */
    public void countShownAd() {
        Context context = CallatorService.getContext();
        if (context == null) {
            return;
        }
        int count = getShownCountToday() + 1;
        CallatorService.getPreferences(context).edit()
                .putString(PREFS_KEY_SHOWN_DAY, today())
                .putInt(PREFS_KEY_SHOWN_COUNT, count)
                .apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}

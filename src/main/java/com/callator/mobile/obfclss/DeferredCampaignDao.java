/*
 * Keeps the deferred campaigns of the last sync in their own table through JsonTable. Saving
 * replaces the whole list in one transaction. Unlike AdsDao.getAds, a database failure reaches the
 * caller as DbOpenException.
 */
package com.callator.mobile.obfclss;

import com.callator.mobile.dao.CallatorDbHelper;
import com.callator.mobile.dao.JsonTable;
import com.callator.mobile.model.DeferredCampaignInfo;
import com.callator.mobile.sdk.exception.DbOpenException;

import java.util.List;

/**
 * The deferred campaigns of the last sync.
 */
public class DeferredCampaignDao {

    private final JsonTable<DeferredCampaignInfo> table =
            new JsonTable<>(CallatorDbHelper.TABLE_DEFERRED_CAMPAIGNS, DeferredCampaignInfo.class);

    public List<DeferredCampaignInfo> getDeferredCampaigns() throws DbOpenException {
        return table.readAll();
    }

    public void saveDeferredCampaigns(List<DeferredCampaignInfo> campaigns) throws DbOpenException {
        table.replaceAll(campaigns);
    }
}

package com.callator.mobile.obfclss;

import com.callator.mobile.model.Ad;

public class AdHotKeyHelper {

    /** An ad is a hot-key ad when it carries hot-key data. */
    public static boolean isHotKeyAd(Ad ad) {
        return ad != null && ad.getHotKeyData() != null && !ad.getHotKeyData().isEmpty();
    }
}

/*
 * Downloads an ad's video and image resources into app-private storage and works out where each
 * one lives. deliver reads the ad's resource map, streams each known URL into the file that
 * getResourceFile names, and logs the outcome. Readers find the file later through the same
 * getResourceFile call, so both sides must use the same campaign id and key.
 */
package com.callator.mobile.service;

import android.content.Context;

import com.callator.mobile.model.Ad;
import com.callator.mobile.obfclss.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

/**
 * Puts each ad's resource files where the ad screens and the FileProvider find them:
 * files/callator/&lt;campaignId&gt;/&lt;key&gt;.
 */
public class AdDeliveryHelper {

    private static final String TAG = "AdDeliveryHelper";
    public static final String RESOURCES_DIR = "callator";

    public enum ResourceKey {
        VIDEO_FILE_KEY("video_file"),
        IMAGE_FILE_KEY("image_file");

        private final String key;

        ResourceKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final Context context;

    public AdDeliveryHelper(Context context) {
        this.context = context;
    }

    /**
     * For campaign 2 and VIDEO_FILE_KEY this gives filesDir/callator/2/video_file. The file may
     * not exist yet.
     */
    public File getResourceFile(int campaignId, ResourceKey key) {
        return new File(new File(new File(context.getFilesDir(), RESOURCES_DIR), String.valueOf(campaignId)), key.getKey());
    }

    /**
     * Copies each of the ad's resources from the URL it is delivered from; a resource that can't
     * be copied is logged and left out.
     */
    public void deliver(Ad ad) {
        Map<String, String> resources = ad.getResources();
        if (resources == null) {
            return;
        }
        // Only keys in ResourceKey are fetched: any other entry in the map is ignored, and a key
        // with no URL is skipped.
        for (ResourceKey key : ResourceKey.values()) {
            String url = resources.get(key.getKey());
            if (url == null) {
                continue;
            }
            File file = getResourceFile(ad.getCampaignId(), key);
            // Creates callator/campaignId on first use so that FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Logger.logException(e);
                // A failed copy can leave a partial file. Deleting it means the exists() check
                // below, and any reader, sees no file.
                file.delete();
            }
            Logger.log(TAG, "deliver: " + file + " exists: " + file.exists());
        }
    }
}

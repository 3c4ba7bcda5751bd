package com.callator.mobile;

import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.ws.SubscriberWs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Accounts that tests publish on the ad server stand-in, written with ' for ". */
public final class Accounts {

    public static final String SETTINGS = "{'accountStatus':1,'maxDailyAdsCount':3,'optOut':true,"
            + "'subscriberId':'sub-1','subscriberUuid':'uuid-1'}";
    public static final String CONFIG = "{'version':'4','revision':'2','createdAt':100,'updatedAt':200,"
            + "'values':{'url_subscriber_ws':'https://eu.adsdk.example/subscriber-ws/','refresh':'3600'}}";

    /** A file: URL of a real PNG. */
    public static String image() {
        return new File("src/main/res/drawable/ic_notification.png").toURI().toString();
    }

    /** A file: URL of a file holding this text. */
    public static String file(String text) throws IOException {
        File file = File.createTempFile("resource", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }

    public static String account(String settings, String... ads) {
        return ("{'settings':" + settings + ",'config':" + CONFIG + ",'ads':[" + String.join(",", ads)
                + "],'deferredCampaigns':[{'adCampaignId':5},{'adCampaignId':9}]}").replace('\'', '"');
    }

    /** Publishes an account with these ads and syncs the SDK. */
    public static void sync(String... ads) {
        SubscriberWs.publish(account(SETTINGS, ads));
        CallatorService.update();
    }
}

/*
 * Exposes one read-only row of SDK status to other apps through a content provider. onCreate
 * registers the status path under an authority built from the host package name. query accepts
 * only that path and builds the row from manifest metadata, boolean resources, stored subscriber
 * settings and the SDK version. Insert, update and delete throw, and getType returns null.
 */
package com.callator.mobile.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.callator.mobile.sdk.CallatorConfig;
import com.callator.mobile.sdk.HostApplication;
import com.callator.mobile.sdk.CallatorService;
import com.callator.mobile.sdk.dao.SubscriberSettingsDao;
import com.callator.mobile.sdk.exception.SettingsException;
import com.callator.mobile.sdk.utils.PackageManagerHelper;
import com.callator.mobile.sdk.utils.PackageManagerHelper.ApplicationInfoNotAvailableException;
import com.callator.sdk.R;

/**
 * A provider of the SDK status
 */

public class IdSnsProvider extends ContentProvider {
    /**
     * The provider's authority is the host package name plus this suffix, e.g.
     * "com.example.app.callator.idsns".
     */
    public static final String AUTHORITY_SUFFIX = ".callator.idsns";
    /**
     * Placed in the group id column when the Group-ID metadata is missing or the application info
     * can't be read.
     */
    public static final String APP_INFO_NOT_AVAILABLE_ERROR = "aina_error";

    /**
     * Clients must append exactly this segment to the authority; no other path is matched.
     */
    public static final String STATUS_URI_SEGMENT = "cc0de07a-6f0b-4cd9-8362-5051d2726b3b";
    private static final int STATUS_MATCH_CODE = 1;
    private String authority;

    /**
     * Static, so every instance shares it; onCreate adds the status route to it.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The contract between this provider and its clients.
     */
    public interface IdSnsContract {
        public interface Status {
            String COLUMN_NAME_GROUP_ID = "gid";
            String COLUMN_NAME_GET_ADS_FREQ = "gaf";
            String COLUMN_NAME_SDK_VERSION = "svr";
            String COLUMN_NAME_ACCOUNT_STATUS = "ast";
            String COLUMN_NAME_IS_WRAPPER_NOTIFICATION_ENABLED = "iwne";
            String COLUMN_NAME_IS_CALLATOR_ENABLED = "imen";

            /**
             * Row values in query are positional and must follow this array's order, which differs
             * from the order the constants are declared in.
             */
            String[] ALL_COLUMN_NAMES = new String[] {
                    COLUMN_NAME_GROUP_ID,
                    COLUMN_NAME_IS_WRAPPER_NOTIFICATION_ENABLED,
                    COLUMN_NAME_SDK_VERSION,
                    COLUMN_NAME_ACCOUNT_STATUS,
                    COLUMN_NAME_GET_ADS_FREQ,
                    COLUMN_NAME_IS_CALLATOR_ENABLED
            };
        }
    }

    /**
     * Both the host application and the callator_enabled resource must allow it; with no host
     * application only the resource decides.
     */
    private boolean isCallatorEnabled(Resources res) {
        HostApplication hostApp = CallatorService.getHostApplication();

        // it is enabled by default
        boolean isHostEnabled = true;

        if(hostApp != null) {
            isHostEnabled = hostApp.isCallatorEnabled();
        }

        // For example, a host app that returns false disables it even when the resource is true.
        return isHostEnabled && res.getBoolean(R.bool.callator_enabled);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new IllegalArgumentException("Not supported");
    }

    @Override
    public boolean onCreate() {
        // For a host package com.example.app the authority becomes com.example.app.callator.idsns.
        this.authority = getContext().getPackageName() + AUTHORITY_SUFFIX;

        uriMatcher.addURI(authority, STATUS_URI_SEGMENT, STATUS_MATCH_CODE);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI, including the bare authority, is rejected.
        if(uriMatcher.match(uri) != STATUS_MATCH_CODE) {
            throw new IllegalArgumentException("Not supported");
        }

        Context ctx = getContext();
        String groupId;
        try {
            ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(ctx);
            // The metadata value may be of any type, such as an integer, so String.valueOf turns
            // it into text.
            Object groupIdObj = (appInfo!=null && appInfo.metaData!=null)?appInfo.metaData.get("Group-ID"):null;
            groupId = groupIdObj!=null?String.valueOf(groupIdObj):null;
            if(groupId==null){
                groupId = APP_INFO_NOT_AVAILABLE_ERROR;
            }
        } catch(ApplicationInfoNotAvailableException e){
            groupId = APP_INFO_NOT_AVAILABLE_ERROR;
        }

        Resources res = ctx.getResources();
        boolean isWrapperEnabled = res.getBoolean(R.bool.callator_wrapper_n_enabled);

        SubscriberSettingsDao dao = new SubscriberSettingsDao();

        MatrixCursor cursor = new MatrixCursor(IdSnsContract.Status.ALL_COLUMN_NAMES);

        // These defaults are reported if settings can't be read. If only the second read throws,
        // the status already read is kept.
        int status = -1;
        int maxAdsCount = 10;
        try {
            status = dao.getAccountStatus();
            maxAdsCount = dao.getMaxDailyAdsRequestCount();
        } catch(SettingsException e){}

        // Booleans are stored as 1L or 0L because a cursor has no boolean column type.
        Object[] row = new Object[]{
                groupId,
                isWrapperEnabled?1L:0L,
                CallatorConfig.getVer(),
                status,
                maxAdsCount,
                isCallatorEnabled(res)?1L:0L
        };

        cursor.addRow(row);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Not supported");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

}

package com.wellevel.appengine;

import android.content.Context;
import android.text.TextUtils;

import com.wellevel.appengine.constants.WellevelConstants;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.ConfigurationUtils;
import com.wellevel.appengine.utils.FileUtils;

/**
 * Entry point of the SDK: holds the application context, the API key and the cloud URLs.
 * Call init once, from Application.onCreate.
 */
public final class Wellevel {

    private static final Wellevel instance = new Wellevel();

    private Context context;
    private String apiKey;
    private String applicationName;
    private String cloudUrl;
    private DatabaseCachingType databaseCachingType = DatabaseCachingType.DBCT_FULL;

    private Wellevel() {
    }

    public static Wellevel getInstance() {
        return instance;
    }

    /**
     * Initialises the SDK. Throws 2010 without a context and 2011 without an API key.
     */
    public static void init(Context context, String apiKey) throws WellevelError {
        if (context == null) {
            throw new WellevelError(2010, "SDK initialisation failed: no context");
        }
        if (TextUtils.isEmpty(apiKey)) {
            throw new WellevelError(2011, "SDK initialisation failed: invalid API key");
        }
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance.apiKey = apiKey;
        instance.cloudUrl = null;
    }

    public Context getContext() {
        return context;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public DatabaseCachingType getDatabaseCachingType() {
        return databaseCachingType;
    }

    /**
     * The base of v1 requests: the URL last set, else the "cloud_url" the app stored, else the
     * production URL. Always ends in "/".
     */
    public synchronized String getCloudUrl() {
        if (cloudUrl == null) {
            String stored = FileUtils.getInstance().getString(WellevelConstants.CLOUD_URL, null);
            cloudUrl = withSlash(TextUtils.isEmpty(stored) ? WellevelConstants.URL_PRODUCTION : stored);
        }
        return cloudUrl;
    }

    /** Sets the base of v1 requests; applies to requests built afterwards. */
    public synchronized void setCloudUrl(String url) throws WellevelError {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new WellevelError(2001, "Invalid cloud URL: " + url);
        }
        cloudUrl = withSlash(url.trim());
    }

    public String getCloudV2Url() {
        String stored = ConfigurationUtils.getInstance().getString(WellevelConstants.CLOUD_V2_URL, null);
        return withSlash(TextUtils.isEmpty(stored) ? WellevelConstants.URL_PRODUCTION_V2 : stored);
    }

    /** The eco (large strings) service; the v1 cloud unless one was stored. */
    public String getEcoCloudUrl() {
        String stored = ConfigurationUtils.getInstance().getString(WellevelConstants.ECO_CLOUD_URL, null);
        return TextUtils.isEmpty(stored) ? getCloudUrl() : withSlash(stored);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}

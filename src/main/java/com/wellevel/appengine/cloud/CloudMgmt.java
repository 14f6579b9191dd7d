package com.wellevel.appengine.cloud;

import android.text.TextUtils;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.callback.GetCloudVersionSuccessCallback;
import com.wellevel.appengine.cloud.callback.IsCloudOlderThanVersionCallback;
import com.wellevel.appengine.cloud.callback.SetRequestTimeoutErrorCallback;
import com.wellevel.appengine.cloud.callback.SetRequestTimeoutSuccessCallback;
import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;
import com.wellevel.appengine.constants.APICallerOrigin;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.HttpRequest;
import com.wellevel.appengine.http.HttpRequestManagerFactory;
import com.wellevel.appengine.http.impl.HttpResponseHandler;
import com.wellevel.appengine.http.impl.VolleyConfigurator;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.wellevel.appengine.constants.WellevelConstants.CLOUD_VERSION;
import static com.wellevel.appengine.constants.WellevelConstants.CUSTOMER_SECURITY_TOKEN;
import static com.wellevel.appengine.constants.WellevelConstants.GET_SERVICE_BUILD_TAGS;
import static com.wellevel.appengine.constants.WellevelConstants.REQUEST_DUPLICATE_TAG;
import static com.wellevel.appengine.constants.WellevelConstants.SYSTEM_SECURITY_TOKEN;

public final class CloudMgmt {
	/**
	 * Get Cloud Version
	 * Requests the version of the current Wellevel Cloud.
	 * @param successCallback This callback will be performed on successful call
	 * @param errorCallback   This callback will be performed upon error condition
	 * @param origin the origin of callback
	 */
	public static void getCloudVersion(final GetCloudVersionSuccessCallback successCallback,
	                                   final WellevelErrorCallback errorCallback,
	                                   final APICallerOrigin origin) {
		SessionUtils sessionUtils = SessionUtils.getInstance();
		// The customer token is preferred. The system token is read only when the customer token
		// is empty.
		StringBuilder secToken = new StringBuilder(sessionUtils.getString(CUSTOMER_SECURITY_TOKEN, ""));

		if ( TextUtils.isEmpty(secToken) ) {
			// Overwrites the whole buffer, so the empty customer value leaves nothing behind.
			secToken.replace(0, secToken.length(), sessionUtils.getString(SYSTEM_SECURITY_TOKEN, ""));
			if ( TextUtils.isEmpty(secToken) ) {
				// Error 2003 is reported when neither token is stored, and no request is sent.
				WellevelError error =
						new WellevelError(2003,
								CommonUtils
										.getString(R.string.invalid_login_error));
				errorCallback.onResponse(error);
				return;
			}
		}

		if (!TextUtils.isEmpty(secToken)) {
			final HashMap<String, String> printableParams = new HashMap<>();
			HashMap<String, String> requestParam = new HashMap<>();
			requestParam.put("securityToken", secToken.toString());
			// the security token is kept out of log output
			printableParams.put("securityToken", "****");
			WellevelResponseCallback callback = new WellevelResponseCallback() {
				@Override
				public void onData(WellevelResponse response) {
					// The cast relies on the handler for GET_SERVICE_BUILD_TAGS producing a
					// GetServiceBuildTagsResponse.
					final GetServiceBuildTagsResponse getServiceBuildTagsResponse =
							(GetServiceBuildTagsResponse)response;
					
					//Invoke the success callback
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							successCallback.onResponse(getServiceBuildTagsResponse);
						}
					};
					// Success is posted to the thread chosen by origin. Errors at 268 are passed
					// on directly on whichever thread onError runs.
					CommonUtils.runOnCorrectThread(runnable,origin);
				}

				@Override
				public void onError(WellevelError wellevelError) {
					// Error 2008 is logged with the masked parameters, so the token never reaches
					// the log.
					if(wellevelError.getErrorCode() == 2008){
						Logger.e(REQUEST_DUPLICATE_TAG,GET_SERVICE_BUILD_TAGS+" "+printableParams);
					}
					errorCallback.onResponse(wellevelError);
				}
			};
			HttpRequest getCloudVersionRequest =
					new HttpRequest(GET_SERVICE_BUILD_TAGS, requestParam);
			HttpRequestManagerFactory.getHttpRequestManager(null).
					performRequest(getCloudVersionRequest,
							new HttpResponseHandler(GET_SERVICE_BUILD_TAGS, callback));
		}
	}
	
	/**
	 * Compares the cloud version with the given version
	 * @param targetVersion The version in the form major.minor.patch
	 * @param callback This will return false if the cloud version is lower than
	 *                 the targetVersion or cannot be compared, else true
	 * @param origin the origin of the callback
	 */
	public static void isCloudOlderThanVersion(final String targetVersion,
	                         final IsCloudOlderThanVersionCallback callback,
	                         final APICallerOrigin origin) {
		// Reports true when the cloud version is at least targetVersion, comparing numeric
		// components left to right. Example: target 2.1.0 against cloud 2.1.3-b7 gives true,
		// because the last cloud part is cut at "-" to 3. Target 2.2 against cloud 2.1.9 gives
		// false.
		final GetCloudVersionSuccessCallback successCallback = new GetCloudVersionSuccessCallback() {
			@Override
			public void onResponse(GetServiceBuildTagsResponse response) {
				boolean shouldUpdate = false;
				String cloudVersion = response.getImplementationVersion();
				// Starts at true, so a version equal to the target yields true.
				AtomicBoolean atomicShouldUpdate = new AtomicBoolean(true);
				String[] cloudVersions = cloudVersion.split("\\.");
				String[] targetVersions = targetVersion.split("\\.");
				String cloudMinorVersions[];
				for(int i =0; i< targetVersions.length; i++){
					try {
						Integer value1 = Integer.valueOf(targetVersions[i]);
						Integer value2 = Integer.valueOf(cloudVersions[i]);
						if (value1 > value2) {
							atomicShouldUpdate.set(false);
							break;
						}
						else if(value2 > value1){
							break;
						}
					} catch(NumberFormatException ex) {
						if (i == cloudVersions.length -1) {
							// the last cloud component may carry a "-" suffix
							cloudMinorVersions = cloudVersions[i].split("-");
							try {
								Integer value1 = Integer.valueOf(targetVersions[i]);
								Integer value2 = Integer.valueOf(cloudMinorVersions[0]);
								if(value1 > value2){
									atomicShouldUpdate.set(false);
									break;
								}
								else if(value2 > value1){
									break;
								}
							} catch (NumberFormatException e) {
								atomicShouldUpdate.set(false);
								break;
							}
						}
						else {
							atomicShouldUpdate.set(false);
							break;
						}
					}catch(ArrayIndexOutOfBoundsException aiex) {
						atomicShouldUpdate.set(false);
						break;
					}
				}
				shouldUpdate = atomicShouldUpdate.get();
				final boolean target = shouldUpdate;

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						callback.onResponse(target);
					}
				};
				CommonUtils.runOnCorrectThread(runnable,origin);
			}
		};
		// Any failure fetching the version is reported as false, called directly without
		// runOnCorrectThread.
		WellevelErrorCallback errorCallback = new WellevelErrorCallback() {
			@Override
			public void onResponse(WellevelError wellevelError) {
				callback.onResponse(false);
			}
		};
		// A stored version skips the network call. With no stored value, the version is fetched
		// from the cloud.
		String versionStoredInPrefs =
				SessionUtils.getInstance().getString(CLOUD_VERSION, null);

		if (null == versionStoredInPrefs) {
			getCloudVersion(successCallback,errorCallback,APICallerOrigin.ACO_SDK);
		} else {
			final GetServiceBuildTagsResponse response = new GetServiceBuildTagsResponse();
			response.setImplementationVersion(versionStoredInPrefs);
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					successCallback.onResponse(response);
				}
			};
			// The stored-version comparison also runs off the UI thread, and its result is then
			// posted according to origin.
			CommonUtils.runOnNonUIThread(runnable);
		}
	}

	/**
	 * Sets the HTTP Requests timeout to the given amount of time (in milliseconds).
	 * @param requestTimeoutSuccessCallback performed when timeout set successfully
	 * @param requestTimeoutErrorCallback performed if timeout value is not correct
	 * @param timeInMillis provide timeout in milliseconds
	 */
	public static void setHTTPRequestTimeout(
			SetRequestTimeoutSuccessCallback requestTimeoutSuccessCallback,
			SetRequestTimeoutErrorCallback requestTimeoutErrorCallback,
			int timeInMillis) {
		// Zero and negative values are rejected and leave the current timeout unchanged. Both
		// callbacks run synchronously on the caller's thread.
		if(timeInMillis < 1){
			requestTimeoutErrorCallback.onResponse();
		}else{
			VolleyConfigurator.getInstance().
					setRequestTimeout(timeInMillis);
			requestTimeoutSuccessCallback.onResponse();
		}

	}

	/**
	 * Gets the current HTTP Request timeout value that SDK is using.
	 */
	public static int getHTTPRequestTimeout(){
		return VolleyConfigurator.getInstance().getRequestTimeout();
	}
}

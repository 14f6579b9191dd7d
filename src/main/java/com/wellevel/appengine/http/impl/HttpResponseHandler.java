/*
 * Turns a server reply for one named request into a response object and hands it, or an error, to
 * the callback. Three static tables map request names to response classes by reply format: XML, a
 * plain JSON object, or JSON whose top level is an array. handleResponse hands the parse to
 * CommonUtils.runOnNonUIThread and then reports through onData or onError. handleError uses the
 * same tables to pick XML or JSON fault parsing, clears the session on code 106, then calls
 * onError. The request name given at construction decides every branch.
 */
package com.wellevel.appengine.http.impl;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.R;
import com.wellevel.appengine.account.response.CreateAccountResponse;
import com.wellevel.appengine.account.response.DeleteFederatedTokenResponse;
import com.wellevel.appengine.account.response.GetUserAttrListResponse;
import com.wellevel.appengine.account.response.GetUserValueListResponse;
import com.wellevel.appengine.account.response.Reason;
import com.wellevel.appengine.account.response.RequestFault;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.account.response.SystemLoginResponse;
import com.wellevel.appengine.account.response.UpdateFederatedTokenResponse;
import com.wellevel.appengine.account.response.UserLoginResponse;
import com.wellevel.appengine.alert.response.AddTriggerXMLResponse;
import com.wellevel.appengine.alert.response.GetMobilePhonesByUserIdResponse;
import com.wellevel.appengine.alert.response.GetTriggersListXMLResponse;
import com.wellevel.appengine.alert.response.IsMobilePhoneRegisteredResponse;
import com.wellevel.appengine.alert.response.RegisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UnregisterMobilePhoneResponse;
import com.wellevel.appengine.alert.response.UpdateApplicationConfigurationXMLResponse;
import com.wellevel.appengine.alert.response.UpdateMobilePhoneResponse;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.cloud.response.GetServiceBuildTagsResponse;
import com.wellevel.appengine.device.response.DeviceAuthResponse;
import com.wellevel.appengine.device.response.GetAttributeOfDeviceInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceAttrListResponse;
import com.wellevel.appengine.device.response.GetDeviceAttributesWithValuesResponse;
import com.wellevel.appengine.device.response.GetDeviceListResponse;
import com.wellevel.appengine.device.response.GetDevicePresenceInfoResponse;
import com.wellevel.appengine.device.response.GetDeviceTS2Response;
import com.wellevel.appengine.device.response.GetDeviceTypeListResponse;
import com.wellevel.appengine.device.response.GetDeviceValueListResponse;
import com.wellevel.appengine.device.response.GetEcoDeviceMapsResponse;
import com.wellevel.appengine.device.response.json.DeviceEventsResponse;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.http.IHttpResponseHandler;
import com.wellevel.appengine.parser.IParser;
import com.wellevel.appengine.parser.ParserFactory;
import com.wellevel.appengine.parser.ParserType;
import com.wellevel.appengine.utils.CommonUtils;
import com.wellevel.appengine.utils.Logger;
import com.wellevel.appengine.utils.SessionUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class HttpResponseHandler.
 */
public class HttpResponseHandler implements IHttpResponseHandler {

    /**
     * Request names whose replies are XML, each mapped to the class the XML parser builds;
     * parseAndSendResponse checks this table first, so a name also present in a JSON table is
     * parsed as XML.
     */
    private static final HashMap<String, Class<?>> response_mapper_xml = new HashMap<String, Class<?>>();

    /**
     * Request names whose JSON reply is a single object read straight into the mapped class.
     */
    private static final HashMap<String, Class<?>> response_mapper_json_simple = new HashMap<String, Class<?>>();

    /**
     * Request names whose JSON reply is a top-level array; parseAndSendResponse wraps the array
     * under the key "rootObjArray" before reading it into the mapped class.
     */
    private static final HashMap<String, Class<?>> response_mapper_json_root_array = new HashMap<String, Class<?>>();
    /** The callback. */
    protected WellevelResponseCallback mCallback;

    /**
     * The request started.
     */
    protected String mRequest;

    static {
	// Filled once when the class loads; keys are matched against mRequest exactly and
	// case-sensitively.
	response_mapper_xml.put("userLogin", UserLoginResponse.class);
	response_mapper_xml.put("systemLogin", SystemLoginResponse.class);
	response_mapper_xml.put("createNewUser", CreateAccountResponse.class);
	response_mapper_xml.put("deleteUser", ReturnCodeResponse.class);
	response_mapper_xml.put("setUserAttribute", ReturnCodeResponse.class);
	response_mapper_xml.put("logout", ReturnCodeResponse.class);
	response_mapper_xml.put("registerUser", ReturnCodeResponse.class);
	response_mapper_xml.put("activateUser", ReturnCodeResponse.class);
	response_mapper_xml.put("requestPasswordRecoveryCode", ReturnCodeResponse.class);
	response_mapper_xml.put("updateUserPassword", ReturnCodeResponse.class);
	response_mapper_xml.put("addEmailTemplate", ReturnCodeResponse.class);
	response_mapper_xml.put("removeDeviceFromUser", ReturnCodeResponse.class);
	response_mapper_xml.put("setMultiDeviceAttributes2", ReturnCodeResponse.class);
	response_mapper_xml.put("setMultiAttributeBy", ReturnCodeResponse.class);
	response_mapper_xml.put("deviceAuth", DeviceAuthResponse.class);
	response_mapper_xml.put("addDeviceToUser", ReturnCodeResponse.class);
	response_mapper_xml.put("getDeviceTypeList", GetDeviceTypeListResponse.class);
	response_mapper_xml.put("getDeviceAttrList", GetDeviceAttrListResponse.class);
	response_mapper_xml.put("getDeviceValueList", GetDeviceValueListResponse.class);
	response_mapper_xml.put("getDeviceAttributesWithValues", GetDeviceAttributesWithValuesResponse.class);
	response_mapper_xml.put("getUserAttrList", GetUserAttrListResponse.class);
	response_mapper_xml.put("getUserValueList", GetUserValueListResponse.class);
	response_mapper_xml.put("getDeviceList", GetDeviceListResponse.class);
	// getDeviceAttribute uses the annotated Info class, so the reply's root element must be
	// getDeviceAttributeResponse.
	response_mapper_xml.put("getDeviceAttribute", GetAttributeOfDeviceInfoResponse.class);
	response_mapper_xml.put("getDevicePresenceInfo", GetDevicePresenceInfoResponse.class);
	// The updates-since request reuses the getDeviceAttributesWithValues class, so both replies
	// are read with one shape.
	response_mapper_xml.put("getDeviceAttributesWithValuesUpdatesSince", GetDeviceAttributesWithValuesResponse.class);
	// Goes into the JSON object table even though it sits among XML entries; only the target map
	// decides the format, not the position in this block.
	response_mapper_json_simple.put("largestrings", GetEcoDeviceMapsResponse.class);
	response_mapper_xml.put("addTrigger", AddTriggerXMLResponse.class);
	response_mapper_xml.put("updTrigger", ReturnCodeResponse.class);
	response_mapper_xml.put("removeTrigger", ReturnCodeResponse.class);
	response_mapper_xml.put("removeTriggersByUser", ReturnCodeResponse.class);
	response_mapper_xml.put("removeTriggersByDevice", ReturnCodeResponse.class);
	response_mapper_xml.put("updateTriggerEnableState", ReturnCodeResponse.class);
	response_mapper_xml.put("updateTriggersEnableStateByUser", ReturnCodeResponse.class);
	response_mapper_xml.put("updateTriggersEnableStateByDevice", ReturnCodeResponse.class);
	response_mapper_xml.put("getTriggerDetailListByUser", GetTriggersListXMLResponse.class);
	response_mapper_xml.put("getTriggerDetailListByDevice", GetTriggersListXMLResponse.class);
	response_mapper_xml.put("registerMobilePhone", RegisterMobilePhoneResponse.class);
	response_mapper_xml.put("unregisterMobilePhone", UnregisterMobilePhoneResponse.class);
	response_mapper_xml.put("updateMobilePhone", UpdateMobilePhoneResponse.class);
	response_mapper_xml.put("updateApplicationConfiguration", UpdateApplicationConfigurationXMLResponse.class);
	response_mapper_xml.put("isMobilePhoneRegistered", IsMobilePhoneRegisteredResponse.class);
	response_mapper_xml.put("getMobilePhonesByUserId", GetMobilePhonesByUserIdResponse.class);
	// Both TS2 requests share one response class.
	response_mapper_xml.put("getDeviceTS2", GetDeviceTS2Response.class);
	response_mapper_xml.put("getDeviceDecimatedTS2", GetDeviceTS2Response.class);

	response_mapper_xml.put("getServiceBuildTags", GetServiceBuildTagsResponse.class);

	// The same class serves XML userLogin and JSON sessions; only the chosen parser differs.
	response_mapper_json_simple.put("sessions", UserLoginResponse.class);
	response_mapper_json_root_array.put("device_events", DeviceEventsResponse.class);
	response_mapper_json_simple.put("federatedtokens", UpdateFederatedTokenResponse.class);
	response_mapper_json_simple.put("deletefederatedtokens", DeleteFederatedTokenResponse.class);
    }

    /**
     * Instantiates a new http response handler.
     *
     * @param request
     *            the request name
     * @param callback
     *            the callback
     */
    public HttpResponseHandler(String request,
	    WellevelResponseCallback callback) {
	// Every branch below depends on this name. With null, the equals calls throw inside their try
	// blocks, so a parse error is reported instead.
	mRequest = request;
	mCallback = callback;
    }

    /**
     * on Receiving of the response, this method would get executed.
     * @param response
     *      response which needs to processed
     */
    @Override
    public void handleResponse(final String response) {
	// handleResponse returns without waiting; the callback is then invoked from whichever thread
	// runs this runnable, not from the caller's.
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
		parseAndSendResponse(response);
	    }
	};

	CommonUtils.runOnNonUIThread(runnable);
    }

    /**
     * on any error which could be XML or JSON this method would get executed.
     * @param error
     *      error response
     */
    @Override
    public void handleError(WellevelError error) {
	// Any exception while decoding the error, including a null error message failing on contains,
	// ends in the catch below.
	try {
	    final String networkResponseData = error.getErrorMessage();
	    // For XML requests the three fault markers are tried in order and the first match wins; if
	    // none matches, the incoming error passes through unchanged.
	    if (response_mapper_xml.containsKey(mRequest)) {
		Pattern faultRegex;
		Matcher matcher;
		IParser parser = ParserFactory.getParser(ParserType.PT_XML);
		// DOTALL lets the text span line breaks, and the lazy match stops at the first closing
		// tag, e.g. "<faultstring>a\nb</faultstring>" yields "a\nb".
		faultRegex = Pattern.compile("<faultstring>(.*?)</faultstring>",
			Pattern.DOTALL);
		if (networkResponseData.contains(":requestFault")) {
		    RequestFault requestFault = (RequestFault) parser.read(RequestFault.class,
			    networkResponseData);
		    error = new WellevelError(requestFault.getErrorCode(),
			    CommonUtils.getLocalizedString(requestFault));
		} else if (networkResponseData.contains(":Reason")) {
		    Reason reason = (Reason) parser.read(Reason.class,
			    networkResponseData);
		    // Code 2001 is used for both the Reason and the bare faultstring cases; only a
		    // RequestFault carries the server's own code.
		    error = new WellevelError(2001,
			    reason.getText());
		} else if (networkResponseData.contains("faultstring")) {
		    matcher = faultRegex.matcher(networkResponseData);
		    // Without a closing tag, find fails and the original error is kept.
		    if (matcher.find()) {
			error = new WellevelError(2001,
				matcher.group(1));
		    }
		}
	    } else if(mRequest.equals("nullResponse") ||
		    response_mapper_json_simple.containsKey(mRequest) ||
		    response_mapper_json_root_array.containsKey(mRequest)){
		// Only the first occurrence of each key is renamed, e.g.
		// {"ErrorCode":5,"ErrorMessage":"x"} becomes {"errorCode":5,"errorMessage":"x"}, so the
		// JSON RequestFault read sees lower-camel keys.
		String networkResponseDataTemp = networkResponseData;
		if (networkResponseDataTemp.contains("ErrorCode")) {
		    networkResponseDataTemp = networkResponseDataTemp.replaceFirst("ErrorCode",
			    "errorCode");
		}

		if (networkResponseDataTemp.contains("ErrorMessage")) {
		    networkResponseDataTemp = networkResponseDataTemp.replaceFirst("ErrorMessage",
			    "errorMessage");
		}

		// A plain substring test: any text containing errorCode anywhere is parsed as a
		// RequestFault, and all other text is wrapped as-is under code 2002.
		if (networkResponseDataTemp.contains("errorCode")) {
		    IParser parser = ParserFactory.getParser(ParserType.PT_JSON);
		    RequestFault requestFault = (RequestFault) parser.read(RequestFault.class,
			    networkResponseDataTemp);
		    error = new WellevelError(requestFault.getErrorCode(),
			    CommonUtils.getLocalizedString(requestFault));
		} else {
		    error = new WellevelError(2002,
			    networkResponseDataTemp);
		}
	    }

	    // error code 106 clears the stored session
	    switch (error.getErrorCode()) {
	    // 106 is the only handled code; the session is cleared before onError runs, so the
	    // callback already sees it cleared.
	    case 106:
		SessionUtils.getInstance().clearAll();
	    }
	} catch (Exception e) {
	    // A decoding failure replaces the error with code 2002 and the localized parse error text,
	    // and skips the 106 session check.
	    Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
	    error = new WellevelError(2002,
		    CommonUtils.getString(R.string.parse_response_error));
	}

	// Errors with code 2008 are not logged but are still delivered.
	if (2008 != error.getErrorCode())
	    Logger.e("AppEngineLog", error.toString());

	// Called exactly once per handleError, on the caller's thread.
	mCallback.onError(error);
    }

    /**
     * Parses the response and sends the appropriate response object to the
     * callback.
     *
     * @param response
     *            the response
     */
    protected void parseAndSendResponse(String response) {
	try {
	    WellevelResponse responseObj = null;
	    // For "nullResponse", or a name found in no table, no parse happens and onData receives
	    // null.
	    if(!mRequest.equals("nullResponse")){
		if (response_mapper_xml.containsKey(mRequest)) {
		    responseObj = (WellevelResponse) ParserFactory.getParser(ParserType.PT_XML).read(
			    response_mapper_xml.get(mRequest), response);
		} else if (response_mapper_json_simple.containsKey(mRequest)) {
		    responseObj = (WellevelResponse) ParserFactory.getParser(ParserType.PT_JSON).read(
			    response_mapper_json_simple.get(mRequest), response);
		} else if (response_mapper_json_root_array.containsKey(mRequest)) {
		    // Gives the array a named field, e.g. a reply "[{...},{...}]" becomes
		    // {"rootObjArray":[{...},{...}]}.
		    String responseTemp = "{\"rootObjArray\":" + response + "}";
		    responseObj = (WellevelResponse) ParserFactory.getParser(ParserType.PT_JSON).read(
			    response_mapper_json_root_array.get(mRequest), responseTemp);
		}
	    }
	    // onData sits inside the try, so an exception thrown from onData also leads to onError.
	    mCallback.onData(responseObj);
	} catch (Exception e) {
	    Logger.e("AppEngineLog", e.getLocalizedMessage(), e);
	    // Code 2004 marks a failed parse of a success body, unlike 2002, which handleError uses.
	    mCallback.onError(new WellevelError(2004,
		    CommonUtils.getString(R.string.parse_response_error)));
	}
    }
}

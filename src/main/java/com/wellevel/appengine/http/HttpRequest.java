package com.wellevel.appengine.http;

import android.net.Uri;
import android.util.Log;

import com.wellevel.appengine.Wellevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequest {

    public static final String BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC =
	    "application/x-www-form-urlencoded";

    public static final String BODY_CONTENT_TYPE_APP_JSON =
	    "application/json";

    public static final String BODY_CONTENT_TYPE_TEXT =
	    "text";


    /** The END point. */
    private String endPoint;

    /** All the url params. */
    private HashMap<String, String> requestParams;

    /*
     * Path segments for v2 requests: <v2 base url>/<custom url params>/<end point>
     */
    private ArrayList<String> customURLParams = null;


    /** The type. */
    private int requestType = -1;
    /** The url. */
    private String url = null;
    /** The header params. */
    private HashMap<String, String> headerParams = null;
    /** The post body data. */
    private String postBody = null;
    /** The post body data content type */
    private String contentType = BODY_CONTENT_TYPE_TEXT;
    /**
     * Instantiates a new http request.
     *
     * @param requestType
     *            the http method type, represented by public constants in this
     *            class
     * @param url
     *            the URL
     * @param endPoint
     *            the end point
     * @param requestParams
     *            the http query string parameters
     * @param headerParams
     *            the http headers
     * @param postBodyContentType
     *            the mime type for the post body {
     *            "application/x-www-form-urlencoded" "application/json"}
     */
    public HttpRequest(int requestType, String url, String endPoint,
	    HashMap<String, String> requestParams,
	    HashMap<String, String> headerParams,
	    String postBodyContentType) {
	setRequestType(requestType);
	setRequestParams(requestParams);
	setBaseUrl(url);
	// customURLParams is still null at this point, so this call only clears the cached url and the
	// request keeps the v1 URL form.
	setCustomURLParams(customURLParams);
	setEndPoint(endPoint);
	setHeaderParams(headerParams);
	setContentType(postBodyContentType);
    }

    /**
     * Instantiates a new http request.
     *
     * @param requestType
     *            the http method type, represented by public constants in this
     *            class
     * @param endPoint
     *            the end point which is the part of the URL after customURLParams.
     *            E.g. <dapi>/<end point>
     * @param requestParams
     *            the http query string parameters
     */
    public HttpRequest(int requestType, String endPoint,
                       HashMap<String, String> requestParams) {
        // No base url, headers or body are set here, so getBaseUrl falls back to the cloud url and
        // the content type stays "text".
        setRequestType(requestType);
        setEndPoint(endPoint);
        setRequestParams(requestParams);
    }

    /**
     * Instantiates a new http request. A GET request is sent as a POST with
     * the request parameters form-encoded in the body.
     *
     * @param requestType
     *            the http method type, represented by public constants in this
     *            class
     * @param customURLParams
     *            custom url params which are just path and not params
     * @param endPoint
     *            the end point
     * @param requestParams
     *            the http request parameters (<condition>statements)
     * @param headerParams
     *            the http headers
     * @param postBody
     *            the raw post body data
     * @param postBodyContentType
     *            the mime type for the post body {
     *            "application/x-www-form-urlencoded" "application/json"}
     *
     */
    public HttpRequest(int requestType, ArrayList<String> customURLParams,
	    String endPoint, HashMap<String, String> requestParams,
	    HashMap<String, String> headerParams, String postBody,
	    String postBodyContentType) {
	// A GET is sent as a POST whose body is the form-encoded requestParams. requestParams stays
	// unset, so the URL has no query string.
	if(requestType == GET) {
	    setRequestType(POST);
	    setCustomURLParams(customURLParams);
	    setEndPoint(endPoint);
	    setHeaderParams(headerParams);
	    //body params
	    setPostBody(getStringBodyFromBodyParams(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC,
		    requestParams != null ? requestParams : new HashMap<String, String>()));
	    // The form type always applies on this path, and the postBody and postBodyContentType
	    // arguments are ignored.
	    setContentType(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC);
	}else{
	    setRequestType(requestType);
	    setCustomURLParams(customURLParams);
	    setEndPoint(endPoint);
	    setRequestParams(requestParams);
	    setHeaderParams(headerParams);
	    setPostBody(postBody);
	    setContentType(postBodyContentType);
	}
    }

    /**
     * Instantiates a new http request.
     *
     * @param requestType
     *            the http method type, represented by public constants in this
     *            class
     * @param customURLParams
     *            custom url params which are just path and not params
     * @param endPoint
     *            the end point
     * @param requestParams
     *            the http request parameters (<condition>statements)
     * @param headerParams
     *            the http headers
     * @param postBodyParams
     *            http post body params. These are joined into a key=value&
     *            string, url-encoded when postBodyContentType is
     *            "application/x-www-form-urlencoded"
     * @param postBodyContentType
     *            the mime type for the post body {
     *            "application/x-www-form-urlencoded" "application/json"}
     *
     */
    public HttpRequest(int requestType, ArrayList<String> customURLParams,
	    String endPoint, HashMap<String, String> requestParams,
	    HashMap<String, String> headerParams,
	    HashMap<String, String> postBodyParams, String postBodyContentType) {
	// postBodyParams must not be null, because the body is built by iterating its entries.
	setRequestType(requestType);
	setCustomURLParams(customURLParams);
	setEndPoint(endPoint);
	setRequestParams(requestParams);
	setHeaderParams(headerParams);
	// body params
	setPostBody(getStringBodyFromBodyParams(postBodyContentType,
		postBodyParams));
	setContentType(postBodyContentType);
    }

    /**
     * Instantiates a new http request.
     *
     * @param endPoint
     *            the end point
     * @param requestParams
     *            the http request paramers
     */
    public HttpRequest(String endPoint, HashMap<String, String> requestParams) {
	// requestType stays -1, which getRequestType reports as POST. requestParams must not be null,
	// because they are form-encoded into the body.
	setEndPoint(endPoint);
	setRequestParams(null);
	setHeaderParams(null);
	// headerParams is still null at this point, so the request is left with no headers.
	setHeaderParams(headerParams);
	setPostBody(getStringBodyFromBodyParams(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC, requestParams));
	setCustomURLParams(customURLParams);
	setContentType(BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC);
    }

    public ArrayList<String> getCustomURLParams() {
	return customURLParams;
    }

    /**
     * This setter and the setters for the end point, request params and type clear the cached url
     * so it is rebuilt. Changing the contents of a list or map that is already set does not clear
     * it.
     */
    public void setCustomURLParams(ArrayList<String> customURLParams) {
	this.customURLParams = customURLParams;
    	//reset cached url
    	url = null;
    }

    public String getEndPoint() {
	return endPoint;
    }

    public void setEndPoint(String endPoint) {
	this.endPoint = endPoint;
    	//reset cached url
    	url = null;

    }

    private String baseUrl;

    /**
     * The first call caches the current cloud url, so later changes to the cloud url do not affect
     * this request.
     */
    public String getBaseUrl() {
	if (baseUrl == null)
	    baseUrl = Wellevel.getInstance().getCloudUrl();

	return baseUrl;
    }

    /**
     * Unlike the other URL setters, this one keeps any cached url, so it must be called before
     * getRequestUrl.
     */
    public void setBaseUrl(String url) {
	baseUrl = url;
    }

    /**
     * This is read on every call and is not cached.
     */
    public String getBaseV2Url(){
    	return Wellevel.getInstance().getCloudV2Url();
    }

    public HashMap<String, String> getHeaderParams() {
	return headerParams;
    }

    public void setHeaderParams(HashMap<String, String> headerParams) {
	this.headerParams = headerParams;
    }

    public String getPostBody() {
	return postBody;
    }

    public void setPostBody(String postBody) {
	this.postBody = postBody;
    }

    public String getContentType() {
	return contentType;
    }

    public void setContentType(String contentType) {
	this.contentType = contentType;
    }

    /**
     * @param requestParams
     *            the requestParams to set
     */
    public void setRequestParams(HashMap<String, String> requestParams) {
	this.requestParams = requestParams;
    	//reset cached url
    	url = null;
    }

    /**
     * @return the requestParams
     */
    public HashMap<String, String> getRequestParams() {
	return this.requestParams;
    }

    /**
     * Gets the request link.
     *
     * @return the request link
     */
    public String getRequestUrl() {
    	// This runs on every call, even when the url is cached, and it fills baseUrl as a side
    	// effect.
    	Log.i("TagUrlCall",getBaseUrl() + getEndPoint());
    	if (url == null) {
    		Uri.Builder uriBuilder = null;
    		switch (checkAPIVersion()) {
		   case API_VERSION_1:
			   // The v1 URL is plain string concatenation, so the base url or the end point must
			   // supply the "/" between them.
			   uriBuilder = Uri.parse(getBaseUrl()
					   + getEndPoint()).buildUpon();
			   break;
		   case API_VERSION_2:
			   uriBuilder = Uri.parse(getBaseV2Url()).buildUpon();
			   // Each custom param is encoded as its own path segment, followed by the end point.
			   // For example, ["a","b"] with end point "c" gives <v2 base>/a/b/c.
			   for(String customURLParam : customURLParams) {
					uriBuilder.appendPath(customURLParam);
				}
		   	   uriBuilder.appendPath(endPoint);
			   break;
    		}
		/* Query parameters are appended in sorted key order.
		 */
		if(requestParams != null && requestParams.size() > 0) {
			// Sorting the keys means equal maps always give the same URL string, which equals and
			// hashCode depend on. A null key would throw here.
			TreeMap<String, String> _requestParams = new TreeMap<String, String>(requestParams);
			for(Map.Entry<String,String> requestParam : _requestParams.entrySet()) {
				uriBuilder.appendQueryParameter(requestParam.getKey(),
						requestParam.getValue());
			}
		}

		// The api key is added only for the two login end points, is matched case-insensitively,
		// and always comes after the sorted params.
		if("systemLogin".equalsIgnoreCase(endPoint) ||
				"userLogin".equalsIgnoreCase(endPoint)) {
			uriBuilder.appendQueryParameter("apikey",
					Wellevel.getInstance().getApiKey());
		}

		url = uriBuilder.build().toString();
    	}
    	return url;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public int getRequestType() {
	// -1 means no type was set. equals and hashCode compare the raw field, so -1 and POST count as
	// different there.
	return requestType == -1 ? POST : requestType;
    }

    public void setRequestType(int requestType) {
	this.requestType = requestType;
	//reset cached url
	url = null;
    }

    /**
     * v2 applies only when at least one custom URL path segment is present.
     */
    protected APIVersion checkAPIVersion(){
    	APIVersion version = APIVersion.API_VERSION_2;
    	if(customURLParams == null || customURLParams.isEmpty()) {
    		version = APIVersion.API_VERSION_1;
    	}
    	return version;
    }

    /**
     * Entries are joined in HashMap order, so the order is not stable. For example, {a:"x y"} with
     * the form type gives "a=x%20y", and other types join the pairs without encoding. An empty map
     * gives "", and the trailing "&" is removed.
     */
    private static String getStringBodyFromBodyParams(String postBodyContentType,
	    HashMap<String, String> postBodyParams) {
	StringBuilder postBodyStringBuilder = new StringBuilder();
	if (BODY_CONTENT_TYPE_APP_WWW_FORM_URL_ENC.equals(postBodyContentType)) {
	    for (Map.Entry<String, String> entry : postBodyParams.entrySet()) {
		postBodyStringBuilder.append(Uri.encode(entry.getKey()) + "=" +
			Uri.encode(entry.getValue()) + "&");
	    }
	} else {
	    for (Map.Entry<String, String> entry : postBodyParams.entrySet()) {
		postBodyStringBuilder.append(entry.getKey() + "=" +
			entry.getValue() + "&");
	    }
	}
	final int length = postBodyStringBuilder.length();
	if (length > 1)
	    postBodyStringBuilder.deleteCharAt(length - 1);
	return postBodyStringBuilder.toString();
    }

    /**
     * Constants for representing http methods
     */
    public static final int GET = 0;
    /**
     * GET is rewritten to POST only by the constructor that takes a raw post body.
     */
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    /**
     * Api versions used
     */
    protected enum APIVersion {
	API_VERSION_1(1),
	API_VERSION_2(2);

	private APIVersion(int value) {
	    this.value = value;
	}

	private int value;

	public int getValue() {
	    return value;
	}

	public void setValue(int value) {
	    this.value = value;
	}
    };

    /**
     * The base url and the custom params are compared only through the built URL. Calling this
     * builds, caches and logs the URL of both requests.
     */
    @Override
    public boolean equals(Object otherRequest) {
	boolean isEqual = false;

	// Parameter is correct type?
	if (otherRequest instanceof HttpRequest) {

	    // Cast to correct type
	    HttpRequest that = (HttpRequest) otherRequest;

	    isEqual = true;

	    if (isEqual) {
		// Are the request types same?
		if (this.requestType == that.requestType)
		    isEqual = true;
		else
		    isEqual = false;
	    }

	    if (isEqual) {
		// Are the the urls same
		if ((this.getRequestUrl() != null && that.getRequestUrl() != null)) {
		    isEqual = this.getRequestUrl().equals(that.getRequestUrl());
		} else if ((this.getRequestUrl() != null && that.getRequestUrl() == null) ||
			(this.getRequestUrl() == null && that.getRequestUrl() != null)) {
		    isEqual = false;
		}
	    }

	    if (isEqual) {
		// Are the header params same
		if (this.headerParams != null && that.headerParams != null) {
		    isEqual = this.headerParams.equals(that.headerParams);
		} else if ((this.headerParams != null && that.headerParams == null) ||
			(this.headerParams == null && that.headerParams != null)) {
		    isEqual = false;
		}
	    }

	    if (isEqual) {
		// Are the post body params same
		if (this.postBody != null && that.postBody != null) {
		    isEqual = this.postBody.equals(that.postBody);
		} else if ((this.postBody != null && that.postBody == null) ||
			(this.postBody == null && that.postBody != null)) {
		    isEqual = false;
		}
	    }

	    if (isEqual) {
		// Are the content types same
		if (this.contentType != null && that.contentType != null) {
		    isEqual = this.contentType.equals(that.contentType);
		} else if ((this.contentType != null && that.contentType == null) ||
			(this.contentType == null && that.contentType != null)) {
		    isEqual = false;
		}
	    }
	}

	return isEqual;
    }

    /**
     * This uses the same fields as equals, so requests that are equal always have the same hash.
     */
    @Override
    public int hashCode() {
	int hashCode = Integer.valueOf(requestType).hashCode();
	hashCode *= (31 + this.getRequestUrl().hashCode());

	if (headerParams != null)
	    hashCode *= (31 + headerParams.hashCode());

	if (postBody != null)
	    hashCode *= (31 + postBody.hashCode());

	if (contentType != null)
	    hashCode *= (31 + contentType.hashCode());

	return hashCode;
    }
}

/*
 * Collects the string and int constants the SDK shares: SQL fragments for building database
 * queries, keys for stored settings, request, body and header parameter names, server API names
 * and log tags. CloudMgmt, for example, reads CUSTOMER_SECURITY_TOKEN, SYSTEM_SECURITY_TOKEN and
 * CLOUD_VERSION through SessionUtils, sends GET_SERVICE_BUILD_TAGS as a request name and logs with
 * REQUEST_DUPLICATE_TAG. Every field is static and final, and callers depend on the exact text, so
 * changing a value changes what is sent, stored or matched.
 */
package com.wellevel.appengine.constants;

public class WellevelConstants {

	public static final String SET_FOREIGN_KEY_CONSTRAINTS_ENABLED = "PRAGMA foreign_keys=OFF;";
	public static final String INDEX_DEVICE_TYPES_ID = "Index_DeviceTypes_Id";
	public static final String TAG = "AppEngineLog";
	public static final String OS_ANDROID = "android";
	/**
	 * These fragments begin with a space so they can be appended straight after a column name:
	 * "timestamp" + DB_WHERE_CLAUSE_BETWEEN gives "timestamp BETWEEN ? and ?", and its two
	 * placeholders take two bound arguments in that order.
	 */
	public static final String DB_WHERE_CLAUSE_EQUALS_VALUE = " = ?";
	public static final String DB_WHERE_CLAUSE_BETWEEN = " BETWEEN ? and ?";
	/**
	 * AND and OR have spaces on both sides so they can join two finished conditions, e.g. "a = ?"
	 * + " and " + "b = ?" gives "a = ? and b = ?".
	 */
	public static final String DB_WHERE_CLAUSE_AND = " and ";
	public static final String DB_WHERE_CLAUSE_OR = " or ";
	public static final String DB_WHERE_CLAUSE_GREATER_THAN_OR_EQUALS_VALUE = " >= ?";
	/**
	 * Sort suffixes also start with a space and go after a column name, as in "timestamp DESC".
	 */
	public static final String DB_SORT_ORDER_ASCENDING = " ASC";
	public static final String DB_SORT_ORDER_DESCENDING = " DESC";
	public static final String CUSTOM_ENDPOINT_FOR_USERS = "users";
	public static final String CUSTOM_ENDPOINT_FOR_DATAMART = "datamart";
	public static final String CUSTOM_ENDPOINT_FOR_DEVICES = "devices";

    public static final String ECO_CLOUD_URL = "eco_cloud_url";
    public static final String DEVICE_EVENTS = "device_events";

    public static final String DELETE_FEDERATED_TOKEN = "deletefederatedtokens";
    public static final String UPDATE_FEDERATED_TOKEN = "federatedtokens";
    public static final String GET_LARGE_STRING = "largestrings";

    public static final String DEVICE_AUTH = "deviceAuth";
    public static final String NULL_RESPONSE = "nullResponse";

    public static final String REQUEST_PARAM_ECO_DEVICE_ID = "id";
    public static final String JSON_KEY_ROOT_ARRAY = "rootObjArray";

    public static final String URL_SANDBOX = "https://test.cloud.example:8081/zdk/services/zamapi/";
    public static final String URL_PRODUCTION = "https://dev-cluster07-api.cloud.example:8081/zdk/services/zamapi/";
    public static final String URL_PRODUCTION_API_2 = "https://api2.cloud.example:8081/zdk/services/zamapi/";

    public static final String URL_PRODUCTION_V2 = "https://dev-cluster07-api.cloud.example:8081/acc/applications/";
    public static final String ENDPOINT_SESSIONS = "sessions";
    public static final String CUSTOM_ENDPOINT_ON_SELF_USER = "me";
    public static final String CUSTOM_ENDPOINT_ON_DIMENSIONS = "dimensions";
    public static final String CUSTOM_ENDPOINT_DOM = "dom";
	
	public static final String CLOUD_URL = "cloud_url";
	public static final String CLOUD_V2_URL = "cloud_v2_url";
	/**
	 * A plain int count of 32 characters, not a string key like the fields around it.
	 */
	public static final int FRIENDLY_NAME_MAX_LENGTH = 32;
	public static final String LOG_LEVEL = "LOG_LEVEL";
	public static final String APP_ID = "app_id";
	public static final String APPLICATION_NAME = "application_name";
	public static final String API_KEY = "apikey";
    public static final String PUSH_NOTIFICATION = "push_notification";
	/**
	 * getCloudVersion reads the customer token first and falls back to this system token; if both
	 * are empty it reports error 2003 and sends no request.
	 */
	public static final String SYSTEM_SECURITY_TOKEN = "system_security_token";
	public static final String CUSTOMER_SECURITY_TOKEN = "customer_security_token";
	/**
	 * isCloudOlderThanVersion reads this key with a null default: null makes it fetch the version
	 * from the cloud, while a stored value is compared directly on a non-UI thread without any
	 * request.
	 */
	public static final String CLOUD_VERSION = "cloud_version";
	public static final String TAG_QR_CODE_SUCCESS_CALLBACK = "QR_CODE_SUCCESS_CALLBACK";
	public static final String TAG_QR_CODE_ERROR_CALLBACK = "QR_CODE_ERROR_CALLBACK";
	public static final String NEST_ECOSYSTEM = "Nest";
	public static final String SYSTEM_USER_NAME = "system_user_name";
	public static final String PHONE_ID = "phone_id";
	public static final String SENDER_ID = "sender_id";
	public static final String USER_NAME = "user_name";
	public static final String DATABASE_NAME = "database_name";
	public static final String DATABASE_CACHING_TYPE = "database_caching_type";

	public static final String DATABASE_PASSWORD = "database_password";
	public static final String DEFAULT_DB_PASSWORD = "<DEFAULT_DB_PASSWORD>";

	public static final String USER_ID = "user_id";
	/**
	 * Padded on both sides so a count can follow an ORDER BY suffix: "timestamp" + " DESC" + "
	 * LIMIT " + "10" gives "timestamp DESC LIMIT 10".
	 */
	public static final String DB_LIMIT = " LIMIT ";
	public static final String REQUEST_PARAM_RESPONSE_PER_PAGE = "rpp";
	public static final String REQUEST_PARAM_TIMESTAMP = "timestamp";
	public static final String REQUEST_PARAM_PAGE_ID = "page";
	public static final String REQUEST_PARAM_DEVICE_ID = "devId";
	public static final String REQUEST_PARAM_QUERY = "q";
	public static final String REQUEST_PARAM_DATA_POINTS = "pts";
	public static final String REQUEST_PARAM_START_TIMESTAMP = "start";
	public static final String REQUEST_PARAM_END_TIMESTAMP = "end";
	/**
	 * This field and REQUEST_PARAM_SEC_TOKEN hold the same text, so either one produces the same
	 * secToken parameter.
	 */
	public static final String REQUEST_PARAM_SECURITY_TOKEN = "secToken";
	public static final String REQUEST_PARAM_SEC_TOKEN = "secToken";
	public static final String REQUEST_PARAM_OS = "operatingSystem";
	public static final String REQUEST_PARAM_USER_ID = "userId";
	public static final String REQUEST_PARAM_NATIVE_SEC_TOKEN = "nativeSecurityToken";
	public static final String REQUEST_PARAM_PHONE_ID = "phoneId";
	public static final String REQUEST_PARAM_FRIENDLY_NAME ="friendlyName";
	public static final String REQUEST_PARAM_DEVICE_TYPE_ID = "deviceTypeId";
	public static final String REQUEST_PARAM_NATIVE_ID = "nativeId";
	public static final String REQUEST_PARAM_MOBILE_APP_NAME ="mobileAppName";
	public static final String REQUEST_PARAM_MOBILE_APP_ID = "mobileAppId";
    public static final String USER_LOGIN = "userLogin";

	public static final String BODY_PARAM_ATTR_NAME = "name";
	public static final String BODY_PARAM_ATTR_VALUE = "value";
	public static final String REQUEST_PARAM_PROP_NAME = "propName";

	public static final String BODY_PARAM_CONTENT = "content";
	public static final String BODY_PARAM_FROM_NAME = "fromName";
	public static final String BODY_PARAM_FROM_EMAIL= "fromEmail";
	public static final String BODY_PARAM_LOCALE  = "locale";
	public static final String BODY_PARAM_ECO_SYSTEM_NAME  =  "anEcosystemName";
	public static final String BODY_PARAM_FEDERATED_TOKEN = "anAccessToken";

	public static final String BODY_PARAM_SUBJECT = "subject";

	/**
	 * Standard HTTP header names, spelled exactly as HTTP defines them.
	 */
	public static final String HEADER_PARAM_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String HEADER_PARAM_AUTHORIZATION = "Authorization";

	public static final String REQUEST_PASSWORD_RECOVERY_CODE = "requestPasswordRecoveryCode";
	public static final String BODY_PARAM_EMAIL = "email";
	public static final String BODY_PARAM_USERNAME = "username";
	public static final String BODY_PARAM_ACTIVATION_CODE = "activationCode";
	public static final String BODY_PARAM_RECOVERY_CODE = "recoveryCode";
	public static final String BODY_PARAM_PASSWORD = "password";
    public static final String BODY_PARAM_FULLNAME = "fullname";
	public static final String BODY_PARAM_APPLICATION_ID = "applicationId";
	public static final String BODY_PARAM_USER_ID = "userId";
	public static final String BODY_PARAM_NOTIFICATION_STAGE = "notificationStage";



	/**
	 * Constants for WellevelSDK APIs
	 */
	public static final String USER_LOGOUT = "logout";
	public static final String ACTIVATE_USER = "activateUser";
	public static final String REGISTER_USER = "registerUser";
	public static final String GET_USER_ATTR_LIST = "getUserAttrList";
	public static final String SYSTEM_LOGIN = "systemLogin";
	public static final String CREATE_NEW_USER = "createNewUser";
	public static final String GET_DEVICE_LIST = "getDeviceList";
	public static final String GET_DEVICE_VALUE_LIST = "getDeviceValueList";
	public static final String GET_DEVICE_ATTR_LIST = "getDeviceAttrList";
	public static final String GET_DEVICE_TYPE_LIST = "getDeviceTypeList";
	/**
	 * CloudMgmt passes this name to both HttpRequest and HttpResponseHandler, along with a
	 * securityToken parameter. It is also the first word of the message logged for error 2008.
	 */
	public static final String GET_SERVICE_BUILD_TAGS = "getServiceBuildTags";
	public static final String REGISTER_MOBILE_PHONE = "registerMobilePhone";
	public static final String UNREGISTER_MOBILE_PHONE = "unregisterMobilePhone";
	public static final String UPDATE_MOBILE_PHONE = "updateMobilePhone";
	public static final String GET_MOBILE_PHONES_BY_USER_ID = "getMobilePhonesByUserId";
	public static final String SET_MULTI_DEVICE_ATTRIBUTE2 = "setMultiDeviceAttributes2";
	public static final String SET_MULTI_DEVICE_ATTRIBUTE_BY = "setMultiAttributeBy";
	public static final String GET_DEVICE_TS2 = "getDeviceTS2";
	public static final String SET_USER_ATTRIBUTE = "setUserAttribute";
	public static final String REMOVE_DEVICE_FROM_USER = "removeDeviceFromUser";
	public static final String ADD_DEVICE_TO_USER = "addDeviceToUser";
	public static final String UPDATE_APPLICATION_CONFIGURATION = "updateApplicationConfiguration";
	public static final String GET_DEVICE_DECIMATED_TS2 = "getDeviceDecimatedTS2";
	public static final String IS_MOBILE_PHONE_REGISTERED = "isMobilePhoneRegistered";
	public static final String GET_ATTRIBUTE_OF_DEVICE = "getDeviceAttribute";
	public static final String DELETE_USER = "deleteUser";
	public static final String UPDATE_USER_PASSWORD = "updateUserPassword";
	public static final String GET_DEVICE_ATTRIBUTES_WITH_VALUES_UPDATES_SINCE = "getDeviceAttributesWithValuesUpdatesSince";
	public static final String REMOVE_TRIGGERS_BY_USER = "removeTriggersByUser";
	public static final String REMOVE_TRIGGERS_BY_DEVICE = "removeTriggersByDevice";
	public static final String ADD_TRIGGER = "addTrigger";
	public static final String GET_TRIGGERS_BY_DEVICE = "getTriggerDetailListByDevice";
	/**
	 * The Java name and the API text differ; the request name actually sent is updTrigger.
	 */
	public static final String UPDATE_TRIGGER = "updTrigger";
	public static final String REMOVE_TRIGGER = "removeTrigger";
	public static final String GET_DEVICE_PRESENCE_INFO = "getDevicePresenceInfo";
	public static final String GET_DEVICE_ATTR_VALUE_LIST = "getDeviceAttributesWithValues";
	public static final String GET_USER_VALUE_LIST = "getUserValueList";
	public static final String ADD_EMAIL_TEMPLATE = "addEmailTemplate";
	
	/**
	 * The staging prefix begins with the plain prefix, so any key starting with the staging prefix
	 * also starts with the plain one, and a check on the plain prefix alone does not tell the two
	 * apart.
	 */
	public static final String UPDATE_SINCE_FOR_DEVICE_PREFIX = "update_since_for_device_";
	public static final String UPDATE_SINCE_FOR_DEVICE_STAGING_PREFIX = "update_since_for_device_staging_";

	public static final String GET_TRIGGERS_BY_USER = "getTriggerDetailListByUser";
	/**
	 * The modifiers are written as static public final, which behaves the same as the public
	 * static final order used elsewhere.
	 */
	static public final String ENABLE_TRIGGER = "updateTriggerEnableState";
	static public final String ENABLE_TRIGGERS_BY_DEVICE = "updateTriggersEnableStateByDevice";
	static public final String ENABLE_TRIGGERS_BY_USER = "updateTriggersEnableStateByUser";	
	
	/**
	 * Attribute types are kept as decimal strings, not ints, so they are compared and sent as
	 * text: "1" server, "2" hardware, "0" both.
	 */
	public static final String DEVICE_ATTRIBUTE_TYPE_SERVER = "1";
	public static final String DEVICE_ATTRIBUTE_TYPE_HARDWARE = "2";
	public static final String DEVICE_ATTRIBUTE_TYPE_BOTH = "0";

	/**
	 * CloudMgmt uses this as the log tag when getServiceBuildTags fails with error code 2008. The
	 * message is the API name, a space, then the request parameters with the security token shown
	 * as ****. The trailing space is part of the tag.
	 */
	public static final String REQUEST_DUPLICATE_TAG = "SDK Error 2008 - request cancelled (duplicate) " ;
}

/*
 * Holds user account field names, plus query fragments that are joined to build a password update
 * request.
 */
package com.telletia.attribute;

public class UserAtr {


    public static String USER_ID = "userId";
    public static String FULL_NAME = "full_name";
    /**
     * The email address field is read under the key customerName, not under an email-named key.
     */
    public static String EMAIL_ADDRESS = "customerName";
    public static String CUSTOMER_TYPE = "customerType";
    public static String POSTAL_CODE = "post_code";
    public static String CITY = "city";
    public static String ADDRESS = "address";
    public static String COUNTRY = "country";
    public static String REG_STEP = "registration_step";
    public static String EMAIL_CONFIRM_STRING = "email_conf_string";
    public static String EMAIL_CONFIRMED = "email_confirmed";
    public static String TERMS = "terms";
    public static String REG_DATE = "reg_date";
    public static String TERMS_DATE = "terms_date";
    public static String PRIVACY_DATE = "privacy_date";
    public static String MARKETING = "marketing_choice";
    public static String MARKETING_DATE = "marketing_date";


    //update password
    public static String UPDATE_PWD = "updatePassword?";
    /**
     * Joined with values in this order, these fragments give a query such as
     * updatePassword?secToken=T&oldPassword=O&newPassword=N&username=U; each fragment after the
     * first carries its own leading ampersand.
     */
    public static String SEC_TOKEN = "secToken=";
    public static String OLD_PWD = "&oldPassword=";
    public static String NEW_PWD = "&newPassword=";
    public static String USER_NAME = "&username=";
    public static String RESPONSE_STATUS = "retCode";

    /**
     * USER_ID and AL_USER_ID both hold userId, and EMAIL_CONFIRM_STRING and AL_EMAIL_CONF_STR both
     * hold email_conf_string, so either constant of a pair names the same field.
     */
    public static String AL_USER_ID = "userId";
    public static String AL_EMAIL = "mail";
    public static String AL_LANG = "lang";
    public static String AL_EMAIL_CONF_STR= "email_conf_string";

}

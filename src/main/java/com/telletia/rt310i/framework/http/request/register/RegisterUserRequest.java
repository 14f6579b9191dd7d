/*
 * Holds the fields of a user registration as a REGISTER_USER request and turns them into a string
 * map of request parameters through getHashMap.
 */
package com.telletia.rt310i.framework.http.request.register;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

import java.util.HashMap;

public class RegisterUserRequest extends HttpRequest {
    private String email;
    private String password;
    private Integer appId;
    private String lang;

    public RegisterUserRequest(String email, String password, Integer appId, String lang) {
        super(RequestType.REGISTER_USER);

        this.email = email;
        this.password = password;
        this.appId = appId;
        this.lang = lang;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public Integer getAppId() {
        return appId;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Builds a fresh map on each call with five keys; the email fills email, fullname and username
     * alike, and a null appId becomes the text "null" through String.valueOf.
     */
    public HashMap<String, String> getHashMap() {
        HashMap<String,String> queryMap = new HashMap<>();
        queryMap.put("applicationId", String.valueOf(appId));
        queryMap.put("email", email);
        queryMap.put("fullname", email);
        queryMap.put("username", email);
        queryMap.put("password", password);

        return queryMap;
    }
}

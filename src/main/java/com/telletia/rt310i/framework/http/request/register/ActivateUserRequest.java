/*
 * Wraps an activation code in an HttpRequest tagged ACTIVATE_USER, storing the code exactly as
 * passed, null included, and exposing it through a single getter.
 */
package com.telletia.rt310i.framework.http.request.register;

import com.telletia.rt310i.framework.http.request.HttpRequest;
import com.telletia.rt310i.framework.http.request.RequestType;

public class ActivateUserRequest extends HttpRequest {
    private String activationCode;

    public ActivateUserRequest(String activationCode) {
        super(RequestType.ACTIVATE_USER);
        this.activationCode = activationCode;
    }

    public String getActivationCode() {
        return activationCode;
    }
}

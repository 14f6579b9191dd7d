/*
 * Carries the email address for a password reset request, tagged with the FORGOT_PWD request type.
 */
package com.telletia.rt310i.framework.http.request;

public class ForgotPwdRequest extends HttpRequest {
    private String email;

    public ForgotPwdRequest(String email) {

        super(RequestType.FORGOT_PWD);

        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}

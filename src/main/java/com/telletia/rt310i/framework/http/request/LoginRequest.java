package com.telletia.rt310i.framework.http.request;

/**
 * Tagged LOGIN. The password is the MD5 hex of the user's password.
 */
public class LoginRequest extends HttpRequest {
    private String email;
    private String password;

    public LoginRequest(String email, String password) {
        super(RequestType.LOGIN);
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}

/*
 * Maps returnCodeResponse answers. A missing retCode reads as 0, which AccountMgmt treats as
 * success, and a missing retMsg stays null.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The common answer of calls that only report a return code (0 = success) and maybe a message.
 */
@Root(name = "returnCodeResponse", strict = false)
public class ReturnCodeResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    protected int retCode;
    @Element(required = false)
    protected String retMsg;

    public ReturnCodeResponse() {
    }

    /**
     * Builds an answer with no request behind it; logout reports new ReturnCodeResponse(0), whose
     * retMsg stays null.
     */
    public ReturnCodeResponse(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    /**
     * AccountMgmt replaces the cloud's message with a local text after a successful update or
     * deletion.
     */
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}

/*
 * Carries the boxed trigger id handed to AddTriggerSuccessCallback; unlike the int in
 * AddTriggerXMLResponse, it can hold null.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

/**
 * The id of a trigger created by addTrigger.
 */
public class AddTriggerResponse extends WellevelResponse {

    private static final long serialVersionUID = 8779623470357218571L;
    private final Integer triggerId;

    public AddTriggerResponse(Integer triggerId) {
        this.triggerId = triggerId;
    }

    public Integer getTriggerId() {
        return triggerId;
    }
}

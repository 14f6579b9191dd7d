package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;

/**
 * This class abstracts List of Registered Mobile Devices on the WellevelCloud
 */
public class GetMobileDevicesByUserId extends WellevelResponse {

    private static final long serialVersionUID = -3609081119841423368L;
    private ArrayList<RegisteredMobilePhone> registeredMobilePhones;

    public GetMobileDevicesByUserId(ArrayList<RegisteredMobilePhone> list) {
        // The list is kept as given, not copied, so later changes by the caller show through
        // getMobilePhonesList, and a null list stays null.
        this.registeredMobilePhones = list;
    }

    /**
     * Get the list of mobile phones
     *
     * @return registeredMobilePhones list of registered mobile phones associated with user
     */
    public ArrayList<RegisteredMobilePhone> getMobilePhonesList() {
        return registeredMobilePhones;
    }
}

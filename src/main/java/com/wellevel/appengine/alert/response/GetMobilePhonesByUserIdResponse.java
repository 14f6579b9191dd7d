/*
 * Holds the phone list that Simple XML reads from a getMobilePhonesByUserIdResponse element, each
 * inline phoneList child becoming one RegisteredMobilePhone.
 */
package com.wellevel.appengine.alert.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This class abstracts List of Registered MobilePhone on the WellevelCloud
 */
@Root(name="getMobilePhonesByUserIdResponse")
public class GetMobilePhonesByUserIdResponse extends WellevelResponse {

    private static final long serialVersionUID = 2385276864633398260L;
    @ElementList(inline=true,required=false)
    private List<RegisteredMobilePhone> phoneList;

    public List getPhoneList(){
        // The list is optional in the XML and may stay null after parsing, so an empty list is
        // created on first read.
        if ( phoneList == null )
            phoneList = new ArrayList<RegisteredMobilePhone>();
        return phoneList;
    }
}

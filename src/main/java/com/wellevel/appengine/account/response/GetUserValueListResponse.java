/*
 * Maps the inline attrList elements of getUserValueList, each a UserAttributesInfoResponse with a
 * name and a value; getAccount reads this list.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The getUserValueList answer: repeated &lt;attrList&gt; elements with the user's values.
 */
@Root(name = "getUserValueListResponse", strict = false)
public class GetUserValueListResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    protected List<UserAttributesInfoResponse> attrList;

    /** Never null. */
    public List<UserAttributesInfoResponse> getAttrList() {
        // An answer without attrList elements leaves the field null. The first call stores an
        // empty list, and later calls return that same list.
        if (attrList == null) {
            attrList = new ArrayList<>();
        }
        return attrList;
    }
}

/*
 * Maps the repeated inline attribute elements of getUserAttrList into a list of entries that carry
 * names.
 */
package com.wellevel.appengine.account.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The getUserAttrList answer: the user attribute names (values not included).
 */
@Root(name = "getUserAttrListResponse", strict = false)
public class GetUserAttrListResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    @ElementList(inline = true, required = false)
    protected List<UserAttributesInfoResponse> attrList;

    /**
     * May return null when the answer held no attribute elements, unlike GetUserValueListResponse,
     * which substitutes an empty list.
     */
    public List<UserAttributesInfoResponse> getAttrList() {
        return attrList;
    }
}

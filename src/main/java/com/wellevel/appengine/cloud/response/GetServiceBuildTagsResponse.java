/*
 * Maps the getServiceBuildTagsResponse XML element with Simple XML, keeping only the
 * implementation version text; strict false ignores the other elements.
 */
package com.wellevel.appengine.cloud.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The cloud build: &lt;getServiceBuildTagsResponse&gt;&lt;implementationVersion/&gt;.
 */
@Root(name = "getServiceBuildTagsResponse", strict = false)
public class GetServiceBuildTagsResponse extends WellevelResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Optional, so the field stays null when the element is missing.
     */
    @Element(required = false)
    protected String implementationVersion;

    public GetServiceBuildTagsResponse() {
    }

    public String getImplementationVersion() {
        return implementationVersion;
    }

    /**
     * Lets the value be set without XML parsing.
     */
    public void setImplementationVersion(String implementationVersion) {
        this.implementationVersion = implementationVersion;
    }
}

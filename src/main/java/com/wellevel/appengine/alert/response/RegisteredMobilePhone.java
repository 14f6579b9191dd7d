package com.wellevel.appengine.alert.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This class contains the information regarding the registered mobile phones associated on the WellevelCloud
 */
@Root(name="phoneList")
public class RegisteredMobilePhone implements Serializable {

    private static final long serialVersionUID = 2385276864633348570L;
    /**
     * Every element is optional. An absent int field stays 0 and an absent String stays null, so
     * callers must handle both.
     */
    @Element(required=false)
    protected int ID;
    @Element(required=false)
    protected int userID;
    @Element(required=false)
    protected String nativeID;
    @Element(required=false)
    protected String nativeSecurityToken;
    @Element(required=false)
    protected String operatingSystem;
    @Element(required=false)
    protected String friendlyName;

    /**
     * Get the ID
     * @return ID int representing the ID
     */
    public int getID() {
        // Returns 0 when the response carried no ID element.
        return ID;
    }

    /**
     * Set the ID
     * @param value int representing the ID
     */
    private void setID(int value) {
        // The setters are private, so only this class can change the values. Parsing writes the
        // annotated fields directly.
        this.ID = value;
    }

    /**
     * Get the user ID
     * @return userID
     */
    public int getUserID() {
        return userID;
    }

    /**
     * Set the user ID
     * @param value int representing the user ID
     */
    private void setUserID(int value) {
        this.userID = value;
    }

    /**
     * Get the native ID
     * @return nativeID
     */
    public String getNativeID() {
        // Null when the response had no nativeID element.
        return nativeID;
    }

    /**
     * Set the native ID
     * @param value String representing the native ID
     */
    private void setNativeID(String value) {
        this.nativeID = value;
    }

    /**
     * Get the security token for this registered phone
     * @return nativeSecurityToken
     */
    public String getNativeSecurityToken() {
        return nativeSecurityToken;
    }

    /**
     * Set the security token
     * @param value String representing the security token
     */
    private void setNativeSecurityToken(String value) {
        this.nativeSecurityToken = value;
    }

    /**
     * Get the Operating System
     * @return operatingSystem
     */
    public String getOperatingSystem() {
        return operatingSystem;
    }

    /**
     * Set the OS
     * @param value String representing the OS
     */
    private void setOperatingSystem(String value) {
        this.operatingSystem = value;
    }

    /**
     * Get the friendly name
     * @return friendlyName
     *         label that describes the phone on the WellevelCloud
     */
    public String getFriendlyName() {
        // Null when the response had no friendlyName element.
        return friendlyName;
    }

    /**
     * Set the friendly name
     * @param value String representing the friendly name
     */
    private void setfriendlyName(String value) {
        // The lowercase f in setfriendlyName differs from the other setters, so match it exactly
        // when calling.
        this.friendlyName = value;
    }

}

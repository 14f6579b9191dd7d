/*
 * Holds a user's account fields as plain strings, with no parsing or checks. Every field is null
 * until its setter runs. The fields are package-private, so code in com.telletia.dao can also read
 * and write them directly.
 */
package com.telletia.dao;

/**
 * The user's account details, as read from the cloud's user attributes.
 */
public class UserDetail {

    /**
     * Each value is kept exactly as given. Dates and flags such as regDate, terms, termsDate and
     * marketing stay text, so any conversion or validation is left to the caller.
     */
    String userId;
    String fullName;
    String emailAddress;
    String addressDetails;
    String cityName;
    String countryName;
    String customerType;
    String postalCode;
    String registrationSteps;
    String regDate;
    String terms;
    String termsDate;
    String privacyDate;
    String marketing;

    /**
     * Returns null if setUserId has not been called.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Stores the value that getEmailAddress returns. Callers must use this exact method name.
     */
    public void setEmailAddres(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setRegistration_steps(String registrationSteps) {
        this.registrationSteps = registrationSteps;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getTermsDate() {
        return termsDate;
    }

    public void setTermsDate(String termsDate) {
        this.termsDate = termsDate;
    }

    public String getPrivacyDate() {
        return privacyDate;
    }

    public void setPrivacyDate(String privacyDate) {
        this.privacyDate = privacyDate;
    }

    /**
     * Returns the marketing value as text, exactly as set. Nothing here interprets it as a yes/no
     * flag.
     */
    public String getMarketing() {
        return marketing;
    }

    public void setMarketing(String marketing) {
        this.marketing = marketing;
    }
}

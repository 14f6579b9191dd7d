/*
 * Copies a user's profile values, keyed by UserAtr constants, from a string map into a new
 * UserDetail.
 */
package com.telletia.parser;

import com.telletia.attribute.UserAtr;
import com.telletia.dao.UserDetail;

import java.util.HashMap;

public class SalusUserParser {
	
	/**
	 * Reads each field by its key and passes it to the matching setter. A key that is absent from
	 * the map yields null for that field. The map itself must not be null, because the first
	 * lookup would throw.
	 */
	public static UserDetail extractUser(HashMap<String, String> userDetailsMap) {
		UserDetail userDetail = new UserDetail();
		
		userDetail.setUserId(userDetailsMap.get(UserAtr.USER_ID));
		userDetail.setFullName(userDetailsMap.get(UserAtr.FULL_NAME));
		userDetail.setEmailAddres(userDetailsMap.get(UserAtr.EMAIL_ADDRESS));
		userDetail.setAddressDetails(userDetailsMap.get(UserAtr.ADDRESS));
		userDetail.setCityName(userDetailsMap.get(UserAtr.CITY));
		userDetail.setCountryName(userDetailsMap.get(UserAtr.COUNTRY));
		userDetail.setCustomerType(userDetailsMap.get(UserAtr.CUSTOMER_TYPE));
		userDetail.setPostalCode(userDetailsMap.get(UserAtr.POSTAL_CODE));
		userDetail.setRegistration_steps(userDetailsMap.get(UserAtr.REG_STEP));
		userDetail.setRegDate(userDetailsMap.get(UserAtr.REG_DATE));
		userDetail.setTerms(userDetailsMap.get(UserAtr.TERMS));
		userDetail.setTermsDate(userDetailsMap.get(UserAtr.TERMS_DATE));
		userDetail.setPrivacyDate(userDetailsMap.get(UserAtr.PRIVACY_DATE));
		userDetail.setMarketing(userDetailsMap.get(UserAtr.MARKETING));
		
		return userDetail;
	}
}

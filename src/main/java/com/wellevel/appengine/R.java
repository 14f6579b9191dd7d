package com.wellevel.appengine;

/**
 * The SDK string ids. The app module generates only com.telletia.rt310i.R, so each id forwards to it.
 */
public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int create_account_sysaccount_error = com.telletia.rt310i.R.string.create_account_sysaccount_error;
        public static int device_register_failure = com.telletia.rt310i.R.string.device_register_failure;
        public static int device_register_required = com.telletia.rt310i.R.string.device_register_required;
        public static int device_register_success = com.telletia.rt310i.R.string.device_register_success;
        public static int device_unregister_failure = com.telletia.rt310i.R.string.device_unregister_failure;
        public static int device_unregister_success = com.telletia.rt310i.R.string.device_unregister_success;
        public static int device_update_failure = com.telletia.rt310i.R.string.device_update_failure;
        public static int device_update_success = com.telletia.rt310i.R.string.device_update_success;
        public static int empty_attributes_list = com.telletia.rt310i.R.string.empty_attributes_list;
        public static int empty_device_id = com.telletia.rt310i.R.string.empty_device_id;
        public static int empty_name_password_type = com.telletia.rt310i.R.string.empty_name_password_type;
        public static int empty_target_device_attribute = com.telletia.rt310i.R.string.empty_target_device_attribute;
        public static int invalid_attribute_name = com.telletia.rt310i.R.string.invalid_attribute_name;
        public static int invalid_device_code = com.telletia.rt310i.R.string.invalid_device_code;
        public static int invalid_device_id = com.telletia.rt310i.R.string.invalid_device_id;
        public static int invalid_device_type_name = com.telletia.rt310i.R.string.invalid_device_type_name;
        public static int invalid_input = com.telletia.rt310i.R.string.invalid_input;
        public static int invalid_login_error = com.telletia.rt310i.R.string.invalid_login_error;
        public static int is_mobile_phone_registered_response_failure = com.telletia.rt310i.R.string.is_mobile_phone_registered_response_failure;
        public static int parse_response_error = com.telletia.rt310i.R.string.parse_response_error;
        public static int remove_success = com.telletia.rt310i.R.string.remove_success;
        public static int update_success = com.telletia.rt310i.R.string.update_success;
    }
}

/*
 * Static checks for text input: email format by the platform pattern or a loose regex, password
 * strength, username characters, mobile number length, and message length limits that shrink when
 * the text seems to hold a URL. atTwitterUsername splits text on whitespace and collects what
 * follows a separator in each token into the static list substr.
 */
package com.telletia.utility;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationTextUtils {

    /**
     * method is used for checking valid email id format.
     *
     * @param target
     * @return boolean true for valid false for invalid
     */
    public static final boolean isValidEmail(CharSequence target) {
	    if (target == null)
	        return false;
	    else
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = ".+@.+\\..+";
        CharSequence inputStr = email;

        // The email must be non-null, as Pattern.matcher throws on null input.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isValidRegex(String value, String regex) {
        String expression = regex;
        CharSequence inputStr = value;
        // The regex is compiled on every call, case-insensitively; an invalid regex throws
        // PatternSyntaxException.
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static boolean isPasswordValid(String password) {
        // Together the three patterns need an uppercase letter, a lowercase letter and a digit
        // anywhere: "Passw0rdx" passes, "password1" fails.
        String pattern1 = "^.*[A-Z]+.*$";
        String pattern2 = "^.*[a-z]+.*$";
        String pattern3 = "^.*[0-9]+.*$";

        boolean isValidPassword = false;

        //check password doesn't contain an empty string and
        //minimum 8character and maximum 30character allowed
        if (!TextUtils.isEmpty(password) && password.length() >= 8
                && password.length() <= 30) {
            if (Pattern.matches(pattern1, password) && Pattern.matches(pattern2, password)
                    && Pattern.matches(pattern3, password)) {
                isValidPassword = true;
            }
        } else
            return isValidPassword;

        //return valid password boolean to users
        return isValidPassword;
    }

    /**
     * Each atTwitterUsername call assigns a new list here, so a list returned earlier keeps its
     * contents.
     */
    static ArrayList<String> substr;

    public static boolean isUsernameValid(String username) {
        // Trimming first ignores outer spaces, while inner spaces are allowed; a blank name fails
        // because the class needs at least one character.
        username = username.trim();
        return username.matches("[a-zA-Z0-9_!.?*()\'+\u0020]+");
    }

    public static ArrayList<String> atTwitterUsername(String usernamestr, String separator) {
        substr = new ArrayList<String>();
        if (!isEmpty(usernamestr)) {
            // With "@" as separator, "hi @ann @bob" yields [ann, bob]; only the first separator in
            // a token counts, so "@a@b" yields "a@b".
            Pattern pattern = Pattern.compile("\\s+");
            Matcher matcher = pattern.matcher(usernamestr);
            boolean found = matcher.find();
            if (found) {
                String[] matchstrs = usernamestr.split("\\s+");
                for (String matchstr : matchstrs) {
                    int pos = matchstr.indexOf(separator);
                    if (pos != -1)
                        substr.add(matchstr.substring(pos + separator.length()));
                }
            } else {
                int pos = usernamestr.indexOf(separator);
                if (pos != -1)
                    substr.add(usernamestr.substring(pos + separator.length()));
            }
        }
        return substr;
    }

    public static boolean isEmpty(String usernamestr) {
        if (usernamestr == null || usernamestr.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isContainsUrl(String message) {
        // A case-sensitive substring test: "https" matches via "http", and any word containing
        // "ftp" also counts.
        if (message.contains("http") ||
                message.contains("ftp")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMessateValid(String message) {
        boolean isvalid = true;
        // The limit is 140 characters, or 120 with a URL: a 130-character text holding "http"
        // fails, one without passes.
        if (message.length() > 140) {
            isvalid = false;
        } else if (isContainsUrl(message) && message.length() > (140 - 20)) {
            isvalid = false;
        }
        return isvalid;
    }

    public static boolean isPushValid(String message) {
        boolean isvalid = true;
        // Push messages are capped at 120 characters.
        if (message.length() > (140 - 20)) {
            isvalid = false;
        } else if (isContainsUrl(message) && message.length() > (140 - 20)) {
            isvalid = false;
        }
        return isvalid;
    }

    public static boolean isValidMobile(String phone) {
        boolean check;
        // Counts every character, not only digits: "+123456" has length 7 and passes.
        if (phone.length() < 6 || phone.length() > 13) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }


}

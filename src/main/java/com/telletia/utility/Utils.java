package com.telletia.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.telletia.rt310i.R;
import com.telletia.rt310i.account.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Utils {
    /**
     * Static helpers only; no instances.
     */
    private Utils() {
    }

    /**
     * Function to get Phone unique id,
     *
     * @param context Application context
     * @return String
     */
    public static String getPhoneUniqueId(Context context) {
        // All four sources are read up front, even the ones a higher-priority source makes unused.
        String androidId = getSystemAndroidId(context);
        String imei = getIMEI(context);
        String serial = Build.SERIAL;

        String pseudoId = getUniquePsuedoID();

        // Priority is Android ID, then subscriber id, then Build.SERIAL, then the pseudo ID. The
        // first non-empty one is cut or right-padded with '0' to exactly 16 chars. For example,
        // "a1b2c3" becomes "a1b2c30000000000".
        String uniqueNumber = "0000000000000000";
        //Check if android Id is available, otherwise use any other alternative available
        if (!TextUtils.isEmpty(androidId)) {
            if (androidId.length() > 16)
                uniqueNumber = androidId.substring(0, 16);
            else{
                uniqueNumber = getStringOfSpecifiedLength(androidId, 16, '0');
            }

        } else if (!TextUtils.isEmpty(imei)) {
            if (imei.length() > 16)
                uniqueNumber = imei.substring(0, 16);
            else
                uniqueNumber = getStringOfSpecifiedLength(imei, 16, '0');
        } else if (!TextUtils.isEmpty(serial)) {
            if (serial.length() > 16)
                uniqueNumber = serial.substring(0, 16);
            else
                uniqueNumber = getStringOfSpecifiedLength(serial, 16, '0');
        } else if (!TextUtils.isEmpty(pseudoId)) {
            // The pseudo ID is a 36-char UUID string, so only its first 16 chars are kept, hyphens
            // included: "xxxxxxxx-xxxx-xx".
            if (pseudoId.length() > 16)
                uniqueNumber = pseudoId.substring(0, 16);
            else
                uniqueNumber = getStringOfSpecifiedLength(pseudoId, 16, '0');
        }

        return uniqueNumber;
    }

    /**
     * Function to get Phone device id
     *
     * @param context Application context
     * @return String
     */
    public static String getSystemAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Function to get the subscriber id, used in place of the IMEI
     *
     * @param context Application context
     * @return String
     */
    public static String getIMEI(Context context) {
        String imeiNumber = "";
        // Any failure, such as a missing service or permission, is swallowed, and "" is returned.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            imeiNumber = telephonyManager.getSubscriberId();
        } catch (Exception e1) {
        }
        return imeiNumber;
    }

    /**
     * Function to get Phone UniquePsuedoID
     *
     * @return String
     */
    public static String getUniquePsuedoID() {
        // "35" followed by seven digits, each a Build field's length mod 10. For example, a MODEL
        // of length 12 contributes '2'. The result is 9 chars.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

        String serial;
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();

            // The two int hash codes are widened to the UUID's high and low 64-bit halves. The
            // same build and serial always give the same UUID.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fall back to a fixed value when the serial is not available
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Manipulate the string to size so that it is cut or padded to a fixed
     * length
     *
     * @param str
     *            Pass the string on which to do manipulation
     * @param len
     *            Specify the length which you want the string to get padded
     * @param padChar
     *            Specify the pad character
     * @return String of specified length
     */
    public static String getStringOfSpecifiedLength(String str, int len, char padChar) {
        // Null in gives null out. Longer strings are cut and shorter ones are padded on the right:
        // ("abc", 6, '0') gives "abc000".
        if (str == null) {
            return null;
        } else if (str.length() == len) {
            return str;
        } else {
            if (str.length() > len) {
                return str.substring(0, len);
            } else {
                int value = len - str.length();
                StringBuilder valueBuilder = new StringBuilder(str);
                for (int j = 0; j < value; j++) {
                    valueBuilder.append(padChar);
                }
                return valueBuilder.toString();
            }
        }
    }

    /**
     * Hiding the keyboard
     *
     * @param context Activity Context
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus_view = context.getCurrentFocus();
        if (focus_view != null) {
            /**
             *
             * Sometimes no view has focus....
             */
            inputManager.hideSoftInputFromWindow(focus_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Method for Enable strict mode
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        if (Utils.hasGingerbread()) {
            // penaltyLog only logs violations; nothing is killed or thrown.
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();

            if (Utils.hasHoneycomb()) {
                // Flash-screen penalty and instance limits are only requested from Honeycomb on. A
                // second live LoginActivity is then reported as a violation.
                threadPolicyBuilder.penaltyFlashScreen();
                vmPolicyBuilder.setClassInstanceLimit(LoginActivity.class, 1);
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    // Some helper methods to check current API level

    public static boolean hasGingerbread() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Getting the path of the URI obtained from Photo selection intent
     * @param uri Intent data Url
     * @param activity Activity context
     * @return File path of the selected image
     */

    public static String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here. The
        // value comes from the first row's DATA column.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static File getOutputMediaDir() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Brightlane/ProfilePhoto");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the directory cannot be made; callers must check.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Brightlane", "failed to create directory");
                return null;
            }
        }

        return mediaStorageDir;
    }

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "profile" + timeStamp + "_";
        File albumF = getOutputMediaDir();
        // File name is "profile<yyyyMMdd_HHmmss>_<random digits>.jpg". If getOutputMediaDir()
        // returned null, createTempFile uses the default temp directory instead.
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        return imageF;
    }

    public static File setUpPhotoFile() throws IOException {

        // Get the file
        File f = createImageFile();

        return f;
    }

    public static Bitmap imageOreintationValidator(Bitmap bitmap, String path) {

        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations are corrected. Mirrored or transposed EXIF
            // orientations fall to default and leave the bitmap unchanged.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    // rotateImage can return null, and then this method returns null too.
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        // Stays null if the rotated copy runs out of memory. The source bitmap is not recycled, so
        // both images are held at once while copying.
        Bitmap bitmap = null;

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] photo = stream.toByteArray();
        return photo;
    }

    public static void writeProfilePicture(Bitmap bitmap) {
        // Code to write selected profile picture image to Ext Storage
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaDir = getOutputMediaDir();
        if (mediaDir == null) {
            return;
        }
        File profileFile = new File(mediaDir.getPath()
                + File.separator + "Brightlaneprofileimg_" + timeStamp + ".jpg");
        try {
            OutputStream fOut = new FileOutputStream(profileFile);
            // JPEG at quality 85. Failures are only printed; the caller gets no signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast as a side effect when offline, then returns false.
     */
    public static boolean checkIntenetConnection(Activity activity) {

        boolean status = true;

        // Creating class instance for ConnectionDetector class
        ConnectionDetector connectionDetector = new ConnectionDetector(activity);

        // Checking whether network is connected or not using class instance
        if (!connectionDetector.isConnectedToInternet()) {
            // If internet is not available, it will show Toast with appropriate
            // message
            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            status = false;
        }

        return status;
    }

    /**
     * Get String resource starting with upper case first character
     *
     * @param stringResourceId String resource id E.g. R.string.param_trip
     * @return String with first character in upper case
     */
    public static String getFirstLetterUpperCaseString(Context context, Integer stringResourceId) {
        String returnvalue = "";
        if (context != null && stringResourceId != null) {
            String text = context.getString(stringResourceId);
            // The whole string is lowercased and only the first word is capitalised: "PARAM TRIP"
            // becomes "Param trip". Empty pieces from repeated spaces are skipped, so "a  b"
            // becomes "A b".
            String[] words = text.toLowerCase().split(" ");
            if (words.length > 0) {
                StringBuilder sb = new StringBuilder();
                if (words[0].length() > 0) {
                    sb.append((words[0].charAt(0) + "").toUpperCase());
                    if (words[0].length() > 1) {
                        sb.append(words[0].substring(1));
                    }
                }
                // When the first piece is empty (a leading space), a space is still appended, so
                // the result starts with a space.
                if (words.length > 1) {
                    sb.append(" ");
                    for (int i = 1; i < words.length; i++) {
                        if (words[i].length() > 0) {
                            sb.append((words[i].charAt(0) + "").toLowerCase());
                            if (words[i].length() > 1) {
                                sb.append(words[i].substring(1));
                            }
                            if (i == words.length - 1) {
                                break;
                            } else {
                                sb.append(" ");
                            }
                        }
                    }
                }
                returnvalue = sb.toString();
            }
        }

        return returnvalue;
    }

    /**
     * @param context Application context
     * @return Returns the application version
     */
    public static String getAppVersion(Context context) {
        String appVersion;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Drops any "-suffix" from the name and keeps the last 3 digits of the code.
            // "2.1.0-beta" with code 20105 gives "2.1.0 105".
            String versionName = info.versionName.split("-")[0];
            String versionCode = String.valueOf(info.versionCode);
            // A version code under 100 is kept whole.
            appVersion = versionName + " " + versionCode.substring(Math.max(0, versionCode.length() - 3));
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "";
        }

        return appVersion;
    }

    /*
    this function is used for converting string value to double .
    @param strNumber : String Value
    @Return :Double value
     */
    public static double parseDouble(String strNumber) {
        double returnValue = 0;
        if (strNumber != null && strNumber.length() > 0) {
            try {
                // Null, empty or unparseable input all give 0. Surrounding whitespace is accepted
                // and "NaN" parses.
                returnValue = Double.parseDouble(strNumber);
            } catch (Exception e) {
            }
        }
        return returnValue;
    }

    /*
    this function is used to convert string into integer value
    @param strNumber : String Value
    @Return : Integer value
     */
    public static int parseInt(String strNumber) {
        int returnValue = 0;
        if (strNumber != null && strNumber.length() > 0) {
            try {
                // Whitespace is not trimmed and out-of-range values throw, so " 5" and
                // "3000000000" both give 0.
                returnValue = Integer.parseInt(strNumber);
            } catch (NumberFormatException nfe) {
            }
        }
        return returnValue;
    }

    /*
         this function is used to convert string value to long .
         @param strNumber:String Value
         @Return :long value
          */

    public static Long parseLong(String strNumber) {
        Long returnValue;
        if (strNumber != null && strNumber.length() > 0) {
            try {
                // Always returns a non-null Long, 0 on null, empty or bad input.
                returnValue = Long.parseLong(strNumber);
            } catch (NumberFormatException nfe) {
                returnValue = Long.valueOf("0");
            }
        } else {
            returnValue = Long.valueOf("0");
        }

        return returnValue;
    }

    /*
        Returns the index of the first value in the array of numeric strings that is greater than or
        equal to the given number, i.e. the upper limit of the range the number falls in.
        for example, if number is 750 and string array is {0,500,1000}, then this function returns 2, the index of 1000.
        If no such value exists, the last index is returned (0 for an empty array).
     */

    public static int numStringSimilarIndexOf(String number, String list[]) {
        int count;
        for (count = 0; count < list.length; count++) {
            // Assumes the list is ascending. A non-numeric number or element throws
            // NumberFormatException, which is not caught. With an empty list, the number is never
            // parsed.
            if (Integer.valueOf(number) <= Integer.valueOf(list[count])) {
                return count;
            }
        }
        if (list.length == 0) {
            count = 0;
        } else {
            count = list.length - 1;
        }
        return count;
    }

    public static Integer integerValueOf(String string) {
        Integer returnValue;
        if (string != null && string.length() > 0) {
            try {
                // Never returns null; bad, null or empty input gives 0.
                returnValue = Integer.valueOf(string);
            } catch (NumberFormatException nfe) {
                returnValue = Integer.valueOf("0");
            }
        } else {
            returnValue = Integer.valueOf("0");
        }
        return returnValue;
    }

}

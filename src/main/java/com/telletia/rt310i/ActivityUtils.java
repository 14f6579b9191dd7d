/*
 * Static helpers that build Intents for moving between screens and create non-cancelable progress
 * dialogs styled with R.style.ProgressBar. The navigation helpers come in two families. The "new"
 * variants set clear-task style flags and start the target. The "back" variants use
 * FLAG_ACTIVITY_REORDER_TO_FRONT so an existing instance of the target is brought forward, then
 * finish the caller. Device-aware variants put the device id under the "device_id" extra, get*
 * variants return the prepared Intent unstarted, and overloads that take an Intent retarget the
 * caller's Intent with setClass.
 */
package com.telletia.rt310i;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ContextThemeWrapper;

public class ActivityUtils {

	/**
	 * Wraps the activity in a ContextThemeWrapper so the dialog takes the ProgressBar style rather
	 * than the activity theme. Because setCancelable(false) stops the back button from dismissing
	 * it, the caller must dismiss it. The dialog is returned unshown.
	 */
	public static ProgressDialog create(Activity activity, String msg) {
        ProgressDialog progressDialog =  new ProgressDialog(new ContextThemeWrapper(activity, R.style.ProgressBar));
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        return progressDialog;

	}

    /**
     * Same as create but without a message, for callers that set the text later.
     */
    public static ProgressDialog createDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(activity, R.style.ProgressBar));
        progressDialog.setCancelable(false);
        return progressDialog;
    }

	/**
	 * Starts the target with no flags, so the calling activity stays on the back stack.
	 */
	public static void newSimpleActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	public static void newActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		activity.startActivity(intent);
	}

    /**
     * Retargets and starts the caller's own Intent, so any extras already put on it are kept.
     */
    public static void newActivity(Activity activity, Class<?> cls, Intent intent) {
        intent.setClass(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(intent);
    }

    /**
     * The device id is stored as a boxed Integer extra under "device_id", and the caller is not
     * finished.
     */
    public static void newActivityWithDeviceId(Activity activity, Class<?> cls, Integer deviceId) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_id", deviceId);

        activity.startActivity(intent);
    }

    /**
     * Builds the same Intent as newActivityWithDeviceId but returns it unstarted, so the caller
     * can add more data or start it later.
     */
    public static Intent getNewActivityWithDeviceId(Activity activity, Class<?> cls, Integer deviceId) {
        Intent intent = new Intent(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_id", deviceId);

        return intent;
    }

    public static void newActivity(Activity activity, Class<?> cls, Intent intent, Integer deviceID) {
        intent.setClass(activity, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_id", deviceID);

        activity.startActivity(intent);
    }

	/**
	 * Same flags as newActivity, but the calling activity is also finished after the target
	 * starts.
	 */
	public static void newCloseActivity(Activity context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		context.finish();
	}
	
	/**
	 * NEW_TASK and CLEAR_TASK are combined with a bitwise OR in a single setFlags call. The target
	 * becomes the root of a fresh task, and the activities of the old task are removed.
	 */
	public static void newCloseAllActivity(Activity context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing instance of cls to the top instead of creating a new
	 * one. The caller then finishes so it does not remain beneath it.
	 */
	public static void backActivity(Activity context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
		context.finish();
	}

    public static void backActivityWithDeviceId(Activity context, Class<?> cls, Integer deviceID) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("device_id", deviceID);

        context.startActivity(intent);
        context.finish();
    }

    /**
     * Returns the back-navigation Intent with the device extra without starting it or finishing
     * the caller.
     */
    public static Intent getBackActivityWithDeviceId(Activity context, Class<?> cls, Integer deviceID) {
        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("device_id", deviceID);

        return intent;
    }


    public static void backActivity(Activity context, Class<?> cls, Intent intent) {
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        context.finish();
    }
	
	/**
	 * overridePendingTransition is called after startActivity so the fade_in/fade_out animations
	 * replace the default transition for this switch, and the caller then finishes.
	 */
	public static void backHotWaterActivity(Activity context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		context.finish();
	}
	
	/**
	 * Reuses the caller's Intent and fades into the target. Unlike backHotWaterActivity, it leaves
	 * the calling activity running.
	 */
	public static void newHotWaterActivity(Activity activity, Class<?> cls, Intent intent) {
		intent.setClass(activity, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		

        activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
}

/*
 * Static helpers shared across the app: device identification, connectivity, battery and storage
 * queries, alert dialogs and toasts, resource lookup by name, small string helpers, directory
 * creation and deletion, and logging under one fixed tag. Apart from the no-network and no-storage
 * dialog shortcuts, which delegate to the Context-based showDialog with string resources, most
 * methods stand alone. The logging and cleanup paths send exceptions to printStackTrace, which
 * formats a capped trace through getExceptionTrace. The only mutable state is the cached deviceId
 * field, overwritten on each Activity-based lookup.
 */
package com.q3.sdtalkingwebandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.ui.activity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Utility class having static helper methods
 */
public final class Helper {

    /**
     * The private constructor prevents instantiation; every member is static.
     */
    private Helper() {
    }


    /**
     * Holds the last identifier found by getDeviceId(Activity); each call overwrites it.
     */
    private static String deviceId;

    /**
     * Log tag shared by every printLog method and by printStackTrace.
     */
    private static final String mTag = "SDTalkingWeb";

    /**
     * Returns the telephony device id, or the Wi-Fi MAC address of the current connection when the
     * telephony id is null or empty.
     */
    public static String getDeviceId(Activity mActivity) {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        if (deviceId == null || deviceId.equals("")) {
            WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            deviceId = wInfo.getMacAddress();
        }
        return deviceId;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context, so it needs no Activity
     * and leaves the deviceId field untouched.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(
                TalkingWebApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats epoch milliseconds in the default time zone with millisecond precision, e.g. 0 in a
     * UTC zone gives 1970-01-01 00:00:00.000; Locale.US keeps the digits ASCII.
     */
    public static String formatTimeToString(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        Date date = new Date(time);
        return df.format(date);
    }

    /**
     * Each text argument takes priority over its resource id when it is non-null, so pass null to
     * use the id instead; the listener handles the single positive button.
     */
    public static void showDialog(Context context, String title, String msg, int titleResID, int msgResID,
                                  String okBtnText, int okBtnTextResID, OnClickListener mOnClickListener, boolean isCancelable) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        if (msg != null) {
            dlgAlert.setMessage(msg);
        } else {
            dlgAlert.setMessage(msgResID);
        }
        if (title != null) {
            dlgAlert.setTitle(title);
        } else {
            dlgAlert.setTitle(titleResID);
        }
        if (okBtnText != null) {
            dlgAlert.setPositiveButton(okBtnText, mOnClickListener);
        } else {
            dlgAlert.setPositiveButton(okBtnTextResID, mOnClickListener);
        }
        // With isCancelable false, back press and outside taps do not close the dialog, leaving
        // the button as the way out.
        dlgAlert.setCancelable(isCancelable);
        dlgAlert.create().show();

    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and every other state count as not ready.
     */
    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * False for null or the empty string; text made only of whitespace still counts as present.
     */
    public static boolean checkString(String value) {
        if (value == null || value.equals(""))
            return false;
        else
            return true;
    }

    public static void printLogD(String LogString) {
        Log.d(mTag, LogString);
    }

    public static void printLogI(String LogString) {
        Log.i(mTag, LogString);
    }

    public static void printLogV(String LogString) {
        Log.v(mTag, LogString);
    }

    public static void printLogE(String LogString) {
        Log.e(mTag, LogString);
    }

    /**
     * Logs at error level a timestamp, the message and at most 21 stack frames instead of the full
     * trace.
     */
    public static void printStackTrace(Exception ex) {
        Log.e(mTag, getExceptionTrace(ex));
    }

    /**
     * No active network gives null info and so false; a network must be both available and
     * connected to count.
     */
    public static boolean checkInternetConnection(Activity mContext) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        return info != null && info.isAvailable() && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The negative button only dismisses, so mOnClickListener receives only positive-button
     * clicks.
     */
    public static void showOptionAlertDialog(Activity mContext, String title, String msg, String positiveBtnText,
                                             String negativeBtnText, OnClickListener mOnClickListener, boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtnText, mOnClickListener);
        builder.setNegativeButton(negativeBtnText, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(isCancelable);
        builder.create().show();
    }

    /**
     * Expects a JSON object whose mainTag array holds objects with a message field, e.g.
     * {"errors":[{"message":"Bad token"}]} with mainTag "errors" gives "Bad token"; any parse or
     * lookup failure returns a fixed generic message.
     */
    public static String getErrorMessageFromResponse(String response, String mainTag) {
        String mMessage;
        try {
            JSONObject jsonObject = new JSONObject(response);
            mMessage = jsonObject.getJSONArray(mainTag).getJSONObject(0).getString("message");
        } catch (JSONException e) {
            printStackTrace(e);
            mMessage = "Some error occured while processing your request. Please try again.";
        }
        return mMessage;
    }

    /**
     * Looks a resource up by name at run time; a missing name makes getIdentifier return 0 and
     * getString throw, so the name itself is returned instead.
     */
    public static String getStringResource(Context con, String name, String resourceType) {
        try {
            int id = con.getResources().getIdentifier(name, resourceType, con.getPackageName());
            return con.getResources().getString(id);
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * The drawable counterpart of getStringResource, except that a missing name gives null, so
     * callers must null-check the result.
     */
    public static Drawable getDrawableResource(Context con, String name, String resourceType) {
        Drawable drawable = null;
        try {
            int id = con.getResources().getIdentifier(name, resourceType, con.getPackageName());
            drawable = con.getResources().getDrawable(id);
        } catch (Exception e) {
        }

        return drawable;
    }

    /**
     * Registering a null receiver for the sticky battery intent returns its last broadcast without
     * subscribing to updates.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1) {
            //return by default 50%
            return (50.0f);
        }
        // Converts level over scale to a percentage, e.g. level 45 on scale 100 gives 45.0 and
        // level 3 on scale 4 gives 75.0.
        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Measures free space on the internal data partition, not on external storage, as block size
     * times available blocks.
     */
    public static double getAvailableLocalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        stat.restat(Environment.getDataDirectory().getPath());
        double sdAvailSize = (double) stat.getBlockSize()
                * (double) stat.getAvailableBlocks();
        // Available size in megabytes (1,048,576 bytes each).
        return sdAvailSize / 1048576;
    }

    /**
     * Flags 0 asks the input method to hide the soft keyboard for the window that the view belongs
     * to.
     */
    public static void hideKeypad(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }

    /**
     * Builds two folder paths under the external storage root; when storage is neither emulated
     * nor a mounted removable volume the root stays empty and the paths become /voices and
     * /acattsandroid.
     */
    public static String[] getPrimaryPath() {
        String mPrimaryPath = "";
        if (Environment.isExternalStorageEmulated()) {
            mPrimaryPath = Environment.getExternalStorageDirectory().toString();
        } else if (Environment.isExternalStorageRemovable() && isExternalStorageReady()) {
            mPrimaryPath = Environment.getExternalStorageDirectory().toString();
        }
        String[] voicesFolderPath = {mPrimaryPath + File.separator + "voices",
                mPrimaryPath + File.separator + "acattsandroid"};
        return voicesFolderPath;
    }

    /**
     * get the default width for the new dialog
     */
    public static int getRequiredWidthForDialog(Context context) {
        // getDimension returns pixels for the current screen density, and the cast drops any
        // fraction.
        int requiredWidth = (int) context.getResources().getDimension(R.dimen.dialog_width);
        return requiredWidth;
    }

    /**
     * get the default height for the new dialog
     */
    public static int getRequiredHeightForDialog(Context context) {
        int requiredHeight = (int) context.getResources().getDimension(R.dimen.dialog_height);
        return requiredHeight;
    }

    /**
     * Unlike the Context-based showDialog, a null title here leaves the dialog untitled and both
     * buttons take listeners from the caller; builder.show creates and shows the dialog in one
     * call.
     */
    public static void showDialog(final Activity activity, String title, CharSequence message,
                                  String positveText, String negativeText,
                                  DialogInterface.OnClickListener positiveButtonListener,
                                  DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positveText,
                positiveButtonListener);
        builder.setNegativeButton(negativeText, negativeButtonListener);
        builder.show();
    }

    /**
     * Same as the overload above, plus control over whether back press or an outside touch can
     * cancel the dialog.
     */
    public static void showDialog(final Activity activity, String title, CharSequence message,
                                  String positveText, String negativeText,
                                  DialogInterface.OnClickListener positiveButtonListener,
                                  DialogInterface.OnClickListener negativeButtonListener, boolean cancelabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positveText,
                positiveButtonListener);
        builder.setNegativeButton(negativeText, negativeButtonListener);
        builder.setCancelable(cancelabel);
        builder.show();
    }


    /**
     * Returns numOfSpace spaces, e.g. 3 gives three spaces; zero or a negative count still gives
     * one space rather than an empty string.
     */
    public static String giveSpacing(final int numOfSpace) {
        if (numOfSpace > 0) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < numOfSpace; i++) {
                sb.append(" ");
            }
            return sb.toString();
        } else {
            return " ";
        }
    }

    /**
     * Parsing The Given string to float number
     *
     * @param floatString
     * @return float value else returns O.0f
     */
    public static float parseFloat(final String floatString) {
        // Null or unparsable text gives 0.0f, so a real zero cannot be told apart from a failure.
        if (floatString != null) {
            try {
                return Float.parseFloat(floatString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0.0f;
    }

    /**
     * count No Of Spaces before char at index
     */
    public static int getNoOfSpacesBeforeIndex(int startOffSet, String mSelectedText) {
        // Counts spaces before startOffSet, e.g. offset 6 in "a b c d" takes "a b c " and returns
        // 3; null or empty text gives 0, and otherwise startOffSet must lie between 0 and the text
        // length or substring throws.
        int numofSpaces = 0;
        if (!TextUtils.isEmpty(mSelectedText)) {
            numofSpaces = getOccuranceOfSpace(mSelectedText.substring(0, startOffSet));
        }
        return numofSpaces;
    }

    /**
     * Counts only the plain space character; tabs and other whitespace are not counted.
     */
    private static int getOccuranceOfSpace(String substring) {

        int counter = 0;
        char space = ' ';
        for (int i = 0; i < substring.length(); i++) {
            if (substring.charAt(i) == space) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * The resource ids are passed as 0 because all three texts are supplied as strings, so the ids
     * are never read; any failure while building or showing the dialog is logged instead of
     * thrown.
     */
    public static void showNoNetworkDialog(Context context, OnClickListener mOnClickListener, boolean isCancelable) {
        try {
            showDialog(context, context.getString(R.string.Error), context.getString(R.string.talking_Web_requires_an_Internet_connection), 0, 0,
                    context.getString(R.string.OK), 0, mOnClickListener, isCancelable);
        } catch (Exception exception) {
            printStackTrace(exception);
        }
    }

    /**
     * Same pattern as showNoNetworkDialog, with the external-storage message.
     */
    public static void showExternalStorageErrorDialog(Context context, OnClickListener mOnClickListener, boolean isCancelable) {
        try {
            showDialog(context, context.getString(R.string.Error), context.getString(R.string.talkingweb_requires_external_storage_to_be_avaialable_to_proceed), 0, 0,
                    context.getString(R.string.OK), 0, mOnClickListener, isCancelable);
        } catch (Exception exception) {
            printStackTrace(exception);
        }
    }

    /**
     * Accepts typed or pasted text only when every character is an ASCII letter, digit or space;
     * returning an empty string drops the whole inserted chunk, so pasting "ab-c" inserts nothing.
     */
    public static final InputFilter alphaNumerictFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (!source.equals("")) {
                Pattern ps = Pattern.compile("^[a-zA-Z0-9 ]+$");
                Matcher ms = ps.matcher(source.toString());
                if (!ms.matches()) {
                    source = "";
                }
            }

            return source;
        }
    };

    /**
     * Creates the directory and any missing parents when the path is not already a directory; the
     * result of mkdirs is not checked.
     */
    public static void dirChecker(String dirPath) {

        File f = new File(dirPath);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Deletes a tree depth first, emptying each child directory recursively before deleting it,
     * because File.delete fails on a non-empty directory; deleteself decides whether dir itself is
     * removed, while a plain file passed as dir is deleted in any case.
     */
    public static void clearDirectory(File dir, boolean deleteself) {

        try {
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    File[] listfiles = dir.listFiles();
                    for (File child : listfiles) {
                        if (child.isDirectory()) {
                            clearDirectory(child, true);
                            child.delete();
                        } else {
                            child.delete();
                        }
                    }
                    if (deleteself) {
                        dir.delete();
                    }

                } else {
                    dir.delete();
                }
            }

        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * Builds the log text from a timestamp, the message when present, and frames 0 through 20, so
     * at most 21 frame lines appear; causes of the exception are not included.
     */
    private static String getExceptionTrace(Exception exception) {
        final StackTraceElement[] errorTrace = exception.getStackTrace();
        final int length = errorTrace.length;
        final StringBuffer traceBuffer = new StringBuffer();
        traceBuffer.append("\n Log Time : : " + Calendar.getInstance().getTime());
        if (exception.getMessage() != null) {
            traceBuffer.append(exception.getMessage() + "\n");
        }
        for (int count = 0; count < length; count++) {
            traceBuffer.append(errorTrace[count].toString() + "\n");
            if (count == 20) {
                break;
            }
        }
        return traceBuffer.toString();
    }
}

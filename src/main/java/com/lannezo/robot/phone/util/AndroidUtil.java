/*
 * Static Android helpers used across the app: display measurement, rendering a ViewGroup into a
 * bitmap, phone-number and text checks, keyboard hiding, fragment transactions, and a fixed set of
 * named Intent extras. Writers such as putIntParam1 and readers such as getIntParam1 share key
 * strings, so a value stored under one slot number must be read with the same slot number.
 * Serializable values go into a nested Bundle stored under "bundle", while ints, strings and
 * booleans go directly into the Intent. Apart from the screen listener, no state is kept between
 * calls.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lannezo.util.Logger;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtil {
    private static final byte[] markerBytes = { 0x01 };
    /**
     * A one-character string built from the single byte in markerBytes with the platform default
     * charset.
     */
    public  static final String marker = new String(markerBytes);

    public static int getScreenWidth(Activity ctx) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    public static int dpToPx(Context context,float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        int pixels =(int) (dp * scale + 0.5f);
        return  pixels;
    }

    /**
     * The bitmap is as wide as the group and as tall as the sum of its children's heights. Before
     * drawing, each child's background is set to white, and that change stays afterward. A group
     * with no children, or only zero-height children, gives height 0, which Bitmap.createBitmap
     * rejects with IllegalArgumentException.
     */
    public static Bitmap captureViewGroup(ViewGroup viewGroup) {
        int totalHeight = 0;
        for (int i=0;i<viewGroup.getChildCount();i++) {
            totalHeight+= viewGroup.getChildAt(i).getHeight();
            viewGroup.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getWidth(),totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        viewGroup.draw(canvas);
        return bitmap;
    }

    /**
     * 非法xml字符过滤。
     * @param ch
     * @return true:非法字符
     */
    private static boolean isInvalidXmlChar(char ch){
        // Returns false (valid) for 0x0, tab, line feed, carriage return and the listed ranges.
        // Any other char, such as 0x1 or 0xFFFE, counts as invalid.
        if(ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD ||
                (ch >= 0x20 && ch <= 0xD7FF) ||
                (ch >= 0xE000 && ch <= 0xFFFD) ||
                (ch >= 0x10000 && ch <= 0x10FFFF)){
            return false;
        }
        return true;
    }

    public static boolean isValidPhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            Logger.warn("util", "Phone is empty");
            return false;
        }

        // Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. So
        // "13812345678" matches, while "16012345678" and "1381234567" do not.
        Pattern p=Pattern.compile("^(1[34578][0-9])\\d{8}$");
        Matcher m = p.matcher(phone);
        Logger.info("util","---手机号匹配结果 ： " + m.matches() + "---");
        // matches() runs the whole match again, so the logged result and the returned one agree.
        return m.matches();
    }

    /**
     * 固定电话
     * @param phone
     * @return
     */
    public static boolean isValidLandline(String phone) {
        Matcher m = null;
        Pattern p = null;
        boolean b = true;
        String s = phone;
        // Strings longer than 9 characters need an area code and a hyphen, as in "010-12345678": a
        // 0, a digit 1-9, one or two more digits, '-', then 5 to 10 digits. Shorter strings must
        // be 6 to 9 digits with no leading 0, such as "12345678", so "010-12345" (9 characters)
        // takes this second branch and fails. A null phone throws NullPointerException at
        // length().
        if(s.length()>9)    {
            p = Pattern.compile("^[0][1-9][0-9]{1,2}-[0-9]{5,10}$");
            m = p.matcher(s);
            b = m.matches();
        }else{
            p = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");
            m = p.matcher(s);
            b = m.matches();
        }
        return b;
    }

    /**
     * 判断是否包含非法字符。
     * @param str
     * @return  true:有非法字符返回；false:没有非法字符。
     */
    public static boolean containsInvalidChar(String str) {
        // Stops at the first char that isInvalidXmlChar rejects, checking each UTF-16 unit on its
        // own. An empty string returns false and null throws.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (isInvalidXmlChar(ch)) {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is not available.
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private static ScreenStateListener listener;
    public interface ScreenStateListener {
        void  onScreenOn();
        void  onScreenOff();
    }

    /**
     * Passes only ACTION_SCREEN_ON and ACTION_SCREEN_OFF to the shared static listener; other
     * actions are ignored.
     */
    private static final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            }
        }
    };

    public static void putIntParam1(Intent intent, int params) {
        intent.putExtra("param_int_1", params);
    }

    public static void putIntParam2(Intent intent, int params) {
        intent.putExtra("param_int_2", params);
    }

    public static void putIntParam3(Intent intent, int params) {
        intent.putExtra("param_int_3", params);
    }

    public static void putStringParam1(Intent intent, String params) {
        intent.putExtra("param_string_1", params);
    }

    public static void putStringParam2(Intent intent, String params) {
        intent.putExtra("param_string_2", params);
    }

    public static void putStringParam3(Intent intent, String params) {
        intent.putExtra("param_string_3", params);
    }

    public static void putSerializableParam1(Intent intent, Serializable params) {
        // Reuses any existing "bundle" extra so that storing param 2 keeps a param 1 added
        // earlier, then puts the bundle back on the intent.
        Bundle  bundle = intent.getBundleExtra("bundle");
        if(bundle == null){
            bundle = new Bundle();
        }

        bundle.putSerializable("param_seria_1", params);
        intent.putExtra("bundle", bundle);
    }

    public static void putSerializableParam2(Intent intent, Serializable params) {
        Bundle  bundle = intent.getBundleExtra("bundle");
        if(bundle == null){
            bundle = new Bundle();
        }

        bundle.putSerializable("param_seria_2", params);
        intent.putExtra("bundle", bundle);
    }

    public static void putBooleanParam1(Intent intent, boolean params) {
        intent.putExtra("param_boolean_1", params);
    }

    public static void putBooleanParam2(Intent intent, boolean params) {
        intent.putExtra("param_boolean_2", params);
    }

    /**
     * Reads the activity's launch intent and returns false when there is no intent or no value
     * stored for this key.
     */
    public static boolean getBooleanParam1(Activity activity) {
        boolean params = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            params = intent.getBooleanExtra("param_boolean_1", false);
        }
        return params;
    }

    public static boolean getBooleanParam2(Activity activity) {
        boolean params = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            params = intent.getBooleanExtra("param_boolean_2", false);
        }
        return params;
    }

    /**
     * Returns -1 both when the intent or key is missing and when -1 was stored, so callers cannot
     * tell these cases apart.
     */
    public static int getIntParam1(Activity activity) {
        int param = -1;
        Intent intent = activity.getIntent();
        if (intent != null) {
            param = intent.getIntExtra("param_int_1", -1);
        }
        return param;
    }

    public static int getIntParam2(Activity activity) {
        int param = -1;
        Intent intent = activity.getIntent();
        if (intent != null) {
            param = intent.getIntExtra("param_int_2", -1);
        }
        return param;
    }

    public static int getIntParam3(Activity activity) {
        int param = -1;
        Intent intent = activity.getIntent();
        if (intent != null) {
            param = intent.getIntExtra("param_int_3", -1);
        }
        return param;
    }

    /**
     * Null means there is no intent or no string stored in this slot.
     */
    public static String getStringParam1(Activity activity) {
        String params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            params = intent.getStringExtra("param_string_1");
        }
        return params;
    }

    public static String getStringParam2(Activity activity) {
        String params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            params = intent.getStringExtra("param_string_2");
        }
        return params;
    }

    public static String getStringParam3(Activity activity) {
        String params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            params = intent.getStringExtra("param_string_3");
        }
        return params;
    }

    /**
     * Looks inside the nested "bundle" extra written by putSerializableParam1; without that bundle
     * the result is null.
     */
    public static Serializable getSerializableParam1(Activity activity) {
        Serializable params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if(bundle != null) {
                return bundle.getSerializable("param_seria_1");
            }

        }
        return params;
    }

    public static Serializable getSerializableParam2(Activity activity) {
        Serializable params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if(bundle != null) {
                return bundle.getSerializable("param_seria_2");
            }

        }
        return params;
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int layoutId) {
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state. replaceFragment's plain commit throws IllegalStateException in that case.
        fm.beginTransaction().add(layoutId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, int layoutId) {
        fm.beginTransaction().replace(layoutId, fragment).commit();
    }

    public static boolean isNumeric(String str) {
        // "[0-9]*" also matches the empty string, so "" counts as numeric, while "-1", "1.5" and
        // full-width digits do not. A null argument throws NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static  boolean  isEmptyList(List list) {
        // Null and zero size both count as empty; isEmptyArray below follows the same rule.
        return (list == null ||list.size() <=0);
    }
    public static boolean  isEmptyArray(Object[] array) {
        return (array == null || array.length<=0);
    }

    public static boolean   isNotEmptyArray(Object[] array) { return   !isEmptyArray(array); }
}

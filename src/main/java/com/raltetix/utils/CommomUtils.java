/*
 * Static helpers for app setup and device data: replacing the serif typeface, reading the channel
 * metadata value, reading the WLAN MAC address, building a per-day signature, and hashing a device
 * id. Instance helpers cover permission requests, appending one JSON array to another, and
 * two-decimal price formatting. The methods share no state, and each call stands alone.
 */
package com.raltetix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.EncryptUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONArray;

public class CommomUtils {
    /**
     * Loads the bundled font and writes it into Typeface's static SERIF field by reflection, so
     * lookups of SERIF after this call get the bundled font. Any failure, such as a missing asset
     * or field, is only printed.
     */
    public static void changeTypeface(Context context) {
        try {
            final Typeface defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/weiruanyahei.ttf");
            Field serifField = Typeface.class.getDeclaredField("SERIF");
            serifField.setAccessible(true);
            serifField.set(null, defaultTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取渠道id
     */
    public static String getChannelName(Context context) {
        if (null == context) {
            return "";
        }
        String channelName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    if (null != applicationInfo.metaData) {
                        // String.valueOf on a missing key yields the text "null", not an empty
                        // string. The empty result comes only from a null context, a null package
                        // manager or metadata, or an unknown package.
                        channelName = String.valueOf(applicationInfo.metaData.get("TD_CHANNEL_ID"));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 获取wlan的mac地址
     *
     * @param context 上下文
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis.hasMoreElements()) {
                NetworkInterface it = nis.nextElement();
                // Only the interface named wlan0, compared case-insensitively, is read.
                if (it.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macAddress = it.getHardwareAddress();
                    // If wlan0 exists but reports no hardware address, the method returns null at
                    // once and skips the WifiManager fallback below.
                    if (macAddress == null || macAddress.length == 0) {
                        return null;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macAddress) {
                        // Each byte becomes two uppercase hex digits plus a colon, with negative
                        // bytes shown unsigned. For example, bytes {0x0A, 0xFF} build "0A:FF:",
                        // and the trailing colon is then removed to give "0A:FF".
                        builder.append(String.format("%02X:", b));
                    }

                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    mac = builder.toString();
                    break;
                }
            }
        } catch (SocketException e) {
        }

        // Reached when no wlan0 was found or when listing interfaces threw. In those cases the
        // address comes from the Wi-Fi connection info.
        if (TextUtils.isEmpty(mac)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        }

        return mac;
    }

    /**
     * 生成按日期计算的签名
     */
    public static String getSign() {
        // The date is formatted in the device's default time zone, so the signature stays the same
        // all day and changes at local midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        // The eight-digit date has a fixed suffix appended and is then hashed with
        // MD5STo16Byte.getMD5Str32.
        String sign = date+"YOUR_SIGN_SALT";
        return MD5STo16Byte.getMD5Str32(sign);
    }

    public static String getUniqueId(Context context) {
        final String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Concatenates the secure Android ID with Build.SERIAL and returns the MD2 digest as a hex
        // string from EncryptUtils.
        String uniqueId = androidID + Build.SERIAL;
        return EncryptUtils.encryptMD2ToString(uniqueId);
    }

    public void requestAllPower(Activity activity) {
        // The request is made only when permission is missing and the system does not want a
        // rationale shown. Storage read and write are asked for together under request code 1.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.MODIFY_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.MODIFY_PHONE_STATE)) {
                // Uses request code 2, so the activity's permission result callback can tell this
                // request apart from the storage one.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.MODIFY_PHONE_STATE}, 2);
            }
        }

    }

    /**
     * Appends each item of jsonArray1 to the end of jsonArray2, changing jsonArray2 in place, and
     * returns it. For example, [a,b] into [c] gives [c,a,b]. Items that are not objects are added
     * as null by optJSONObject.
     */
    public JSONArray combileJson(JSONArray jsonArray1, JSONArray jsonArray2) {
        for (int i=0;i<jsonArray1.length();i++) {
            jsonArray2.put(jsonArray1.optJSONObject(i));
        }
        return jsonArray2;
    }

    public String priceFormat(String price) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            // Pads or rounds to two decimals, so "12.5" gives "12.50" and "3" gives "3.00". Text
            // that is null or not a number throws, and the method returns "0.00".
            return df.format(new BigDecimal(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.00";
    }
}

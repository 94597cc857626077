/*
 * Static helpers for hashing and file logging. encode runs a named MessageDigest over a string and
 * hands the digest bytes to byte2hex, which renders them as lowercase hex. saveInfo2File appends
 * one timestamped line to a log file on external storage, using the two shared static date
 * formats.
 */
package com.lannezo.imlib.util;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.lannezo.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    @SuppressLint("SimpleDateFormat")
    private static DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 二进制转字符串
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        for (int i = 0; i < b.length; i++) {
            // Integer.toHexString drops leading zeros, so padding keeps each byte at two
            // characters, e.g. {10, -1} becomes 0aff; masking with 0xFF turns -1 into ff rather
            // than a negative value.
            String stmp = (Integer.toHexString(b[i] & 0xFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs;
    }

    /**
     * 签名字符串
     *
     * @param strSrc 需要签名的字符串
     * @param encName 签名方式
     */
    public static String encode(String strSrc, String encName) {
        MessageDigest md;
        try {
            // An unknown algorithm name is caught, printed and turned into a null return; a null
            // strSrc is not caught and throws from getBytes.
            md = MessageDigest.getInstance(encName);
            md.update(strSrc.getBytes());
            return byte2hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存调试信息到文件中
     */

    public static String saveInfo2File(String dir, String name, String msg, boolean daily) {
        try {
            String filePath = null;
            // With daily set, the date-only pattern makes every message of a day share one file;
            // otherwise the name carries a millisecond timestamp.
            String fFormat = daily ? formatter2.format(new Date()) : formatter.format(new Date());
            String logFileName = "my-" + name + "-" + fFormat + ".log";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = "/sdcard" + "/" + dir + "/";
                File d = new File(filePath);
                if (!d.exists()) {
                    d.mkdirs();
                }
                filePath = filePath + logFileName;
                FileOutputStream s = new FileOutputStream(filePath, true);
                StringBuilder sbuilder = new StringBuilder();
                sbuilder.append(formatter.format(new Date())).append("\t").append(msg).append("\r\n");
                s.write(sbuilder.toString().getBytes());
                s.close();
            }

            // The file name is returned even when storage is not mounted and nothing was written;
            // null means an exception occurred.
            return logFileName;
        } catch (Exception e) {
            Logger.errorWithThrowable("EMGcmListenerService", "saveInfo2File:an error occured while writing file...", e);
        }
        return null;
    }
}

/*
 * Computes the MD5 of a file as uppercase hex and checks a file against an expected digest. verify
 * compares both sides trimmed and lower-cased, so the expected value may be given in either case.
 * Each check is logged through both Logger and DownloadLog.
 */
package com.lannezo.robot.phone.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.util.Logger;

public class Md5Utils {
    private static final String TAG = "m";
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Reads in 1 KB chunks until read returns zero or less. Any failure, such as a missing file or
     * an unavailable algorithm, prints "error" and returns null.
     */
    public static String fileMd5(String inputFile) {
        try {
            byte[] buffer = new byte[1024];
            InputStream in = new FileInputStream(inputFile);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while (true) {
                int numRead = in.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                } else {
                    in.close();
                    return toHex(md5.digest());
                }
            }
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /**
     * Writes the high nibble and then the low nibble of each byte, so the string is twice the byte
     * count; for example, byte 10 becomes "0A" and byte -1 becomes "FF".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            ret.append(HEX_DIGITS[(bytes[i] & 240) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 15]);
        }
        return ret.toString();
    }

    /**
     * A null or missing file, a null expected value or a failed digest all give false.
     */
    public static boolean verify(File file, String verifly) {
        boolean z = false;
        try {
            if (file == null || !file.exists()) {
                log((file == null ? null : file.getAbsolutePath()) + " md5 is...NO EXISTS..." + file);
                return false;
            }
            String md5 = fileMd5(file.getAbsolutePath());
            if (md5 != null) {
                md5 = md5.trim().toLowerCase();
            }
            if (verifly != null) {
                verifly = verifly.trim().toLowerCase();
            }
            log(file.getAbsolutePath() + " md5 is..." + md5 + ",verifly: " + verifly);
            if (verifly != null && verifly.equals(md5)) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            e.printStackTrace();
            log(file.getAbsolutePath() + " md5 get fail..." + e);
            return false;
        }
    }

    private static void log(String msg) {
        Logger.debug(TAG, (new StringBuilder()).append("").append(msg).toString());
        DownloadLog.logBook(msg);
    }

}

/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, keeping one shared
 * MessageDigest that is created on first use and reset before each hash.
 */
package com.lannezo.robot.phone.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static MessageDigest digest;

    public static String md5(String uniqueID) {

        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }

        digest.reset();

        byte[] bytes = uniqueID.getBytes();
        digest.update(bytes, 0, bytes.length);

        String result = new BigInteger(1, digest.digest()).toString(16);

        // BigInteger drops leading zero nibbles: a digest starting with 0x0a prints 31 characters,
        // so the loop pads it back to 32.
        while (result.length() < 32) {
            result = "0" + result;
        }

        return result;
    }
}

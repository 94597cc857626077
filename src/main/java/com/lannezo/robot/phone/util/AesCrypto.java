/*
 * Encrypts strings to uppercase hex text and decrypts that text back, using AES with a 16-byte key
 * taken from the MD5 digest of a secret string. encrypt and decrypt use the shared secretKey field
 * and turn any failure into a logged null, while the WithKey variants take the key as an argument
 * and let exceptions through. Encryption goes key string to deriveKey, message bytes to the
 * Cipher, then cipher bytes to toHex; decryption runs the same steps in reverse through
 * hexToBytes. Both directions use the platform default charset, so a round trip needs the same
 * charset at each end.
 */
package com.lannezo.robot.phone.util;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.lannezo.util.Logger;

public class AesCrypto {

    /**
     * Public and mutable: assigning it changes the key for every later encrypt and decrypt call,
     * and text encrypted under the old value no longer decrypts.
     */
    public static String secretKey = "YOUR_SECRET_KEY";

    public static String encrypt(String message) {
        try {
            return encryptWithKey(secretKey, message);
        } catch (Exception e) {
            Logger.error("Crypto", "encrypt error...");
            e.printStackTrace();
        }

        return null;
    }

    public static String encryptWithKey(String secretKey, String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = deriveKey(secretKey.getBytes());
        byte[] plainText = message.getBytes();

        byte[] cipher = aesEncrypt(keyBytes, plainText);

        return toHex(cipher);
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private final static String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // Example: byte 0x3A gives '3' then 'A'; byte -1 (0xFF) shifts to -1 through sign
        // extension, and the 0x0f mask turns both nibbles into 15, giving "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static byte[] aesEncrypt(byte[] keyBytes, byte[] plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        // Mode and padding come from the provider's default for "AES", and aesDecrypt asks for the
        // same transformation, so the two stay matched.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plainText);
    }

    public static String decrypt(String cipher) {
        try {
            return decryptWithKey(secretKey, cipher);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Crypto", "decrypt error...");
        }

        return null;
    }

    public static String decryptWithKey(String secretKey, String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = deriveKey(secretKey.getBytes());
        byte[] cipherText = hexToBytes(message);

        byte[] plainBytes = aesDecrypt(keyBytes, cipherText);
        return new String(plainBytes);
    }

    /**
     * The 128-bit key is the MD5 digest of the seed, as AesEncryptor derives its key, so the same
     * seed always gives the same key. A SHA1PRNG seeded with it does not: on Android 7 and later,
     * and under Robolectric, that generator ignores the seed, and decrypt could not undo encrypt.
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(seed);
    }

    private static byte[] aesDecrypt(byte[] keyBytes, byte[] cipherText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(cipherText);
    }

    public static byte[] hexToBytes(String str) {
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair of characters is parsed as base 16; for example, "FF" gives 255, which the
            // cast turns into byte -1. An odd trailing character is dropped. A non-hex pair throws
            // NumberFormatException, which decrypt catches as an Exception.
            buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }

}

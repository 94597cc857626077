/*
 * Encrypts a string with AES in ECB mode and PKCS5 padding, using the MD5 digest of a fixed seed
 * as the key, and returns the ciphertext as lowercase hex.
 */
package com.lannezo.robot.phone.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        String seed = "YOUR_AES_SEED";

        // 1. 以种子的MD5摘要作为AES密钥
        byte[] rawkey = MessageDigest.getInstance("MD5").digest(seed.getBytes("utf-8"));

        // MD5 yields 16 bytes, so the key is AES-128.
        SecretKeySpec key = new SecretKeySpec(rawkey, "AES");

        // 2. 创建加密对象
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        // 3. 初始化
        cipher.init(Cipher.ENCRYPT_MODE, key);

        // 4. 获取加密内容的字节数组(这里要设置为utf-8)不然内容中如果有中文和英文混合中文就会解密为乱码
        byte[] byte_encode = content.getBytes("utf-8");

        // 5. 根据密码器的初始化方式--加密：将数据加密
        byte[] byte_AES = new byte[cipher.getOutputSize(byte_encode.length)];
        // Padding always rounds up to the next 16-byte block: 5 UTF-8 bytes become 16, and exactly
        // 16 bytes become 32, which gives 32 and 64 hex characters.
        int ctLength = cipher.update(byte_encode, 0, byte_encode.length, byte_AES,
                0);
        // doFinal writes the final padded block right after the ctLength bytes that update has
        // already produced.
        cipher.doFinal(byte_AES, ctLength);

        // 6. 将加密后的数据转换为字符串
        //这里以十六进制进行
        String AES_encode = toHex(byte_AES);

        return AES_encode;
    }

    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            int val = buf[i] & 0xff;
            String str = Integer.toHexString(val);
            // Pads single-digit values so that every byte gives two characters, e.g. 0x0a gives 0a
            // rather than a.
            if (str.length() == 1)
                str = "0" + str;
            result.append(str);
        }

        return result.toString();
    }

}

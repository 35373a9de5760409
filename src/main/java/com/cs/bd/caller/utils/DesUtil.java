/*
 * Encrypts and decrypts strings with DES using a key built from a string, and passes ciphertext
 * around as single-line Base64 text. The plain methods throw the JCE exceptions to the caller. The
 * Safe variants log any throwable and return null instead, so a null from them means failure.
 * Encryption encodes the plaintext as UTF-8 before the cipher and decryption decodes UTF-8 after
 * it, so a string encrypted and then decrypted under the same key comes back unchanged.
 */
package com.cs.bd.caller.utils;

import android.util.Base64;

import com.cs.bd.commerce.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    public static final String TAG = "DesUtil";

    /**
     * 加密
     *
     * @param key       密钥
     * @param plainText 明文
     * @return 如果加密错误返回null
     */
    public static String encryptDesSafe(String key, String plainText) {
        // Stays null when encryptDes throws, so callers must treat null as the error signal.
        String result = null;
        try {
            result = encryptDes(key, plainText);
        } catch (Throwable e) {
            LogUtils.d(TAG, "encryptDesSafe-> ", e);
        }
        return result;
    }

    /**
     * des加密
     *
     * @param key       密钥
     * @param plainText 普通文本
     * @return 加密后的文本
     */
    public static String encryptDes(String key, String plainText) throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        Key desKey = null;
        // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and throws
        // InvalidKeyException if there are fewer than 8, so bytes past the eighth do not change
        // the key.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        desKey = keyFactory.generateSecret(desKeySpec);
        // 加密
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, desKey);
        byte[] bytes = cipher.doFinal(plainText.getBytes("utf-8"));
        // NO_WRAP keeps the Base64 output on one line, matching the flag that decryptDes decodes
        // with.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * des解密
     *
     * @param key        密钥
     * @param cipherText 密文
     * @return 如果解密错误返回null
     */
    public static String decryptDesSafe(String key, String cipherText) {
        String result = null;
        try {
            result = decryptDes(key, cipherText);
        } catch (Throwable e) {
            LogUtils.d(TAG, "decryptDesSafe-> ", e);
        }
        return result;
    }

    /**
     * des解密
     *
     * @param key        密钥
     * @param cipherText 密文
     * @return 字符串
     */
    public static String decryptDes(String key, String cipherText) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        Key desKey = null;
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        desKey = keyFactory.generateSecret(desKeySpec);
        // 解密对象
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, desKey);
        // Text that is not valid Base64 makes decode throw IllegalArgumentException, which
        // decryptDesSafe catches along with the cipher exceptions.
        byte[] pasByte = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(pasByte, "utf-8");
    }


}

/*
 * Encrypts and decrypts UTF-8 text with DES and carries the ciphertext as Base64 text. The
 * one-argument methods use the key stored through setKey, which starts as null and is shared by
 * every caller.
 */
package com.gartatra.lanxietrip.guide.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（接口报文）：DES/ECB/PKCS5Padding，密钥取自 100 号接口算出的密钥字符串，密文用 Base64 文本传输
 */
public class DesEncrypt {

    private static String key = null;

    public static String getKey() {
        return key;
    }

    public static void setKey(String secretKey) {
        key = secretKey;
    }

    public static String encrypt(String plain) throws Exception {
        return encrypt(plain, key);
    }

    public static String encrypt(String plain, String secretKey) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, secretKey).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    public static String decrypt(String cipherText) throws Exception {
        return decrypt(cipherText, key);
    }

    public static String decrypt(String cipherText, String secretKey) throws Exception {
        // The MIME decoder skips line breaks and other non-Base64 characters, and trim removes
        // surrounding whitespace, so wrapped Base64 text still decodes.
        byte[] data = Base64.getMimeDecoder().decode(cipherText.trim());
        return new String(cipher(Cipher.DECRYPT_MODE, secretKey).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String secretKey) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key and throws if the key has fewer than
        // 8.
        DESKeySpec spec = new DESKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
        // A new cipher is built on every call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }
}

/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS5 padding and returns the ciphertext as Base64
 * text.
 */
package com.gartatra.lanxietrip.guide.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（16 位密钥），输出 Base64 文本
 */
public class AESEncrypt {

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long, or
        // init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return new String(Base64.encodeBase64(cipher.doFinal(plain.getBytes("UTF-8"))), "UTF-8");
    }
}

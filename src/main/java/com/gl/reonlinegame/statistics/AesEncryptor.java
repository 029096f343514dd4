package com.gl.reonlinegame.statistics;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] dataToEncrypt = content.getBytes("UTF-8");

        String key = ProviderConfig.buildAesKey();
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        byte[] ivBytes = "A-16-Byte-String".getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 初始化Cipher进行加密
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

        // 对数据进行加密
        byte[] encryptedData = cipher.doFinal(dataToEncrypt);

        byte[] encoded = Base64.encode(encryptedData, Base64.NO_WRAP);

        return new String(encoded);
    }
}

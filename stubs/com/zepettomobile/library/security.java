// Stand-in for the maker's security library (it can't be had here): a working cipher, AES with a
// 128-bit key made from the app's security key by SHA-256, its output in URL-safe Base64.
// Platform encrypts its sign-on value; the portal stand-in (LoginServer) decrypts it.
package com.zepettomobile.library;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class security {
    private SecretKeySpec key;

    public security() {
    }

    public void setKey(String pKey) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(pKey).getBytes("UTF-8"));
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String pText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(pText.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String pText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(pText)), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

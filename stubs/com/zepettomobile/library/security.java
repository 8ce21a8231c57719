// Stand-in for the maker's security library (it can't be had here): a working cipher, AES with a
// 128-bit key made from the app's security key by SHA-256, its output in URL-safe Base64.
// Only what Platform calls (to compile the bridge); the portal's side is another issue's.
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
}

package com.ralbetor.ttp.core;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encodes the P/PP parameters and stored values: AES-128/CBC with key and IV taken from the
 * SHA-256 of the key string, written as URL-safe Base64 without padding so it goes into a URL as
 * is. An empty value stays empty.
 */
public final class ParamEncryptor
{
	/**
	 * The IV is derived from the key, so the same key and text always give the same output.
	 */
	public static String encrypt(String key, String plain)
	{
		if (plain == null || plain.equals("")) return "";
		byte[] out = run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipher)
	{
		if (cipher == null || cipher.equals("")) return "";
		// Android's URL_SAFE decoding accepts the unpadded text that encrypt writes.
		return new String(run(Cipher.DECRYPT_MODE, key, Base64.decode(cipher, Base64.URL_SAFE)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, String key, byte[] data)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Bytes 0–15 of the 32-byte digest form the AES-128 key, and bytes 16–31 form the IV.
			c.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
			return c.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			// A wrong key or damaged input fails here with bad padding and is rethrown unchecked.
			throw new IllegalArgumentException(e);
		}
	}
}

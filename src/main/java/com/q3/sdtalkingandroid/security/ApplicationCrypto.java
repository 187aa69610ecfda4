/*
 * Hashes strings to Base64 SHA-256 text, and encrypts or decrypts strings with AES under a
 * Base64-encoded key. The public String overloads convert text to bytes as US-ASCII and handle
 * Base64 at the edges. They delegate to private byte-array overloads that fit the key to 16 bytes
 * and run the cipher. Encryption output is Base64 text, which is the form the decrypt overload
 * expects as input.
 */
package com.q3.sdtalkingandroid.security;

import com.q3.sdtalkingwebandroid.utils.Helper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.iharder.Base64;

public class ApplicationCrypto {
	/**
	 * Key length in bytes, which selects AES-128. Longer keys are cut to this length and shorter
	 * ones are filled out with zero bytes.
	 */
	private static int specifiedStringLength = 16;

	public static String sha256(String messageIn) {
		
		MessageDigest msgDigest = null;

		try {
			msgDigest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// If SHA-256 is unavailable, the method returns an empty string instead of throwing.
			Helper.printStackTrace(e);
		}
		String s;
		if (msgDigest != null) {
			// US-ASCII encoding replaces each non-ASCII character with '?', so two inputs that
			// differ only in such characters hash the same.
			msgDigest.update(messageIn.getBytes(Charset.forName("US-ASCII")));
			byte[] digest = msgDigest.digest();

			// The 32-byte digest becomes a 44-character Base64 string. As a key, it decodes back
			// to 32 bytes, of which aesEncryption keeps the first 16.
			s = Base64.encodeBytes(digest);
		} else {
			s = "";
		}

		return s;

	}

	private static byte[] aesEncryption(byte[] original, byte[] key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		// Example: a 32-byte key keeps bytes 0 to 15, while a 10-byte key is copied and followed
		// by 6 zero bytes.
		byte[] keyNew = new byte[specifiedStringLength];
		for (int i = 0; i < keyNew.length; i++) {
			if (i < key.length) {
				keyNew[i] = key[i];
			} else {
				keyNew[i] = (byte) 0;
			}
		}
		SecretKeySpec keySpec = new SecretKeySpec(keyNew,
					"AES/ECB/PKCS7Padding");

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);

		// PKCS7 padding always adds bytes: 5 input bytes give 16 ciphertext bytes, and 16 input
		// bytes give 32.
		byte[] data = cipher.doFinal(original);
		return data;
	}

	public static String aesEncryption(String original, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, IOException {

		byte[] cipherData = aesEncryption(
				original.getBytes(Charset.forName("US-ASCII")),
				Base64.decode(key));

		// The ciphertext is returned as Base64; 16 bytes become a 24-character string.
		return (cipherData != null ? Base64.encodeBytes(cipherData) : null);

	}

	private static byte[] aesDecrypt(byte[] encrypted, byte[] key)
			throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {

		byte[] keyNew = new byte[specifiedStringLength];
		for (int i = 0; i < keyNew.length; i++) {
			if (i < key.length) {
				keyNew[i] = key[i];
			} else {
				keyNew[i] = (byte) 0;
			}
		}
		// The incoming bytes are the ASCII characters of a Base64 string, so they are decoded here
		// before decryption.
		byte[] decodedCipherData = Base64.decode(encrypted);
		SecretKeySpec keySpec = new SecretKeySpec(keyNew,
					"AES/ECB/PKCS7Padding");

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);

		// A wrong key or corrupted data usually surfaces here as BadPaddingException, which
		// propagates to the caller.
		return cipher.doFinal(decodedCipherData);
	}

	public static String aesDecrypt(String encrypted, String key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, IOException {

		byte[] plainData = aesDecrypt(
				encrypted.getBytes(Charset.forName("US-ASCII")),
				Base64.decode(key));

		// Plaintext is decoded as US-ASCII, matching the encoding used when it was encrypted.
		return (plainData != null ? new String(plainData, "US-ASCII") : null);
	}
}

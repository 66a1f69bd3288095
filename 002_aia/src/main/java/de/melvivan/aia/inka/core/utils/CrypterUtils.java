/*
 * Encrypts and decrypts with the DES cipher, keyed directly by the bytes of a pass string. The
 * stream methods do the cipher work, and the string methods wrap them using UTF-8 for the text and
 * Base64 for the ciphertext, so decode(encode(s, p), p) returns s.
 */
package de.melvivan.aia.inka.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class CrypterUtils {

	public static void encode(byte[] bytes, OutputStream outputStream, String pass) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		// The key bytes come from the platform default charset, so encoder and decoder need the
		// same charset as well as the same pass.
		Key key = new SecretKeySpec(pass.getBytes(), "DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Closing the cipher stream writes the final padded block and also closes the caller's
		// stream, so the output is complete only once this block has ended.
		try (OutputStream cipherOut = new CipherOutputStream(outputStream, cipher)) {
			cipherOut.write(bytes);
		}
	}

	public static byte[] decode(InputStream inputStream, String pass) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		Key key = new SecretKeySpec(pass.getBytes(), "DES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
			try (CipherInputStream cis = new CipherInputStream(inputStream, cipher)) {
				int b;
				// Reading to -1 lets the cipher stream finish decryption and remove the padding
				// before the bytes are returned.
				while ((b = cis.read()) != -1) {
					bos.write(b);
				}
			}
			return bos.toByteArray();
		}
	}

	public static String encode(String input, String pass) throws Exception {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			CrypterUtils.encode(input.getBytes("UTF-8"), out, pass);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		}
	}

	public static String decode(String input, String pass) throws Exception {
		byte[] bytes = Base64.getDecoder().decode(input);
		try (InputStream inputStream = new ByteArrayInputStream(bytes)) {
			return new String(CrypterUtils.decode(inputStream, pass), "UTF-8");
		}
	}

}

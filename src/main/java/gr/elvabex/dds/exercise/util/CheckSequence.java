/*
 * Wraps one keyed javax.crypto Mac: the key is given at construction, and each doFinal returns the
 * 16-byte tag of its data.
 */
package gr.elvabex.dds.exercise.util;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed 16-byte checksum (HMAC-MD5) of a grade's text.
 */
public final class CheckSequence {

	private static final String ALGORITHM = "HmacMD5";

	private final Mac mac;

	public CheckSequence(byte[] key) throws GeneralSecurityException {
		mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(key, ALGORITHM));
	}

	public byte[] doFinal(byte[] data) {
		// Mac.doFinal also resets the Mac, so one instance can sign several texts in turn with the
		// same key.
		return mac.doFinal(data);
	}

	/**
	 * A new random 16-byte key.
	 */
	public static byte[] generateKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}
}

/*
 * Encrypts and decrypts with AES-GCM through javax.crypto. On encryption it splits the cipher's
 * combined output into cipher text and tag, and on decryption it joins them again. Each call
 * creates its own Cipher, so the class keeps no state between calls.
 */
package com.garrinia.crypto.jose.jwe.algorithms;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 256-bit key in GCM mode and a 128-bit tag (JWE "A256GCM", and "A256GCMKW" for
 * wrapping a key).
 */
public class AES256GCMAlg implements SymmetricEncryptionAlgorithm {

  /**
   * 128 bits is 16 bytes, which is the number of trailing bytes doFinal appends as the tag.
   */
  private static final int TAG_BITS = 128;
  private static final String TRANSFORMATION = "AES/GCM/NoPadding";

  @Override
  public EncryptionOutput encrypt(SecretKey key, byte[] initializationVector, byte[] additionalAuthenticatedData, byte[] plainText)
      throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, initializationVector));
      // Null and empty AAD are both skipped; in GCM, empty AAD yields the same tag as no AAD.
      if (additionalAuthenticatedData != null && additionalAuthenticatedData.length > 0) {
        cipher.updateAAD(additionalAuthenticatedData);
      }
      byte[] output = cipher.doFinal(plainText);
      int tagLength = TAG_BITS / 8;
      // doFinal returns the cipher text followed by the tag, so 20 plain bytes give 36 output
      // bytes, split into bytes 0-19 and bytes 20-35.
      return new EncryptionOutput(Arrays.copyOf(output, output.length - tagLength),
          Arrays.copyOfRange(output, output.length - tagLength, output.length));
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  @Override
  public byte[] decrypt(SecretKey key, byte[] initializationVector, byte[] additionalAuthenticatedData, EncryptionOutput input)
      throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, initializationVector));
      if (additionalAuthenticatedData != null && additionalAuthenticatedData.length > 0) {
        cipher.updateAAD(additionalAuthenticatedData);
      }
      byte[] cipherText = input.getCipherText();
      byte[] tag = input.getAuthenticationTag();
      // Rebuilds the cipher-text-then-tag layout that doFinal expects. A wrong key, IV, AAD or tag
      // fails here with AEADBadTagException, which is reported as InvalidKeyException.
      byte[] joined = Arrays.copyOf(cipherText, cipherText.length + tag.length);
      System.arraycopy(tag, 0, joined, cipherText.length, tag.length);
      return cipher.doFinal(joined);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  @Override
  public SecretKey getSecretKey(byte[] keyBytes) {
    return new SecretKeySpec(keyBytes, "AES");
  }
}

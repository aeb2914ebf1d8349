/*
 * Wraps and unwraps short byte strings with RSA and PKCS#1 v1.5 padding, creating a new Cipher on
 * every call.
 */
package com.garrinia.crypto.jose.jwe.algorithms;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSAES-PKCS1-v1_5 (JWE "RSA1_5"), for wrapping the content encryption key.
 */
public class RSA1_5Alg implements AsymmetricEncryptionAlgorithm {

  private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

  @Override
  public byte[] encrypt(PublicKey key, byte[] plainText) throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // Input is limited to the modulus size minus 11 bytes, which is 245 bytes for a 2048-bit
      // key.
      return cipher.doFinal(plainText);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  @Override
  public byte[] decrypt(PrivateKey key, byte[] cipherText) throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key);
      // A failed padding check, like any other GeneralSecurityException, comes out as
      // InvalidKeyException carrying only its message.
      return cipher.doFinal(cipherText);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }
}

/*
 * Wraps and unwraps key bytes with RSA-OAEP, passing the same explicit OAEP parameters to every
 * encrypt and decrypt.
 */
package com.garrinia.crypto.jose.jwe.algorithms;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * RSAES-OAEP with SHA-256 and MGF1 with SHA-256 (JWE "RSA-OAEP-256"), for wrapping the content encryption key.
 */
public class RSA_OAEP_256Alg implements AsymmetricEncryptionAlgorithm {

  private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

  @Override
  public byte[] encrypt(PublicKey key, byte[] plainText) throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      // The explicit spec sets MGF1 to SHA-256 as well, because with the transformation string
      // alone the default Java providers use SHA-1 for MGF1. PSpecified.DEFAULT is the empty
      // label.
      cipher.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
      // Input is limited to the modulus bytes minus 66, which is 190 bytes for a 2048-bit key.
      return cipher.doFinal(plainText);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }

  @Override
  public byte[] decrypt(PrivateKey key, byte[] cipherText) throws InvalidKeyException {
    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
      // Decryption needs the same parameters as encryption; otherwise the padding check fails and
      // InvalidKeyException is thrown.
      return cipher.doFinal(cipherText);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(e.getMessage());
    }
  }
}

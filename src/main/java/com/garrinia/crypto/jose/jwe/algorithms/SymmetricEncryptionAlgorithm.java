package com.garrinia.crypto.jose.jwe.algorithms;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;
import com.garrinia.crypto.jose.jwe.EncryptionAlgorithm;

import javax.crypto.SecretKey;

/**
 * An authenticated symmetric cipher: it encrypts with additional authenticated data and gives the
 * cipher text with its authentication tag.
 */
public interface SymmetricEncryptionAlgorithm extends EncryptionAlgorithm {

  EncryptionOutput encrypt(SecretKey key, byte[] initializationVector, byte[] additionalAuthenticatedData, byte[] plainText)
      throws InvalidKeyException;

  byte[] decrypt(SecretKey key, byte[] initializationVector, byte[] additionalAuthenticatedData, EncryptionOutput input)
      throws InvalidKeyException;

  /** The key of this cipher made from raw key bytes. */
  SecretKey getSecretKey(byte[] keyBytes);

  class EncryptionOutput {
    private final byte[] cipherText;
    private final byte[] authenticationTag;

    public EncryptionOutput(byte[] cipherText, byte[] authenticationTag) {
      this.cipherText = cipherText;
      this.authenticationTag = authenticationTag;
    }

    public byte[] getCipherText() {
      return cipherText;
    }

    public byte[] getAuthenticationTag() {
      return authenticationTag;
    }
  }
}

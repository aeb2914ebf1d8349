/*
 * Contract for the key-wrapping ciphers: encrypt with the recipient's public key and decrypt with
 * the matching private key, with failures declared as InvalidKeyException.
 */
package com.garrinia.crypto.jose.jwe.algorithms;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;
import com.garrinia.crypto.jose.jwe.EncryptionAlgorithm;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A public-key cipher that wraps the content encryption key.
 */
public interface AsymmetricEncryptionAlgorithm extends EncryptionAlgorithm {

  byte[] encrypt(PublicKey key, byte[] plainText) throws InvalidKeyException;

  byte[] decrypt(PrivateKey key, byte[] cipherText) throws InvalidKeyException;
}

package com.garrinia.crypto.jose.jwe;

import com.garrinia.crypto.jose.common.Base64Utils;
import com.garrinia.crypto.jose.common.Header;
import com.garrinia.crypto.jose.common.exception.InvalidKeyException;
import com.garrinia.crypto.jose.jwe.algorithms.AsymmetricEncryptionAlgorithm;
import com.garrinia.crypto.jose.jwe.algorithms.SymmetricEncryptionAlgorithm;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.crypto.SecretKey;

/**
 * Base class for encryption methods to generate packaged encrypted jwe's
 */
public class JWEEncryption {

  public JWEEncryption(EncryptionAlgorithm cekEncryptionAlgorithm, SymmetricEncryptionAlgorithm payloadEncryptionAlgorithm, Header header, Base64Utils base64Utils) {
    this.cekEncryptionAlgorithm = cekEncryptionAlgorithm;
    this.payloadEncryptionAlgorithm = payloadEncryptionAlgorithm;
    this.header = header;
    this.base64Utils = base64Utils;
  }

  /**
   * This method can be used to encrypt a SecretKey CEK with a pre shared key and optionally encrypt a plain text.
   *
   * @param sharedSecret       the pre-shared secret the CEK will be encrypted with
   * @param cek                a CEK to be encrypted for the header
   * @param cekIv              an initialisation vector you generated for the cek. e.g. via a SecureRandom
   * @param plainText          the message you want to encrypt (can be null if you want to create the JWE with an
   *                           empty payload)
   * @param payloadIv          an initialisation vector you generated for the cipherText encryption. Required
   *                           if you provided the plainText.
   * @return the encoded JWE as String
   */
  public String encrypt(SecretKey sharedSecret, SecretKey cek, byte[] cekIv, byte[] plainText, byte[] payloadIv)
      throws InvalidKeyException {
    if (!(cekEncryptionAlgorithm instanceof SymmetricEncryptionAlgorithm)) {
      throw new IllegalArgumentException("Shared secret provided, but cekEncryptionAlgorithm provided is Asymmetric");
    }
    SymmetricEncryptionAlgorithm spi = (SymmetricEncryptionAlgorithm) cekEncryptionAlgorithm;
    SymmetricEncryptionAlgorithm.EncryptionOutput encryptedKey = spi.encrypt(sharedSecret, cekIv, new byte[]{}, cek.getEncoded());
    Header headerWithTag = new Header.Builder(header).authTag(base64Utils.encodeNoPadding(encryptedKey.getAuthenticationTag())).build();
    byte[] headerBytes = headerWithTag.toString().getBytes(StandardCharsets.UTF_8);

    if (plainText == null) {
      return encodeJWE(headerBytes, encryptedKey.getCipherText(), payloadIv, null, null);
    }

    if (payloadIv == null) {
      throw new IllegalArgumentException("Expected initialisationVector if payload is provided");
    }

    return encryptPayload(cek, payloadIv, plainText, headerBytes, encryptedKey.getCipherText());

  }

  /**
   * This method can be used to encrypt an AES CEK with an RSA key and optionally encrypt a plain text.
   *
   * @param publicKey the remote public key the CEK will be encrypted with
   * @param cek       a CEK to be encrypted for the header
   * @param plainText the message you want to encrypt (can be null if you want to create the JWE with an
   *                  empty payload)
   * @param payloadIv an initialisation vector you generated for the cipherText encryption. Required
   *                  if you provided the plainText.
   * @return the encoded JWE as String
   */
  public String encrypt(PublicKey publicKey, SecretKey cek, byte[] plainText, byte[] payloadIv)
      throws InvalidKeyException {
    if (!(cekEncryptionAlgorithm instanceof AsymmetricEncryptionAlgorithm)) {
      throw new IllegalArgumentException("A PublicKey has been provided, cekEncryptionAlgorithm should be Asymmetric");
    }

    AsymmetricEncryptionAlgorithm spi = (AsymmetricEncryptionAlgorithm) cekEncryptionAlgorithm;
    byte[] encryptedCEK = (publicKey == null) ? null : spi.encrypt(publicKey, cek.getEncoded());

    byte[] headerBytes = header.toString().getBytes(StandardCharsets.UTF_8);

    if (plainText == null) {
      return encodeJWE(headerBytes, encryptedCEK, payloadIv, null, null);
    }
    if (payloadIv == null) {
      throw new IllegalArgumentException("Expected initialisationVector if plainText is provided");
    }

    return encryptPayload(cek, payloadIv, plainText, headerBytes, encryptedCEK);
  }

  private String encryptPayload(SecretKey cek, byte[] initialisationVector, byte[] plainText, byte[] headerBytes, byte[] encryptedKey)
      throws InvalidKeyException {
    byte[] cipherHeader = base64Utils.encodeNoPadding(headerBytes).getBytes(StandardCharsets.US_ASCII);
    SymmetricEncryptionAlgorithm.EncryptionOutput encryptionResult = payloadEncryptionAlgorithm.encrypt(cek, initialisationVector, cipherHeader, plainText);

    return encodeJWE(headerBytes, encryptedKey, initialisationVector, encryptionResult.getCipherText(), encryptionResult.getAuthenticationTag());

  }

  String encodeJWE(byte[] header, byte[] encryptedKey, byte[] initialisationVector, byte[] cipherText, byte[] authTag) {
    Objects.requireNonNull(header, "JWE Header must not be null");
    List<byte[]> passedParts = Arrays.asList(header, encryptedKey, initialisationVector, cipherText, authTag);
    StringBuilder totalJWE = new StringBuilder();
    for (byte[] part : passedParts) {
      if (part != null) {
        totalJWE.append(base64Utils.encodeNoPadding(part));
      }
      totalJWE.append(".");
    }
    totalJWE.deleteCharAt(totalJWE.length() - 1);
    return totalJWE.toString();
  }

  private final EncryptionAlgorithm cekEncryptionAlgorithm;
  private final SymmetricEncryptionAlgorithm payloadEncryptionAlgorithm;
  private final Header header;
  private final Base64Utils base64Utils;
}

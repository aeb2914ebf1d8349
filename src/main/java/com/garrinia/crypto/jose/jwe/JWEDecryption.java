/*
 * Decrypts five-part compact JWE strings: header, encrypted key, IV, ciphertext and tag, separated
 * by dots. The header is Base64-decoded and parsed with the supplied JSON parser, and its alg and
 * enc values select an AlgorithmsPair. The content encryption key is recovered either with a
 * shared secret or with a private key. getDecryptionResult then decrypts the payload with
 * AES-256-GCM, using the encoded header as additional authenticated data, and returns the CEK,
 * plaintext and payload IV.
 */
package com.garrinia.crypto.jose.jwe;

import com.garrinia.crypto.jose.common.Base64Utils;
import com.garrinia.crypto.jose.common.CheckedFunction;
import com.garrinia.crypto.jose.common.Header;
import com.garrinia.crypto.jose.common.exception.InvalidAlgorithmException;
import com.garrinia.crypto.jose.common.exception.InvalidKeyException;
import com.garrinia.crypto.jose.jwe.algorithms.AES256GCMAlg;
import com.garrinia.crypto.jose.jwe.algorithms.AsymmetricEncryptionAlgorithm;
import com.garrinia.crypto.jose.jwe.algorithms.RSA1_5Alg;
import com.garrinia.crypto.jose.jwe.algorithms.RSA_OAEP_256Alg;
import com.garrinia.crypto.jose.jwe.algorithms.SymmetricEncryptionAlgorithm;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.Map;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the decryption of various JWE forms.
 */
public class JWEDecryption {
  public JWEDecryption(CheckedFunction<String, Map<String, Object>> jsonParser, Base64Utils base64Utils) {
    this.jsonParser = jsonParser;
    this.base64Utils = base64Utils;
  }

  /**
   * On the shared-secret path the CEK is GCM-wrapped, so its authentication tag is read from the
   * header's "tag" field rather than from a JWE part. The IV used for wrapping must be passed in
   * by the caller, while the payload IV still comes from part three.
   */
  public final DecryptionResult decrypt(String jwe, SecretKey sharedSecret, byte[] initializationVector) throws InvalidKeyException, IOException {
    // The -1 limit keeps trailing empty strings, so "h.k.iv.." still yields five parts, the last
    // two empty.
    String[] jweParts = jwe.split("\\.", -1);

    if (jweParts.length != 5) {
      logger.info("Illegal argument ");
      throw new IllegalArgumentException(INVALID_JWE_STRING_MEASSAGE);
    }

    String headerStringJson = new String(base64Utils.decode(jweParts[0]), StandardCharsets.UTF_8);

    Header header = Header.parseFromJson(headerStringJson, jsonParser);
    AlgorithmsPair algorithmsPair = extractAlgorithmsFromHeader(header);
    String authTag = String.valueOf(header.get("tag"));


    SecretKey cekSecretKey = decryptCekWithSharedSecret(sharedSecret,
        new SymmetricEncryptionAlgorithm.EncryptionOutput(base64Utils.decode(jweParts[1]),
            base64Utils.decode(authTag)), initializationVector, algorithmsPair);
    return getDecryptionResult(cekSecretKey, jweParts, headerStringJson, algorithmsPair);
  }

  /**
   * On the private-key path an empty encrypted-key part means the supplied cek is used directly.
   * Otherwise the key is decrypted with the private key, and alg must then name an asymmetric
   * algorithm.
   */
  public DecryptionResult decrypt(String jwe, PrivateKey decryptionKey, SecretKey cek)
      throws InvalidKeyException, IOException {
    String[] jweParts = jwe.split("\\.", -1);
    if (jweParts.length != 5) {
      logger.info("Illegal argument ");
      throw new IllegalArgumentException(INVALID_JWE_STRING_MEASSAGE);
    }

    String headerStringJson = new String(base64Utils.decode(jweParts[0]));
    AlgorithmsPair algorithmsPair = extractAlgorithmsFromHeader(headerStringJson, jsonParser);
    SecretKey cekSecretKey = getCEK(jweParts[1], cek, decryptionKey, algorithmsPair);

    return getDecryptionResult(cekSecretKey, jweParts, headerStringJson, algorithmsPair);
  }

  private DecryptionResult getDecryptionResult(SecretKey cekSecretKey, String[] jweParts, String headerStringJson, AlgorithmsPair algorithmsPair)
      throws InvalidKeyException {
    byte[] initializationVector = base64Utils.decode(jweParts[2]);
    byte[] decipheredInput = null;

    String encodedCipherText = jweParts[3];
    // With an empty ciphertext part no payload decryption happens, and plainText in the result is
    // null. This matches JWEs built by encryption with a null plainText.
    if (encodedCipherText != null && encodedCipherText.length() != 0) {
      byte[] cipherText = base64Utils.decode(encodedCipherText);
      byte[] authTag = base64Utils.decode(jweParts[4]);

      // The AAD is the ASCII bytes of the unpadded Base64 encoding of the decoded header JSON,
      // matching what JWEEncryption passes as AAD. If the sender's encoding of part zero differs
      // from this re-encoding, the AAD no longer matches.
      byte[] aad = headerStringJson.getBytes(StandardCharsets.UTF_8);
      aad = base64Utils.encodeNoPadding(aad).getBytes(StandardCharsets.US_ASCII);

      decipheredInput = algorithmsPair.payloadEncryptionAlgorithm
          .decrypt(cekSecretKey, initializationVector, aad, new SymmetricEncryptionAlgorithm.EncryptionOutput(cipherText, authTag));
    }

    return new DecryptionResult(cekSecretKey, decipheredInput, initializationVector);
  }

  private SecretKey decryptCekWithSharedSecret(SecretKey sharedSecret, SymmetricEncryptionAlgorithm.EncryptionOutput encryptedKey,
      byte[] initializationVector, AlgorithmsPair algorithmsPair) throws InvalidKeyException {
    // Only a symmetric key-wrapping algorithm (A256GCMKW among those selected here) can unwrap
    // with a SecretKey. RSA choices are rejected with an unchecked InvalidAlgorithmException.
    if (!(algorithmsPair.cekEncryptionAlgorithm instanceof SymmetricEncryptionAlgorithm)) {
      throw new InvalidAlgorithmException("Algorithm not usable with a shared secret");
    }
    // The CEK is unwrapped with empty AAD, mirroring the empty AAD JWEEncryption uses when
    // wrapping it.
    byte[] cek = ((SymmetricEncryptionAlgorithm) algorithmsPair.cekEncryptionAlgorithm)
        .decrypt(sharedSecret, initializationVector, new byte[]{}, encryptedKey);
    return algorithmsPair.payloadEncryptionAlgorithm.getSecretKey(cek);
  }

  private SecretKey getCEK(String encryptedCekKey, SecretKey cek, PrivateKey rsaDecryptionKey, AlgorithmsPair algorithmsPair)
      throws InvalidKeyException {
    // An empty part is what encryption with a null public key produces, so the caller's cek is
    // returned without checking alg.
    if (encryptedCekKey == null || encryptedCekKey.length() == 0) {
      return cek;
    }
    byte[] decoded = base64Utils.decode(encryptedCekKey);
    if (!(algorithmsPair.cekEncryptionAlgorithm instanceof AsymmetricEncryptionAlgorithm)) {
      throw new InvalidAlgorithmException("Algorithm not usable with a private key");
    }

    byte[] cekBytes = ((AsymmetricEncryptionAlgorithm) algorithmsPair.cekEncryptionAlgorithm).decrypt(rsaDecryptionKey, decoded);

    return algorithmsPair.payloadEncryptionAlgorithm.getSecretKey(cekBytes);
  }


  /**
   * Maps alg to a key-wrapping algorithm: RSA-OAEP-256, RSA1_5 or A256GCMKW. Anything else,
   * including a missing alg, throws. enc must be exactly A256GCM, so the payload algorithm is
   * always AES-256-GCM; for example, alg RSA1_5 with enc A128GCM fails on enc.
   */
  private AlgorithmsPair extractAlgorithmsFromHeader(Header header) {
    EncryptionAlgorithm cekEncryptionAlgorithm;
    Object alg = header.get("alg");

    if ("RSA-OAEP-256".equals(alg)) {
      cekEncryptionAlgorithm = new RSA_OAEP_256Alg();
    } else if ("RSA1_5".equals(alg)) {
      cekEncryptionAlgorithm = new RSA1_5Alg();
    } else if ("A256GCMKW".equals(alg)) {
      cekEncryptionAlgorithm = new AES256GCMAlg();
    } else {
      throw new InvalidAlgorithmException("Unsupported algorithm " + alg);

    }
    Object enc = header.get("enc");

    if (!"A256GCM".equals(enc)) {
      throw new InvalidAlgorithmException("Unsupported encryption " + enc);

    }
    return new AlgorithmsPair(cekEncryptionAlgorithm, new AES256GCMAlg());

  }

  private AlgorithmsPair extractAlgorithmsFromHeader(String headerStringJson, CheckedFunction<String, Map<String, Object>> jsonParser)
      throws IOException {
    Header header = Header.parseFromJson(headerStringJson, jsonParser);
    return extractAlgorithmsFromHeader(header);
  }

  private static class AlgorithmsPair {
    final EncryptionAlgorithm cekEncryptionAlgorithm;
    final SymmetricEncryptionAlgorithm payloadEncryptionAlgorithm;

    private AlgorithmsPair(EncryptionAlgorithm cekEncryptionAlgorithm, SymmetricEncryptionAlgorithm payloadEncryptionAlgorithm) {
      this.cekEncryptionAlgorithm = cekEncryptionAlgorithm;
      this.payloadEncryptionAlgorithm = payloadEncryptionAlgorithm;
    }
  }

  /**
   * Holds the recovered CEK, the plaintext (null when the JWE has no ciphertext) and the payload
   * IV decoded from part three.
   */
  public static class DecryptionResult {

    public DecryptionResult(SecretKey cek, byte[] plainText, byte[] initializationVector) {
      this.cek = cek;
      this.plainText = plainText;
      this.initializationVector = initializationVector;
    }

    public SecretKey getCek() {
      return cek;
    }

    public byte[] getPlainText() {
      return plainText;
    }

    public byte[] getInitializationVector() {
      return initializationVector;
    }

    private final SecretKey cek;
    private final byte[] plainText;
    private final byte[] initializationVector;
  }

  private final CheckedFunction<String, Map<String, Object>> jsonParser;
  private final Base64Utils base64Utils;
  private static final String INVALID_JWE_STRING_MEASSAGE = "The given JWE string does not include 5 parts separated by dots";
  private static final Logger logger = LoggerFactory.getLogger(JWEDecryption.class);
}

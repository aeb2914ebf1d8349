package com.garrinia.crypto.jose.common;

/**
 * The interface to be implemented by the integrating platform's Base64 utils helper class.
 */
public interface Base64Utils {
  /**
   * This method is to act as an adapter to decode Base64 on different environments.
   *
   * @param value String to be decoded
   * @return the resulting bytes
   */
  byte[] decode(String value);

  /**
   * This method is to act as an adapter to encode the base64 without padding on different environments
   *
   * @param value bytes to be encoded
   * @return the resulting String
   */
  String encodeNoPadding(byte[] value);
}

package com.garrinia.crypto.jose.common.exception;

/**
 * Internal RuntimeException to be thrown when an unexpected algorithm is used, result of implementation or usage of the
 * library
 */
public class InvalidAlgorithmException extends RuntimeException {
  public InvalidAlgorithmException(String transformation, String algorithm) {
    super(String.format("Algorithm: %s, Transformation: %s ", transformation, algorithm));
  }

  public InvalidAlgorithmException(String message) {
    super(message);
  }
}

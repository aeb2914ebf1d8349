package com.garrinia.crypto.jose.common.exception;

/**
 * Checked exception to be thrown when an invalid key is provided, result of implementation or usage of the
 * library
 */
public class InvalidKeyException extends Exception {

  public InvalidKeyException() {
  }

  public InvalidKeyException(String message) {
    super(message);
  }
}

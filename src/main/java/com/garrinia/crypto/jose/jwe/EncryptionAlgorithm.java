package com.garrinia.crypto.jose.jwe;

/**
 * Marker interface for the algorithms used for wrapping the CEK
 */
public interface EncryptionAlgorithm {

}

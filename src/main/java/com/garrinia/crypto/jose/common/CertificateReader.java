/*
 * Extracts the public key from a PEM-style X.509 certificate string. The BEGIN and END markers and
 * all whitespace are removed, the rest is Base64-decoded to DER bytes, and a standard
 * CertificateFactory parses them.
 */
package com.garrinia.crypto.jose.common;

import com.garrinia.crypto.jose.common.exception.InvalidKeyException;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to read the public key from a PEM encoded X.509 certificate
 */
public class CertificateReader {

  public static PublicKey publicKeyFromCertificate(String certString) throws InvalidKeyException {
    try {
      String stripHeaderFromPem = certString.replaceAll("-----BEGIN CERTIFICATE-----", "");
      String stripFooterFromPem = stripHeaderFromPem.replaceAll("-----END CERTIFICATE-----", "");
      String stripTrailingCharacterFromPem = stripFooterFromPem.replaceAll("-----END CERTIFICATE-----", "");
      // Removing all whitespace joins the PEM body lines, because the basic (non-MIME) decoder
      // rejects line breaks.
      String stripWhitespaceFromPem = stripTrailingCharacterFromPem.replaceAll("\\s+", "");
      String stringToParse = stripWhitespaceFromPem.replaceAll("\n", "");
      byte[] certBytes = Base64.getDecoder().decode(stringToParse);

      CertificateFactory cf = CertificateFactory.getInstance(X_509);
      return cf.generateCertificate(new ByteArrayInputStream(certBytes)).getPublicKey();
    } catch (CertificateException e) {
      logger.warn("Invalid certificate received", e);
      throw new InvalidKeyException();
    }
  }

  private static final String X_509 = "X.509";
  private static final Logger logger = LoggerFactory.getLogger(CertificateReader.class);
}

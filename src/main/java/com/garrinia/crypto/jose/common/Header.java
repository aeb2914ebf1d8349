/*
 * Holds JOSE header fields as a key-value map and renders them as a flat JSON object string.
 * Instances come from parseFromJson, which uses a JSON parser supplied by the caller, or from the
 * nested Builder. The Builder can copy an existing header's map, set standard fields such as alg,
 * enc, kid, iv and tag, and build a new Header. Equality and hash code depend only on the map
 * contents, so two headers with the same entries are equal whatever order the entries were added
 * in.
 */
package com.garrinia.crypto.jose.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Header {

  public Header() {
  }

  /**
   * The entries are copied into this header's own map, so later changes to the passed map do not
   * affect it.
   */
  public Header(Map<String, Object> values) {
    this.values.putAll(values);
  }

  public Header add(String key, String value) {
    values.put(key, value);
    return this;
  }

  public Object get(String key) {
    return values.get(key);
  }

  /**
   * Renders JSON with no escaping. Number values are written bare, every other non-null value is
   * quoted using its toString, and null values are skipped. Order follows HashMap iteration, not
   * insertion order; {alg=RSA1_5, n=5} could render as {"alg":"RSA1_5","n":5}.
   */
  public String toString() {
    final StringBuilder s = new StringBuilder();
    s.append("{");
    for (Map.Entry<String, Object> entry : values.entrySet()) {
      Object value = entry.getValue();
      if (value != null) {
        s.append(QUOTES).append(entry.getKey()).append(QUOTES).append(COLON)
            .append(value instanceof Number ? value : QUOTES + value + QUOTES)
            .append(COMMA);
      }
    }
    //remove trailing comma
    if (s.charAt(s.length() - 1) == ',') {
      s.deleteCharAt(s.length() - 1);
    }
    s.append("}");
    return s.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Header header = (Header) o;
    return Objects.equals(values, header.values);
  }

  @Override
  public int hashCode() {
    return Objects.hash(values);
  }

  private final Map<String, Object> values = new HashMap<>();

  private static final String COLON = ":";
  private static final String COMMA = ",";
  private static final String QUOTES = "\"";

  /**
   * The caller's function does the parsing, and any IOException it throws propagates. The returned
   * map is copied into the new Header.
   */
  public static Header parseFromJson(String json, CheckedFunction<String, Map<String, Object>> jsonParser) throws IOException {
    Map<String, Object> headerMap = jsonParser.apply(json);
    return new Header(headerMap);
  }

  public static class Builder {
    public Builder() {
      map = new HashMap<>();
    }

    /**
     * Copying the source header's map lets fields be added or overwritten without changing that
     * header.
     */
    public Builder(Header header) {
      this.map = new HashMap<>(header.values);
    }

    public Header build() {
      return new Header(map);
    }


    public Builder with(String key, String value) {
      map.put(key, value);
      return this;
    }


    public Builder defaultType() {
      map.put(TYP, TYP_JOSE);
      return this;
    }

    public Builder defaultContentType() {
      map.put(CTY, CTY_JWE);
      return this;
    }

    public Builder jweAlgorithm(String value) {
      map.put(ALG, value);
      return this;
    }

    public Builder encryptionMethod(String value) {
      map.put(ENC, value);
      return this;
    }

    public Builder type(String value) {
      map.put(TYP, value);
      return this;
    }

    public Builder contentType(String value) {
      map.put(CTY, value);
      return this;
    }

    public Builder keyId(String value) {
      map.put(KID, value);
      return this;
    }

    public Builder iv(String value) {
      map.put(IV, value);
      return this;
    }

    public Builder authTag(String value) {
      map.put(TAG, value);
      return this;
    }

    public Builder issuedAt(String value) {
      map.put(IAT, value);
      return this;
    }

    public Builder channelSecurityContextSharedSecret() {
      map.put(CHANNEL_SECURITY_CONTEXT, CONTEXT_SHARED_SECRET);
      return this;
    }

    private final Map<String, Object> map;
    static final String TYP_JOSE = "JOSE";
    static final String CTY_JWE = "JWE";
    static final String ALG = "alg";
    static final String ENC = "enc";
    static final String TYP = "typ";
    static final String CTY = "cty";
    static final String KID = "kid";
    static final String IV = "iv";
    static final String TAG = "tag";
    static final String IAT = "iat";
    static final String CHANNEL_SECURITY_CONTEXT = "channelSecurityContext";
    static final String CONTEXT_SHARED_SECRET = "SHARED_SECRET";
  }
}

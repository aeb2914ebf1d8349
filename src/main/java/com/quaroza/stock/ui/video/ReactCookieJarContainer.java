/*
 * Forwards OkHttp cookie saving and loading to a replaceable CookieJar delegate. With no delegate
 * set, response cookies are dropped and every request gets an empty list.
 */
package com.quaroza.stock.ui.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;

class ReactCookieJarContainer implements CookieJarContainer {

  private CookieJar cookieJar = null;

  @Override
  public void setCookieJar(CookieJar cookieJar) {
    this.cookieJar = cookieJar;
  }

  @Override
  public void removeCookieJar() {
    this.cookieJar = null;
  }

  @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    if (this.cookieJar != null) {
      this.cookieJar.saveFromResponse(url, cookies);
    }
  }

  @Override public List<Cookie> loadForRequest(HttpUrl url) {
    if (this.cookieJar != null) {
      List<Cookie> in = this.cookieJar.loadForRequest(url);
      List<Cookie> out = new ArrayList<Cookie>();
      for (Cookie cookie : in) {
        try {
          // Building a header from the name and value serves only as a validity check; a cookie
          // the builder rejects with IllegalArgumentException is left out of the returned list.
          new Headers.Builder().add(cookie.name(), cookie.value());
          out.add(cookie);
        } catch(IllegalArgumentException ex) {
          // skip cookies that are not valid header values
        }
      }
      return out;
    }
    return Collections.emptyList();
  }
}

/*
 * A CookieJar whose backing jar can be set or removed.
 */
package com.quaroza.stock.ui.video;

import okhttp3.CookieJar;

interface CookieJarContainer extends CookieJar {

  void setCookieJar(CookieJar cookieJar);

  void removeCookieJar();
}

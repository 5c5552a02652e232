/*
 * Delegates hostname checks to the default HttpsURLConnection verifier, captured once when this
 * class is initialised, so later changes to that default are not seen.
 */
package android.taobao.connector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier
  implements HostnameVerifier
{
  private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

  @Override
  public boolean verify(String hostname, SSLSession session)
  {
    return PLATFORM_VERIFIER.verify(hostname, session);
  }
}

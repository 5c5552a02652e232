/*
 * Wraps the platform's default X509 trust manager and forwards every call to it. Certificate
 * failures still reach callers, rethrown unchecked so the overriding methods need no throws
 * clause.
 */
package android.taobao.connector;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager
  implements X509TrustManager
{
  /**
   * Resolved per instance at construction, so a missing or failing platform trust manager makes
   * the constructor throw IllegalStateException.
   */
  private final X509TrustManager platformTrustManager = platformTrustManager();

  private static X509TrustManager platformTrustManager()
  {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trust store, and the first
      // X509TrustManager it returns is used.
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
    throw new IllegalStateException("No X509TrustManager available");
  }

  // Rethrows the throwable as is, without declaring or wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
  {
    // The cast to T is erased, so it never fails and t leaves with its real type.
    throw (T) t;
  }

  @Override
  public X509Certificate[] getAcceptedIssuers()
  {
    return this.platformTrustManager.getAcceptedIssuers();
  }
  @Override
  public void checkClientTrusted(X509Certificate[] x509CertArray, String authType) {
    try {
      this.platformTrustManager.checkClientTrusted(x509CertArray, authType);
    } catch (CertificateException e) {
      // rethrow itself throws, so this throw only satisfies the compiler; the original
      // CertificateException reaches the caller unwrapped.
      throw PlatformTrustManager.<RuntimeException>rethrow(e);
    }
  }
  @Override
  public void checkServerTrusted(X509Certificate[] x509CertArray, String authType) {
    try {
      this.platformTrustManager.checkServerTrusted(x509CertArray, authType);
    } catch (CertificateException e) {
      throw PlatformTrustManager.<RuntimeException>rethrow(e);
    }
  }
}

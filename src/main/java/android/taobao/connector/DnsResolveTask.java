/*
 * Resolves one host to an IP address in the background and records it in ApiConnector's shared DNS
 * cache.
 */
package android.taobao.connector;

import android.taobao.util.TaoLog;

import java.net.InetAddress;

class DnsResolveTask
  implements Runnable
{
  private String host;
  private String ip;

  public DnsResolveTask(String host_)
  {
    this.host = host_;
  }

  @Override
  public void run() {
    try {
      TaoLog.Logi("Host2IPThread", "host:" + this.host);

      InetAddress address = InetAddress.getByName(this.host);

      if (address != null)
        this.ip = address.getHostAddress();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs in finally under the dnsCache lock, so the host leaves dnsPending even when lookup
      // fails, and only a non-empty address is cached.
      synchronized (ApiConnector.dnsCache) {
        if ((this.ip != null) && (this.ip.length() > 0)) {
          ApiConnector.dnsCache.put(this.host, this.ip);
        }
        ApiConnector.dnsPending.remove(this.host);
      }
    }
  }
}

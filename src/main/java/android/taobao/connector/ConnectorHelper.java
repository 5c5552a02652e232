/*
 * Supplies the endpoint URL and turns response bytes into a result; AsyncConnectTask calls both.
 */
package android.taobao.connector;

public abstract interface ConnectorHelper
{
  public abstract String getApiUrl();

  public abstract Object syncPaser(byte[] data);
}

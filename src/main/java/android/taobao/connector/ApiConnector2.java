package android.taobao.connector;

public abstract interface ApiConnector2
{
  public abstract String getApiUrl();

  public abstract Object syncPaser(byte[] data);
}

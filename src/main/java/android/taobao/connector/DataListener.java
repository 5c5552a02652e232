/*
 * Receives each result AsyncConnectTask delivers, including the fallback parsed from empty bytes.
 */
package android.taobao.connector;

public abstract interface DataListener
{
  public abstract void onResult(Object result);
}

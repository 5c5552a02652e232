/*
 * Callback contract reporting a connection event with a code, a numeric value and a message.
 */
package android.taobao.connector;

public abstract interface ConnectStatusListener
{
  public abstract void onConnectStatus(int event, int code, long value, String message);
}

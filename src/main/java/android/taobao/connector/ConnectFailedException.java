/*
 * Checked failure tying a message to its ApiConnector; AsyncConnectTask retries on it.
 */
package android.taobao.connector;

class ConnectFailedException extends Exception
{
  final ApiConnector connector;

  public ConnectFailedException(ApiConnector connector_, String detailMessage)
  {
    super(detailMessage);
    this.connector = connector_;
  }
}

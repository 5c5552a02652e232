/*
 * Checked failure carrying its ApiConnector; AsyncConnectTask stops retrying when it is thrown.
 */
package android.taobao.connector;

class ContentTooLargeException extends Exception
{
  final ApiConnector connector;

  public ContentTooLargeException(ApiConnector connector_, String detailMessage)
  {
    super(detailMessage);
    this.connector = connector_;
  }
}

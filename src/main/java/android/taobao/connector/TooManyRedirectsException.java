package android.taobao.connector;

/**
 * Signals a redirect loop, after which the task stops retrying.
 */
class TooManyRedirectsException extends Exception
{
  final ApiConnector connector;

  public TooManyRedirectsException(ApiConnector connector_, String detailMessage)
  {
    super(detailMessage);
    this.connector = connector_;
  }
}

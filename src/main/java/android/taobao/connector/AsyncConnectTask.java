/*
 * Runs one connector request with up to retries attempts and hands at most one result to the
 * connector's data listener, checking the cancelled flag before each attempt and before each
 * delivery.
 */
package android.taobao.connector;

import java.util.Map;

class AsyncConnectTask
  implements Runnable
{
  final ApiConnector connector;
  private byte[] body;
  private Map params;
  private int retries;

  public AsyncConnectTask(ApiConnector connector_, byte[] body_, Map params_, int retries_)
  {
    this.connector = connector_;
    this.body = body_;
    this.params = params_;
    this.retries = retries_;
  }

  @Override
  public void run()
  {
    // A retries value of zero or less skips the loop and goes straight to the fallback result.
    for (int i = 0; i < this.retries; i++) {
      if (this.connector.cancelled) return;
      try
      {
        String apiUrl = null;
        try {
          apiUrl = this.connector.connectorHelper.getApiUrl();
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // A missing URL, or one of five characters or fewer, gets the empty-bytes fallback result
        // instead of a request, with no retry.
        boolean invalidUrl = (apiUrl == null) || (apiUrl.length() <= 5);

        if (!invalidUrl) {
          Object result = this.connector.request(apiUrl, this.body, this.params);
          if (!this.connector.cancelled)
            this.connector.dataListener.onResult(result);
        }
        else
        {
          if (!this.connector.cancelled) {
            this.connector.dataListener.onResult(this.connector.connectorHelper.syncPaser(new byte[0]));
          }
        }
        return;
      }
      catch (ConnectFailedException e)
      {
        // Only a connection failure moves on to the next attempt; for example retries 3 with three
        // failures ends in one fallback result.
        e.printStackTrace();
      }
      catch (ContentTooLargeException e) {
        e.printStackTrace();
        // Oversized content or too many redirects end retrying at once and fall through to the
        // fallback.
        break;
      }
      catch (TooManyRedirectsException e) {
        e.printStackTrace();
        break;
      }
    }

    if (!this.connector.cancelled)
      this.connector.dataListener.onResult(this.connector.connectorHelper.syncPaser(new byte[0]));
  }
}

/*
 * Background thread that fetches the server time by HTTP GET from UrlBuilder's timestamp URL and
 * passes it to its NetworkTimestamp. A usable reply needs status 200, a positive content length, a
 * body that passes ResponseParser.isSuccessResponse, and a "data" object with a "t" field parsed
 * as a long. The loop ends on sync, on requestStop, or once the backoff passes its limit, and in
 * that last case it first turns async off through StatisticsEngine. On exit it shuts down the
 * client's connection manager and clears the owner's syncThread reference.
 */
package com.taobao.statistic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.statistic.library.ResponseParser;

class SyncTimestampThread extends Thread {
   final NetworkTimestamp owner;
   private final String url = UrlBuilder.getTimestampUrl();
   private HttpParams httpParams = null;
   private HttpClient httpClient = null;
   private HttpGet httpGet = null;
   private HttpEntity responseEntity = null;
   /**
    * Doubles after each failed pass: sleeps of 1, 2, 4, 8, 16, 32 and 64 s, so after 7 failed
    * requests and 127 s of sleeping the thread gives up.
    */
   private int retryDelay = 1000;
   /**
    * volatile so a requestStop call from another thread is seen by the loop.
    */
   private volatile boolean stopped = false;

   public SyncTimestampThread(NetworkTimestamp owner) {
      this.owner = owner;
      this.httpParams = new BasicHttpParams();
      // 5 s connect and read timeouts bound each attempt.
      HttpConnectionParams.setConnectionTimeout(this.httpParams, 5000);
      HttpConnectionParams.setSoTimeout(this.httpParams, 5000);
      this.httpClient = new DefaultHttpClient(this.httpParams);
      this.httpGet = new HttpGet(this.url);
      TBSLog.logDebug("TimestampUrl", this.url);
   }

   public void requestStop(boolean flag) {
      this.stopped = flag;
   }

   /**
    * Reads at most expectedLength bytes in 4096-byte chunks and stops early at end of stream, so
    * the result can be shorter than expectedLength but never longer.
    */
   private static byte[] readBody(InputStream in, long expectedLength) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      long remaining = expectedLength;
      int n;
      while(remaining > 0L && (n = in.read(buffer, 0, (int)Math.min(buffer.length, remaining))) != -1) {
         out.write(buffer, 0, n);
         remaining -= n;
      }
      return out.toByteArray();
   }

   @Override
   public void run() {
      TBSLog.logDebug("SyncTimestampThread", "Run");

      // Retries with a doubling delay until the server time is read or the delay exceeds 32 seconds.
      while(!this.stopped) {
         try {
            HttpResponse response = this.httpClient.execute(this.httpGet);

            if(response.getStatusLine().getStatusCode() == 200) {
               this.responseEntity = response.getEntity();
               if(this.responseEntity.getContentLength() > 0L) {
                  InputStream content = this.responseEntity.getContent();

                  if(content != null) {
                     byte[] responseMessage = readBody(content, this.responseEntity.getContentLength());

                     if(responseMessage != null) {
                        String responseStr = new String(responseMessage, 0, responseMessage.length, "UTF-8");

                        if(ResponseParser.isSuccessResponse(responseStr)) {
                           JSONObject responseJson = null;
                           JSONObject data = null;

                           try {
                              responseJson = new JSONObject(responseStr);
                           } catch (JSONException e) {
                              e.printStackTrace();
                           }

                           if(responseJson != null && responseJson.has("data")) {
                              try {
                                 data = responseJson.getJSONObject("data");
                              } catch (JSONException e) {
                                 e.printStackTrace();
                              }

                              if(data != null && data.has("t")) {
                                 // If reading "t" throws JSONException, the local time is applied
                                 // instead, which sets an offset near zero but still marks the
                                 // owner synced.
                                 long timestamp = System.currentTimeMillis();

                                 try {
                                    timestamp = Long.parseLong(data.getString("t"));
                                 } catch (JSONException e) {
                                    e.printStackTrace();
                                 }

                                 this.owner.applyServerTime(timestamp);
                                 TBSLog.logDebug("getTimestamp", "Success");
                              }
                           }
                        }
                     }
                  }
               }
               // Only reached after a 200 response; on success the loop breaks before consuming
               // the entity and before sleeping.
               if(this.owner.isSynced()) {
                  break;
               }
            }
            // frees the client's one connection for the next try
            if(response.getEntity() != null) {
               response.getEntity().consumeContent();
            }
            // Logged on every pass that reaches here, including a 200 response whose body could
            // not be used.
            TBSLog.logDebug("GET", "Bad Request!");
         } catch (IOException e) {
            e.printStackTrace();
         }

         try {
            TBSLog.logDebug("SyncTimestampThread", "Sleep " + this.retryDelay);
            sleep(this.retryDelay);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // Checked after the sleep, so the give-up happens right after the 64 s wait.
         if(this.retryDelay > 32000) {
            StatisticsEngine.getInstance().setAsyncEnabled(false);
            break;
         }

         this.retryDelay *= 2;
      }

      this.httpClient.getConnectionManager().shutdown();
      // Lets setSyncStopped no longer reach this finished thread; the owner's started flag stays
      // set.
      this.owner.syncThread = null;
   }
}

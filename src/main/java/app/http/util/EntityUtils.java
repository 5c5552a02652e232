/*
 * Helpers for Apache HTTP entities: closing a streaming entity's content, and reading an entity
 * fully into a byte array.
 */
package app.http.util;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

public final class EntityUtils {
  public static void consumeEntity(HttpEntity entity) {
    try {
      if ((entity != null) && (entity.isStreaming())) {
        InputStream in = entity.getContent();
        if (in != null) {
          in.close();
        }
      }
    } catch (Throwable thrown) {
      // Any failure, including an IOException from close, leaves unchecked through sneakyThrow
      // with its original type.
      throw sneakyThrow(thrown);
    }
  }

  public static byte[] toByteArray(HttpEntity entity)
    throws IOException
  {
    if (entity == null) {
      throw new IllegalArgumentException("HTTP entity may not be null");
    }
    InputStream in = entity.getContent();
    if (in == null) {
      return null;
    }
    try
    {
      // A length above Integer.MAX_VALUE cannot fit in one array, so it is refused before any
      // reading.
      if (entity.getContentLength() > Integer.MAX_VALUE) {
        throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
      }
      int capacity = (int)entity.getContentLength();
      // An unknown length, reported as -1, starts the buffer at 4096 bytes, and the buffer grows
      // as chunks arrive.
      if (capacity < 0) {
        capacity = 4096;
      }
      ByteArrayBuffer buffer = new ByteArrayBuffer(capacity);
      byte[] chunk = new byte[4096];
      int read;
      while ((read = in.read(chunk)) != -1) {
        buffer.append(chunk, 0, read);
      }
      return buffer.toByteArray();
    } finally {
      // The stream is closed on every path, including the size check's exception.
      in.close();
    }
  }

  // Rethrows the throwable as is, without declaring or wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }
}

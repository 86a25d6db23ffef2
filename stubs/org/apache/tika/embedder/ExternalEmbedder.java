package org.apache.tika.embedder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for Tika's external embedder: copies one stream into another.
public final class ExternalEmbedder {

  public static void a(InputStream in, OutputStream out) throws IOException {
    in.transferTo(out);
  }
}

package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for Tika's external parser: feeds a stream to the external process.
public final class ExternalParser {

  public static void b(Process process, InputStream stream) throws IOException {
    try (OutputStream input = process.getOutputStream()) {
      stream.transferTo(input);
    }
  }
}

package com.orange;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetStringParser;
import org.bouncycastle.asn1.ASN1StreamParser;

/**
 * Presents the octet strings read one after another from the parser as one continuous byte stream.
 * Any other object type raises IOException.
 */
public final class Asn1OctetStreamInput extends InputStream {

   public InputStream current;
   public final ASN1StreamParser parser;
   public boolean hasMoreSegments = true;

   public Asn1OctetStreamInput(final ASN1StreamParser parser) {
      this.parser = parser;
   }

   public final ASN1OctetStringParser nextOctetStringParser() throws IOException {
      final ASN1Encodable encodable = parser.readObject();
      if (encodable == null) {
         return null;
      }
      if (!(encodable instanceof ASN1OctetStringParser)) {
         throw new IOException("unknown object encountered: "
               + encodable.getClass());
      }
      return (ASN1OctetStringParser)encodable;
   }

   @Override
   public final int read() throws IOException {
      if (current == null) {
         if (!hasMoreSegments)
            return -1;
         final ASN1OctetStringParser firstOctetStringParser =
               nextOctetStringParser();
         if (firstOctetStringParser == null)
            return -1;
         // Cleared after the first segment opens. Once current drops back to null at the end,
         // later reads return -1 without asking the parser again.
         hasMoreSegments = false;
         current = firstOctetStringParser.getOctetStream();
      }
      int ch;
      do {
         ch = current.read();
         if (ch >= 0)
            return ch;
         final ASN1OctetStringParser nextOctetStringParser =
               nextOctetStringParser();
         if (nextOctetStringParser == null) {
            current = null;
            return -1;
         }
         current = nextOctetStringParser.getOctetStream();
      } while (true);
   }

   @Override
   public final int read(final byte[] buf, final int off, final int len)
         throws IOException {
      int result = -1;
      if (current == null) {
         if (!hasMoreSegments)
            return -1;
         final ASN1OctetStringParser nextOctetStringParser =
               nextOctetStringParser();
         if (nextOctetStringParser == null)
            return -1;
         hasMoreSegments = false;
         current = nextOctetStringParser.getOctetStream();
      }
      // Keeps filling until len bytes are read or the last segment ends. A short count is returned
      // at the end, -1 only when nothing was read, and a len of 0 returns 0.
      int totalRead = 0;
      do {
         final int numRead = current.read(buf, off + totalRead, len - totalRead);
         if (numRead >= 0) {
            totalRead += numRead;
            if (totalRead == len)
               return totalRead;
            else
               continue;
         }
         final ASN1OctetStringParser nextOctetStringParser =
               nextOctetStringParser();
         if (nextOctetStringParser == null) {
            current = null;
            if (totalRead < 1)
               return result;
            return totalRead;
         }
         current = nextOctetStringParser.getOctetStream();
      } while (true);
   }

}

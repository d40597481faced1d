package com.orange;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

public final class CsvUnescaper extends CharSequenceTranslator {
   public static final char[] SPECIAL_CHARS = {',', '"', '\r', '\n'};
   public static final String QUOTE = String.valueOf('"');

   @Override
   public final int translate(CharSequence input, int index, Writer writer) throws IOException {
      // Only whole fields are handled. Returning the full code point count stops the base
      // translator from calling again with a later index.
      if (index != 0) {
         throw new IllegalStateException("CsvUnescaper should never reach the [1] index");
      } else {
         // Empty input throws at charAt(0). For example, "a""b" in quotes becomes a"b. A quoted
         // value with no comma, quote, CR or LF keeps its quotes.
         if (input.charAt(0) == '"' && input.charAt(input.length() - 1) == '"') {
            String inner = input.subSequence(1, input.length() - 1).toString();
            if (StringUtils.containsAny(inner, SPECIAL_CHARS)) {
               writer.write(StringUtils.replace(inner, QUOTE + QUOTE, QUOTE));
            } else {
               writer.write(input.toString());
            }
         } else {
            writer.write(input.toString());
         }

         return Character.codePointCount(input, 0, input.length());
      }
   }
}

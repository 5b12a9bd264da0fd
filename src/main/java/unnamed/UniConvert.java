/*
 * Loads text tables from a packed resource and converts text with them. The second constructor
 * reads seven sections from one stream in a fixed order, with sizes taken from a header. All but
 * one are gzip data passed through decompressToString, which inflates with GzipInflater, drops a
 * 7-byte prefix and decodes UTF-8. The loaded charSet, charMap and replaceTokens then drive
 * convertCharSet, which swaps letters for mapped strings, and decode, which expands tokens into
 * charSet letters.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UniConvert {
   public String charSet;
   public String notes;
   public String aboutText;
   private String rawText;
   private String[] charMap;
   private int tokenCount;
   private String[] replaceTokens;

   public UniConvert() {
      this.charSet = "";
      this.notes = "";
      this.aboutText = "Lunar Calendar\nBeta Version\n(c)2007 @ExampleCo.\n---------------\nWeb: www.exampleco.example\nSupport: info@exampleco.example";
      this.tokenCount = 0;
   }

   /**
    * Any failure, such as data that is not gzip, returns "" instead of throwing, so a bad section
    * becomes an empty string, and split turns that into one empty element.
    */
   public final String decompressToString(byte[] data) {
      try {
         byte[] inflated = GzipInflater.inflate(data);
         ByteArrayInputStream in = new ByteArrayInputStream(inflated);
         // the inflated data starts with a 7-byte prefix
         in.skip(7L);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[128];
         int read;

         while((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
         }

         in.close();
         return new String(out.toByteArray(), "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Reads count bytes, one at a time. The end of the stream or an IOException ends the read early
    * and returns the bytes read so far.
    */
   public final byte[] readBytes(InputStream stream, int count) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] single = new byte[1];

      try {
         for(int i = 0; i < count; ++i) {
            if (stream.read(single) != 1) {
               break;
            }

            out.write(single, 0, 1);
         }
      } catch (IOException e) {
      }

      return out.toByteArray();
   }

   public UniConvert(InputStream stream, byte[] header, String[] texts) {
      this();
      // Each section length is two header bytes read as hi * 125 + lo, so 2 and 10 give 260 bytes.
      // The sections lie back to back, so the order of the reads below must match the stream.
      int textsLength = header[0] * 125 + header[1];
      int extraTextLength = header[2] * 125 + header[3];
      int plainTextLength = header[4] * 125 + header[5];
      int charSetLength = header[6] * 125 + header[7];
      int charMapLength = header[8] * 125 + header[9];
      int tokensLength = header[10] * 125 + header[11];
      int notesLength = header[12] * 125 + header[13];
      this.rawText = this.decompressToString(this.readBytes(stream, textsLength));
      // texts needs room for parts.length + 2 entries: the split pieces, then one compressed text
      // and one uncompressed text, which is decoded with the platform's default charset.
      String[] parts = split(this.rawText, "|");

      for(int i = 0; i < parts.length; ++i) {
         texts[i] = parts[i];
      }

      texts[parts.length] = this.decompressToString(this.readBytes(stream, extraTextLength));
      texts[parts.length + 1] = new String(this.readBytes(stream, plainTextLength));
      this.charSet = this.decompressToString(this.readBytes(stream, charSetLength));
      this.rawText = this.decompressToString(this.readBytes(stream, charMapLength));
      // charMap entries line up with charSet positions; convertCharSet relies on that pairing.
      this.charMap = split(this.rawText, " ");
      this.rawText = this.decompressToString(this.readBytes(stream, tokensLength));
      this.replaceTokens = split(this.rawText, " ");
      // The last split piece is not counted: "a b " splits into "a", "b" and "", which gives
      // tokenCount 2.
      this.tokenCount = this.replaceTokens.length - 1;
      this.notes = this.decompressToString(this.readBytes(stream, notesLength));
      // Each ";" becomes a new line that starts with " - ", and each "|" becomes a blank line
      // followed by a "* " heading.
      this.notes = this.replaceAll(this.notes, ";", "\n - ");
      this.notes = this.replaceAll(this.notes, "|", "\n   \n* ");
   }

   public final String convertCharSet(String text, boolean initialOnly) {
      int index = 0;
      String result = "";
      int length = text.length();

      for(String letter = ""; index < length; ++index) {
         letter = text.substring(index, index + 1);
         int position;
         // Characters not found in charSet are copied unchanged; initialOnly keeps only the first
         // character of the mapped string.
         if ((position = this.charSet.indexOf(letter)) < 0) {
            result = result + letter;
         } else if (initialOnly) {
            result = result + this.charMap[position].substring(0, 1);
         } else {
            result = result + this.charMap[position];
         }
      }

      return result;
   }

   public final String decode(String text) {
      String result = "";
      String current = "";
      String padding = "";
      int count = this.tokenCount;

      // replace each token by "|" and its three-digit index, then map indexes to charSet letters
      for(int index = count - 1; index >= 0; --index) {
         // Padding only grows as index falls, so indexes above 99 get none: 7 becomes |007, 42
         // becomes |042 and 123 becomes |123.
         if (index <= 99) {
            padding = "0";
         }

         if (index <= 9) {
            padding = "00";
         }

         current = "|" + padding + String.valueOf(index);
         text = this.replaceAll(text, this.replaceTokens[index], current);
      }

      count = text.length();

      for(int pos = 0; pos < count; ++pos) {
         // Every "|" is read as the start of a three-digit charSet index, so the text must hold no
         // other "|" characters.
         if (!(current = text.substring(pos, pos + 1)).equals("|")) {
            result = result + current;
         } else {
            int code;
            result = result + this.charSet.substring(code = Integer.parseInt(text.substring(pos + 1, pos + 4)), code + 1);
            pos += 3;
         }
      }

      return result.replace('\u00d1', '\u0110');
   }

   public final String replaceAll(String text, String target, String replacement) {
      int start = 0;
      StringBuffer buffer = new StringBuffer();
      int targetLength = target.length();

      int found;
      // Matches are found left to right without overlap: replacing "aa" in "aaa" makes one
      // replacement and keeps the last "a".
      while((found = text.indexOf(target, start)) >= 0) {
         buffer.append(text.substring(start, found));
         buffer.append(replacement);
         start = found + targetLength;
      }

      buffer.append(text.substring(start));
      return buffer.toString();
   }

   public static final String[] split(String text, String delimiter) {
      String[] parts = null;
      String[] previous = null;
      String rest = text;
      int count = 0;
      int delimiterLength = delimiter.length();
      boolean endsWithDelimiter = rest.endsWith(delimiter);

      int found;
      // Grows the array by one and copies it for each delimiter, then always appends the
      // remainder, so n delimiters give n + 1 parts: "a||b" gives "a", "" and "b", and "" gives
      // one empty string.
      for(; (found = rest.indexOf(delimiter)) >= 0; rest = rest.substring(found + delimiterLength)) {
         if (count > 0) {
            previous = parts;
         }

         ++count;
         parts = new String[count];
         if (count > 1) {
            for(int i = 0; i < previous.length; ++i) {
               parts[i] = previous[i];
            }
         }

         parts[count - 1] = rest.substring(0, found);
      }

      if (rest.length() >= 0 || endsWithDelimiter) {
         if (count > 0) {
            previous = parts;
         }

         ++count;
         parts = new String[count];
         if (count > 1) {
            for(int i = 0; i < previous.length; ++i) {
               parts[i] = previous[i];
            }
         }

         parts[count - 1] = rest;
      }

      return parts;
   }
}

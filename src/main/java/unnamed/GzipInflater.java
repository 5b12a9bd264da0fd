/*
 * Decompresses a whole gzip byte array in one call. inflate checks and skips the header, sizes the
 * output from the length stored at the end of the data, then loops over deflate blocks until one
 * has its last-block bit set. Stored blocks are copied as they are; fixed and dynamic blocks build
 * Huffman trees with buildTable, and inflateBlock then decodes literals and back-references
 * through decodeSymbol. All input, output and bit-reader state sits in static fields shared by
 * every method, so only one inflation can run at a time, and the finally block resets that state
 * for the next call.
 */
package unnamed;

import java.io.IOException;

public final class GzipInflater {
   private static byte[] input;
   private static int inputPos;
   /**
    * bitBuffer holds the current input byte and bitCount says how many of its low bits are already
    * used; 0 means the next read loads a fresh byte. readBits and decodeSymbol both read and
    * advance this pair.
    */
   private static int bitBuffer;
   private static int bitCount;
   private static byte[] output;
   private static int outPos;
   private static byte[] lengthExtraBits;
   private static short[] lengthBase;
   private static byte[] distExtraBits;
   private static short[] distBase;
   private static byte[] codeLengthOrder;

   public static final byte[] inflate(byte[] data) throws IOException {
      try {
         input = data;
         // GZIP magic bytes read little-endian, followed by the deflate method
         if (readBits(16) != 35615 || readBits(8) != 8) {
            throw new IOException("Invalid GZIP format");
         }

         // Flag bit 4 marks an extra field led by a 16-bit little-endian length, 8 and 16 mark
         // zero-terminated name and comment strings, and 2 marks a two-byte header CRC. Skipping
         // by moving inputPos works only because every header read so far ends on a byte boundary,
         // so bitCount is 0.
         int flags = readBits(8);
         // skip modification time, extra flags and OS
         inputPos += 6;
         if ((flags & 4) != 0) {
            inputPos += readBits(16);
         }

         if ((flags & 8) != 0) {
            while(input[inputPos++] != 0) {
            }
         }

         if ((flags & 16) != 0) {
            while(input[inputPos++] != 0) {
            }
         }

         if ((flags & 2) != 0) {
            inputPos += 2;
         }

         // the uncompressed size is stored in the last four bytes
         int dataStart = inputPos;
         inputPos = input.length - 4;
         // Shift binds tighter than |, and Java evaluates left to right, so the first readBits
         // gives the low half: trailing bytes 10 27 00 00 give 0x2710, an output of 10000 bytes.
         output = new byte[readBits(16) | readBits(16) << 16];
         inputPos = dataStart;
         // Length tables are indexed by symbol minus 257 and distance tables by the distance
         // symbol; a decoded value is the base plus that many extra bits read from the input.
         lengthExtraBits = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99};
         lengthBase = new short[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
         distExtraBits = new byte[]{0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
         distBase = new short[]{1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
         codeLengthOrder = new byte[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
         int lastBlock;
         do {
            // The first header bit marks the last block, and the next two bits give the block
            // type.
            lastBlock = readBits(1);
            int blockType = readBits(2);
            if (blockType == 0) {
               inflateStored();
            } else if (blockType == 1) {
               inflateFixed();
            } else {
               if (blockType != 2) {
                  throw new IOException("Invalid GZIP block");
               }

               inflateDynamic();
            }
         } while(lastBlock == 0);

         return output;
      } finally {
         outPos = 0;
         bitCount = 0;
         bitBuffer = 0;
         inputPos = 0;
         codeLengthOrder = null;
         distExtraBits = null;
         lengthExtraBits = null;
         output = null;
         input = null;
         distBase = null;
         lengthBase = null;
      }
   }

   private static void inflateStored() {
      // Dropping the unread bits of the partial byte moves to the next byte boundary, where the
      // 16-bit length and its complement start; the complement is read only to skip it.
      bitCount = 0;
      int length = readBits(16);
      readBits(16);
      System.arraycopy(input, inputPos, output, outPos, length);
      inputPos += length;
      outPos += length;
   }

   private static void inflateFixed() {
      // The fixed code lengths are rebuilt for every fixed block: 288 literal/length symbols of 7
      // to 9 bits and 32 distance symbols of 5 bits. After that the block decodes the same way as
      // a dynamic one.
      byte[] lengths = new byte[288];

      int i;
      for(i = 0; i < 144; ++i) {
         lengths[i] = 8;
      }

      for(i = 144; i < 256; ++i) {
         lengths[i] = 9;
      }

      for(i = 256; i < 280; ++i) {
         lengths[i] = 7;
      }

      for(i = 280; i < 288; ++i) {
         lengths[i] = 8;
      }

      int[] literalTable = buildTable(lengths, 287);
      byte[] distLengths = new byte[32];
      for(i = 0; i < distLengths.length; ++i) {
         distLengths[i] = 5;
      }

      inflateBlock(literalTable, buildTable(distLengths, 31));
   }

   private static void inflateDynamic() {
      // The three counts are stored minus 257, minus 1 and minus 4, so the 5-bit and 4-bit fields
      // allow up to 288 literal, 32 distance and 19 code-length codes.
      int literalCount = readBits(5) + 257;
      int distCount = readBits(5) + 1;
      int codeLengthCount = readBits(4) + 4;
      byte[] codeLengths = new byte[19];

      // Code-length code lengths arrive in the permuted codeLengthOrder; entries not listed stay 0
      // and get no code.
      for(int i = 0; i < codeLengthCount; ++i) {
         codeLengths[codeLengthOrder[i]] = (byte)readBits(3);
      }

      int[] codeLengthTable = buildTable(codeLengths, 18);
      // Literal and distance code lengths are one sequence, and a repeat may run across the two.
      byte[] allLengths = readCodeLengths(codeLengthTable, literalCount + distCount);
      byte[] literalLengths = new byte[literalCount];
      System.arraycopy(allLengths, 0, literalLengths, 0, literalCount);
      int[] literalTable = buildTable(literalLengths, literalCount - 1);
      byte[] distLengths = new byte[distCount];
      System.arraycopy(allLengths, literalCount, distLengths, 0, distCount);
      int[] distTable = buildTable(distLengths, distCount - 1);
      inflateBlock(literalTable, distTable);
   }

   private static void inflateBlock(int[] literalTable, int[] distTable) {
      int symbol;
      // Symbol 256 ends the block, a symbol below it is a literal byte, and a symbol above it is a
      // length that is followed by a distance code.
      while((symbol = decodeSymbol(literalTable)) != 256) {
         if (symbol <= 256) {
            output[outPos++] = (byte)symbol;
         } else {
            // Example: symbol 266 gives index 9, base 13 and one extra bit, so length 13 or 14;
            // distance symbol 4 gives base 5 plus one extra bit, so distance 5 or 6.
            int lengthIndex = symbol - 257;
            int length = lengthBase[lengthIndex];
            byte extra;
            if ((extra = lengthExtraBits[lengthIndex]) > 0) {
               length += readBits(extra);
            }

            int distIndex = decodeSymbol(distTable);
            int distance = distBase[distIndex];
            if ((extra = distExtraBits[distIndex]) > 0) {
               distance += readBits(extra);
            }

            int from = outPos - distance;

            // Copies one byte at a time so that a distance shorter than the length repeats bytes
            // written in this same loop: distance 1 with length 4 writes the last byte four more
            // times.
            for(int i = 0; i < length; ++i) {
               output[outPos++] = output[from + i];
            }
         }
      }

   }

   private static int readBits(int count) {
      // Starts with the unread high bits of the current byte, or loads a fresh byte when none
      // remain; each further byte is ORed in above the bits gathered so far. Example: with
      // bitCount 5 and count 6, three bits come from the old byte and three from a new one, which
      // leaves bitCount at 3.
      int value = bitCount == 0 ? (bitBuffer = input[inputPos++] & 255) : bitBuffer >> bitCount;

      for(int shift = 8 - bitCount; shift < count; shift += 8) {
         bitBuffer = input[inputPos++] & 255;
         value |= bitBuffer << shift;
      }

      bitCount = bitCount + count & 7;
      // Masks off the bits past count that arrived with the last byte; they stay in bitBuffer for
      // the next call.
      return value & (1 << count) - 1;
   }

   private static int decodeSymbol(int[] table) {
      // table[0] is the root's word. Inner-node words are non-negative pairs of child indexes, and
      // leaf words have the sign bit set.
      int node = table[0];

      // walk the tree bit by bit until a leaf (negative entry) is reached
      while(node >= 0) {
         if (bitCount == 0) {
            bitBuffer = input[inputPos++] & 255;
         }

         // Bit number bitCount of the current byte picks the 0-child (high half) or the 1-child
         // (low half), and that index is looked up to get the child's word.
         node = (bitBuffer & 1 << bitCount) == 0 ? table[node >> 16] : table[node & 0xFFFF];
         bitCount = bitCount + 1 & 7;
      }

      return node & 0xFFFF;
   }

   private static int[] buildTable(byte[] lengths, int maxSymbol) {
      // Counts how many symbols use each length from 0 to 16, then clears counts[0] so that unused
      // symbols shift no codes.
      int[] counts = new int[17];

      int i;
      for(i = 0; i < lengths.length; ++i) {
         ++counts[lengths[i]];
      }

      int code = counts[0] = 0;
      int[] nextCode = new int[17];

      // Canonical codes: the first code of each length is the previous length's first code plus
      // that length's count, shifted left. For lengths {2,1,3,3}, symbol 1 gets 0, symbol 0 gets
      // 10, and symbols 2 and 3 get 110 and 111.
      for(i = 1; i <= 16; ++i) {
         code = code + counts[i - 1] << 1;
         nextCode[i] = code;
      }

      // each node keeps its 0-branch in the high and its 1-branch in the low 16 bits
      int[] table = new int[(maxSymbol << 1) + 16];
      // Node 0 is the root and is never a child, so a child field of 0 means the branch does not
      // exist yet; new nodes are numbered from 1 upward.
      int nextNode = 1;

      int bit;
      for(i = 0; i <= maxSymbol; ++i) {
         byte length;
         if ((length = lengths[i]) != 0) {
            int symbolCode = nextCode[length]++;
            int node = 0;

            // Walks the code from its most significant bit, the order in which decodeSymbol
            // consumes bits, and creates inner nodes where a branch is missing.
            for(bit = length - 1; bit >= 0; --bit) {
               int child;
               if ((child = symbolCode & 1 << bit) == 0) {
                  if ((child = table[node] >> 16) == 0) {
                     table[node] |= nextNode << 16;
                     node = nextNode++;
                  } else {
                     node = child;
                  }
               } else if ((child = table[node] & 0xFFFF) == 0) {
                  table[node] |= nextNode;
                  node = nextNode++;
               } else {
                  node = child;
               }
            }

            // Turns the final node into a leaf; Integer.MIN_VALUE makes the word negative, so
            // decodeSymbol stops there and returns i from the low 16 bits.
            table[node] = i | Integer.MIN_VALUE;
         }
      }

      return table;
   }

   private static byte[] readCodeLengths(int[] table, int count) {
      byte[] lengths = new byte[count];
      int pos = 0;
      int previous = 0;
      int symbol = 0;

      for(; pos < count; previous = symbol) {
         // Symbols 0 to 15 are lengths. 16 repeats the previous length 3 to 6 times, 17 writes 3
         // to 10 zeros and 18 writes 11 to 138 zeros. A 0 only advances pos because the array
         // starts zeroed, and previous tracks the value last written.
         if ((symbol = decodeSymbol(table)) >= 16) {
            int repeat = 0;
            if (symbol == 16) {
               symbol = previous;
               repeat = 3 + readBits(2);
            } else {
               if (symbol == 17) {
                  repeat = 3 + readBits(3);
               } else {
                  repeat = 11 + readBits(7);
               }

               symbol = 0;
            }

            while(repeat-- > 0) {
               lengths[pos++] = (byte)symbol;
            }
         } else if (symbol != 0) {
            lengths[pos++] = (byte)symbol;
         } else {
            ++pos;
         }
      }

      return lengths;
   }
}

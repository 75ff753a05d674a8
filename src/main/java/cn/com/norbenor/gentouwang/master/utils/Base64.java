/*
 * Standard Base64 encoding and decoding with the '+' and '/' alphabet and '=' padding, driven by
 * two lookup tables that the static initializer fills once. encode turns every 3 bytes into 4
 * characters and pads a trailing 1- or 2-byte remainder. decode strips whitespace in place,
 * demands a multiple of 4 characters, decodes every full quadruple except the last, then treats
 * the last one separately to accept padding. Both return null for null input; decode also returns
 * null for malformed text instead of throwing.
 */
package cn.com.norbenor.gentouwang.master.utils;

/**
 * Base64 utilities.
 */
public final class Base64
{
    private static char padChar = '=';
    /**
     * Maps an ASCII code to its 6-bit value, or -1 when the character is outside the alphabet;
     * only codes below 128 have entries, so lookups must be range-checked first.
     */
    private static byte[] decodeTable = new byte[128];
    /**
     * Inverse of decodeTable: index 0..63 gives the alphabet character.
     */
    private static char[] encodeTable = new char[64];

    static
    {
        // empty the decode array
        for (int idx = 0; idx < 128; idx++)
        {
            // Every entry starts at -1 before the alphabet is assigned, so unassigned characters
            // are rejected by isBase64Char.
            decodeTable[idx] = -1;
        }

        // assign indices for uppercase
        for (int idx = 'Z'; idx >= 'A'; idx--)
        {
            // Uppercase letters take 0..25, e.g. 'C' becomes 2.
            decodeTable[idx] = (byte) (idx - 'A');
        }

        // assign indices for lowercase
        for (int idx = 'z'; idx >= 'a'; idx--)
        {
            // Lowercase letters take 26..51, e.g. 'c' becomes 2 + 26 = 28.
            decodeTable[idx] = (byte) (idx - 'a' + 26);
        }

        // assign indices for digits
        for (int idx = '9'; idx >= '0'; idx--)
        {
            // Digits take 52..61, e.g. '5' becomes 5 + 52 = 57.
            decodeTable[idx] = (byte) (idx - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // build Base64 array
        for (int idx = 0; idx <= 25; idx++)
        {
            // Fills encodeTable in the same order as decodeTable, so encodeTable[decodeTable[c]]
            // == c for each alphabet character.
            encodeTable[idx] = (char) ('A' + idx);
        }

        for (int idx = 26, j = 0; idx <= 51; idx++, j++)
        {
            encodeTable[idx] = (char) ('a' + j);
        }

        for (int idx = 52, j = 0; idx <= 61; idx++, j++)
        {
            encodeTable[idx] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Char is whitespace.
     * 
     * @param octect
     *            char
     * @return true char is whitespace
     */
    private static boolean isWhitespace(final char octect)
    {
        // Space, carriage return, line feed and tab are the only characters treated as whitespace;
        // other separators make decode fail.
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x09);
    }

    /**
     * Char is padding.
     * 
     * @param octect
     *            char
     * @return true char is padding
     */
    private static boolean isPadding(final char octect)
    {
        return (octect == padChar);
    }

    /**
     * Char is data.
     * 
     * @param octect
     *            char
     * @return true char is data
     */
    private static boolean isBase64Char(final char octect)
    {
        // The < 128 test runs first so the table lookup cannot go out of bounds on non-ASCII
        // characters.
        return (octect < 128 && (decodeTable[octect] != -1));
    }

    /**
     * Encode byte array to string.
     * 
     * @param binaryData
     *            byte array
     * @return encoded string
     */
    public static String encode(final byte[] binaryData)
    {
        // Stays null when binaryData is null, which is the result for null input.
        String encoded = null;

        if (binaryData != null)
        {
            int lengthDataBits = binaryData.length * 8;
            if (lengthDataBits == 0)
            {
                // An empty array encodes to an empty string.
                encoded = "";
            }
            else
            {
                // For example 5 bytes are 40 bits: 40 % 24 = 16 leftover bits and 40 / 24 = 1 full
                // triplet, so the output is (1 + 1) * 4 = 8 characters.
                int fewerThan24bits = lengthDataBits % 24;
                int numberTriplets = lengthDataBits / 24;
                char encodedData[] = null;
                if (fewerThan24bits != 0)
                {
                    // data not divisible by 24bit
                    encodedData = new char[(numberTriplets + 1) * 4];
                }
                else
                {
                    // data divisible by 24bit
                    encodedData = new char[numberTriplets * 4];
                }

                int encodedIndex = 0;
                int dataIndex = 0;

                // 3-byte to 4-byte conversion
                for (int i = 0; i < numberTriplets; i++)
                {

                    // Each triplet becomes four 6-bit groups: top 6 bits of k; low 2 of k with top
                    // 4 of l; low 4 of l with top 2 of m; low 6 of m. For "Man" (0x4D 0x61 0x6E)
                    // they are 19, 22, 5, 46, giving "TWFu".
                    byte k, l, m;
                    k = binaryData[dataIndex++];
                    l = binaryData[dataIndex++];
                    m = binaryData[dataIndex++];

                    // val1 keeps the low 4 bits of l and val2 the low 2 bits of k, to be joined
                    // with the next byte's high bits.
                    byte val1 = (byte) (l & 0x0000000f);
                    byte val2 = (byte) (k & 0x00000003);

                    byte val3;
                    // Shifting a negative byte fills with ones; the XOR clears those copied sign
                    // bits so val3 ends in 0..63. For k = (byte) 0xFF, k >> 2 is -1, and after ^
                    // 0xc0 and the byte cast the value is 0x3F = 63.
                    if ((k & 0xffffff80) == 0)
                    {
                        val3 = (byte) (k >> 2); // high order k
                    }
                    else
                    {
                        val3 = (byte) ((k >> 2) ^ 0xc0); // high order k with
                        // sign bits extended
                    }

                    byte val4;
                    // Same sign correction for l's top 4 bits: l = (byte) 0xFF gives 0x0F = 15.
                    if ((l & 0xffffff80) == 0)
                    {
                        val4 = (byte) (l >> 4); // high order l
                    }
                    else
                    {
                        val4 = (byte) ((l >> 4) ^ 0xf0); // high order l with
                        // sign bits extended
                    }

                    byte val5;
                    // Same sign correction for m's top 2 bits: m = (byte) 0xFF gives 0x03 = 3.
                    if ((m & 0xffffff80) == 0)
                    {   
                        val5 = (byte) (m >> 6); // high order m
                    }
                    else
                    {
                        val5 = (byte) ((m >> 6) ^ 0xfc); // high order m with
                        // sign bits extended
                    }

                    // assign 6 bit value for k
                    encodedData[encodedIndex++] = encodeTable[val3];
                    // assign 6 bit value for l
                    encodedData[encodedIndex++] = encodeTable[val4 | (val2 << 4)];
                    // assign 6 bit value for m
                    encodedData[encodedIndex++] = encodeTable[(val5 | (val1 << 2))];
                    // assign 6 bit value for the 24 bit block
                    encodedData[encodedIndex++] = encodeTable[m & 0x3f];

                }

                // form integral number of 6-bit groups
                if (fewerThan24bits == 8)
                {
                    // One byte left over becomes two characters plus "=="; for "M" (0x4D) they are
                    // 19 ('T') and 1 << 4 = 16 ('Q'), giving "TQ==".
                    byte k = binaryData[dataIndex];
                    byte val1 = (byte) (k & 0x00000003);
                    byte val2;
                    if ((k & 0xffffff80) == 0)
                    {
                        val2 = (byte) (k >> 2); // hb k
                    }
                    else
                    {
                        val2 = (byte) ((k >> 2) ^ 0xc0); // hb k with sign bits
                        // extended
                    }
                    encodedData[encodedIndex++] = encodeTable[val2];
                    encodedData[encodedIndex++] = encodeTable[(val1 << 4)];
                    encodedData[encodedIndex++] = padChar;
                    encodedData[encodedIndex++] = padChar;
                }
                else if (fewerThan24bits == 16)
                {
                    // Two bytes left over become three characters plus "="; for "Ma" the groups
                    // are 19, 22 and 1 << 2 = 4, giving "TWE=".
                    byte k = binaryData[dataIndex];
                    byte l = binaryData[dataIndex + 1];

                    byte val1 = (byte) (l & 0x0000000f);
                    byte val2 = (byte) (k & 0x00000003);

                    byte val3;
                    if ((k & 0xffffff80) == 0)
                    {
                        val3 = (byte) (k >> 2);
                    }
                    else
                    {
                        val3 = (byte) ((k >> 2) ^ 0xc0); // sign bits extended
                    }

                    byte val4;
                    if ((l & 0xffffff80) == 0)
                    {
                        val4 = (byte) (l >> 4);
                    }
                    else
                    {
                        val4 = (byte) ((l >> 4) ^ 0xf0); // sign bits extended
                    }
                    
                    encodedData[encodedIndex++] = encodeTable[val3];
                    encodedData[encodedIndex++] = encodeTable[val4 | (val2 << 4)];
                    encodedData[encodedIndex++] = encodeTable[(val1 << 2)];
                    encodedData[encodedIndex++] = padChar;
                }

                // Return encoded data
                encoded = new String(encodedData);
            }
        }

        return encoded;
    }

    /**
     * Decode string to byte array.
     * 
     * @param encoded
     *            encoded string
     * @return decoded array
     */
    public static byte[] decode(final String encoded)
    {
        // Stays null for null input.
        byte[] binaryData = null;

        if (encoded != null)
        {

            final char[] wrkArray = encoded.toCharArray();

            // extract all whitespace
            final int actualLength = compactWhitespace(wrkArray);

            // compactWhitespace has already packed the non-whitespace characters into the front of
            // wrkArray, so only the first actualLength entries count; for example "TWF" (3
            // characters) returns null.
            if (actualLength % 4 != 0)
            {
                // ignore incorrect encoded
                return null;
            }

            final int numberQuadruple = actualLength / 4;

            // An empty or whitespace-only string decodes to an empty array.
            if (numberQuadruple == 0)
            {
                binaryData = new byte[0];
            }
            else
            {
                byte d1, d2, d3, d4;
                char ch1, ch2, ch3, ch4;

                // initialize output byte array
                final byte[] dArr = new byte[numberQuadruple * 3];

                // dArr has room for three bytes per quadruple; when the last quadruple holds
                // padding, a shorter copy is returned instead.
                int encodedIndex = 0;
                int dataIndex = 0;

                // decode every 4 encoded unit
                for (int i = 0; i < numberQuadruple - 1; i++)
                {

                    // Padding is only allowed in the last quadruple: an '=' here fails
                    // isBase64Char and the whole decode returns null.
                    if (!isBase64Char(ch1 = wrkArray[encodedIndex++])
                            || !isBase64Char(ch2 = wrkArray[encodedIndex++])
                            || !isBase64Char(ch3 = wrkArray[encodedIndex++])
                            || !isBase64Char(ch4 = wrkArray[encodedIndex++]))
                    {
                        return null; // ignore incorrect
                    }
                    else
                    {
                        // retrieve 6 bit integer value for each encoded
                        // character
                        d1 = decodeTable[ch1];
                        d2 = decodeTable[ch2];
                        d3 = decodeTable[ch3];
                        d4 = decodeTable[ch4];
                        
                        // Reverses encode: all 6 bits of d1 plus the top 2 of d2, then the low 4
                        // of d2 plus the top 4 of d3, then the low 2 of d3 plus all of d4. The d
                        // values are 0..63, so the shifts never bring in sign bits.
                        dArr[dataIndex++] = (byte) ((d1 << 2) | (d2 >> 4));
                        dArr[dataIndex++] = (byte) (((d2 & 0xf) << 4) | (0xf & (d3 >> 2)));
                        dArr[dataIndex++] = (byte) (d4 | (d3 << 6));

                    }
                }

                // decode last encoded unit
                if (!isBase64Char(ch1 = wrkArray[encodedIndex++])
                        || !isBase64Char(ch2 = wrkArray[encodedIndex++]))
                {
                    return null; // ignore incorrect encoded
                }
                else
                {

                    // The first two characters of the last quadruple must always be data; only the
                    // third and fourth may be padding.
                    d1 = decodeTable[ch1];
                    d2 = decodeTable[ch2];
                    ch3 = wrkArray[encodedIndex++];
                    ch4 = wrkArray[encodedIndex++];

                    // If either of the last two characters is not data, only the "xx==" and "xxx="
                    // forms are accepted.
                    if (!isBase64Char(ch3) || !isBase64Char(ch4))
                    {

                        if (isPadding(ch3) && isPadding(ch4))
                        {

                            // With "==" only one byte is encoded, so the low 4 bits of d2 must be
                            // zero. "TQ==" gives d1 = 19 and d2 = 16, so 16 & 0xf = 0 and the byte
                            // is (19 << 2) | (16 >> 4) = 77 = 'M'; "TR==" returns null.
                            if ((d2 & 0xf) == 0)
                            { // last 6bit encoded
                                // int value by 4 bit
                                binaryData = new byte[(numberQuadruple - 1) * 3 + 1];
                                System.arraycopy(dArr, 0, binaryData, 0, (numberQuadruple - 1) * 3);
                                // dataIndex equals (numberQuadruple - 1) * 3 here, because the
                                // loop advanced it by three per full quadruple.
                                binaryData[dataIndex] = (byte) (d1 << 2 | d2 >> 4);
                            }
                            else
                            {
                                return null; // ignore incorrect
                            }

                        }
                        else
                        {
                            if (isBase64Char(ch3) && isPadding(ch4))
                            {
                                // With "x=" two bytes are encoded, so the low 2 bits of d3 must be
                                // zero; "TWE=" gives d3 = 4, and the bytes are 77 and (6 << 4) | 1
                                // = 97, i.e. "Ma".
                                d3 = decodeTable[ch3];
                                if ((d3 & 0x3) == 0)
                                { // last 6bit encoded
                                    // int value by 2
                                    // bit
                                    binaryData = new byte[(numberQuadruple - 1) * 3 + 2];
                                    System.arraycopy(dArr, 0, binaryData, 0, (numberQuadruple - 1) * 3);
                                    binaryData[dataIndex++] = (byte) ((d1 << 2) | (d2 >> 4));
                                    binaryData[dataIndex] =
                                            (byte) (((d2 & 0xf) << 4) | (0xf & (d3 >> 2)));
                                }
                                else
                                {
                                    return null; // ignore incorrect encoded
                                }
                            }
                            else
                            {
                                // Covers forms such as "xx=x", where padding comes before data.
                                return null; // ignore incorrect encoded
                            }
                        }

                    }
                    else
                    {
                        // no padding block
                        d3 = decodeTable[ch3];
                        d4 = decodeTable[ch4];
                        
                        // With no padding the last quadruple fills the final three slots, and dArr
                        // is returned whole.
                        dArr[dataIndex++] = (byte) ((d1 << 2) | (d2 >> 4));
                        dArr[dataIndex++] = (byte) (((d2 & 0xf) << 4) | (0xf & (d3 >> 2)));
                        dArr[dataIndex] = (byte) (d4 | (d3 << 6));
                        
                        binaryData = dArr;
                    }

                }
            }
        }

        return binaryData;
    }

    /**
     * Extract useless char.
     * 
     * @param octect
     *            char array
     * @return length of actual char in array
     */
    private static int compactWhitespace(final char[] octect)
    {
        // Copies each non-whitespace character to the next write position; that position never
        // passes the read index, so compacting in place is valid. For example "TW Fu" becomes
        // "TWFu" with length 4, and the entries after it keep stale characters. A null array gives
        // 0.
        int length = 0;
        if (octect != null)
        {
            for (int i = 0, max = octect.length; i < max; i++)
            {
                // extract space & separator char
                if (!isWhitespace(octect[i]))
                {
                    octect[length++] = octect[i];
                }
            }
        }
        return length;
    }
}

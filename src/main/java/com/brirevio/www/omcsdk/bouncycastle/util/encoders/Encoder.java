/*
 * Encodes a byte range, or decodes a string or a byte range, and writes the output to the given
 * stream; each method returns an int and may throw IOException.
 */
package com.brirevio.www.omcsdk.bouncycastle.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    int decode(String data, OutputStream out) throws IOException;

    int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;
}

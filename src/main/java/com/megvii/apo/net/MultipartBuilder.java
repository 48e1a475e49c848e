/*
 * Assembles a multipart body in memory. The constructor picks a random 30-character boundary,
 * writeBoundary appends a "--boundary" delimiter line to the public output stream, and callers
 * write part headers and data into output between delimiters. buildFormDataHeader produces the
 * Content-Disposition line, and the two transfer-encoding headers end with a blank line that
 * separates headers from data. getContent returns a copy of everything written so far.
 */
package com.megvii.apo.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Random;

public final class MultipartBuilder {
    /**
     * Sixty-four boundary characters: '-', '_', ten digits and both letter cases.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String crlf = "\r\n";
    private final String contentTypeHeader = "Content-Type: ";
    private final String dispositionHeader = "Content-Disposition: ";
    private final String textPlainType = "text/plain";
    private final String octetStreamType = "application/octet-stream";
    private final byte[] binaryHeader = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    public final byte[] eightBitHeader = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();

    public String boundary = null;
    public ByteArrayOutputStream output = new ByteArrayOutputStream();

    public MultipartBuilder() {
        boundary = generateBoundary();
    }

    /**
     * Draws 30 characters uniformly from the 64-character alphabet with a fresh Random on each
     * call.
     */
    private static String generateBoundary() {
        StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        int count = 30;
        for (int i = 0; i < count; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }

    public final void writeBoundary() throws IOException {
        output.write(("--" + this.boundary + "\r\n").getBytes());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The filename clause is added only for a non-null, non-empty filename; name "file" and
     * filename "a.jpg" give Content-Disposition: form-data; name="file"; filename="a.jpg" followed
     * by one CRLF.
     */
    public static byte[] buildFormDataHeader(String name, String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append("Content-Disposition: form-data; name=\"" + name + "\"");
        if (null != filename && !"".equals(filename)) {
            sb.append("; filename=\"" + filename + "\"");
        }
        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    /**
     * Returns a new array of the bytes written to output so far; the IOException is declared by
     * OutputStream.write, and writing to a ByteArrayOutputStream does not raise it.
     */
    public final byte[] getContent() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        try {
            all.write(output.toByteArray());
        } catch (IOException e) {
        }
        return all.toByteArray();
    }
}

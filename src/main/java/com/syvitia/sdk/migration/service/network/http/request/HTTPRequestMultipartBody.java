/*
 * Encodes a list of parts into a multipart form-data body separated by a byte boundary. Build
 * gathers parts, each a body plus its header lines, and build() hands them to a new instance with
 * the given boundary. getBytes() first sums the exact size of the output, then writes every byte
 * into a buffer of that size.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import com.syvitia.util.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * multipart类型请求体(formdata)
 *
 */
public class HTTPRequestMultipartBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestMultipartBody";
    private static final String CRLF = "\r\n";
    private static final String DASHDASH = "--";
    private static final byte[] COLONSPACE = {':', ' '};

    private static class Part {
        private List<String> headers = new ArrayList<>();
        private HTTPRequestBody body;
    }

    private List<Part> parts;
    private byte[] boundary;

    public static class Build {
        private List<Part> parts = new ArrayList<>();
        byte[] boundary;

        public Build appendBody(HTTPRequestBody body, List<String> headers) {
            Part part = new Part();
            part.body = body;
            // A null header list gives a part with no header lines.
            if (headers != null) {
                part.headers.addAll(headers);
            }
            this.parts.add(part);
            return this;
        }

        public Build() {

        }

        public Build boundary(byte[] value) {
            this.boundary = value;
            return this;
        }

        public HTTPRequestMultipartBody build() {
            // The boundary must be set before building, since getBytes() reads its length and a
            // null boundary throws there.
            HTTPRequestMultipartBody body = new HTTPRequestMultipartBody(boundary);
            body.parts.addAll(this.parts);
            return body;
        }
    }

    public HTTPRequestMultipartBody(byte[] boundary) {
        parts = new ArrayList<>();
        this.boundary = boundary;
    }

    @Override
    public byte[] getBytes() {
        int totalLength = 0;
        for (Part part : this.parts) {
            // Sizing relies on each part's length(), which must match what its getBytes() later
            // returns, or the buffer overflows or ends with unused zero bytes.
            totalLength += part.body.length();  //body length
            for (String header : part.headers) {
                totalLength += header.getBytes().length + CRLF.getBytes().length;
            }

            totalLength += CRLF.getBytes().length;
        }

        //for each --boundary + \r\n
        totalLength += this.parts.size() * (DASHDASH.getBytes().length
                + this.boundary.length + CRLF.getBytes().length);
        //for each \r\n
        totalLength += this.parts.size() * CRLF.getBytes().length;
        //for --boundary-- + \r\n
        totalLength += DASHDASH.getBytes().length
                + this.boundary.length
                + DASHDASH.getBytes().length
                + CRLF.getBytes().length;

        LogUtils.d(TAG, "total length:" + totalLength);
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        for (Part part : this.parts) {
            byteBuffer.put(DASHDASH.getBytes());
            byteBuffer.put(this.boundary);
            byteBuffer.put(CRLF.getBytes());

            for (String header : part.headers) {
                byteBuffer.put(header.getBytes());
                byteBuffer.put(CRLF.getBytes());
            }

            // Blank line that ends the part's headers before its body.
            byteBuffer.put(CRLF.getBytes());
            // An empty string body has no bytes (getBytes gives null) and adds nothing.
            byte[] bodyBytes = part.body.getBytes();
            if (bodyBytes != null) {
                byteBuffer.put(bodyBytes);
            }
            byteBuffer.put(CRLF.getBytes());
        }

        byteBuffer.put(DASHDASH.getBytes());
        byteBuffer.put(this.boundary);
        byteBuffer.put(DASHDASH.getBytes());
        byteBuffer.put(CRLF.getBytes());

        // Returns the buffer's backing array, which is exactly totalLength long.
        return byteBuffer.array();
    }

    @Override
    public long length() {
        return 0;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + new String(boundary);
    }
}

/*
 * Request body backed by a file, read fully into memory every time its bytes are requested. The
 * byte count is remembered from the last read, and length() triggers a read when none is known
 * yet.
 */
package com.syvitia.sdk.migration.service.network.http.request;

import com.syvitia.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * File类型请求体
 *
 */
public class HTTPRequestFileBody extends HTTPRequestBody {

    private static final String TAG = "HTTPRequestFileBody";
    private File content;
    private int length = 0;

    /**
     * Shares the same File; length starts at 0 and is worked out on first use.
     */
    public HTTPRequestFileBody(HTTPRequestFileBody body) {
        this.content = body.content;
    }

    public HTTPRequestFileBody(File content) {
        this.content = content;
    }

    /**
     * 读取文件的全部字节，失败时返回空数组
     */
    @Override
    public byte[] getBytes() {

        // Starts as an empty array so every failure path returns zero bytes, with length set to 0.
        byte[] b = new byte[0];
        InputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(this.content);
            byte[] readBuffer = new byte[1024];
            int n;
            bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((n = fis.read(readBuffer)) != -1) {
                bos.write(readBuffer, 0, n);
            }
            b = bos.toByteArray();
            this.length = b.length;
        } catch (FileNotFoundException e) {
            LogUtils.e(TAG, "", e);
            this.length = 0;
        } catch (IOException e) {
            LogUtils.e(TAG, "", e);
            this.length = 0;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "", e);
                }
            }
        }

        return b;
    }

    @Override
    public long length() {
        // Zero doubles as "not yet measured", so an empty or unreadable file is read again on
        // every call.
        if (this.length == 0) {
            this.getBytes();
        }
        return this.length;
    }

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }


}

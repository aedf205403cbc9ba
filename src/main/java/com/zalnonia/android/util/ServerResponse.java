/*
 * Bundles the HTTP status, content type and body that HttpHelper read, all fixed at construction.
 * The body is a stream, so reading it consumes it, and ResponseHelper reads it in full once.
 */
package com.zalnonia.android.util;

import java.io.InputStream;

/**
 * A server's raw answer: HTTP status, content type and body.
 */
public class ServerResponse {
    private final int statusCode;
    private final String contentType;
    private final InputStream body;

    public ServerResponse(int statusCode, String contentType, InputStream body) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getBody() {
        return body;
    }
}

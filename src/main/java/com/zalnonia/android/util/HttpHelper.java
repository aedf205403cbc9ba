package com.zalnonia.android.util;

import android.content.Context;
import android.net.Uri;

import com.zalnonia.android.R;
import com.zalnonia.android.exception.CommunicationException;
import com.zalnonia.android.test.MockServerResponseGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends an ApiRequest to the server named by the server_name string and returns its answer. GET
 * parameters travel in the query string, POST parameters as a form body. With the
 * use_mock_response string "true" the answer comes from MockServerResponseGenerator instead.
 */
public class HttpHelper {
    private Context context;

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * useHttps picks Constants.URI_SCHEME over plain http. Any I/O failure is a
     * CommunicationException carrying COMMUNICATION_ERROR.
     */
    public ServerResponse sendRequest(ApiRequest request, boolean useHttps) throws CommunicationException {
        if (Boolean.parseBoolean(context.getResources().getString(R.string.use_mock_response))) {
            return new MockServerResponseGenerator(context).getMockResponse(request);
        }
        Uri.Builder queryBuilder = new Uri.Builder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            queryBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }
        String query = queryBuilder.build().getEncodedQuery();
        boolean post = request.getRequestMethod() == ApiRequest.RequestMethod.POST;
        String url = (useHttps ? Constants.URI_SCHEME : "http") + "://"
                + context.getResources().getString(R.string.server_name) + "/api/" + request.getPath()
                + (post || query == null ? "" : "?" + query);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(request.getRequestMethod().name());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write((query == null ? "" : query).getBytes("UTF-8"));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ServerResponse(statusCode, connection.getContentType(), new ByteArrayInputStream(readAll(in)));
        } catch (IOException e) {
            throw new CommunicationException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The whole stream, which is then closed; a null stream reads as empty.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}

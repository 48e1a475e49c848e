/*
 * Sends an HTTP request to a URL with an optional JSON body and caller headers, reads the whole
 * response, optionally decrypts it with Crypto using the key's bytes, and returns it as a String.
 * request configures an HttpURLConnection and keeps it in the connection field for the length of
 * the call. It writes the body, then hands the response stream to readStream, which drains it
 * through the shared buffer field. The finally block closes the stream, disconnects, and clears
 * connection. Every call overwrites the method, url and connection fields and reuses buffer, so
 * calls on one instance share that state. isSuccessResponse is a separate static check on a JSON
 * reply's "code" value.
 */
package com.megvii.apo.net;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.apo.util.Crypto;
import com.megvii.apo.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * HttpClient, http request
 */
public final class HttpClient {
    private HttpURLConnection connection;
    private String method;
    private String url;
    /**
     * Chunk buffer reused by readStream for every read on this instance; each read pulls at most
     * 8192 bytes.
     */
    byte[] buffer = new byte[8192];
    /**
     * Both timeouts are in milliseconds, so 120000 gives two minutes to connect and two minutes
     * per blocking read.
     */
    private int connectTimeout = 120000;
    private int readTimeout = 120000;
    private Context context;

    public HttpClient(Context context) {
        // Keeps the application-wide context rather than the caller's, so holding this client does
        // not hold the caller's component; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public final String request(String url, String json, Map<String, String> header, String key) throws IOException {

        InputStream inputStream = null;

        try {
            // The method is set to POST on every call, so the GET/POST check below leaves it
            // unchanged.
            this.method = "POST";
            this.url = url;

            HttpURLConnection httpURLConnection = null;
            if (!TextUtils.isEmpty(this.method) && !TextUtils.isEmpty(this.url)) {
                if (!this.method.equals("GET") && !this.method.equals("POST")) {
                    this.method = "POST";
                }

                URL httpUrl = new URL(this.url);
                httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
                // Only URLs beginning with "https" are cast to HttpsURLConnection, and they get
                // the platform default socket factory and hostname verifier.
                if (this.url.startsWith("https")) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) httpURLConnection;
                    httpsConnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                    httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                }
                httpURLConnection.setRequestMethod(this.method);
                httpURLConnection.setDoInput(true);
                if ("POST".equals(this.method)) {
                    httpURLConnection.setDoOutput(true);
                }
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                httpURLConnection.setRequestProperty("Pragma", "no-cache");
                httpURLConnection.setRequestProperty("Accept", "*/*");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // Caller headers are applied after the defaults, and setRequestProperty replaces
                // an existing value, so a caller "Content-Type" overrides application/json.
                if (header != null && !header.isEmpty()) {
                    for (String key2 : header.keySet()) {
                        httpURLConnection.setRequestProperty(key2, header.get(key2));
                    }
                }
            }
            this.connection = httpURLConnection;

            if (this.connection == null)
                return null;

            // With no JSON, nothing is written and the response is read directly.
            if (json == null)
                inputStream = this.connection.getInputStream();

            else {
                // The body is encoded with the platform default charset, and closing the stream
                // finishes the upload before the status is read.
                BufferedOutputStream out = new BufferedOutputStream(this.connection.getOutputStream());
                out.write(json.getBytes());
                out.flush();
                out.close();

                // getResponseCode sends the request if needed and waits for the status line; for
                // error statuses the following getInputStream throws, and the IOException reaches
                // the caller after the finally block runs.
                Logger.debug("net code : " + this.connection.getResponseCode());

                inputStream = this.connection.getInputStream();
            }

            if (inputStream == null)
                return null;

            if (inputStream != null) {

                byte[] retBuff = readStream(inputStream);

                if (retBuff == null) {
                    return null;
                }
                // A non-empty key means the body is decrypted with the key's bytes before
                // conversion; a null or empty key returns the raw bytes as text.
                if (!TextUtils.isEmpty(key)) {
                    retBuff = Crypto.decrypt(retBuff, key.getBytes());
                    String data = new String(retBuff);

                    return data;

                } else {
                    String data = new String(retBuff);

                    return data;
                }
            }
        } finally {
            // Runs on every return and exception; failures while closing are only logged, so they
            // never replace the request's own result or exception.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return null;
    }

    /**
     * Appends each chunk until read returns -1 and returns the collected bytes, so an empty body
     * gives a zero-length array rather than null.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int size = 0;
        byte[] buffer = this.buffer;

        while ((size = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, size);
        }
        byte[] retBuff = bout.toByteArray();
        bout.close();

        return retBuff;
    }

    /**
     * Returns true only when the top-level "code" field reads as the string "200"; null, malformed
     * JSON or a missing field is caught, logged, and gives false.
     */
    public static boolean isSuccessResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String state = jsonObject.getString("code");
            if (state.equals("200")) {
                return true;
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return false;
    }

}

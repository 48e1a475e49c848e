/*
 * Stand-in backend (not part of the app): one request as the endpoints see it. Query parameters,
 * form fields (@Field/@FieldMap) and the top-level fields of a JSON body (@Body) all land in params.
 */
package com.ralsaren.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class ApiRequest {

    public final String method;
    /** Path without the leading slash, e.g. "auth/authentication/form". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The parsed JSON body, or null. */
    public final Object body;
    /** The body as sent (a multipart upload's bytes). */
    public final byte[] bytes;
    private final HttpExchange exchange;

    ApiRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        putEncoded(exchange.getRequestURI().getRawQuery());
        this.bytes = read(exchange.getRequestBody());
        String text = new String(bytes, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Object json = null;
        if (type != null && type.contains("json") && !text.isEmpty()) {
            json = Json.parse(text);
            if (json instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
                    Object value = entry.getValue();
                    if (value == null || value instanceof Map || value instanceof java.util.List) continue;
                    params.put(String.valueOf(entry.getKey()), value instanceof Double && ((Double) value) % 1 == 0
                            ? String.valueOf(((Double) value).longValue()) : String.valueOf(value));
                }
            }
        } else if (type != null && type.contains("x-www-form-urlencoded")) {
            putEncoded(text);
        }
        this.body = json;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer …" header, or null. */
    public String bearerToken() {
        String value = header("Authorization");
        if (value == null || !value.startsWith("Bearer ")) return null;
        return value.substring("Bearer ".length()).trim();
    }

    private void putEncoded(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

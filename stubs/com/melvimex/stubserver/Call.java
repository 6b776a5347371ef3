// Stands in for the app's HTTP server: one request as the handlers read it (query, @Field form,
// @Part multipart, JSON body) and the caller it comes from (uid + token, or a Bearer token).
package com.melvimex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    /** A multipart part that carried a file. */
    public static final class Part {
        public final String name, filename, type;
        public final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    public final String method;
    public final State state;
    /** Query, form and multipart text fields; the first value of a repeated name wins. */
    public final Map<String, String> params = new HashMap<>();
    public final List<Part> files = new ArrayList<>();
    private final HttpExchange ex;
    private JsonElement json;
    /** error_msg of a successful reply; GlobalHandlerMessage hands it to the caller. */
    String message = "成功";
    /** error_code of a successful reply (0; a few endpoints answer a state in it). */
    int code = 0;

    Call(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        this.method = ex.getRequestMethod();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q);
        byte[] body = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(body, type);
        } else if (type.contains("json")) {
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public JsonElement json() throws Fail {
        if (json == null) throw new Fail(400, "JSON body expected");
        return json;
    }

    public String str(String k) {
        return params.get(k);
    }

    public String str(String k, String def) {
        String v = params.get(k);
        return v == null ? def : v;
    }

    /** A field that must be present and not blank. */
    public String req(String k, String what) throws Fail {
        String v = params.get(k);
        if (v == null || v.trim().isEmpty()) throw Fail.of(what);
        return v.trim();
    }

    public int num(String k, int def) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public long lng(String k, long def) {
        try {
            return Long.parseLong(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public double dbl(String k, double def) {
        try {
            return Double.parseDouble(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The caller, from the uid and token fields BasicAuthInterceptor (or the service) sends. */
    public JsonObject user() throws Fail {
        JsonObject u = userOrNull();
        if (u == null) throw Fail.login();
        return u;
    }

    public JsonObject userOrNull() {
        Long uid = state.tokens.get(str("token", ""));
        if (uid == null || !String.valueOf(uid).equals(str("uid"))) return null;
        JsonObject u = state.byId("users", uid);
        return u == null || State.flag(u, "_cancelled") ? null : u;
    }

    /** The caller from the token alone, for services that send a uid field of their own (another user's id). */
    public JsonObject viewer() {
        Long uid = state.tokens.get(str("token", ""));
        JsonObject u = uid == null ? null : state.byId("users", uid);
        return u == null || State.flag(u, "_cancelled") ? null : u;
    }

    /** The user a door-station token (Authorization: Bearer ...) was issued to. */
    public long bearer() throws Fail {
        String h = header("Authorization");
        Long uid = h != null && h.startsWith("Bearer ") ? state.doorTokens.get(h.substring(7).trim()) : null;
        if (uid == null) throw new Fail(401, "Authorization has been denied for this request.");
        return uid;
    }

    private void form(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            params.putIfAbsent(k, i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = ex.getRequestHeaders().getFirst("Content-Type").substring(b + 9).split(";")[0].replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename"), ctype = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            if (filename != null) files.add(new Part(name, filename, ctype, data));
            else if (name != null) params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

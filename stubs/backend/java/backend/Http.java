// Stand-in for the app's backend server (which can't be had): small HTTP plumbing for it —
// request parsing, a path router and JSON/byte responses on top of the JDK's HttpServer.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** Thrown by handlers to answer with an error status and a small JSON body. */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static HttpError notFound(String what) {
        return new HttpError(404, what + " not found");
    }

    static HttpError badRequest(String why) {
        return new HttpError(400, why);
    }

    interface Handler {
        /** Returns the response, or null when the handler wrote to the exchange itself. */
        Response handle(Request request) throws Exception;
    }

    /** One incoming request: decoded path segments, path variables, query and headers. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String rawPath;
        final List<String> segments;
        final Map<String, List<String>> query;
        final Map<String, String> vars = new LinkedHashMap<>();
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.rawPath = exchange.getRequestURI().getRawPath();
            this.segments = splitPath(rawPath);
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
        }

        String var(String name) {
            return vars.get(name);
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        String queryParam(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** All values of a repeated parameter, also split at commas ("a,b" and a=..&a=.. both work). */
        List<String> queryList(String name) {
            List<String> out = new ArrayList<>();
            List<String> values = query.get(name);
            if (values != null) {
                for (String v : values) {
                    for (String part : v.split(",")) {
                        if (!part.trim().isEmpty()) out.add(part.trim());
                    }
                }
            }
            return out;
        }

        byte[] body() throws IOException {
            if (body == null) body = readAll(exchange.getRequestBody());
            return body;
        }

        JsonNode jsonBody(ObjectMapper mapper) throws IOException {
            byte[] bytes = body();
            if (bytes.length == 0) return null;
            try {
                return mapper.readTree(bytes);
            } catch (IOException e) {
                throw badRequest("body is not JSON: " + e.getMessage());
            }
        }

        ObjectNode jsonObjectBody(ObjectMapper mapper) throws IOException {
            JsonNode node = jsonBody(mapper);
            if (node == null || !node.isObject()) throw badRequest("a JSON object body is required");
            return (ObjectNode) node;
        }

        String describe() {
            String q = exchange.getRequestURI().getRawQuery();
            return method + " " + rawPath + (q == null ? "" : "?" + q);
        }
    }

    /** A complete response; streamed answers (live audio, files) bypass it and return null. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A route: method plus a pattern of segments where "{name}" matches any one segment. */
    static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = path.isEmpty() ? new String[0] : path.split("/");
            this.handler = handler;
        }

        boolean matchesPath(List<String> segments, Map<String, String> vars) {
            if (segments.size() != pattern.length) return false;
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String p = pattern[i];
                String s = segments.get(i);
                if (p.startsWith("{") && p.endsWith("}")) {
                    found.put(p.substring(1, p.length() - 1), s);
                } else if (!p.equals(s)) {
                    return false;
                }
            }
            vars.putAll(found);
            return true;
        }
    }

    /** Routes for one API prefix (e.g. "player"); answers 405 when only the method differs. */
    static final class Router {
        private final List<Route> routes = new ArrayList<>();

        Router add(String method, String path, Handler handler) {
            routes.add(new Route(method, path, handler));
            return this;
        }

        Response dispatch(Request request, List<String> segments) throws Exception {
            boolean pathMatched = false;
            for (Route route : routes) {
                Map<String, String> vars = new LinkedHashMap<>();
                if (route.matchesPath(segments, vars)) {
                    pathMatched = true;
                    boolean methodOk = route.method.equals(request.method)
                            || (route.method.equals("GET") && request.method.equals("HEAD"));
                    if (methodOk) {
                        request.vars.putAll(vars);
                        return route.handler.handle(request);
                    }
                }
            }
            if (pathMatched) throw new HttpError(405, "method " + request.method + " not allowed");
            throw notFound("path " + request.rawPath);
        }
    }

    static void send(HttpExchange exchange, Response response) throws IOException {
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (response.contentType != null) exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        int length = response.body == null ? 0 : response.body.length;
        if (head || length == 0 || response.status == 204 || response.status == 304) {
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.flush();
        }
    }

    static List<String> splitPath(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) out.add(decode(part));
        }
        return out;
    }

    static Map<String, List<String>> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return Collections.emptyMap();
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(value);
        }
        return out;
    }

    static String decode(String s) {
        try {
            // "+" stays a plus in paths; in queries Retrofit encodes spaces as %20 anyway.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    /** Splits a multipart body at its boundary and reads each part's headers and bytes. */
    static List<Part> multipart(String contentType, byte[] body) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase().startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) throw badRequest("multipart boundary missing");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) throw badRequest("malformed multipart part");
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String name) {
        for (String p : header.split(";")) {
            String t = p.trim();
            if (t.startsWith(name + "=")) return t.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

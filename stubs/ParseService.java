/*
 * Stand-in for the parse web service that ApiService calls. Resolving a real share link needs the
 * video site itself, so this serves posts from a folder instead, on the JDK's own HTTP server:
 *
 *   java stubs/ParseService.java <port> <posts folder>
 *
 * GET /api/douyin?key=…&url=… takes the post's code from the url's last non-empty path segment and
 * answers {"code":200,"msg":…,"data":<posts folder>/<code>.json}, where ${base} in the post stands for
 * this server's own address. An unknown post answers code 404 and a missing url code 400, both with
 * HTTP 200. GET /media/<name> serves the files of <posts folder>/media/.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ParseService {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path posts = Paths.get(args[1]);
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/douyin", exchange -> {
            String url = queryParameter(exchange.getRequestURI().getRawQuery(), "url");
            String reply;
            if (url == null || url.isEmpty()) {
                reply = "{\"code\":400,\"msg\":\"缺少 url 参数\"}";
            } else {
                String code = postCode(url);
                Path post = code.isEmpty() ? null : posts.resolve(code + ".json");
                if (post == null || !Files.isRegularFile(post)) {
                    reply = "{\"code\":404,\"msg\":\"未找到作品 " + quote(code) + "\"}";
                } else {
                    String data = Files.readString(post).replace("${base}", base);
                    reply = "{\"code\":200,\"msg\":\"解析成功\",\"data\":" + data + "}";
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/media/".length());
            Path file = posts.resolve("media").resolve(name);
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = Files.probeContentType(file);
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            }
        });
        server.start();
        System.out.println("ParseService on " + base + ", posts from " + posts.toAbsolutePath());
    }

    /** The last non-empty path segment of a share link, as in https://v.douyin.com/<code>/. */
    static String postCode(String url) {
        String path;
        try {
            path = URI.create(url).getPath();
        } catch (IllegalArgumentException e) {
            path = url;
        }
        String code = "";
        for (String segment : (path == null ? "" : path).split("/")) {
            if (!segment.isEmpty()) {
                code = segment;
            }
        }
        return code;
    }

    static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the Blogger API v3 service, which can't be had here. It serves, on a free port of
 * this machine, the posts of a JSON file (an array of posts, newest first):
 *   GET /blogger/v3/blogs/{blogId}/posts?key=...          answers {"items": [the posts]}
 *   GET /blogger/v3/blogs/{blogId}/posts/{postId}?key=... answers that post, or 404
 */
package blogger;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloggerStandIn {

    private final HttpServer server;

    public BloggerStandIn(File postsFile) throws IOException, JSONException {
        JSONArray posts = new JSONArray(new String(Files.readAllBytes(postsFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blogger/v3/blogs/", exchange -> {
            // "", "blogger", "v3", "blogs", blogId, "posts"[, postId]
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String body = null;
            try {
                // blogId and key are ignored, so any blog or key gets these posts. The real
                // service checks both.
                if (parts.length == 6 && parts[5].equals("posts")) {
                    body = new JSONObject().put("items", posts).toString();
                } else if (parts.length == 7 && parts[5].equals("posts")) {
                    for (int ii = 0; ii < posts.length(); ii++)
                        if (posts.getJSONObject(ii).optString("id").equals(parts[6]))
                            body = posts.getJSONObject(ii).toString();
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            int status = body == null ? 404 : 200;
            byte[] bytes = (body == null ? "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    // Base address to put in place of the service's own, e.g. http://127.0.0.1:40123
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}

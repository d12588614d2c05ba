// Stand-in for the app's REST API server, which can't be had here: the endpoints the app's
// repositories call, with real logic over in-memory data seeded from posts.json beside this file.
// Every call but signup and tags/popular needs a user's access_token in the query; an unknown one
// gets HTTP 401 Unauthorized. Run on its own: java apiserver.ApiServer <port> (0: any free port).
package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    private static final int POPULAR_TAG_COUNT = 20;
    private static final int FIRST_COMMENT_COUNT = 3;

    static class Post {
        int id;
        String type;
        String title;
        String fileUrl;
        List<String> fileUrls;
        List<String> tags;
        int likesCount;
        long publishedAtTimestamp;
        List<Comment> comments;
        transient Set<String> likedBy = new HashSet<>();
    }

    static class Comment {
        String fullName;
        String userpicUrl;
        String text;
        long createdAtTimestamp;
    }

    static class User {
        String accessToken;
        String fullName;
        String userpicUrl;
    }

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final HttpServer server;
    private final String baseUrl;
    /** Newest first. */
    private final List<Post> posts;
    private final Map<String, User> usersByToken = new HashMap<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (Reader reader = new InputStreamReader(
                ApiServer.class.getResourceAsStream("posts.json"), StandardCharsets.UTF_8)) {
            posts = gson.fromJson(reader, new TypeToken<List<Post>>() { }.getType());
        }
        posts.sort(Comparator.comparingLong((Post p) -> p.publishedAtTimestamp).reversed());
        for (Post post : posts) {
            post.comments.sort(Comparator.comparingLong((Comment c) -> c.createdAtTimestamp).reversed());
            // media paths in the data file are served from here
            if (post.fileUrl != null) post.fileUrl = absolute(post.fileUrl);
            if (post.fileUrls != null) post.fileUrls.replaceAll(this::absolute);
        }
        // one request at a time, on the server's own thread
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 and the given port; 0 takes any free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    /** The address the app's API base URL setting should hold, ending in a slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in listening on " + apiServer.baseUrl());
    }

    private String absolute(String path) {
        return path.startsWith("/") ? baseUrl + path.substring(1) : path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            String[] path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            String route = method + " " + String.join("/", path);
            JsonObject body = method.equals("POST")
                    ? gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class)
                    : null;
            User user = usersByToken.get(query.get("access_token"));
            Post post = path.length >= 2 && path[0].equals("contents") ? findPost(path[1]) : null;
            if (route.equals("POST signup")) {
                reply = signUp(body);
            } else if (route.equals("GET tags/popular")) {
                reply = popularTags();
            } else if (user == null) {
                code = 401;
                reply = failure("Unauthorized");
            } else if (route.equals("GET profile")) {
                reply = success(userJson(user, false));
            } else if (route.equals("GET feed")) {
                String category = query.get("category");
                reply = page(p -> category == null || p.tags.contains(category), query, user);
            } else if (route.equals("GET feed/liked")) {
                reply = page(p -> p.likedBy.contains(user.accessToken), query, user);
            } else if (path.length == 3 && route.startsWith("GET feed/search/")) {
                reply = page(matching(path[2]), query, user);
            } else if (post != null) {
                String action = method + (path.length > 2 ? " " + path[2] : "");
                switch (action) {
                    case "GET":
                        reply = singlePost(post, user);
                        break;
                    case "PUT like":
                    case "DELETE like":
                        reply = like(post, user, method.equals("PUT"));
                        break;
                    case "GET comments":
                        reply = page(post.comments, query);
                        break;
                    case "POST comments":
                        reply = comment(post, user, body);
                        break;
                    default:
                        code = 404;
                        reply = failure("Not found");
                }
            } else {
                code = 404;
                reply = failure("Not found");
            }
        } catch (RuntimeException e) {
            code = 400;
            reply = failure(String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject signUp(JsonObject body) {
        String name = body != null && body.has("name") ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return failure("The name must not be empty");
        }
        User user = new User();
        user.accessToken = UUID.randomUUID().toString();
        user.fullName = name;
        user.userpicUrl = baseUrl + "media/userpic/" + (usersByToken.size() + 1) + ".png";
        usersByToken.put(user.accessToken, user);
        return success(userJson(user, true));
    }

    private JsonObject popularTags() {
        Map<String, Integer> counts = new HashMap<>();
        for (Post post : posts) {
            for (String tag : post.tags) {
                counts.merge(tag, 1, Integer::sum);
            }
        }
        JsonArray tags = new JsonArray();
        counts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(POPULAR_TAG_COUNT)
                .forEach(entry -> tags.add(entry.getKey()));
        return success(tags);
    }

    /** A tag equal to the term, or a title holding it, both ignoring case. */
    private static Predicate<Post> matching(String term) {
        String lower = term.toLowerCase(Locale.ROOT);
        return p -> p.tags.stream().anyMatch(tag -> tag.equalsIgnoreCase(term))
                || (p.title != null && p.title.toLowerCase(Locale.ROOT).contains(lower));
    }

    private JsonObject page(Predicate<Post> filter, Map<String, String> query, User user) {
        List<JsonElement> found = posts.stream().filter(filter)
                .map(p -> postJson(p, user)).collect(Collectors.toList());
        return page(found, query);
    }

    /** The page's items as "data" and the whole list's size as "meta"."total_count". */
    private JsonObject page(List<?> items, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "15"));
        int from = Math.min(items.size(), Math.max(0, (page - 1) * perPage));
        JsonObject reply = success(gson.toJsonTree(items.subList(from, Math.min(items.size(), from + perPage))));
        reply.add("meta", meta(items.size()));
        return reply;
    }

    private JsonObject singlePost(Post post, User user) {
        JsonObject content = new JsonObject();
        content.add("data", postJson(post, user));
        JsonObject comments = new JsonObject();
        comments.add("data", gson.toJsonTree(post.comments.subList(0, Math.min(FIRST_COMMENT_COUNT, post.comments.size()))));
        comments.add("meta", meta(post.comments.size()));
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("comments", comments);
        return success(data);
    }

    private JsonObject like(Post post, User user, boolean liked) {
        if (liked ? post.likedBy.add(user.accessToken) : post.likedBy.remove(user.accessToken)) {
            post.likesCount += liked ? 1 : -1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("likes_count", post.likesCount);
        return success(data);
    }

    private JsonObject comment(Post post, User user, JsonObject body) {
        String text = body != null && body.has("text") ? body.get("text").getAsString() : "";
        if (text.trim().isEmpty()) {
            return failure("The comment must not be empty");
        }
        Comment comment = new Comment();
        comment.fullName = user.fullName;
        comment.userpicUrl = user.userpicUrl;
        comment.text = text;
        comment.createdAtTimestamp = System.currentTimeMillis() / 1000;
        post.comments.add(0, comment);
        return success(new JsonObject());
    }

    private Post findPost(String id) {
        for (Post post : posts) {
            if (String.valueOf(post.id).equals(id)) return post;
        }
        return null;
    }

    /** The post as the given user sees it: with is_liked and comments_count, without the comments. */
    private JsonElement postJson(Post post, User user) {
        JsonObject json = gson.toJsonTree(post).getAsJsonObject();
        json.remove("comments");
        json.addProperty("comments_count", post.comments.size());
        json.addProperty("is_liked", post.likedBy.contains(user.accessToken));
        return json;
    }

    private JsonObject userJson(User user, boolean withToken) {
        JsonObject json = gson.toJsonTree(user).getAsJsonObject();
        if (!withToken) json.remove("access_token");
        return json;
    }

    private static JsonObject meta(int totalCount) {
        JsonObject meta = new JsonObject();
        meta.addProperty("total_count", totalCount);
        return meta;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.add("error", error);
        return reply;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}

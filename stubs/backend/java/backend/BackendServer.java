// Stand-in for the app's backend server (the maker's server can't be had). A small working
// replacement written from the app's Retrofit calls: the player API under /player/, the admin
// (editor) API under /editor/ and the media (live stream, episodes, images, feeds) under /media/.
// Data comes from plain JSON files (stubs/backend/data), media from stubs/backend/media.
// See stubs/backend/README.md.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static backend.Http.HttpError;
import static backend.Http.Request;
import static backend.Http.Response;
import static backend.Http.Router;
import static backend.Http.badRequest;
import static backend.Http.notFound;

public final class BackendServer {
    /** 18080 unless the system property backend.port says otherwise. */
    public static final int DEFAULT_PORT = Integer.getInteger("backend.port", 18080);
    public static final String HOST = "127.0.0.1";
    /** The application name the data knows (the app's cfg_application_name). */
    public static final String APPLICATION_NAME = "radioespn980";

    private static final int THREADS = 32;
    private static BackendServer shared;

    private final int port;
    private final String instanceId = UUID.randomUUID().toString();
    private final ObjectMapper mapper = new ObjectMapper();

    // owner side (null in a handle to a server that another class loader or process started)
    private final HttpServer http;
    private final ExecutorService pool;
    private final DataStore store;
    private final Media media;
    private final Router player = new Router();
    private final Router editor = new Router();
    private final Router admin = new Router();
    private final Router twitter = new Router();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> downStations = ConcurrentHashMap.newKeySet();
    private volatile boolean refuseProfile;

    /** Starts a server on 127.0.0.1:port with the given data and media directories. */
    public BackendServer(int port, Path dataDir, Path mediaDir) throws IOException {
        this.port = port;
        this.store = new DataStore(mapper, dataDir);
        this.media = new Media(mediaDir, store);
        addPlayerRoutes();
        addEditorRoutes();
        addTwitterRoutes();
        addAdminRoutes();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 64);
        final AtomicInteger count = new AtomicInteger();
        this.pool = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        startDaemon(http);
    }

    /** A handle to a backend that already listens on the port (started by another class loader). */
    private BackendServer(int port) {
        this.port = port;
        this.http = null;
        this.pool = null;
        this.store = null;
        this.media = null;
    }

    /**
     * Runs the server until killed. Args (all optional): port, data dir, media dir; defaults 18080,
     * stubs/backend/data and stubs/backend/media relative to the working directory.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        Path mediaDir = args.length > 2 ? Paths.get(args[2]) : data.toAbsolutePath().getParent().resolve("media");
        BackendServer server = new BackendServer(port, data, mediaDir);
        System.out.println("backend stand-in listening: player " + server.playerBaseUrl()
                + "  editor " + server.editorBaseUrl() + "  media " + server.baseUrl() + "/media/");
        System.out.println("data " + data.toAbsolutePath() + "  media " + mediaDir.toAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * Starts the one shared server on 127.0.0.1:18080 unless it already runs, and returns it. Its
     * threads are daemons. When another class loader (e.g. another Robolectric sandbox) already
     * started it, the returned handle forwards the control calls over HTTP (/_admin/).
     */
    public static synchronized BackendServer startInProcess() {
        if (shared != null) return shared;
        try {
            Path data = defaultDataDir();
            shared = new BackendServer(DEFAULT_PORT, data, data.toAbsolutePath().getParent().resolve("media"));
        } catch (BindException e) {
            BackendServer handle = new BackendServer(DEFAULT_PORT);
            if (!handle.isBackendListening()) {
                throw new IllegalStateException("port " + DEFAULT_PORT + " is taken by something else", e);
            }
            shared = handle;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in: " + e.getMessage(), e);
        }
        return shared;
    }

    private static Path defaultDataDir() {
        String configured = System.getProperty("backend.data");
        return Paths.get(configured != null ? configured : "stubs/backend/data");
    }

    /** Threads inherit the daemon flag of their creator, so HttpServer's dispatcher is started from a daemon. */
    private static void startDaemon(final HttpServer server) {
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        }, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stops this server (a handle to a server of another class loader cannot stop it). */
    public synchronized void stop() {
        if (http == null) return;
        media.stop();
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (BackendServer.class) {
            if (shared == this) shared = null;
        }
    }

    // ================================================================== control (for tests)

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + port;
    }

    /** http://127.0.0.1:18080/player/ — the value of the an_player_api string. */
    public String playerBaseUrl() {
        return baseUrl() + "/player/";
    }

    /** http://127.0.0.1:18080/editor/ — the value of the an_editor_api string. */
    public String editorBaseUrl() {
        return baseUrl() + "/editor/";
    }

    /** http://127.0.0.1:18080/twitter/ — for the an_twitter_api string. */
    public String twitterBaseUrl() {
        return baseUrl() + "/twitter/";
    }

    /** Makes auth/profile (GET and POST) and auth/register/anonymous answer 500 while on. */
    public void setRefuseProfile(boolean refuse) {
        if (http == null) {
            remote("POST", "refuse-profile?value=" + refuse);
            return;
        }
        refuseProfile = refuse;
    }

    /** Makes stations/{id} and everything under it answer 503 while on. */
    public void setStationDown(String stationId, boolean down) {
        if (http == null) {
            remote("POST", "station-down?id=" + encode(stationId) + "&value=" + down);
            return;
        }
        if (down) downStations.add(stationId);
        else downStations.remove(stationId);
    }

    /** Reloads the data files, forgets profiles, statistics, comments and settings, clears the switches. */
    public void reset() {
        if (http == null) {
            remote("POST", "reset");
            return;
        }
        try {
            store.load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        media.clearCache();
        downStations.clear();
        refuseProfile = false;
        requests.clear();
    }

    /** The statistic events received so far (the Event objects of every POST statistics/events). */
    public List<JsonNode> getStatisticEvents() {
        if (http == null) return listOf(remoteJson("statistics/events"));
        return store.statisticEvents();
    }

    /** The posted Statistic objects, each with "receivedAt" and the sender's uid as "user". */
    public List<JsonNode> getStatisticBatches() {
        if (http == null) return listOf(remoteJson("statistics/batches"));
        return listOf(store.statisticBatches());
    }

    /** The user profiles created so far. */
    public List<JsonNode> getProfiles() {
        if (http == null) return listOf(remoteJson("profiles"));
        return store.profiles();
    }

    /** Every request received, as "METHOD /path?query", oldest first. */
    public List<String> getRequests() {
        if (http == null) {
            List<String> out = new ArrayList<>();
            for (JsonNode n : remoteJson("requests")) out.add(n.asText());
            return out;
        }
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The listener reports (stations/{id}/reports) received so far: message, photo name/type/size. */
    public List<JsonNode> getReports() {
        if (http == null) return listOf(remoteJson("reports"));
        return store.reports();
    }

    /** How many live-stream listeners are connected right now. */
    public int getLiveListeners() {
        if (http == null) return remoteJson("live-listeners").path("count").asInt();
        return media.liveListeners();
    }

    /** Push tokens registered per user (development ones prefixed "development:"). */
    public Map<String, List<String>> getPushTokens() {
        if (http == null) {
            return mapper.convertValue(remoteJson("push-tokens"),
                    mapper.getTypeFactory().constructMapType(Map.class,
                            mapper.getTypeFactory().constructType(String.class),
                            mapper.getTypeFactory().constructCollectionType(List.class, String.class)));
        }
        return store.pushTokens();
    }

    /** The title the live stream of the station announces right now ("Artist - Title"). */
    public String getCurrentTitle(String stationId) {
        if (http == null) return remoteJson("now-playing?station=" + encode(stationId)).path("title").asText(null);
        return media.currentTitle(stationId);
    }

    private List<JsonNode> listOf(JsonNode array) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : array) out.add(n);
        return out;
    }

    // ================================================================== request handling

    private void serve(HttpExchange exchange) {
        try {
            Request request = new Request(exchange);
            String first = request.segments.isEmpty() ? "" : request.segments.get(0);
            if (!first.equals("_admin") && !first.equals("health")) requests.add(request.describe());
            Response response = route(request);
            if (response != null) Http.send(exchange, response);
        } catch (HttpError e) {
            sendError(exchange, e.status, e.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            sendError(exchange, 500, String.valueOf(t));
        } finally {
            exchange.close();
        }
    }

    private void sendError(HttpExchange exchange, int status, String message) {
        try {
            ObjectNode error = mapper.createObjectNode();
            error.put("status", status);
            error.put("error", message);
            Http.send(exchange, new Response(status, "application/json; charset=utf-8", mapper.writeValueAsBytes(error)));
        } catch (IOException | RuntimeException ignored) {
            // headers may already be sent (e.g. a stream that failed half-way)
        }
    }

    private Response route(Request request) throws Exception {
        List<String> s = request.segments;
        if (s.isEmpty()) return json(request, index());
        String area = s.get(0);
        List<String> rest = s.subList(1, s.size());
        if (area.equals("player")) {
            if (rest.size() >= 2 && rest.get(0).equals("stations") && downStations.contains(rest.get(1))) {
                throw new HttpError(503, "station " + rest.get(1) + " is down");
            }
            return player.dispatch(request, rest);
        }
        if (area.equals("editor")) return editor.dispatch(request, rest);
        if (area.equals("twitter")) return twitter.dispatch(request, rest);
        if (area.equals("media")) return media(request, rest);
        if (area.equals("_admin")) return admin.dispatch(request, rest);
        if (area.equals("health")) return json(request, index());
        throw notFound("path " + request.rawPath);
    }

    private JsonNode index() {
        ObjectNode o = mapper.createObjectNode();
        o.put("backend", "stand-in");
        o.put("instance", instanceId);
        o.put("player", playerBaseUrl());
        o.put("editor", editorBaseUrl());
        o.put("twitter", twitterBaseUrl());
        o.put("application", APPLICATION_NAME);
        o.putPOJO("stations", store.stationIds());
        return o;
    }

    /** JSON answer; "{base}" in the data becomes this server's address as the client sees it. */
    private Response json(Request request, JsonNode node) throws IOException {
        return json(request, 200, node);
    }

    private Response json(Request request, int status, JsonNode node) throws IOException {
        String text = mapper.writeValueAsString(node).replace("{base}", base(request));
        return Http.text(status, "application/json; charset=utf-8", text);
    }

    private String base(Request request) {
        String host = request.header("Host");
        return "http://" + (host != null ? host : HOST + ":" + port);
    }

    private static String user(Request r) {
        return r.header("Accept-User");
    }

    private static Integer intParam(Request r, String name) {
        String v = r.queryParam(name);
        if (v == null || v.isEmpty()) return null;
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw badRequest(name + " must be a number");
        }
    }

    private static long longVar(Request r, String name) {
        try {
            return Long.parseLong(r.var(name));
        } catch (NumberFormatException e) {
            throw badRequest(name + " must be a number");
        }
    }

    private Response ok(Request r) throws IOException {
        ObjectNode o = mapper.createObjectNode();
        o.put("ok", true);
        return json(r, o);
    }

    private void checkProfileAllowed() {
        if (refuseProfile) throw new HttpError(500, "profile service refused (test switch)");
    }

    // ================================================================== player API

    private void addPlayerRoutes() {
        player
            // auth / profile
            .add("POST", "auth/register/anonymous", r -> {
                checkProfileAllowed();
                return json(r, store.registerAnonymous(r.queryParam("advertisingIdentifier")));
            })
            .add("GET", "auth/profile", r -> {
                checkProfileAllowed();
                return json(r, store.profile(user(r)));
            })
            .add("POST", "auth/profile", r -> {
                checkProfileAllowed();
                return json(r, store.updateProfile(user(r), r.jsonObjectBody(mapper)));
            })
            .add("POST", "auth/register", r -> json(r, store.register(user(r))))
            // application
            .add("GET", "applications/{name}", r -> json(r, store.application(r.var("name"))))
            .add("GET", "applications/{name}/strings/{locale}", r -> json(r, store.strings(r.var("name"), r.var("locale"))))
            // stations
            .add("GET", "stations/{id}", r -> json(r, store.station(r.var("id"))))
            .add("GET", "stations/{id}/images", r -> json(r, store.images(r.var("id"))))
            .add("GET", "stations/{id}/layout", r -> {
                intParam(r, "version");
                return json(r, store.layout(r.var("id")));
            })
            .add("GET", "stations/{id}/channels", r -> json(r, store.channels(r.var("id"), r.queryParam("quality"))))
            .add("GET", "stations/{id}/news", r -> json(r, store.news(r.var("id"), r.queryList("networks"))))
            .add("GET", "stations/{id}/social", r -> json(r, store.social(r.var("id"))))
            .add("GET", "stations/{id}/galleries", r -> json(r, store.galleries(r.var("id"))))
            .add("GET", "stations/{id}/galleries/{galleryId}/photos", r -> json(r, store.galleryPhotos(r.var("id"), r.var("galleryId"))))
            .add("GET", "stations/{id}/smartnews", r -> json(r, store.smartNews(r.var("id"), r.queryParam("category"))))
            .add("GET", "stations/{id}/smartnews/categories", r -> json(r, store.smartNewsCategories(r.var("id"))))
            // ads
            .add("GET", "ads/stations/{id}", r -> json(r, store.ads(r.var("id"))))
            .add("GET", "stations/{id}/weather", r -> json(r, store.weather(r.var("id"))))
            .add("POST", "stations/{id}/reports", r -> json(r, store.addReport(r.var("id"), report(r))))
            // press
            .add("GET", "press/sources/{id}", r -> json(r, store.pressSourceInfo(r.var("id"))))
            .add("GET", "press/sources/{id}/categories", r -> json(r, store.pressCategories(r.var("id"))))
            .add("GET", "press/sources/{id}/posts", r -> json(r, store.pressSourcePosts(r.var("id"), r.queryParam("category"))))
            .add("GET", "press/categories/{id}", r -> json(r, store.pressCategory(r.var("id"))))
            .add("GET", "press/categories/{id}/posts", r -> json(r, store.pressCategoryPosts(r.var("id"))))
            .add("GET", "press/posts/{id}", r -> json(r, store.pressPost(r.var("id"))))
            .add("GET", "press/posts/{id}/ui", r -> json(r, postUi(store.pressPost(r.var("id")),
                    r.queryList("adUnits"), r.queryList("adPositions"))))
            // social networks as the player API relays them
            .add("GET", "facebook/{page}/feed", r -> json(r, store.facebookFeed(r.var("page"))))
            .add("GET", "utils/artwork", r -> json(r, artwork(r)))
            // chat
            .add("GET", "chat/topic/{id}", r -> json(r, store.chatTopic(r.var("id"))))
            .add("GET", "chat/topic/{id}/comments", r -> json(r, store.chatComments(r.var("id"), intParam(r, "limit"))))
            .add("POST", "chat/topic/{id}/comments", r -> json(r, store.postChatComment(r.var("id"), r.jsonObjectBody(mapper))))
            // push notifications
            .add("GET", "notifications", r -> json(r, store.notificationStatus(user(r))))
            .add("GET", "notifications/{stationId}", r -> json(r, store.notificationHistory(r.var("stationId"))))
            .add("PUT", "notifications/{stationId}/{status}", r -> {
                store.setNotificationStatus(user(r), r.var("stationId"), r.var("status"));
                return ok(r);
            })
            .add("POST", "notifications/{token}", r -> {
                store.addPushToken(user(r), r.var("token"), false);
                return ok(r);
            })
            .add("POST", "notifications/development/{token}", r -> {
                store.addPushToken(user(r), r.var("token"), true);
                return ok(r);
            })
            // statistics
            .add("POST", "statistics/events", r -> {
                int n = store.addStatistics(r.jsonBody(mapper), user(r));
                ObjectNode o = mapper.createObjectNode();
                o.put("received", n);
                return json(r, o);
            })
            .add("GET", "statistics/events", r -> json(r, store.statisticBatches()));
    }

    // ================================================================== helpers of the player API

    /** A listener's report: the "message" part and the "photo" part of a multipart form. */
    private ObjectNode report(Request r) throws IOException {
        String type = r.header("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("multipart/")) throw badRequest("a multipart form is expected");
        ObjectNode report = mapper.createObjectNode();
        for (Http.Part part : Http.multipart(type, r.body())) {
            if ("message".equals(part.name)) {
                report.put("message", new String(part.data, StandardCharsets.UTF_8));
            } else if ("photo".equals(part.name)) {
                ObjectNode photo = report.putObject("photo");
                photo.put("fileName", part.fileName);
                photo.put("contentType", part.contentType);
                photo.put("size", part.data.length);
            }
        }
        if (!report.has("message") && !report.has("photo")) throw badRequest("message or photo is required");
        return report;
    }

    /** Artwork for "Artist - Title" metadata: the logo of the station the artist names. */
    private ObjectNode artwork(Request r) {
        String metadata = r.queryParam("metadata");
        if (metadata == null || metadata.trim().isEmpty()) throw badRequest("metadata is required");
        int dash = metadata.indexOf(" - ");
        String artist = dash < 0 ? metadata.trim() : metadata.substring(0, dash).trim();
        String title = dash < 0 ? null : metadata.substring(dash + 3).trim();
        String stationId = store.stationOfArtist(artist);
        if (stationId == null) throw notFound("artwork for " + metadata);
        ObjectNode o = mapper.createObjectNode();
        o.put("metadata", metadata);
        o.put("artist", artist);
        if (title != null) o.put("title", title);
        o.put("image", store.images(stationId).path("logo").asText(null));
        return o;
    }

    /**
     * The layout of a press article: a vertical list with its image, title, byline and text, and an
     * ads_preview for each ad unit at its position (an index in that list).
     */
    private ObjectNode postUi(JsonNode post, List<String> adUnits, List<String> adPositions) {
        List<JsonNode> content = new ArrayList<>();
        if (post.hasNonNull("image")) content.add(component("image", "url", post.path("image").asText(), "scale", "centerCrop", "height", "9/16"));
        content.add(component("text", "text", post.path("title").asText(), "text_size", 22, "bold", true, "padding", 16));
        String byline = post.path("author").path("name").asText("");
        if (post.path("publishDate").canConvertToLong()) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            byline += (byline.isEmpty() ? "" : " · ") + f.format(new java.util.Date(post.path("publishDate").asLong()));
        }
        if (!byline.isEmpty()) content.add(component("text", "text", byline, "text_size", 12, "padding", 16));
        String text = post.path("content").asText(post.path("description").asText(""))
                .replaceAll("(?i)</(p|h[1-6]|div)>|<br\\s*/?>", "\n").replaceAll("<[^>]+>", "").trim();
        content.add(component("text", "text", text, "text_size", 16, "padding", 16));
        for (int i = 0; i < adUnits.size(); i++) {
            int at;
            try {
                at = i < adPositions.size() ? Integer.parseInt(adPositions.get(i)) : content.size();
            } catch (NumberFormatException e) {
                throw badRequest("adPositions must be numbers");
            }
            content.add(Math.max(0, Math.min(at, content.size())), component("ads_preview", "ad_unit", adUnits.get(i)));
        }
        ObjectNode root = mapper.createObjectNode();
        root.put("typename", "list");
        root.putObject("params");
        ObjectNode priv = root.putObject("private_params");
        priv.put("orientation", "vertical");
        priv.put("delimiter_size", 0);
        priv.put("article_id", post.path("id").asText());
        priv.set("content", array(content));
        return root;
    }

    /** {"typename": t, "params": {}, "private_params": {k1: v1, ...}}. */
    private ObjectNode component(String typename, Object... keyValues) {
        ObjectNode c = mapper.createObjectNode();
        c.put("typename", typename);
        c.putObject("params");
        ObjectNode priv = c.putObject("private_params");
        for (int i = 0; i + 1 < keyValues.length; i += 2) priv.set((String) keyValues[i], mapper.valueToTree(keyValues[i + 1]));
        return c;
    }

    // ================================================================== twitter (an_twitter_api)

    /** Twitter's statuses/user_timeline answer for the accounts the data knows. */
    private void addTwitterRoutes() {
        // No credentials are checked on this route, unlike Twitter's API v1.1, which refuses a
        // statuses/user_timeline request that carries no OAuth authorization.
        twitter.add("GET", "statuses/user_timeline.json", r -> {
            String account = r.queryParam("screen_name");
            // Twitter's user_timeline also accepts user_id in place of screen_name; this stub
            // knows only screen_name and answers 400 without it.
            if (account == null) throw badRequest("screen_name is required");
            Integer count = intParam(r, "count");
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            ArrayNode out = mapper.createArrayNode();
            for (JsonNode t : store.tweets(account, count == null ? 20 : count)) {
                ObjectNode tweet = out.addObject();
                // Each tweet gets only id_str, created_at, text, user.screen_name and entities,
                // unlike Twitter, whose tweet objects also carry a numeric id and many more
                // fields.
                tweet.put("id_str", t.path("id").asText());
                tweet.put("created_at", f.format(new java.util.Date(t.path("date").asLong())));
                tweet.put("text", t.path("text").asText());
                ObjectNode user = tweet.putObject("user");
                user.put("screen_name", account);
                ObjectNode entities = tweet.putObject("entities");
                if (t.hasNonNull("image")) entities.putArray("media").addObject().put("media_url_https", t.path("image").asText());
            }
            return json(r, out);
        });
    }

    // ================================================================== editor (admin) API

    private void addEditorRoutes() {
        editor
            .add("POST", "auth/login", r -> json(r, store.editorLogin(r.jsonObjectBody(mapper))))
            .add("POST", "auth/profile", r -> json(r, store.editorSession(r.header("Accept-Token"))))
            .add("POST", "auth/logout", r -> {
                store.editorLogout(r.header("Accept-Token"));
                return ok(r);
            })
            .add("GET", "countries", r -> json(r, store.editorList("countries")))
            .add("GET", "stations/userstations", r -> json(r, store.editorUserStations(r.header("Accept-Token"))))
            .add("POST", "stations/pagedResult", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, array(store.editorPage("stations", r.jsonBody(mapper))));
            })
            .add("GET", "stations/{stationId}/topics", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, topicsOfStation(r));
            })
            .add("POST", "stations/{stationId}/topics", r -> {
                store.editorSession(r.header("Accept-Token"));
                ObjectNode topic = r.jsonObjectBody(mapper);
                topic.put("stationId", editorStation(r));
                return json(r, store.editorCreate("topics", topic));
            })
            .add("PUT", "stations/{stationId}/topics", r -> {
                store.editorSession(r.header("Accept-Token"));
                ObjectNode topic = r.jsonObjectBody(mapper);
                topic.put("stationId", editorStation(r));
                return json(r, store.editorUpdate("topics", topic));
            })
            .add("POST", "topics/pagedResult", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, array(store.editorPage("topics", r.jsonBody(mapper))));
            })
            .add("POST", "topics", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, store.editorCreate("topics", r.jsonObjectBody(mapper)));
            })
            .add("PUT", "topics", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, store.editorUpdate("topics", r.jsonObjectBody(mapper)));
            })
            .add("DELETE", "topics/{id}", r -> {
                store.editorSession(r.header("Accept-Token"));
                store.editorDelete("topics", longVar(r, "id"));
                return ok(r);
            })
            .add("POST", "notifications/pagedResultExtra", r -> {
                store.editorSession(r.header("Accept-Token"));
                ObjectNode page = mapper.createObjectNode();
                List<JsonNode> data = store.editorPage("notifications", r.jsonBody(mapper));
                page.set("data", array(data));
                return json(r, page);
            })
            .add("POST", "notifications", r -> {
                store.editorSession(r.header("Accept-Token"));
                ObjectNode created = store.editorCreate("notifications", newNotification(r.jsonObjectBody(mapper)));
                if (created.has("sent")) store.pushNotification(created);
                return json(r, created);
            })
            .add("PUT", "notifications", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, store.editorUpdate("notifications", r.jsonObjectBody(mapper)));
            })
            .add("DELETE", "notifications/{id}", r -> {
                store.editorSession(r.header("Accept-Token"));
                store.editorDelete("notifications", longVar(r, "id"));
                return ok(r);
            })
            .add("GET", "notifications/stats", r -> {
                store.editorSession(r.header("Accept-Token"));
                return json(r, notificationStats(r));
            })
            .add("GET", "notifications/{id}/stats", r -> {
                store.editorSession(r.header("Accept-Token"));
                List<JsonNode> one = Collections.singletonList(store.editorFind("notifications", longVar(r, "id")));
                return json(r, platformCounts(one));
            });
    }

    private long editorStation(Request r) {
        long id = longVar(r, "stationId");
        if (!store.editorStationExists(id)) throw notFound("station " + id);
        return id;
    }

    private ArrayNode topicsOfStation(Request r) {
        long id = editorStation(r);
        ArrayNode out = mapper.createArrayNode();
        for (JsonNode t : store.editorList("topics")) if (t.path("stationId").asLong() == id) out.add(t);
        return out;
    }

    /** A new notification not scheduled for later counts as sent at once, to every push token the player side knows. */
    private ObjectNode newNotification(ObjectNode n) {
        if (!n.path("message").isTextual() || n.path("message").asText().trim().isEmpty()) {
            throw badRequest("message is required");
        }
        long now = System.currentTimeMillis();
        boolean later = n.path("scheduled").canConvertToLong() && n.path("scheduled").asLong() > now;
        int tokens = 0;
        for (List<String> list : store.pushTokens().values()) tokens += list.size();
        if (!later) {
            n.put("sent", now);
            n.put("totalNotifications", tokens);
            n.put("totalNotificationsAndroid", tokens);
            n.put("totalNotificationsIOS", 0);
        }
        return n;
    }

    /** Counts per platform over the notifications of a station (or all) sent between from and to. */
    private ArrayNode notificationStats(Request r) {
        String station = r.queryParam("stationId");
        String from = r.queryParam("from");
        String to = r.queryParam("to");
        List<JsonNode> chosen = new ArrayList<>();
        for (JsonNode n : store.editorList("notifications")) {
            long sent = n.path("sent").asLong(0);
            if (station != null && !station.equals(n.path("stationId").asText())) continue;
            if (from != null && sent < Long.parseLong(from)) continue;
            if (to != null && sent > Long.parseLong(to)) continue;
            chosen.add(n);
        }
        return "DATE".equalsIgnoreCase(r.queryParam("groupBy")) ? dailyCounts(chosen) : platformCounts(chosen);
    }

    /** One entry a day, oldest first, counting the pushes of the notifications sent that day. */
    private ArrayNode dailyCounts(List<JsonNode> notifications) {
        java.util.TreeMap<Long, Long> days = new java.util.TreeMap<>();
        for (JsonNode n : notifications) {
            if (n.path("sent").asLong(0) <= 0) continue;
            long day = n.path("sent").asLong() / (24L * 3600 * 1000);
            days.merge(day, n.path("totalNotifications").asLong(0), Long::sum);
        }
        ArrayNode out = mapper.createArrayNode();
        for (Map.Entry<Long, Long> e : days.entrySet()) {
            out.addObject().put("date", e.getKey() * 24L * 3600 * 1000).put("count", e.getValue());
        }
        return out;
    }

    private ArrayNode platformCounts(List<JsonNode> notifications) {
        long android = 0;
        long ios = 0;
        for (JsonNode n : notifications) {
            android += n.path("totalNotificationsAndroid").asLong(0);
            ios += n.path("totalNotificationsIOS").asLong(0);
        }
        ArrayNode out = mapper.createArrayNode();
        out.addObject().put("platform", "android").put("count", android);
        out.addObject().put("platform", "ios").put("count", ios);
        return out;
    }

    private ArrayNode array(List<JsonNode> items) {
        ArrayNode out = mapper.createArrayNode();
        out.addAll(items);
        return out;
    }

    // ================================================================== media

    private Response media(Request r, List<String> rest) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) throw new HttpError(405, "method not allowed");
        if (rest.size() != 2) throw notFound("path " + r.rawPath);
        String folder = rest.get(0);
        String name = rest.get(1);
        if (folder.equals("live")) {
            if (name.endsWith(".mp3")) {
                String id = name.substring(0, name.length() - 4);
                if (!store.hasStation(id)) throw notFound("station " + id);
                media.live(r.exchange, id);
                return null;
            }
            if (name.endsWith(".pls")) {
                String id = name.substring(0, name.length() - 4);
                if (!store.hasStation(id)) throw notFound("station " + id);
                return media.pls(id, base(r));
            }
            throw notFound("path " + r.rawPath);
        }
        if (folder.equals("feeds") && name.endsWith(".xml")) {
            String id = name.substring(0, name.length() - 4);
            if (!store.hasStation(id)) throw notFound("station " + id);
            return media.rss(id, base(r));
        }
        if (folder.equals("pages") && name.endsWith(".html")) {
            Path page = media.mediaDir().resolve("pages").resolve(name);
            if (name.contains("/") || !Files.isRegularFile(page)) throw notFound("page " + name);
            String html = new String(Files.readAllBytes(page), StandardCharsets.UTF_8).replace("{base}", base(r));
            return Http.text(200, "text/html; charset=utf-8", html);
        }
        if (folder.equals("episodes") || folder.equals("video") || folder.equals("images") || folder.equals("audio")) {
            media.file(r.exchange, folder, name);
            return null;
        }
        throw notFound("path " + r.rawPath);
    }

    // ================================================================== /_admin (control over HTTP)

    private void addAdminRoutes() {
        admin
            .add("GET", "statistics/events", r -> json(r, array(store.statisticEvents())))
            .add("GET", "statistics/batches", r -> json(r, store.statisticBatches()))
            .add("POST", "statistics/clear", r -> {
                store.clearStatistics();
                return ok(r);
            })
            .add("GET", "profiles", r -> json(r, array(store.profiles())))
            .add("GET", "reports", r -> json(r, array(store.reports())))
            .add("GET", "requests", r -> json(r, mapper.valueToTree(getRequests())))
            .add("GET", "live-listeners", r -> json(r, mapper.createObjectNode().put("count", media.liveListeners())))
            .add("GET", "push-tokens", r -> json(r, mapper.valueToTree(store.pushTokens())))
            .add("GET", "pushes", r -> json(r, store.pushesAfter(Long.parseLong(r.queryParam("after")))))
            .add("GET", "now-playing", r -> json(r, mapper.createObjectNode().put("title", media.currentTitle(r.queryParam("station")))))
            .add("POST", "refuse-profile", r -> {
                setRefuseProfile(Boolean.parseBoolean(r.queryParam("value")));
                return ok(r);
            })
            .add("POST", "station-down", r -> {
                String id = r.queryParam("id");
                if (id == null) throw badRequest("id is required");
                setStationDown(id, Boolean.parseBoolean(r.queryParam("value")));
                return ok(r);
            })
            .add("POST", "reset", r -> {
                reset();
                return ok(r);
            });
    }

    private boolean isBackendListening() {
        try {
            JsonNode index = mapper.readTree(call("GET", baseUrl() + "/health"));
            return "stand-in".equals(index.path("backend").asText());
        } catch (IOException e) {
            return false;
        }
    }

    private JsonNode remoteJson(String path) {
        try {
            return mapper.readTree(call("GET", baseUrl() + "/_admin/" + path));
        } catch (IOException e) {
            throw new IllegalStateException("backend control call failed: " + e.getMessage(), e);
        }
    }

    private void remote(String method, String path) {
        try {
            call(method, baseUrl() + "/_admin/" + path);
        } catch (IOException e) {
            throw new IllegalStateException("backend control call failed: " + e.getMessage(), e);
        }
    }

    private static byte[] call(String method, String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(2000);
        c.setReadTimeout(5000);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.close();
        }
        int code = c.getResponseCode();
        if (code >= 400) throw new IOException(method + " " + url + " answered " + code);
        try (InputStream in = c.getInputStream()) {
            return Http.readAll(in);
        } finally {
            c.disconnect();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

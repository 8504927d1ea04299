// Stand-in for the app's backend server (which can't be had): its data. Loads the plain JSON
// files under the data dir and keeps what requests change (profiles, statistics, chat comments,
// notification settings, editor objects) in memory until reset(). It also keeps the pushes that
// the real service would send through Google's push service (a stored chat comment to its chat
// topic, a notification sent now to its station's topics), numbered, for the GCM stand-in to fetch.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static backend.Http.badRequest;
import static backend.Http.notFound;

final class DataStore {
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private final ObjectMapper mapper;
    private final Path dataDir;

    // loaded from files
    private final Map<String, ObjectNode> applications = new LinkedHashMap<>();
    private final Map<String, Map<String, ObjectNode>> strings = new LinkedHashMap<>();
    private final Map<String, ObjectNode> stations = new LinkedHashMap<>();
    private final Map<String, JsonNode> layouts = new LinkedHashMap<>();
    private ObjectNode press = NODES.objectNode();
    private final Map<String, ObjectNode> chatTopics = new LinkedHashMap<>();
    private final Map<String, List<ObjectNode>> chatComments = new LinkedHashMap<>();
    private ObjectNode editor = NODES.objectNode();

    // changed by requests
    private final Map<String, ObjectNode> profiles = new LinkedHashMap<>();
    private final List<ObjectNode> statisticBatches = new ArrayList<>();
    private final List<JsonNode> statisticEvents = new ArrayList<>();
    private final Map<String, Map<String, Boolean>> notificationStatus = new LinkedHashMap<>();
    private final Map<String, List<String>> pushTokens = new LinkedHashMap<>();
    private final Map<String, ObjectNode> editorSessions = new LinkedHashMap<>();
    private final List<ObjectNode> reports = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<ObjectNode> pushes = new ArrayList<>();
    /** Never reset, so a device that fetched pushes before a reset() misses none after it. */
    private final AtomicLong pushSeq = new AtomicLong();

    DataStore(ObjectMapper mapper, Path dataDir) throws IOException {
        this.mapper = mapper;
        this.dataDir = dataDir;
        load();
    }

    Path dataDir() {
        return dataDir;
    }

    /** (Re)reads every data file and forgets everything requests changed. */
    synchronized void load() throws IOException {
        if (!Files.isDirectory(dataDir)) {
            throw new IOException("data dir not found: " + dataDir.toAbsolutePath());
        }
        applications.clear();
        strings.clear();
        stations.clear();
        layouts.clear();
        chatTopics.clear();
        chatComments.clear();
        profiles.clear();
        statisticBatches.clear();
        statisticEvents.clear();
        notificationStatus.clear();
        pushTokens.clear();
        editorSessions.clear();
        reports.clear();
        pushes.clear();
        ids.set(1000);

        for (File f : jsonFiles(dataDir.resolve("applications"))) {
            applications.put(baseName(f), (ObjectNode) read(f));
        }
        File[] appDirs = dataDir.resolve("strings").toFile().listFiles();
        if (appDirs != null) {
            for (File appDir : appDirs) {
                if (!appDir.isDirectory()) continue;
                Map<String, ObjectNode> byLang = new LinkedHashMap<>();
                for (File f : jsonFiles(appDir.toPath())) byLang.put(baseName(f), (ObjectNode) read(f));
                strings.put(appDir.getName(), byLang);
            }
        }
        for (File f : jsonFiles(dataDir.resolve("stations"))) {
            ObjectNode file = (ObjectNode) read(f);
            stations.put(file.path("station").path("id").asText(baseName(f)), file);
        }
        for (File f : jsonFiles(dataDir.resolve("layouts"))) {
            layouts.put(baseName(f), read(f));
        }
        File pressFile = dataDir.resolve("press.json").toFile();
        press = pressFile.isFile() ? (ObjectNode) read(pressFile) : NODES.objectNode();
        File chatFile = dataDir.resolve("chat.json").toFile();
        if (chatFile.isFile()) {
            for (JsonNode topic : read(chatFile).path("topics")) {
                ObjectNode t = ((ObjectNode) topic).deepCopy();
                List<ObjectNode> comments = new ArrayList<>();
                for (JsonNode c : t.path("comments")) comments.add((ObjectNode) c.deepCopy());
                t.remove("comments");
                chatTopics.put(t.path("id").asText(), t);
                chatComments.put(t.path("id").asText(), comments);
            }
        }
        File editorFile = dataDir.resolve("editor.json").toFile();
        editor = editorFile.isFile() ? (ObjectNode) read(editorFile) : NODES.objectNode();
        for (String key : new String[]{"users", "countries", "stations", "topics", "notifications"}) {
            if (!editor.path(key).isArray()) editor.putArray(key);
        }
    }

    /** Reads a data file; its top-level "_comment" (what the file is) is not data and goes. */
    private JsonNode read(File f) throws IOException {
        try {
            JsonNode node = mapper.readTree(f);
            if (node instanceof ObjectNode) ((ObjectNode) node).remove("_comment");
            return node;
        } catch (IOException e) {
            throw new IOException("cannot read " + f + ": " + e.getMessage(), e);
        }
    }

    private static List<File> jsonFiles(Path dir) {
        File[] files = dir.toFile().listFiles();
        List<File> out = new ArrayList<>();
        if (files != null) {
            for (File f : files) if (f.isFile() && f.getName().endsWith(".json")) out.add(f);
        }
        Collections.sort(out);
        return out;
    }

    private static String baseName(File f) {
        String n = f.getName();
        return n.substring(0, n.length() - ".json".length());
    }

    // ------------------------------------------------------------------ applications

    synchronized ObjectNode application(String name) {
        ObjectNode app = applications.get(name);
        if (app == null) throw notFound("application " + name);
        ObjectNode out = app.deepCopy();
        // the file lists station ids; the answer carries the full Station objects
        ArrayNode list = out.putArray("stations");
        for (JsonNode id : app.path("stations")) {
            ObjectNode file = stations.get(id.asText());
            if (file != null) list.add(file.path("station").deepCopy());
        }
        return out;
    }

    /** Accepts "en", "eng", "en-US", "en_US"...; an unknown language falls back to English. */
    synchronized ObjectNode strings(String appName, String locale) {
        if (!applications.containsKey(appName)) throw notFound("application " + appName);
        Map<String, ObjectNode> byLang = strings.get(appName);
        if (byLang == null || byLang.isEmpty()) return NODES.objectNode();
        String lang = normalizeLanguage(locale);
        ObjectNode map = byLang.get(lang);
        if (map == null) map = byLang.get("en");
        if (map == null) map = byLang.values().iterator().next();
        return map.deepCopy();
    }

    static String normalizeLanguage(String locale) {
        if (locale == null) return "en";
        String l = locale.trim().toLowerCase(Locale.ROOT);
        int cut = l.indexOf('-') >= 0 ? l.indexOf('-') : l.indexOf('_');
        if (cut > 0) l = l.substring(0, cut);
        if (l.length() == 3) {
            for (String iso : Locale.getISOLanguages()) {
                try {
                    if (new Locale(iso).getISO3Language().equals(l)) return iso;
                } catch (Exception ignored) {
                    // some languages have no three-letter code
                }
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ stations

    synchronized boolean hasStation(String id) {
        return stations.containsKey(id);
    }

    synchronized List<String> stationIds() {
        return new ArrayList<>(stations.keySet());
    }

    private ObjectNode stationFile(String id) {
        ObjectNode file = stations.get(id);
        if (file == null) throw notFound("station " + id);
        return file;
    }

    synchronized ObjectNode station(String id) {
        return stationFile(id).path("station").deepCopy();
    }

    synchronized JsonNode images(String id) {
        JsonNode images = stationFile(id).path("station").path("images");
        return images.isObject() ? images.deepCopy() : NODES.objectNode();
    }

    synchronized JsonNode layout(String id) {
        stationFile(id);
        JsonNode layout = layouts.get(id);
        if (layout == null) throw notFound("layout of station " + id);
        return layout.deepCopy();
    }

    /**
     * Channels with their streams. A stream whose data has "urls" (per quality) gets the url of the
     * asked quality ("High"/"Med"/"Low", case-insensitive; "medium" works too), falling back to
     * high and then to any.
     */
    synchronized ArrayNode channels(String id, String quality) {
        String q = normalizeQuality(quality);
        ArrayNode out = stationFile(id).path("channels").isArray()
                ? (ArrayNode) stationFile(id).path("channels").deepCopy() : NODES.arrayNode();
        for (JsonNode channel : out) {
            for (JsonNode s : channel.path("streams")) {
                ObjectNode stream = (ObjectNode) s;
                JsonNode urls = stream.remove("urls");
                if (urls != null && urls.isObject() && urls.size() > 0) {
                    JsonNode chosen = urls.get(q);
                    if (chosen == null) chosen = urls.get("high");
                    if (chosen == null) chosen = urls.elements().next();
                    stream.put("url", chosen.asText());
                }
            }
            if (q != null) ((ObjectNode) channel).put("quality", q);
        }
        return out;
    }

    static String normalizeQuality(String quality) {
        if (quality == null || quality.trim().isEmpty()) return "high";
        String q = quality.trim().toLowerCase(Locale.ROOT);
        if (q.startsWith("med")) return "medium";
        if (q.startsWith("lo")) return "low";
        if (q.startsWith("hi")) return "high";
        throw badRequest("unknown quality " + quality + " (use High, Med or Low)");
    }

    /** The station's social-news sources (type, value, category), optionally only some networks. */
    synchronized ArrayNode news(String id, List<String> networks) {
        ArrayNode out = NODES.arrayNode();
        for (JsonNode n : stationFile(id).path("news")) {
            if (networks.isEmpty() || containsIgnoreCase(networks, n.path("type").asText())) out.add(n.deepCopy());
        }
        return out;
    }

    synchronized JsonNode social(String id) {
        return arrayOrEmpty(stationFile(id).path("social"));
    }

    synchronized ArrayNode galleries(String id) {
        ArrayNode out = NODES.arrayNode();
        for (JsonNode g : stationFile(id).path("galleries")) {
            ObjectNode copy = g.deepCopy();
            copy.remove("photos");
            out.add(copy);
        }
        return out;
    }

    synchronized JsonNode galleryPhotos(String id, String galleryId) {
        for (JsonNode g : stationFile(id).path("galleries")) {
            if (galleryId.equals(g.path("id").asText())) return arrayOrEmpty(g.path("photos"));
        }
        throw notFound("gallery " + galleryId + " of station " + id);
    }

    synchronized JsonNode ads(String id) {
        JsonNode ads = stationFile(id).path("ads");
        if (ads.isObject()) return ads.deepCopy();
        ObjectNode empty = NODES.objectNode();
        empty.putArray("stationAds");
        empty.putObject("channelAds");
        empty.putObject("streamAds");
        empty.putObject("viewAds");
        return empty;
    }

    /**
     * Smart news articles, newest first, optionally of one category (by name). The first category
     * of the data stands for all the articles.
     */
    synchronized ArrayNode smartNews(String id, String category) {
        JsonNode smart = stationFile(id).path("smartnews");
        String all = smart.path("categories").path(0).path("name").asText(null);
        boolean filter = category != null && !category.equalsIgnoreCase(all);
        if (filter) {
            boolean known = false;
            for (JsonNode c : smart.path("categories")) known |= c.path("name").asText().equalsIgnoreCase(category);
            if (!known) throw notFound("smart news category " + category);
        }
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode a : smart.path("articles")) {
            if (!filter || category.equalsIgnoreCase(a.path("category").asText())) list.add(a.deepCopy());
        }
        return sortedByDateDesc(list, "date");
    }

    synchronized JsonNode smartNewsCategories(String id) {
        return arrayOrEmpty(stationFile(id).path("smartnews").path("categories"));
    }

    synchronized JsonNode notificationHistory(String id) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode n : stationFile(id).path("notifications")) {
            ObjectNode copy = n.deepCopy();
            copy.put("stationId", id);
            list.add(copy);
        }
        return sortedByDateDesc(list, "date");
    }

    /** What the live stream of a station plays: the looped file and the titles it announces. */
    synchronized JsonNode live(String id) {
        JsonNode live = stations.containsKey(id) ? stations.get(id).path("live") : null;
        return live != null && live.isObject() ? live.deepCopy() : null;
    }

    synchronized JsonNode rss(String id) {
        JsonNode rss = stations.containsKey(id) ? stations.get(id).path("rss") : null;
        return rss != null && rss.isObject() ? rss.deepCopy() : null;
    }

    // ------------------------------------------------------------------ press

    private JsonNode pressSource(String source) {
        JsonNode s = findById(press.path("sources"), source);
        if (s == null) throw notFound("press source " + source);
        return s;
    }

    /** The source itself (id, name, notificationTopicId), without its categories and posts. */
    synchronized JsonNode pressSourceInfo(String source) {
        ObjectNode copy = pressSource(source).deepCopy();
        copy.remove("categories");
        copy.remove("posts");
        return copy;
    }

    synchronized JsonNode pressCategories(String source) {
        return arrayOrEmpty(pressSource(source).path("categories"));
    }

    /** The posts of a source, newest first, optionally of one category (given by id). */
    synchronized ArrayNode pressSourcePosts(String source, String categoryId) {
        JsonNode src = pressSource(source);
        if (categoryId != null && findById(src.path("categories"), categoryId) == null) {
            throw notFound("category " + categoryId + " of press source " + source);
        }
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode p : src.path("posts")) {
            if (categoryId == null || postInCategory(p, categoryId)) list.add(expandPost(src, p));
        }
        return sortedByDateDesc(list, "publishDate");
    }

    synchronized JsonNode pressCategory(String categoryId) {
        return pressCategoryAndSource(categoryId)[0].deepCopy();
    }

    synchronized ArrayNode pressCategoryPosts(String categoryId) {
        JsonNode src = pressCategoryAndSource(categoryId)[1];
        return pressSourcePosts(src.path("id").asText(), categoryId);
    }

    private JsonNode[] pressCategoryAndSource(String categoryId) {
        for (JsonNode src : press.path("sources")) {
            JsonNode c = findById(src.path("categories"), categoryId);
            if (c != null) return new JsonNode[]{c, src};
        }
        throw notFound("press category " + categoryId);
    }

    synchronized JsonNode pressPost(String postId) {
        for (JsonNode src : press.path("sources")) {
            JsonNode p = findById(src.path("posts"), postId);
            if (p != null) return expandPost(src, p);
        }
        throw notFound("press post " + postId);
    }

    private static boolean postInCategory(JsonNode post, String categoryId) {
        for (JsonNode c : post.path("categories")) if (categoryId.equals(c.asText())) return true;
        return false;
    }

    /** Posts list category ids in the data; the answer carries the category objects. */
    private static JsonNode expandPost(JsonNode src, JsonNode post) {
        ObjectNode copy = post.deepCopy();
        ArrayNode cats = copy.putArray("categories");
        for (JsonNode c : post.path("categories")) {
            JsonNode cat = findById(src.path("categories"), c.asText());
            if (cat != null) cats.add(cat.deepCopy());
        }
        return copy;
    }

    // ------------------------------------------------------------------ station extras

    synchronized JsonNode weather(String id) {
        JsonNode w = stationFile(id).path("weather");
        if (!w.isObject()) throw notFound("weather of station " + id);
        return w.deepCopy();
    }

    /** The latest posts of a Facebook page the data knows (page names compare case-insensitively). */
    synchronized ArrayNode facebookFeed(String page) {
        for (ObjectNode file : stations.values()) {
            JsonNode fb = file.path("facebook");
            if (fb.path("page").asText().equalsIgnoreCase(page)) {
                List<JsonNode> posts = new ArrayList<>();
                for (JsonNode p : fb.path("posts")) posts.add(p.deepCopy());
                return sortedByDateDesc(posts, "createdTime");
            }
        }
        throw notFound("facebook page " + page);
    }

    /** The tweets of an account the data knows, newest first, at most count. */
    synchronized List<JsonNode> tweets(String account, int count) {
        for (ObjectNode file : stations.values()) {
            JsonNode tw = file.path("twitter");
            if (tw.path("account").asText().equalsIgnoreCase(account)) {
                List<JsonNode> list = new ArrayList<>();
                for (JsonNode t : tw.path("tweets")) list.add(t.deepCopy());
                List<JsonNode> sorted = new ArrayList<>();
                for (JsonNode t : sortedByDateDesc(list, "date")) sorted.add(t);
                return sorted.subList(0, Math.min(Math.max(count, 0), sorted.size()));
            }
        }
        throw notFound("twitter account " + account);
    }

    /** The station whose live stream announces titles by this artist (station name), or null. */
    synchronized String stationOfArtist(String artist) {
        for (Map.Entry<String, ObjectNode> e : stations.entrySet()) {
            if (e.getValue().path("live").path("name").asText().equalsIgnoreCase(artist)
                    || e.getValue().path("station").path("name").asText().equalsIgnoreCase(artist)) {
                return e.getKey();
            }
        }
        return null;
    }

    synchronized ObjectNode addReport(String stationId, ObjectNode report) {
        stationFile(stationId);
        report.put("id", ids.incrementAndGet());
        report.put("stationId", stationId);
        report.put("receivedAt", System.currentTimeMillis());
        reports.add(report);
        return report.deepCopy();
    }

    synchronized List<JsonNode> reports() {
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode r : reports) out.add(r.deepCopy());
        return out;
    }

    // ------------------------------------------------------------------ profiles

    synchronized ObjectNode registerAnonymous(String advertisingIdentifier) {
        ObjectNode p = NODES.objectNode();
        p.put("uid", UUID.randomUUID().toString());
        if (advertisingIdentifier != null) p.put("advertisingIdentifier", advertisingIdentifier);
        p.put("anonymous", true);
        long now = System.currentTimeMillis();
        p.put("createdAt", now);
        p.put("updatedAt", now);
        profiles.put(p.get("uid").asText(), p);
        return p.deepCopy();
    }

    synchronized ObjectNode profile(String uid) {
        return requireProfile(uid).deepCopy();
    }

    synchronized ObjectNode updateProfile(String uid, ObjectNode changes) {
        if (uid == null) uid = changes.path("uid").asText(null);
        ObjectNode p = requireProfile(uid);
        Iterator<Map.Entry<String, JsonNode>> it = changes.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (!e.getKey().equals("uid") && !e.getKey().equals("createdAt")) p.set(e.getKey(), e.getValue());
        }
        p.put("updatedAt", System.currentTimeMillis());
        return p.deepCopy();
    }

    synchronized ObjectNode register(String uid) {
        ObjectNode p = requireProfile(uid);
        p.put("anonymous", false);
        p.put("registeredAt", System.currentTimeMillis());
        return p.deepCopy();
    }

    private ObjectNode requireProfile(String uid) {
        if (uid == null) throw new Http.HttpError(401, "no user (Accept-User header missing)");
        ObjectNode p = profiles.get(uid);
        if (p == null) throw notFound("user " + uid);
        return p;
    }

    synchronized List<JsonNode> profiles() {
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode p : profiles.values()) out.add(p.deepCopy());
        return out;
    }

    // ------------------------------------------------------------------ statistics

    /** Keeps a posted Statistic (timestamp + events) and its events, noting who sent it. */
    synchronized int addStatistics(JsonNode body, String uid) {
        if (body == null || !body.isObject()) throw badRequest("a Statistic JSON object is required");
        JsonNode events = body.path("events");
        if (!events.isMissingNode() && !events.isNull() && !events.isArray()) throw badRequest("events must be an array");
        ObjectNode batch = ((ObjectNode) body).deepCopy();
        batch.put("receivedAt", System.currentTimeMillis());
        if (uid != null) batch.put("user", uid);
        statisticBatches.add(batch);
        int n = 0;
        for (JsonNode e : events) {
            statisticEvents.add(e.deepCopy());
            n++;
        }
        return n;
    }

    synchronized List<JsonNode> statisticEvents() {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode e : statisticEvents) out.add(e.deepCopy());
        return out;
    }

    synchronized ArrayNode statisticBatches() {
        ArrayNode out = NODES.arrayNode();
        for (ObjectNode b : statisticBatches) out.add(b.deepCopy());
        return out;
    }

    synchronized void clearStatistics() {
        statisticBatches.clear();
        statisticEvents.clear();
    }

    // ------------------------------------------------------------------ notifications (player)

    /** Per-user push settings; a station never set counts as enabled. */
    synchronized ArrayNode notificationStatus(String uid) {
        Map<String, Boolean> mine = notificationStatus.get(key(uid));
        ArrayNode out = NODES.arrayNode();
        for (String stationId : stations.keySet()) {
            ObjectNode o = out.addObject();
            o.put("stationId", stationId);
            Boolean enabled = mine == null ? null : mine.get(stationId);
            o.put("enabled", enabled == null || enabled);
        }
        return out;
    }

    synchronized void setNotificationStatus(String uid, String stationId, String status) {
        stationFile(stationId);
        if (!"true".equalsIgnoreCase(status) && !"false".equalsIgnoreCase(status)) {
            throw badRequest("status must be true or false");
        }
        Map<String, Boolean> mine = notificationStatus.get(key(uid));
        if (mine == null) {
            mine = new LinkedHashMap<>();
            notificationStatus.put(key(uid), mine);
        }
        mine.put(stationId, Boolean.parseBoolean(status.toLowerCase(Locale.ROOT)));
    }

    synchronized void addPushToken(String uid, String token, boolean development) {
        List<String> list = pushTokens.get(key(uid));
        if (list == null) {
            list = new ArrayList<>();
            pushTokens.put(key(uid), list);
        }
        String entry = (development ? "development:" : "") + token;
        if (!list.contains(entry)) list.add(entry);
    }

    synchronized Map<String, List<String>> pushTokens() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : pushTokens.entrySet()) out.put(e.getKey(), new ArrayList<>(e.getValue()));
        return out;
    }

    private static String key(String uid) {
        return uid == null ? "" : uid;
    }

    // ------------------------------------------------------------------ chat

    synchronized JsonNode chatTopic(String id) {
        ObjectNode t = chatTopics.get(id);
        if (t == null) throw notFound("chat topic " + id);
        ObjectNode copy = t.deepCopy();
        copy.put("commentCount", chatComments.get(id).size());
        return copy;
    }

    /** Comments oldest first; with a limit, the newest that many. */
    synchronized ArrayNode chatComments(String id, Integer limit) {
        if (!chatTopics.containsKey(id)) throw notFound("chat topic " + id);
        List<ObjectNode> all = new ArrayList<>(chatComments.get(id));
        Collections.sort(all, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(a.path("date").asLong(), b.path("date").asLong());
            }
        });
        int from = limit == null ? 0 : Math.max(0, all.size() - Math.max(0, limit));
        ArrayNode out = NODES.arrayNode();
        for (ObjectNode c : all.subList(from, all.size())) out.add(c.deepCopy());
        return out;
    }

    synchronized ObjectNode postChatComment(String id, ObjectNode comment) {
        if (!chatTopics.containsKey(id)) throw notFound("chat topic " + id);
        String text = comment.path("comment").asText("").trim();
        if (text.isEmpty()) throw badRequest("comment text is required");
        ObjectNode stored = NODES.objectNode();
        stored.put("id", ids.incrementAndGet());
        stored.put("comment", text);
        stored.put("date", comment.path("date").isNumber() ? comment.path("date").asLong() : System.currentTimeMillis());
        ObjectNode user = stored.putObject("user");
        JsonNode u = comment.path("user");
        for (String f : new String[]{"name", "avatar", "code"}) {
            if (u.path(f).isTextual()) user.put(f, u.path(f).asText());
        }
        if (!user.has("name")) user.put("name", "Anonymous");
        chatComments.get(id).add(stored);
        ObjectNode push = NODES.objectNode().put("type", "chat").put("topics", NODES.arrayNode().add(id).toString());
        push.put("comment", stored.toString());
        sendPush(Collections.singletonList("/topics/" + id), push);
        return stored.deepCopy();
    }

    // ------------------------------------------------------------------ pushes

    /** Keeps a push of these data (all strings) for the devices with one of the addresses (topics or tokens). */
    private void sendPush(List<String> to, ObjectNode data) {
        ObjectNode push = NODES.objectNode().put("seq", pushSeq.incrementAndGet());
        ArrayNode addresses = push.putArray("to");
        for (String address : to) addresses.add(address);
        push.set("data", data);
        pushes.add(push);
    }

    /** The pushes kept after the one numbered after, oldest first. */
    synchronized ArrayNode pushesAfter(long after) {
        ArrayNode out = NODES.arrayNode();
        for (ObjectNode push : pushes) if (push.path("seq").asLong() > after) out.add(push.deepCopy());
        return out;
    }

    /**
     * Sends an editor notification to the player topics of its station named as its topics (all of
     * them when it names none); the editor's topic ids stand for the player topics of the same name.
     */
    synchronized void pushNotification(JsonNode n) {
        JsonNode station = findByLongId(editor.path("stations"), n.path("stationId").asLong());
        String uid = station == null ? null : station.path("uid").asText();
        if (uid == null || !stations.containsKey(uid)) return;
        List<String> names = new ArrayList<>();
        for (String topicId : n.path("topicIds").asText("").split(",")) {
            JsonNode topic = findById(editor.path("topics"), topicId.trim());
            if (topic != null) names.add(topic.path("name").asText());
        }
        List<String> to = new ArrayList<>();
        ArrayNode topics = NODES.arrayNode();
        for (JsonNode t : stationFile(uid).path("station").path("notificationTopics")) {
            if (!names.isEmpty() && !names.contains(t.path("name").asText())) continue;
            to.add("/topics/" + t.path("id").asText());
            topics.add(t.path("id").asText());
        }
        sendPush(to, NODES.objectNode().put("type", "notification").put("uid", uid).put("id", n.path("id").asText())
                .put("payload", n.path("message").asText()).put("topics", topics.toString()));
    }

    // ------------------------------------------------------------------ editor (admin)

    synchronized ObjectNode editorLogin(JsonNode login) {
        String username = login.path("username").asText(login.path("email").asText(""));
        String password = login.path("password").asText("");
        for (JsonNode u : editor.path("users")) {
            if (u.path("username").asText().equalsIgnoreCase(username) && u.path("password").asText().equals(password)) {
                String token = UUID.randomUUID().toString();
                ObjectNode session = editorAuthorization(u, token);
                editorSessions.put(token, session);
                return session.deepCopy();
            }
        }
        throw new Http.HttpError(401, "wrong username or password");
    }

    private static ObjectNode editorAuthorization(JsonNode user, String token) {
        ObjectNode session = NODES.objectNode();
        session.put("token", token);
        session.put("username", user.path("username").asText());
        session.put("name", user.path("name").asText());
        session.set("stationIds", user.path("stationIds").deepCopy());
        return session;
    }

    synchronized ObjectNode editorSession(String token) {
        ObjectNode session = token == null ? null : editorSessions.get(token);
        if (session == null) throw new Http.HttpError(401, "not logged in (Accept-Token missing or unknown)");
        return session;
    }

    synchronized void editorLogout(String token) {
        editorSession(token);
        editorSessions.remove(token);
    }

    synchronized JsonNode editorList(String kind) {
        return editor.path(kind).deepCopy();
    }

    /** The editor stations the logged-in user may manage. */
    synchronized ArrayNode editorUserStations(String token) {
        ObjectNode session = editorSession(token);
        ArrayNode out = NODES.arrayNode();
        for (JsonNode s : editor.path("stations")) {
            for (JsonNode allowed : session.path("stationIds")) {
                if (allowed.asLong() == s.path("id").asLong()) out.add(s.deepCopy());
            }
        }
        return out;
    }

    /** Filters (columnName == filterValue, case-insensitive) then pages (pageNumber from 0). */
    synchronized List<JsonNode> editorPage(String kind, JsonNode query) {
        List<JsonNode> matching = new ArrayList<>();
        for (JsonNode item : editor.path(kind)) {
            boolean ok = true;
            for (JsonNode f : query == null ? NODES.arrayNode() : query.path("filters")) {
                String column = f.path("columnName").asText(null);
                String value = f.path("filterValue").asText(null);
                if (column != null && value != null && !value.equalsIgnoreCase(item.path(column).asText())) ok = false;
            }
            if (ok) matching.add(item.deepCopy());
        }
        int size = query == null ? 0 : query.path("pageSize").asInt(0);
        int number = query == null ? 0 : Math.max(0, query.path("pageNumber").asInt(0));
        if (size <= 0) return matching;
        int from = Math.min(matching.size(), number * size);
        return new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + size)));
    }

    synchronized ObjectNode editorCreate(String kind, ObjectNode item) {
        ObjectNode copy = item.deepCopy();
        copy.put("id", ids.incrementAndGet());
        ((ArrayNode) editor.path(kind)).add(copy);
        return copy.deepCopy();
    }

    synchronized ObjectNode editorUpdate(String kind, ObjectNode item) {
        if (!item.path("id").canConvertToLong()) throw badRequest("id is required");
        ObjectNode existing = (ObjectNode) findByLongId(editor.path(kind), item.path("id").asLong());
        if (existing == null) throw notFound(kind + " " + item.path("id").asText());
        existing.setAll(item);
        return existing.deepCopy();
    }

    synchronized void editorDelete(String kind, long id) {
        ArrayNode list = (ArrayNode) editor.path(kind);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path("id").asLong() == id) {
                list.remove(i);
                return;
            }
        }
        throw notFound(kind + " " + id);
    }

    synchronized JsonNode editorFind(String kind, long id) {
        JsonNode found = findByLongId(editor.path(kind), id);
        if (found == null) throw notFound(kind + " " + id);
        return found.deepCopy();
    }

    synchronized boolean editorStationExists(long id) {
        return findByLongId(editor.path("stations"), id) != null;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonNode findById(JsonNode array, String id) {
        for (JsonNode n : array) if (id.equals(n.path("id").asText())) return n;
        return null;
    }

    private static JsonNode findByLongId(JsonNode array, long id) {
        for (JsonNode n : array) if (n.path("id").canConvertToLong() && n.path("id").asLong() == id) return n;
        return null;
    }

    private static JsonNode arrayOrEmpty(JsonNode node) {
        return node.isArray() ? node.deepCopy() : NODES.arrayNode();
    }

    private static ArrayNode sortedByDateDesc(List<JsonNode> list, final String field) {
        Collections.sort(list, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Long.compare(b.path(field).asLong(), a.path(field).asLong());
            }
        });
        ArrayNode out = NODES.arrayNode();
        out.addAll(list);
        return out;
    }

    private static boolean containsIgnoreCase(List<String> values, String v) {
        for (String s : values) if (s.equalsIgnoreCase(v)) return true;
        return false;
    }
}

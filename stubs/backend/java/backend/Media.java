// Stand-in for the app's backend server (which can't be had): the media it streams. A paced,
// never-ending live MP3 stream per station with ICY (SHOUTcast) metadata, a .pls playlist for it,
// episode/video/image files with Content-Length and byte ranges, and an RSS feed per station.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Http.notFound;

final class Media {
    /** Bytes of audio between two metadata blocks when the client asks for ICY metadata. */
    static final int ICY_METAINT = 8192;
    /** Pace of the live stream: 16 KB/s, i.e. 128 kbit/s, the bitrate of the looped file. */
    static final int LIVE_BYTES_PER_SECOND = 16000;
    /** Sent at once when a client connects, like real stream servers do, to fill its buffer. */
    static final int LIVE_BURST_BYTES = 32000;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final Path mediaDir;
    private final DataStore store;
    private final Map<String, byte[]> loops = new ConcurrentHashMap<>();
    private final AtomicInteger liveListeners = new AtomicInteger();
    private volatile boolean stopped;

    Media(Path mediaDir, DataStore store) {
        this.mediaDir = mediaDir;
        this.store = store;
    }

    Path mediaDir() {
        return mediaDir;
    }

    int liveListeners() {
        return liveListeners.get();
    }

    void stop() {
        stopped = true;
    }

    void clearCache() {
        loops.clear();
    }

    /** The title the live stream of a station announces now ("Artist - Title"), or null. */
    String currentTitle(String stationId) {
        JsonNode live = store.live(stationId);
        if (live == null) return null;
        List<String> titles = new ArrayList<>();
        for (JsonNode t : live.path("nowPlaying")) titles.add(t.asText());
        if (titles.isEmpty()) return null;
        long period = Math.max(1, live.path("secondsPerTitle").asLong(30)) * 1000L;
        return titles.get((int) ((System.currentTimeMillis() / period) % titles.size()));
    }

    /**
     * Streams the station's loop file without end, paced in real time. With "Icy-MetaData: 1" in the
     * request, answers "icy-metaint" and puts a metadata block after every ICY_METAINT audio bytes:
     * one length byte (16-byte units) and "StreamTitle='...';" padded with zeros, or a single zero
     * byte when the title has not changed since the last block. Stops when the client goes away.
     */
    void live(HttpExchange ex, String stationId) throws IOException {
        JsonNode live = store.live(stationId);
        if (live == null) throw notFound("live stream of " + stationId);
        byte[] loop = loop(live.path("file").asText("audio/live.mp3"));
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));

        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.getResponseHeaders().set("icy-name", live.path("name").asText(stationId));
        ex.getResponseHeaders().set("icy-genre", live.path("genre").asText("Sports"));
        ex.getResponseHeaders().set("icy-br", "128");
        ex.getResponseHeaders().set("icy-pub", "0");
        if (icy) ex.getResponseHeaders().set("icy-metaint", String.valueOf(ICY_METAINT));
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, 0); // no length: chunked, sent until the client disconnects

        OutputStream out = ex.getResponseBody();
        liveListeners.incrementAndGet();
        try {
            long start = System.nanoTime();
            long sent = 0;
            int pos = (int) ((System.currentTimeMillis() / 1000 * LIVE_BYTES_PER_SECOND) % loop.length);
            int untilMeta = ICY_METAINT;
            String lastTitle = null;
            byte[] chunk = new byte[2000];
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                int n = icy ? Math.min(chunk.length, untilMeta) : chunk.length;
                for (int i = 0; i < n; i++) {
                    chunk[i] = loop[pos];
                    pos = (pos + 1) % loop.length;
                }
                out.write(chunk, 0, n);
                sent += n;
                if (icy) {
                    untilMeta -= n;
                    if (untilMeta == 0) {
                        String title = currentTitle(stationId);
                        if (title != null && !title.equals(lastTitle)) {
                            out.write(metadataBlock(title));
                            lastTitle = title;
                        } else {
                            out.write(0);
                        }
                        untilMeta = ICY_METAINT;
                    }
                }
                out.flush();
                long dueNanos = start + (sent - LIVE_BURST_BYTES) * 1_000_000_000L / LIVE_BYTES_PER_SECOND;
                long waitMillis = (dueNanos - System.nanoTime()) / 1_000_000L;
                if (waitMillis > 0) Thread.sleep(waitMillis);
            }
        } catch (IOException e) {
            // the client went away: end this stream
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            liveListeners.decrementAndGet();
        }
    }

    static byte[] metadataBlock(String title) {
        // a quote would end the value early for ICY parsers, so it becomes a typographic one
        byte[] text = ("StreamTitle='" + title.replace('\'', '\u2019') + "';").getBytes(StandardCharsets.UTF_8);
        int units = Math.min(255, (text.length + 15) / 16);
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, units * 16));
        return block;
    }

    /** A PLS playlist whose File1 is the station's live stream. */
    Http.Response pls(String stationId, String base) {
        JsonNode live = store.live(stationId);
        if (live == null) throw notFound("live stream of " + stationId);
        String pls = "[playlist]\n"
                + "NumberOfEntries=1\n"
                + "File1=" + base + "/media/live/" + stationId + ".mp3\n"
                + "Title1=" + live.path("name").asText(stationId) + "\n"
                + "Length1=-1\n"
                + "Version=2\n";
        return Http.text(200, "audio/x-scpls", pls);
    }

    /** An RSS 2.0 feed built from the station's "rss" data. */
    Http.Response rss(String stationId, String base) {
        JsonNode rss = store.rss(stationId);
        if (rss == null) throw notFound("rss feed of " + stationId);
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n");
        sb.append("<title>").append(xml(rss.path("title").asText())).append("</title>\n");
        sb.append("<link>").append(xml(base + "/media/feeds/" + stationId + ".xml")).append("</link>\n");
        sb.append("<description>").append(xml(rss.path("description").asText())).append("</description>\n");
        for (JsonNode item : rss.path("items")) {
            sb.append("<item>\n");
            sb.append("<guid isPermaLink=\"false\">").append(xml(item.path("id").asText())).append("</guid>\n");
            sb.append("<title>").append(xml(item.path("title").asText())).append("</title>\n");
            sb.append("<link>").append(xml(expand(item.path("link").asText(), base))).append("</link>\n");
            sb.append("<description>").append(xml(item.path("description").asText())).append("</description>\n");
            sb.append("<pubDate>").append(rfc822.format(new Date(item.path("date").asLong()))).append("</pubDate>\n");
            if (item.hasNonNull("image")) {
                String image = xml(expand(item.path("image").asText(), base));
                sb.append("<enclosure url=\"").append(image).append("\" type=\"image/png\" length=\"0\"/>\n");
                sb.append("<media:content url=\"").append(image).append("\" medium=\"image\"/>\n");
            }
            sb.append("</item>\n");
        }
        sb.append("</channel>\n</rss>\n");
        return Http.text(200, "application/rss+xml; charset=utf-8", sb.toString());
    }

    /** Serves media/{folder}/{name} with Content-Length, Accept-Ranges and single byte ranges. */
    void file(HttpExchange ex, String folder, String name) throws IOException {
        if (name.contains("/") || name.contains("\\") || name.startsWith(".")) throw notFound("file " + name);
        File f = mediaDir.resolve(folder).resolve(name).toFile();
        if (!f.isFile()) throw notFound("file " + folder + "/" + name);
        long length = f.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            boolean ok = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
            if (ok) {
                if (m.group(1).isEmpty()) { // suffix range: the last N bytes
                    start = Math.max(0, length - Long.parseLong(m.group(2)));
                } else {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
                }
                ok = start < length && start <= end;
            }
            if (!ok) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Last-Modified", httpDate(f.lastModified()));
        long count = end - start + 1;
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        OutputStream out = ex.getResponseBody();
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(start);
            byte[] buffer = new byte[16384];
            long left = count;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) break;
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } catch (IOException e) {
            // the client stopped reading (e.g. a seek): nothing more to do
        }
    }

    private byte[] loop(String relative) throws IOException {
        byte[] bytes = loops.get(relative);
        if (bytes == null) {
            Path p = mediaDir.resolve(relative);
            if (!Files.isRegularFile(p)) throw notFound("media file " + relative);
            bytes = Files.readAllBytes(p);
            if (bytes.length == 0) throw notFound("media file " + relative);
            loops.put(relative, bytes);
        }
        return bytes;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".aac")) return "audio/aac";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "application/xml; charset=utf-8";
        return "application/octet-stream";
    }

    static String expand(String s, String base) {
        return s == null ? null : s.replace("{base}", base);
    }

    private static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

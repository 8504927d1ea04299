/*
 * getObservable ties the news timer to download, which fetches a feed with the shared OkHttp
 * client and hands the body stream to parse. parse walks the XML with a pull parser and fills one
 * RssArticle per item or entry. It uses readText for element text, parseDate for dates and
 * findImage for images inside the text. Pipelines are cached in observableMap by url and never
 * removed.
 */
package com.fenvitor.player.library.managers.rss;

import android.util.Log;
import android.util.Xml;

import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads RSS 2.0 and Atom feeds. The instance is created on the first getInstance() call.
 */
public class RssManager {
    private static final String TAG = RssManager.class.getSimpleName();

    /**
     * Date forms of RSS (RFC 822, with a numeric or a named zone) and of Atom (ISO 8601).
     */
    private static final String[] DATE_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    };

    /**
     * Group 1 is the quoted src value of an img tag, in either quote style, with other attributes
     * allowed before it: an img tag with class="a" before src='b.jpg' gives b.jpg.
     */
    private static final Pattern IMG_PATTERN = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private static RssManager instance;

    /**
     * One shared pipeline per feed url, so all observers of a feed reuse the same downloads.
     */
    private HashMap<String, Observable<List<Article>>> observableMap;
    /**
     * A connection must open within 15 seconds and a read may wait at most 30 seconds; a stalled
     * feed then fails, and that tick yields an empty list.
     */
    private OkHttpClient client;

    public static RssManager getInstance() {
        if (instance == null) {
            instance = new RssManager();
        }
        return instance;
    }

    private RssManager() {
        observableMap = new HashMap<>();
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * On each news timer tick, downloads and parses the feed on the io scheduler. A failed download
     * gives an empty list for that tick, and the next tick tries again. The last list is replayed to
     * new observers and delivered on the main thread.
     */
    public Observable<List<Article>> getObservable(final String url) {
        Observable<List<Article>> observable = observableMap.get(url);
        if (observable == null) {
            // replay(1).refCount() connects the timer chain when the first observer subscribes and
            // disconnects it when the last one unsubscribes, so no downloads run while nobody
            // listens.
            observable = NewsManager
                    .getInstance()
                    .getNewsTimerObservable()
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<Long, Observable<List<Article>>>() {
                        @Override
                        public Observable<List<Article>> call(Long pulse) {
                            Log.d(TAG, "downloading feed " + url + " tick:" + pulse);
                            return Observable.fromCallable(new Callable<List<Article>>() {
                                @Override
                                public List<Article> call() throws Exception {
                                    return download(url);
                                }
                            }).onErrorReturn(new Func1<Throwable, List<Article>>() {
                                @Override
                                public List<Article> call(Throwable throwable) {
                                    Log.e(TAG, "could not read feed " + url, throwable);
                                    return new LinkedList<>();
                                }
                            });
                        }
                    }).replay(1).refCount()
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread());

            observableMap.put(url, observable);
        }
        return observable;
    }

    private List<Article> download(String url) throws IOException, XmlPullParserException {
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        try {
            // A non-2xx answer becomes an IOException, which the tick's onErrorReturn turns into
            // an empty list.
            if (!response.isSuccessful()) {
                throw new IOException("feed answered " + response.code());
            }
            Source source = new Source();
            source.setType(Source.SourceType.RSS);
            source.setId(url);

            List<Article> articles = parse(response.body().byteStream(), source);
            Log.i(TAG, "Articles returned " + articles.size());
            return articles;
        } finally {
            // Closing in finally releases the connection whether parsing succeeded or threw.
            response.close();
        }
    }

    /**
     * Reads the items of an RSS feed, or the entries of an Atom feed, in the feed's order. The
     * encoding is taken from the XML declaration.
     */
    static List<Article> parse(InputStream in, Source source) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, prefixed names arrive exactly as written, which is why
        // the cases below match strings such as content:encoded, dc:date and media:content.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        List<Article> articles = new ArrayList<>();
        RssArticle article = null;
        String content = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // content is reset when an item starts, so text from the previous item's content
                // element can't fall into this one.
                if (name.equals("item") || name.equals("entry")) {
                    article = new RssArticle();
                    article.setSource(source);
                    content = null;
                } else if (article != null) {
                    switch (name) {
                        case "title":
                            article.setTitle(readText(parser));
                            break;
                        case "link":
                            // Atom gives the page in href; other rels (self, enclosure...) are skipped
                            String href = parser.getAttributeValue(null, "href");
                            String rel = parser.getAttributeValue(null, "rel");
                            // An Atom link is an empty element carrying href, so readText is not
                            // called and the loop ignores the end tag that follows. An RSS link
                            // holds the url as text.
                            if (href != null) {
                                if (rel == null || rel.equals("alternate")) {
                                    article.setWebsite(href);
                                }
                            } else {
                                article.setWebsite(readText(parser));
                            }
                            break;
                        case "description":
                        case "summary":
                            article.setDescriptionText(readText(parser));
                            break;
                        case "content:encoded":
                        case "content":
                            content = readText(parser);
                            break;
                        case "pubDate":
                        case "published":
                        case "updated":
                        case "dc:date":
                            // The first date element that parses wins: an entry with updated
                            // before published keeps updated. An unparsable date leaves the date
                            // null, so a later date element can still fill it.
                            if (article.getDate() == null) {
                                article.setDate(parseDate(readText(parser)));
                            }
                            break;
                        case "guid":
                        case "id":
                            article.setId(readText(parser));
                            break;
                        case "enclosure":
                        case "media:content":
                            String type = parser.getAttributeValue(null, "type");
                            String medium = parser.getAttributeValue(null, "medium");
                            // Only image enclosures count, by MIME type or medium attribute, and
                            // the first one found is kept; an enclosure of type audio/mpeg is
                            // skipped.
                            if (article.getImage() == null
                                    && ((type != null && type.startsWith("image")) || "image".equals(medium))) {
                                article.setImage(parser.getAttributeValue(null, "url"));
                            }
                            break;
                        case "media:thumbnail":
                            // A thumbnail is taken without a type check, but only when no image is
                            // set yet.
                            if (article.getImage() == null) {
                                article.setImage(parser.getAttributeValue(null, "url"));
                            }
                            break;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && article != null
                    && (parser.getName().equals("item") || parser.getName().equals("entry"))) {
                // Fallbacks at the item's end, in order: text is the description, else the
                // content. The image is the media image, else the first img in the description,
                // else the first img in the content. The id is the guid or id, else the link.
                if (article.getDescriptionText() == null) {
                    article.setDescriptionText(content);
                }
                // without a media element, the first image of the text is used
                if (article.getImage() == null) {
                    article.setImage(findImage(article.getDescriptionText()));
                }
                if (article.getImage() == null) {
                    article.setImage(findImage(content));
                }
                if (article.getId() == null) {
                    article.setId(article.getWebsite());
                }
                articles.add(article);
                // Reset so elements after this item and before the next one are ignored.
                article = null;
            }
            // After readText has run, the parser sits on that element's end tag, and next moves
            // past it.
            event = parser.next();
        }
        return articles;
    }

    /**
     * Reads the text of the current element, nested markup included as text only, and leaves the
     * parser on the element's end tag.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        // The parser is on the element's start tag, so depth starts at one and reaches zero on the
        // matching end tag. A title holding A followed by a bold B gives the text A B.
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                sb.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // A document that ends before the element closes stops the loop, and the text read
                // so far is returned.
                break;
            }
        }
        String text = sb.toString().trim();
        // Whitespace-only text counts as missing, so a blank description still lets the content
        // fallback apply.
        return text.isEmpty() ? null : text;
    }

    private static String findImage(String html) {
        if (html != null) {
            Matcher matcher = IMG_PATTERN.matcher(html);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    private static Date parseDate(String text) {
        if (text != null) {
            for (String format : DATE_FORMATS) {
                try {
                    // Forms are tried in array order, and the first one that parses a leading part
                    // of the text is returned. A new formatter per try means no SimpleDateFormat,
                    // which is not thread-safe, is shared across io threads. Locale.US lets
                    // English day and month names parse on any device locale.
                    return new SimpleDateFormat(format, Locale.US).parse(text);
                } catch (ParseException e) {
                    // try the next form
                }
            }
            Log.d(TAG, "unknown date " + text);
        }
        return null;
    }
}

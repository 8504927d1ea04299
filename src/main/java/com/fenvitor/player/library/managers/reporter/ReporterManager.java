/*
 * sendReport returns a chain that reads and sends nothing until it is subscribed. On subscription,
 * the callable reads the photo through readPhoto into a multipart part. flatMap then pairs that
 * part with the message as a text part and calls ReporterService. subscribeOn puts both the file
 * read and the request on an io thread. getInstance returns null until initialize has run.
 */
package com.fenvitor.player.library.managers.reporter;

import android.content.Context;
import android.net.Uri;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.ANRetrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sends listeners' reports (a message with a photo from the device) to the station.
 */
public class ReporterManager {
    private static final String PHOTO_PART = "photo";
    private static final String DEFAULT_TYPE = "image/jpeg";
    private static ReporterManager instance;

    private final Context context;
    private ANRetrofit<ReporterService> anRetrofit;

    public static ReporterManager getInstance() {
        return instance;
    }

    public static void initialize(Context context) {
        instance = new ReporterManager(context);
    }

    private ReporterManager(Context context) {
        this.context = context;
        anRetrofit = new ANRetrofit.Builder<ReporterService>()
                .baseUrl(context.getString(R.string.an_player_api))
                .setService(ReporterService.class)
                .build();
    }

    /**
     * Reads the photo and posts it with the message; the answer comes on the main thread.
     */
    public Observable<ResponseBody> sendReport(final String stationId, final String message, final Uri photo) {
        return Observable.fromCallable(new Callable<MultipartBody.Part>() {
            @Override
            public MultipartBody.Part call() throws Exception {
                // The content resolver's MIME type is used when it has one; otherwise the part is
                // labeled image/jpeg.
                String type = context.getContentResolver().getType(photo);
                RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : DEFAULT_TYPE), readPhoto(photo));
                // The file name sent is the uri's last path segment, or the word photo when the
                // uri has none.
                String name = photo.getLastPathSegment() != null ? photo.getLastPathSegment() : PHOTO_PART;
                return MultipartBody.Part.createFormData(PHOTO_PART, name, body);
            }
        }).flatMap(new Func1<MultipartBody.Part, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(MultipartBody.Part part) {
                // A null message is still sent, as an empty text part.
                RequestBody text = RequestBody.create(MediaType.parse("text/plain"), message != null ? message : "");
                return anRetrofit.getService().sendReport(stationId, text, part);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private byte[] readPhoto(Uri photo) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(photo);
        // openInputStream can return null; throwing here, inside the callable, turns that into
        // onError on the observable sendReport returns.
        if (in == null) {
            throw new IOException("can't read " + photo);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole photo is held in memory. A 20000-byte photo read in full chunks arrives as
            // 8192, 8192 and 3616 bytes, and then read returns -1. The finally block closes the
            // stream even when a read throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

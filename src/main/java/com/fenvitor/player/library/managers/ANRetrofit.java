/*
 * Builds a Retrofit instance and its service proxy on an OkHttp client that shares the app-wide
 * cache from RetrofitUtils. The nested Builder passes plain Retrofit settings straight to a
 * Retrofit.Builder and keeps its own extras: the service interface, a read timeout, extra
 * interceptors and a forced error. build() joins them in a fixed order: headers first, then the
 * cache fallback, then any added client interceptors, followed by Scalars and Jackson converters
 * and an RxJava call adapter. Callers keep the result and call getService(). Header values are
 * read from the profile, localization and auth singletons each time a request runs.
 */
package com.fenvitor.player.library.managers;

import android.util.Log;

import com.fenvitor.player.library.admin.managers.auth.AuthManagerAdmin;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.profile.ProfileManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Wrapper class over the Retrofit object
 */
public class ANRetrofit<T> {
    private static final String TAG = ANRetrofit.class.getSimpleName();

    /**
     * Both retrofit and service are filled only by Builder.build(), which is the only code that
     * creates instances.
     */
    private Retrofit retrofit;
    private String userAgent;
    private T service;

    private ANRetrofit(Class<T> serviceType)
    {

    }


    private ANRetrofit()
    {

    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

    public T getService() {
        return service;
    }

    private void setService(T service) {
        this.service = service;
    }

    private void setRetrofit(Retrofit r)
    {
        this.retrofit = r;
    }


    /**
     * Setters return the builder for chaining; setService and a baseUrl must both be given before
     * build(), which needs an interface class and a base URL.
     */
    public static final class Builder<T> {
        private Retrofit.Builder retroBuilder;
        private List<Interceptor> clientInterceptors = new ArrayList<>();
        private boolean resolveSubtype = false;
        /**
         * When non-null, every request fails at once with an IOException carrying this text,
         * before any network or cache lookup.
         */
        private String throwError = null; // for testing
        /**
         * Null keeps OkHttp's default read timeout; otherwise the value is in seconds.
         */
        private Long readTimeoutSec;
        private Class<T> serviceType;

        /**
         * Registered as a network interceptor, so OkHttp calls it only for requests that reach the
         * network, not for answers served from cache; it forwards each request as it is.
         */
        private Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                return chain.proceed(originalRequest);
            }

            private String cacheControl() {
                String cacheControl;
                if (!RetrofitUtils.getInstance().isConnected()) {
                    cacheControl = getOfflineCacheControl();
                } else {
                    cacheControl = null;

                }
                return cacheControl;
            }

        };

        /**
         * Tries the network first; if a GET throws an IOException or gets a non-2xx code, it asks
         * again with only-if-cached so a stored copy can be served. For example, a GET answered
         * with 503 is closed and re-sent, and OkHttp then returns the cached body, or a 504 when
         * none is stored. A non-GET keeps its failed response, or rethrows the IOException when
         * there was no response.
         */
        private Interceptor REWRITE_APPLICATION_INTERCEPTOR = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Log.d(TAG, "application intercept " + originalRequest.method() + ": " + originalRequest.url().url().toString() );
                Response response = null;
                boolean responseOK = false;

                /// for testing
                if (throwError != null)
                {
                    // Thrown before proceed, so the cache fallback below is skipped as well.
                    throw new IOException(throwError);
                }
                IOException ioException = null;
                try {
                    response = chain.proceed(originalRequest);

                    if (response != null) {
                        Log.d(TAG, "response code=" + response.code());

                        if (response.code() == 500) {
                        }

                    }
                    // Success means a code from 200 to 299.
                    if (response.isSuccessful())
                        responseOK = true;
                }catch (IOException e)
                {
                    e.printStackTrace();
                    // Kept so that a non-GET with no response can rethrow it; for a GET the error
                    // is dropped and the cache answer is returned instead.
                    ioException = e;
                }


                if (!responseOK)
                {
                    if (originalRequest.method().equals("GET") ){
                        Log.d(TAG, "application intercept try from cache");
                        Request offlineRequest = originalRequest.newBuilder()
                                .header("Cache-Control", getOfflineCacheControl())
                                .build();
                        // Closing the first response releases its body and connection before the
                        // chain is proceeded a second time.
                        if (response != null) {
                            response.close();
                        }
                        // A second proceed passes through the later interceptors again, so client
                        // interceptors see both attempts.
                        response = chain.proceed(offlineRequest);

                    } else if (response == null)
                    {
                        throw ioException;
                    }
                }

                return response;

            }
        };



        public Builder() {
            retroBuilder = new Retrofit.Builder();
        }

        public Builder<T> client(OkHttpClient client) {
            return callFactory(client);
        }

        public Builder<T> setService(Class<T> serviceType)
        {
            this.serviceType = serviceType;
            return this;

        }

        public Builder<T> callFactory(okhttp3.Call.Factory factory) {

            retroBuilder.callFactory(factory);
            return this;
        }

        public Builder<T> baseUrl(String baseUrl) {

            retroBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder<T> baseUrl(HttpUrl baseUrl) {
            retroBuilder.baseUrl(baseUrl);
            return this;
        }

        /**
         * Factories added here are consulted before the Scalars and Jackson ones that build()
         * appends, because Retrofit tries converter factories in the order they were added.
         */
        public Builder<T> addConverterFactory(Converter.Factory factory) {
            retroBuilder.addConverterFactory(factory);
            return this;
        }

        public Builder<T> addCallAdapterFactory(CallAdapter.Factory factory) {
            retroBuilder.addCallAdapterFactory(factory);
            return this;
        }

        public Builder<T> callbackExecutor(Executor executor) {
            retroBuilder.callbackExecutor(executor);
            return this;
        }


        public Builder<T> validateEagerly(boolean validateEagerly) {
            retroBuilder.validateEagerly(validateEagerly);
            return this;
        }

        public Builder<T> setThrowError(String throwError) {
            this.throwError = throwError;
            return this;
        }
        public Builder<T> setResolveSubtype(boolean resolveSubtype) {
            this.resolveSubtype= resolveSubtype;
            return this;
        }
        public Builder<T> setReadTimeout(Long readTimeoutSec) {
            this.readTimeoutSec = readTimeoutSec;
            return this;
        }


        public ANRetrofit<T> build() {
            ANRetrofit<T> ret = new ANRetrofit<>(serviceType);
            // create okhttp client with cache
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .cache(RetrofitUtils.getInstance().getRetrofitCache())
                    .addInterceptor(new HeadersInterceptor(RetrofitUtils.getInstance().getUserAgent()));
            if (readTimeoutSec != null)
                builder.readTimeout(readTimeoutSec, TimeUnit.SECONDS);

            // Interceptors added with addInterceptor run in the order added: headers, then the
            // cache fallback, then client interceptors, so the fallback's cache retry already
            // carries the headers.
            builder = builder.addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addInterceptor(REWRITE_APPLICATION_INTERCEPTOR);
            for (Interceptor interceptor : clientInterceptors)
                builder.addInterceptor(interceptor);
            OkHttpClient okHttpClient = builder.build();

            // create retrofit with jackson converter
            ObjectMapper objectMapper = new ObjectMapper();
            // Unknown JSON fields are ignored instead of failing the parse, and null fields are
            // left out of serialized bodies.
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

            if (resolveSubtype) {
            }


            // Scalars comes before Jackson so String and primitive types are handled as plain
            // text, and every other type goes to Jackson.
            Retrofit retro = retroBuilder
                    .client(okHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            // serviceType must have been set through setService, since create() needs the
            // interface class.
            ret.setService(retro.create(serviceType));
            ret.setRetrofit(retro);

            return ret;
        }

        /**
         * Interceptors added here run after the cache fallback, in the order added; the list is
         * copied into the client at build(), so later additions do not reach clients already
         * built.
         */
        public Builder<T> addClientInterceptor(Interceptor interceptor) {
            clientInterceptors.add(interceptor);
            return this;
        }

        /**
         * User-Agent is captured once, when build() creates this interceptor, while the other
         * header values are read from their managers on each request.
         */
        private class HeadersInterceptor implements Interceptor {
            private final String userAgent;

            public HeadersInterceptor(String userAgent) {
                this.userAgent = userAgent;
            }
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();

                // header() replaces any value the request already had under the same name; an
                // empty token is sent when AuthManagerAdmin has no instance.
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .header("User-Agent", userAgent)
                        .header("Accept-User", ProfileManager.getInstance().getUid())
                        .header("Accept-App", RetrofitUtils.getInstance().getAppId())
                        .header("Accept-Lang", LocalizationManager.getInstance().getLanguage())
                        .header("Accept-Token",AuthManagerAdmin.getInstance() != null? AuthManagerAdmin.getInstance().getToken() : "")
                        .build();

                return chain.proceed(requestWithUserAgent);
            }
        }

        /**
         * Used for the cache retry: only-if-cached forbids the network, and the large max-stale
         * accepts a cached response however old it is.
         */
        private String getOfflineCacheControl() {
            // offline cache don't expire for a long time
            return "public, only-if-cached, max-stale=" + 999999999;
        }
    }


}

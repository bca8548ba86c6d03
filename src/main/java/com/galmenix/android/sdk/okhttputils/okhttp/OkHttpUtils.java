/*
 * Sends one file as the raw body of a POST. postFile starts a builder, build freezes it into a
 * RequestCall, and execute runs it asynchronously on okhttp's threads. Progress, success and error
 * are each posted to the main thread through one Handler; only the parsing of the reply runs on
 * okhttp's thread. Every callback receives the id 0.
 */
package com.galmenix.android.sdk.okhttputils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.galmenix.android.sdk.okhttputils.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts a file over okhttp3 and tells a Callback of the progress and the reply on the main thread.
 */
public class OkHttpUtils {
    /**
     * One shared client; newBuilder per request keeps its connection pool and dispatcher while
     * changing only the timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static class PostFileBuilder {
        private String url;
        private Map<String, String> headers;
        private File file;

        public PostFileBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFileBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PostFileBuilder file(File file) {
            this.file = file;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(this);
        }
    }

    /** One built request; the timeouts are in milliseconds. */
    public static class RequestCall {
        private final PostFileBuilder builder;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Each timeout defaults to 10 seconds unless its setter is called before execute.
         */
        private long connTimeOut = 10_000L;
        private long readTimeOut = 10_000L;
        private long writeTimeOut = 10_000L;

        RequestCall(PostFileBuilder builder) {
            this.builder = builder;
        }

        public RequestCall connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            readTimeOut = millis;
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            writeTimeOut = millis;
            return this;
        }

        public <T> void execute(Callback<T> callback) {
            // A per-request client copy, so these timeouts do not leak into other requests.
            OkHttpClient client = CLIENT.newBuilder()
                    .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS).build();
            // The file is sent as-is with the generic binary content type, not as a multipart
            // form.
            RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), builder.file);
            Request.Builder request = new Request.Builder().url(builder.url)
                    .post(new CountingBody(file, callback));
            // The given map becomes the whole header set of the request.
            if (builder.headers != null) request.headers(Headers.of(builder.headers));
            client.newCall(request.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures and timeouts arrive here and reach onError on the main
                    // thread.
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status is turned into an error, so parseNetworkResponse is
                        // skipped. For example, a 404 gives "HTTP 404".
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        // Parsing happens here on okhttp's thread; only the parsed result is
                        // posted to the main thread.
                        T result = callback.parseNetworkResponse(response, 0);
                        mainHandler.post(() -> callback.onResponse(result, 0));
                    } catch (Exception e) {
                        // Both the status error and any exception from the parser end up in
                        // onError.
                        mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        // The response is closed on every path, so parseNetworkResponse must read
                        // the body before it returns.
                        response.close();
                    }
                }
            });
        }

        /** Reports the bytes written of the wrapped body to the callback's inProgress. */
        private class CountingBody extends RequestBody {
            private final RequestBody body;
            private final Callback<?> callback;

            CountingBody(RequestBody body, Callback<?> callback) {
                this.body = body;
                this.callback = callback;
            }

            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The file's length in bytes, read once for the whole upload.
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        // For example, 250000 of 1000000 bytes gives 0.25. A total of 0 or less
                        // reports 1 rather than dividing by zero.
                        float progress = total > 0 ? written * 1f / total : 1f;
                        // The value is captured per chunk, so each posted update keeps its own
                        // progress even if later chunks arrive first.
                        mainHandler.post(() -> callback.inProgress(progress, total, 0));
                    }
                });
                body.writeTo(counting);
                // Okio's buffer holds the last bytes until flush, so without it the tail of the
                // file would never reach the request or the count.
                counting.flush();
            }
        }
    }
}

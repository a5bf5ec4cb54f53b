/*
 * Stand-in of xUtils 2.x com.lidroid.xutils.HttpUtils (the xUtils library is not served): runs
 * each request with Apache httpclient on a background pool and delivers the callback's onStart,
 * onLoading, onSuccess/onFailure and onCancelled on the main thread. send() answers the body as a
 * String; download() writes the body to the target file and answers that File.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private static CloseableHttpClient client;

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private static synchronized CloseableHttpClient client() {
        if (client == null) {
            // httpclient's own SSLConnectionSocketFactory can't load next to the older
            // org.apache.http.conn.ssl classes of android-all, so TLS is layered here.
            PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build());
            connections.setMaxTotal(20);
            connections.setDefaultMaxPerRoute(10);
            client = HttpClients.custom().useSystemProperties().setConnectionManager(connections).build();
        }
        return client;
    }

    private static synchronized void dropClient() {
        client = null;
    }

    /** TLS with the default trust (javax.net.ssl.trustStore), checking the host name. */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            ssl.startHandshake();
            return ssl;
        }
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0) {
            synchronized (EXECUTOR) {
                if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                } else {
                    EXECUTOR.setCorePoolSize(threadPoolSize);
                    EXECUTOR.setMaximumPoolSize(threadPoolSize);
                }
            }
        }
        return this;
    }

    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        // This stub keeps no response cache, so every GET goes to the network, unlike the
        // HttpUtils of xUtils, which can answer a repeated GET from its HttpCache.
        return run(callBack, new Work<T>() {
            public HttpRequestBase request() {
                HttpRequestBase request;
                if (method == HttpMethod.GET) {
                    request = new HttpGet(url);
                } else {
                    HttpPost post = new HttpPost(url);
                    HttpEntity entity = params == null ? null : params.getEntity();
                    if (entity != null) {
                        post.setEntity(entity);
                    }
                    request = post;
                }
                return request;
            }

            @SuppressWarnings("unchecked")
            public T result(Call<T> call, CloseableHttpResponse response) throws IOException {
                HttpEntity entity = response.getEntity();
                return (T) (entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8));
            }
        }, params);
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callback) {
        return run(callback, new Work<File>() {
            long existing;

            public HttpRequestBase request() {
                HttpGet get = new HttpGet(url);
                File file = new File(target);
                existing = autoResume && file.isFile() ? file.length() : 0;
                if (existing > 0) {
                    get.setHeader("RANGE", "bytes=" + existing + "-");
                }
                return get;
            }

            public File result(Call<File> call, CloseableHttpResponse response) throws IOException {
                File file = new File(target);
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status == 416 && existing > 0) {
                    // the file was already complete
                    EntityUtils.consume(entity);
                    return file;
                }
                boolean append = status == 206 && existing > 0;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long current = append ? existing : 0;
                long total = entity.getContentLength() < 0 ? -1 : entity.getContentLength() + current;
                InputStream in = entity.getContent();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    long last = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 300) {
                            last = now;
                            call.loading(total, current, false);
                        }
                    }
                    call.loading(total, current, false);
                } finally {
                    out.close();
                    in.close();
                }
                if (autoRename) {
                    String name = fileName(response.getFirstHeader("Content-Disposition"));
                    if (name != null) {
                        File renamed = new File(file.getParentFile(), name);
                        if (file.renameTo(renamed)) {
                            file = renamed;
                        }
                    }
                }
                return file;
            }
        }, null);
    }

    private static String fileName(Header disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition.getValue());
        return m.find() ? new File(m.group(1)).getName() : null;
    }

    private interface Work<T> {
        HttpRequestBase request();

        T result(Call<T> call, CloseableHttpResponse response) throws IOException;
    }

    /** One request: its handler, its callback and the main-thread handler that delivers. */
    private static final class Call<T> implements Runnable {
        final HttpHandler<T> handler = new HttpHandler<T>(this);
        final RequestCallBack<T> callBack;
        final Handler main = new Handler(Looper.getMainLooper());
        volatile HttpRequestBase request;

        Call(RequestCallBack<T> callBack) {
            this.callBack = callBack;
        }

        /** Cancels: aborts the request and tells the callback. */
        public void run() {
            HttpRequestBase r = request;
            if (r != null) {
                r.abort();
            }
            if (callBack != null) {
                main.post(new Runnable() {
                    public void run() {
                        callBack.onCancelled();
                    }
                });
            }
        }

        void post(final Runnable r) {
            if (callBack == null) {
                return;
            }
            main.post(new Runnable() {
                public void run() {
                    if (!handler.isCancelled()) {
                        r.run();
                    }
                }
            });
        }

        void loading(final long total, final long current, final boolean isUploading) {
            post(new Runnable() {
                public void run() {
                    callBack.onLoading(total, current, isUploading);
                }
            });
        }
    }

    private <T> HttpHandler<T> run(RequestCallBack<T> callBack, final Work<T> work, final RequestParams params) {
        final Call<T> call = new Call<T>(callBack);
        call.post(new Runnable() {
            public void run() {
                call.callBack.onStart();
            }
        });
        final RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout).setSocketTimeout(soTimeout).build();
        EXECUTOR.execute(new Runnable() {
            public void run() {
                CloseableHttpResponse response = null;
                try {
                    HttpRequestBase request = work.request();
                    request.setConfig(config);
                    if (params != null) {
                        for (String[] h : params.getHeaders()) {
                            request.addHeader(h[0], h[1]);
                        }
                    }
                    if (request instanceof HttpPost && ((HttpPost) request).getEntity() != null) {
                        ((HttpPost) request).setEntity(new Uploading(((HttpPost) request).getEntity(), call));
                    }
                    call.request = request;
                    if (call.handler.isCancelled()) {
                        return;
                    }
                    response = client().execute(request);
                    final int status = response.getStatusLine().getStatusCode();
                    // A 416 answer is not reported to onFailure here: it goes on to the Work, so
                    // send() hands the 416 body to onSuccess and a resumed download() returns the
                    // file untouched. The HttpUtils of xUtils reports 416 as a failure.
                    if (status >= 300 && status != 416) {
                        final String reason = response.getStatusLine().getReasonPhrase();
                        EntityUtils.consume(response.getEntity());
                        call.post(new Runnable() {
                            public void run() {
                                call.callBack.onFailure(new HttpException(reason), reason);
                            }
                        });
                    } else {
                        final T result = work.result(call, response);
                        call.post(new Runnable() {
                            public void run() {
                                call.callBack.onSuccess(new ResponseInfo<T>(result, status));
                            }
                        });
                    }
                } catch (final Throwable e) {
                    if (e instanceof Error) {
                        // httpclient shuts its connection pool down after an Error (for one, an
                        // android-all class standing in the way): start a new client next time
                        dropClient();
                    }
                    call.post(new Runnable() {
                        public void run() {
                            call.callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                } finally {
                    if (response != null) {
                        try {
                            response.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
        return call.handler;
    }

    /** Reports upload progress of a request body (total and bytes written so far). */
    private static final class Uploading extends HttpEntityWrapper {
        private final Call<?> call;

        Uploading(HttpEntity entity, Call<?> call) {
            super(entity);
            this.call = call;
        }

        @Override
        public void writeTo(final OutputStream out) throws IOException {
            final long total = getContentLength();
            wrappedEntity.writeTo(new OutputStream() {
                long current;
                long last;

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    progress(1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    progress(len);
                }

                @Override
                public void flush() throws IOException {
                    out.flush();
                }

                private void progress(int n) {
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= 300 || current == total) {
                        last = now;
                        call.loading(total, current, true);
                    }
                }
            });
        }
    }
}

/*
 * Checks that QueryParamsInterceptor adds tagging parameters to every OkHttp request while keeping
 * the ones already in the URL. The test starts a JDK HttpServer on loopback that records the raw
 * query and answers 204. It sends one request through a client with the interceptor and then
 * decodes the query it recorded. The server is stopped in a finally block, so a failed request
 * still frees the port.
 */
package com.talvato.android.quinoa.lib.helpers;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.talvato.android.quinoa.lib.QuinoaContext;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryParamsInterceptorTest {

    @Test public void theServerReceivesTheTaggingParameters() throws Exception {
        final AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw query is kept undecoded and decoded later by HttpUrl, so the check sees what
            // OkHttp actually sent.
            query.set(exchange.getRequestURI().getRawQuery());
            // A length of -1 means no response body, which suits a 204.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new QueryParamsInterceptor(new QuinoaContext(RuntimeEnvironment.getApplication()), "user 1")).build();
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/config?x=1").build()).execute()) {
                assertEquals(204, response.code());
            }
        } finally {
            server.stop(0);
        }

        // The raw query goes into a dummy URL so HttpUrl can decode it; for example, "user 1" sent
        // as "user%201" comes back as "user 1".
        HttpUrl received = HttpUrl.get("http://h/?" + query.get());
        assertEquals("1", received.queryParameter("x"));
        assertEquals("user 1", received.queryParameter("user_id"));
        assertEquals("com.obtatra.punchcard", received.queryParameter("app_id"));
        assertEquals("35", received.queryParameter("a"));
        assertEquals("robolectric", received.queryParameter("m"));
        assertEquals("3.4.1", received.queryParameter("sdkv"));
        // Seven parameters in all: the original x, the five checked above it, and one more that is
        // not asserted.
        assertEquals(7, received.querySize());
    }
}

/*
 * Runs HttpClient's form POST, JsonPostTask and HttpGetTask against a local HttpServer and checks
 * what each request carried, what the callback got and on which thread. The server answers 200 on
 * /ok and 404 elsewhere; a closed port and a header with a line break give the network and generic
 * failure codes.
 */
package d.g.a.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sdk.testing.SdkTestBase.waitFor;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.callback.ResponseCallback;
import app.util.ThreadPool;

/**
 * Job 14: GET, POST and JSON POST with headers; 200 is a success on the main thread, another
 * status is that code, a network failure -4001, any other failure -4000.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    HttpServer server;
    String base;
    // what the server received: "METHOD uri token body"
    final List<String> received = new CopyOnWriteArrayList<>();
    // what the callbacks received: "code:message", "main"/"pool" for the thread
    final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Records code, message and thread in results; a success is written with code 200.
     */
    final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(String data) {
            results.add("200:" + data + ":" + thread());
        }

        @Override
        public void onError(int code, String reason) {
            results.add(code + ":" + reason + ":" + thread());
        }
    };

    static String thread() {
        return Looper.getMainLooper().isCurrentThread() ? "main" : "pool";
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " " + body);
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            // The body has two lines; the callbacks receive them joined with no separator, as
            // line1line2.
            byte[] answer = "line1\nline2".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    void await(int count) {
        // Waits, through SdkTestBase.waitFor, until results holds count entries in total.
        waitFor(() -> results.size() == count);
    }

    @Test
    public void requestsCarryHeadersAndBodyAndSucceedOnMainThread() throws Exception {
        // request is a form POST: the parameters become the body, with the space encoded as a
        // plus.
        HttpClient.instance.request(base + "/ok", Map.of("name", "a b"), Map.of("X-Token", "t1"), callback);
        await(1);
        // Tasks run on the shared pool, yet their callbacks still arrive on the main thread.
        ThreadPool.executor.execute(new JsonPostTask((HttpClient) HttpClient.instance, base + "/ok",
                new JSONObject().put("k", 1), callback));
        await(2);
        ThreadPool.executor.execute(new HttpGetTask((HttpClient) HttpClient.instance, base + "/ok",
                Map.of("q", "1"), Map.of("X-Token", "t2"), callback));
        await(3);
        // The JSON post sends no X-Token header, so the server records null; the GET puts its
        // parameters in the query and sends an empty body.
        assertEquals(List.of("POST /ok t1 name=a+b", "POST /ok null {\"k\":1}", "GET /ok?q=1 t2 "), received);
        assertEquals(List.of("200:line1line2:main", "200:line1line2:main", "200:line1line2:main"), results);
    }

    @Test
    public void otherStatusRefusedAndBrokenRequestsGiveTheirCodes() throws Exception {
        HttpClient client = (HttpClient) HttpClient.instance;
        HttpClient.instance.request(base + "/missing", Map.of(), Map.of(), callback);
        await(1);
        ThreadPool.executor.execute(new JsonPostTask(client, base + "/missing", new JSONObject(), callback));
        await(2);
        assertEquals(List.of("404:Not Found:main", "404:Not Found:main"), results);

        String refused;
        // Binding port 0 finds a free port; closing the socket leaves nothing listening there, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            refused = "http://127.0.0.1:" + socket.getLocalPort() + "/ok";
        }
        HttpClient.instance.request(refused, Map.of(), Map.of(), callback);
        await(3);
        ThreadPool.executor.execute(new JsonPostTask(client, refused, new JSONObject(), callback));
        await(4);
        // With null parameters and headers this task reports -4000, not the -4001 of a refused
        // connection.
        ThreadPool.executor.execute(new HttpGetTask(client, refused, null, null, callback));
        await(5);
        // A line break in a header value fails the request with -4000 even though the server is
        // reachable.
        HttpClient.instance.request(base + "/ok", Map.of(), Map.of("X-Token", "bad\nvalue"), callback);
        await(6);
        assertEquals("-4001:网络连接异常:main", results.get(2));
        // The two refusals differ only in message: one for request, one for the JSON post.
        assertEquals("-4001:请检测网络:main", results.get(3));
        assertEquals(-4000, Integer.parseInt(results.get(4).split(":")[0]));
        assertTrue(results.get(4).endsWith(":main"));
        assertEquals(-4000, Integer.parseInt(results.get(5).split(":")[0]));
    }
}

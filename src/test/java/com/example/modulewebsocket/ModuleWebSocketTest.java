/*
 * Runs a real WebSocket server on a free local port for each test and checks the module's answers
 * for connecting, receiving, sending, reporting state and closing. The server greets every new
 * client with "welcome", remembers its connections and stores each message it receives. Because
 * connection events arrive on other threads, the tests poll for answers through waitFor instead of
 * checking right after a call.
 */
package com.example.modulewebsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Page;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleWebSocketTest {
    /**
     * Both lists are written from the server's threads and read from the test thread, hence
     * copy-on-write lists.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();
    /**
     * Released by onStart, so start waits until the server is listening before any test connects.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    private WebSocketServer server;
    private Page page;
    private ModuleWebSocket module;

    @Before
    public void start() throws Exception {
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                clients.add(conn);
                conn.send("welcome");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        page = new Page();
        module = new ModuleWebSocket(page.webView);
    }

    @After
    public void stop() throws Exception {
        server.stop(1000);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, and on failure shows both the answers
        // and the received messages.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(page.answers + " " + received, condition.getAsBoolean());
    }

    private void open() throws InterruptedException {
        module.jsmethod_open(page.call("{\"WebsocketUrl\":\"ws://127.0.0.1:" + server.getPort() + "\"}"));
        // Waiting for "welcome" to come back as messageGetSuccess shows both that the connection
        // is up and that messages are received.
        waitFor(() -> page.answers.contains("success {\"state\":\"messageGetSuccess\",\"data\":\"welcome\"}"));
    }

    private String state() {
        module.jsmethod_getConnectState(page.call("{}"));
        return page.last();
    }

    @Test
    public void openConnectsGetsMessagesAndHearsTheClose() throws Exception {
        open();
        assertEquals("success {\"state\":\"connectSuccess\"}", page.answers.get(0));
        // While connected, a second open answers alreadyConnectSuccess and never uses the unusable
        // URL it was given.
        module.jsmethod_open(page.call("{\"WebsocketUrl\":\"ws://127.0.0.1:1\"}"));
        assertEquals("success {\"state\":\"alreadyConnectSuccess\"}", page.last());
        // A close started by the server must still reach the page as state closed.
        clients.get(0).close();
        waitFor(() -> "success {\"state\":\"closed\"}".equals(page.last()));
    }

    @Test
    public void openWithABadUrlAnswersTheException() {
        module.jsmethod_open(page.call("{\"WebsocketUrl\":\"http://127.0.0.1/\"}"));
        // A URL with an http scheme fails to parse, and the exception text is sent back under
        // state inside a success answer.
        assertTrue(page.last(), page.last().startsWith("success {\"state\":\"java.net.URISyntaxException"));
    }

    @Test
    public void getConnectStateIsTrueOnlyWhileConnected() throws Exception {
        // The state is false before open, true while connected, and false again after close. The
        // close finishes asynchronously, so the last check polls.
        assertEquals("success {\"state\":false}", state());
        open();
        assertEquals("success {\"state\":true}", state());
        module.jsmethod_close(page.call("{}"));
        waitFor(() -> "success {\"state\":false}".equals(state()));
    }

    @Test
    public void sendDeliversTextWhileConnectedOnly() throws Exception {
        // Before open, send answers failed. Once connected, empty text answers connectFailed, and
        // non-empty text answers success and reaches the server.
        module.jsmethod_send(page.call("{\"text\":\"early\"}"));
        assertEquals("success {\"state\":\"failed\"}", page.last());
        open();
        module.jsmethod_send(page.call("{\"text\":\"\"}"));
        assertEquals("success {\"state\":\"connectFailed\"}", page.last());
        module.jsmethod_send(page.call("{\"text\":\"hello server\"}"));
        assertEquals("success {\"state\":\"success\"}", page.last());
        waitFor(() -> received.contains("hello server"));
    }

    @Test
    public void closeDisconnectsAndAnswersSuccessEvenWithoutAConnection() throws Exception {
        // close answers success even with no connection. With one, it answers success, the page
        // later gets closed, and the server side sees the socket closed.
        module.jsmethod_close(page.call("{}"));
        assertEquals("success {\"state\":\"success\"}", page.last());
        open();
        module.jsmethod_close(page.call("{}"));
        assertTrue(page.answers.contains("success {\"state\":\"success\"}"));
        waitFor(() -> page.answers.contains("success {\"state\":\"closed\"}"));
        waitFor(() -> clients.get(0).isClosed());
    }
}

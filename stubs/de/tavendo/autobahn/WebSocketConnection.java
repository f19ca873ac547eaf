/*
 * Replacement for the Autobahn Android WebSocket library's connection (de.tavendo.autobahn), which
 * no registry serves: only the members the modules call, handing the protocol on to
 * org.java-websocket. connect returns at once; the handler's events arrive later, from the
 * connection's own thread.
 */
package de.tavendo.autobahn;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {

	private WebSocketClient client;

	/** Throws for a URI that is not a ws:// or wss:// address. */
	public void connect(String wsUri, final WebSocketHandler handler) throws URISyntaxException {
		URI uri = new URI(wsUri);
		if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
			throw new URISyntaxException(wsUri, "unsupported scheme for WebSockets URI");
		}
		client = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onOpen();
			}

			@Override
			public void onMessage(String message) {
				handler.onTextMessage(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				handler.onClose(code, reason);
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		};
		client.connect();
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public void sendTextMessage(String payload) {
		client.send(payload);
	}

	public void disconnect() {
		client.close();
	}
}

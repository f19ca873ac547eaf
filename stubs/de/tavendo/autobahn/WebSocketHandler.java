/*
 * Replacement for the Autobahn Android WebSocket library's event handler (de.tavendo.autobahn),
 * which no registry serves: the events the modules override, each doing nothing unless overridden.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {

	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	public void onClose(int code, String reason) {
	}
}

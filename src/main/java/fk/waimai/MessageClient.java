/*
 * Extends the java_websocket client so callers get a connection to send on. Every lifecycle
 * callback only writes a verbose log under one tag, so replies, closes and errors change no state.
 */
package fk.waimai;

import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/** The websocket client that sends notices to a store; it only logs what comes back. */
public class MessageClient extends WebSocketClient {

    public MessageClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    /**
     * Reads the closed state from the underlying connection, which exists once the client is
     * constructed.
     */
    public boolean isClosed() {
        return getConnection().isClosed();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.v("----ws----", "open");
    }

    @Override
    public void onMessage(String message) {
        Log.v("----ws----", message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Only the reason is logged; the close code and whether the remote side closed are
        // dropped.
        Log.v("----ws----", "close " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.v("----ws----", String.valueOf(ex));
    }
}

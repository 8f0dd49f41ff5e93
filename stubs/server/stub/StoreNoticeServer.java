/*
 * Stand-in for the store notice server (the app sends it a notice for a store after a coupon is
 * used there): a WebSocket server on 127.0.0.1. A store's client says {"type":"login","id":<store>};
 * a {"type":"sendToStore","id":<store>,"text":{...}} message is passed on, as its "text", to each
 * open connection of that store.
 */
package stub;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

public class StoreNoticeServer extends WebSocketServer {
    public static final int PORT = 8000;
    private static StoreNoticeServer instance;
    private final Map<String, List<WebSocket>> stores = new HashMap<String, List<WebSocket>>();

    private StoreNoticeServer() {
        super(new InetSocketAddress("127.0.0.1", PORT));
    }

    /** Starts the one notice server of this process, or returns it when it runs already. */
    public static synchronized StoreNoticeServer begin() {
        if (instance == null) {
            instance = new StoreNoticeServer();
            instance.start();
        }
        return instance;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (List<WebSocket> list : stores.values())
            list.remove(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        try {
            JSONObject m = new JSONObject(message);
            String id = m.getString("id");
            if (m.getString("type").equals("login")) {
                if (!stores.containsKey(id))
                    stores.put(id, new ArrayList<WebSocket>());
                stores.get(id).add(conn);
            } else if (m.getString("type").equals("sendToStore") && stores.containsKey(id)) {
                for (WebSocket store : stores.get(id))
                    store.send(m.getJSONObject("text").toString());
            }
        } catch (Exception e) {
            conn.send("{\"type\":\"error\"}");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}

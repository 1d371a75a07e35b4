// Stand-in for the realtime service that yapl.android.managers.PusherManager's client connects to (the hosted
// service can't be had here): a WebSocket server on this machine that speaks the Pusher client protocol, on the
// served Java-WebSocket server classes. It answers the connection, subscribe, unsubscribe and ping messages and
// sends an event to the subscribers of a channel when trigger(...) is called. Written from its caller, the
// Pusher client as PusherManager uses it. Point the app at it with -Dpusher.host=127.0.0.1 -Dpusher.port=<port>.
// Run alone: PusherServer <port> [<triggerPort>]; an HTTP POST to http://127.0.0.1:<triggerPort>/ with the form
// fields channel, event and data sends that event.
package pusherserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class PusherServer extends WebSocketServer {

    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private int nextSocketId = 1;

    public PusherServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /**
     * Sends the event to every connection subscribed to the channel.
     */
    public void trigger(String channel, String event, String data) {
        String message = message(event, channel, data);
        for (Map.Entry<WebSocket, Set<String>> entry : subscriptions.entrySet()) {
            if (entry.getValue().contains(channel)) {
                entry.getKey().send(message);
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        subscriptions.put(conn, ConcurrentHashMap.newKeySet());
        String socketId;
        synchronized (this) {
            socketId = (nextSocketId++) + ".1";
        }
        JsonObject data = new JsonObject();
        data.addProperty("socket_id", socketId);
        data.addProperty("activity_timeout", 120);
        conn.send(message("pusher:connection_established", null, data.toString()));
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String event = message.get("event").getAsString();
        if (event.equals("pusher:subscribe")) {
            String channel = message.getAsJsonObject("data").get("channel").getAsString();
            subscriptions.get(conn).add(channel);
            conn.send(message("pusher_internal:subscription_succeeded", channel, "{}"));
        } else if (event.equals("pusher:unsubscribe")) {
            subscriptions.get(conn).remove(message.getAsJsonObject("data").get("channel").getAsString());
        } else if (event.equals("pusher:ping")) {
            conn.send(message("pusher:pong", null, "{}"));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        subscriptions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }

    private static String message(String event, String channel, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.addProperty("data", data);
        if (channel != null) {
            message.addProperty("channel", channel);
        }
        return message.toString();
    }

    public static void main(String[] args) throws IOException {
        final PusherServer server = new PusherServer(Integer.parseInt(args[0]));
        server.start();
        if (args.length > 1) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
            http.createContext("/", exchange -> {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
                }
                server.trigger(form.get("channel"), form.get("event"), form.get("data"));
                byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            http.start();
        }
    }
}

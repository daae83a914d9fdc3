/*
 * Stand-in for the live module's chat server (README, "Live module"): the socket.io server of
 * https://live-chat.example/ (the rooms' chat) and https://chat.example/ (the text live), which
 * hands the protocol on to netty-socketio (Engine.IO 3, as socket.io-client 1.0.0 speaks). It
 * listens on 127.0.0.2:443 (both hosts point there in the hosts file, as the API stand-ins hold
 * 127.0.0.1:443). A client names its session with the query token (from /app/init); the session's
 * user may chat; the rooms' operators send their messages (text, pictures, bets) from outside the
 * app, through LiveApi's /standin/chat/ hook. State: the members and cheers of each room, the
 * messages' ids.
 */
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiveChat {

    private static final Map<String, AtomicInteger> cheers = new ConcurrentHashMap<>();
    private static final AtomicInteger messageIds = new AtomicInteger();
    private static SocketIOServer server;

    private LiveChat() {
    }

    /** How many clients are in the room. */
    public static int members(String room) {
        return server == null ? 0 : server.getRoomOperations(room).getClients().size();
    }

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.2");
        config.setPort(443);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(System.getProperty("javax.net.ssl.trustStorePassword", "standin"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            config.setKeyStore(new java.io.ByteArrayInputStream(in.readAllBytes()));
        }
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            LiveApi.User user = user(client);
            if (user == null) {
                client.sendEvent("bestv error", error(20036, "请先登录"));
                return;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userName", user.nickname);
            info.put("userId", user.id);
            client.sendEvent("userInfo", info);
        });
        server.addDisconnectListener(client -> {
            for (String room : client.getAllRooms()) {
                if (!room.isEmpty()) {
                    client.leaveRoom(room);
                    server.getRoomOperations(room).sendEvent("members", members(room));
                }
            }
        });
        server.addEventListener("join channel", String.class, (client, room, ack) -> {
            client.joinRoom(room);
            client.sendEvent("join channel success", room);
            server.getRoomOperations(room).sendEvent("members", members(room));
            client.sendEvent("cheers", cheers.computeIfAbsent(room, r -> new AtomicInteger()).get());
        });
        server.addEventListener("chat message", String.class, (client, text, ack) -> {
            LiveApi.User user = user(client);
            if (user == null) {
                client.sendEvent("bestv error", error(20036, "请先登录"));
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                return;
            }
            Map<String, Object> message = message("text", user.nickname, user.id, user.avatar, text,
                    user.vipEnd > LiveApi.INSTANCE.now());
            for (String room : client.getAllRooms()) {
                if (!room.isEmpty()) {
                    server.getRoomOperations(room).sendEvent("chat message", message);
                }
            }
        });
        server.addEventListener("cheers", Integer.class, (client, count, ack) -> {
            for (String room : client.getAllRooms()) {
                if (!room.isEmpty()) {
                    int total = cheers.computeIfAbsent(room, r -> new AtomicInteger()).addAndGet(Math.max(0, count));
                    server.getRoomOperations(room).sendEvent("cheers", total);
                }
            }
        });
        server.start();
    }

    /**
     * A message of the room's operators, which comes from outside the app (LiveApi's /standin/
     * hook): type text, image (text: the picture's URL) or bet (text: "label#url").
     */
    static void operatorMessage(String room, String type, String text) {
        if (server != null) {
            server.getRoomOperations(room).sendEvent("chat message", message(type, "主持人", "0", "", text, false));
        }
    }

    private static Map<String, Object> message(String type, String userName, String userId, String avatar, String text, boolean vip) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        message.put("userName", userName);
        message.put("userId", userId);
        message.put("avatar", avatar);
        message.put("msg", text);
        message.put("timestamp", String.valueOf(LiveApi.INSTANCE.now()));
        message.put("is_vip", vip ? 1 : 0);
        message.put("is_god", 0);
        // the text live reads a message's id under this name
        message.put("", "m" + messageIds.incrementAndGet());
        return message;
    }

    private static LiveApi.User user(SocketIOClient client) {
        return LiveApi.INSTANCE.userOf(client.getHandshakeData().getSingleUrlParam("token"));
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"error\":\"" + message + "\"}";
    }
}

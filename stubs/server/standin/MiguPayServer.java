/*
 * Stand-in for the Migu video pay server, api.video-portal.example (README, "Zone, player and
 * tracker"), a billing service: an order (migu_pay) gives a pay page, and a payment stays unpaid
 * unless a test's own call marks it paid (markPaid). The return query (migu_return) answers the
 * state of the token's last order, and cancelling the monthly membership (migu_cancel) works only
 * for a paid one. Answers come in the server's form {code, error, data}.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.PlayerSdkServer.error;
import static standin.PlayerSdkServer.ok;

public final class MiguPayServer implements StandIns.Service {

    private static final class Order {
        final String id;
        final String token;
        final String cellphone;
        volatile String status = "unpaid";

        Order(String id, String token, String cellphone) {
            this.id = id;
            this.token = token;
            this.cellphone = cellphone;
        }
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final Map<String, Order> lastOrderOfToken = new ConcurrentHashMap<>();

    /** Only a test may mark the token's last order paid. */
    public static void markPaid(String token) {
        Order order = lastOrderOfToken.get(token);
        if (order != null) {
            order.status = "paid";
        }
    }

    /** The state of the token's last order: none, unpaid, paid or cancelled. */
    public static String orderStatus(String token) {
        Order order = lastOrderOfToken.get(token);
        return order == null ? "none" : order.status;
    }

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        if (path.equals("/mobile/pay_page")) {
            Order order = orders.get(String.valueOf(request.query().get("order")));
            request.respond(order == null ? 404 : 200, "text/html",
                    "<html><body>咪咕视频包月 " + (order == null ? "" : order.id + " " + order.status) + "</body></html>");
            return;
        }
        if (!"POST".equals(request.method())) {
            request.respond(405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = request.form();
        String token = form.get("token");
        if (token == null || token.isEmpty()) {
            request.json(error(401, "token不能为空"));
            return;
        }
        switch (path) {
            case "/mobile/migu_pay": {
                String cellphone = form.get("cellphone");
                if (cellphone == null || !cellphone.matches("1\\d{10}")) {
                    request.json(error(400, "手机号码不正确"));
                    return;
                }
                if (!"6".equals(form.get("payType")) || !"22".equals(form.get("productId"))) {
                    request.json(error(400, "产品不存在"));
                    return;
                }
                Order order = new Order("MG" + UUID.randomUUID().toString().substring(0, 8), token, cellphone);
                orders.put(order.id, order);
                lastOrderOfToken.put(token, order);
                JsonObject data = new JsonObject();
                data.addProperty("orderId", order.id);
                data.addProperty("externalOrderId", "EX" + order.id);
                data.addProperty("orderStatus", order.status);
                data.addProperty("resultCode", "0");
                data.addProperty("resultDesc", "order:created:" + order.id);
                data.addProperty("webPayUrl", "https://api.video-portal.example/mobile/pay_page?order=" + order.id);
                request.json(ok(data));
                return;
            }
            case "/mobile/migu_return": {
                Order order = lastOrderOfToken.get(token);
                if (order == null) {
                    request.json(error(404, "没有订单"));
                    return;
                }
                JsonObject data = new JsonObject();
                data.addProperty("resultCode", "paid".equals(order.status) ? "0" : "1");
                data.addProperty("resultDesc", "pay:" + order.status + ":" + ("paid".equals(order.status) ? "支付成功" : "未支付"));
                data.addProperty("status", order.status);
                request.json(ok(data));
                return;
            }
            case "/mobile/migu_cancel": {
                Order order = lastOrderOfToken.get(token);
                if (order == null || !"paid".equals(order.status)) {
                    request.json(error(1, "您未订购会员包月"));
                    return;
                }
                order.status = "cancelled";
                JsonObject data = new JsonObject();
                data.addProperty("resultCode", "0");
                data.addProperty("resultDesc", "cancel:ok:已取消会员包月");
                data.addProperty("status", order.status);
                request.json(ok(data));
                return;
            }
            default:
                request.json(error(404, "unknown path " + path));
        }
    }
}

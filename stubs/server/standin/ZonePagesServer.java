/*
 * Stand-in for the zone's web pages, zone.example and app.video-portal.example, and the landing
 * pages' script host static.sdkhost.example (README, "Zone, player and tracker"). The zone page
 * lists the programmes and channels of the catalogue as links of the player bridge
 * (bestv://playersdk?vid=..&fdn=.., ?tid=..) and the Migu membership actions
 * (?action=subscibe&cellphone=..&token=.., ?action=unsubscribe&token=..), for the phone in
 * "m". It counts the pages it served.
 */
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ZonePagesServer implements StandIns.Service {

    private static final Map<String, AtomicInteger> pages = new ConcurrentHashMap<>();

    /** How many times the zone page was served for this phone ("m"). */
    public static int pagesServedTo(String phone) {
        AtomicInteger n = pages.get(phone);
        return n == null ? 0 : n.get();
    }

    @Override
    public void handle(Request request) throws IOException {
        String host = request.host();
        String path = request.path();
        if (host.equals("static.sdkhost.example") && path.equals("/sdk.js")) {
            request.respond(200, "application/javascript",
                    "window.sdkDeviceInfo={events:[],fireEvent:function(n,d){this.events.push([n,d]);},setSupports:function(){}};");
            return;
        }
        if (path.equals("/h5/index.html") || path.equals("/B2B/zone/index.html")) {
            String phone = request.query().getOrDefault("m", "");
            pages.computeIfAbsent(phone, p -> new AtomicInteger()).incrementAndGet();
            String token = "zone-" + Integer.toHexString(phone.hashCode());
            request.respond(200, "text/html", "<html><head><title>专区</title></head><body>"
                    + "<a href=\"bestv://playersdk?vid=VOD1001&fdn=FDN1001\">点播</a>"
                    + "<a href=\"bestv://playersdk?tid=TV01\">直播</a>"
                    + "<a href=\"bestv://playersdk?action=subscibe&cellphone=" + phone + "&token=" + token + "\">订购</a>"
                    + "<a href=\"bestv://playersdk?action=unsubscribe&token=" + token + "\">退订</a>"
                    + "<a href=\"bestv://playersdk\">返回</a>"
                    + "</body></html>");
            return;
        }
        request.respond(404, "text/html", "<html><body>404</body></html>");
    }
}

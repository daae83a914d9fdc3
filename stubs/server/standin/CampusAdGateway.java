/*
 * Stand-in for the ad server of the smart campus's home banner (http://ad-gateway.example), an ad
 * service, so not rebuilt: it lists one banner, whose link is a plain page that it serves, and
 * whose picture is a plain colour.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CampusAdGateway implements StandIns.Service {

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        if (path.equals("/advertising-service/1.0.0/android/xian_smart_campus_main")) {
            String auth = request.header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                CampusServer.error(request, 400, "invalid_token", "用户验证失败");
                return;
            }
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("image", "http://ad-gateway.example/images/campus-1.png");
            banner.put("url", "http://ad-gateway.example/landing/campus-1");
            List<Map<String, Object>> banners = new ArrayList<>();
            banners.add(banner);
            request.json(banners);
        } else if (path.startsWith("/images/")) {
            request.picture();
        } else if (path.startsWith("/landing/")) {
            request.respond(200, "text/html", "<html><body><h1>校园活动</h1></body></html>");
        } else {
            CampusServer.error(request, 404, "not_found", "no such call");
        }
    }
}

/*
 * Stand-in for the platform's account gateway that the smart campus calls
 * (http://auth-gateway.example): the OAuth2 token endpoint (password and refresh_token grants)
 * over the campus accounts, and the points of an account (asset-service). The points are earned in
 * the app that opens the campus and spent on campus recharges; a token that the app holds is taken
 * as it is, since the app signs its users in elsewhere. State: CampusState.
 */
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.CampusState.Account;

public final class CampusAuthGateway implements StandIns.Service {

    private static final String POINT_PATH = "/asset-service/1.0.0/point/";

    private final CampusState state = CampusState.STATE;

    @Override
    public void handle(Request request) throws IOException {
        synchronized (state) {
            if (request.method().equals("POST") && request.path().equals("/uaa/oauth/token")) {
                token(request);
            } else if (request.method().equals("GET") && request.path().startsWith(POINT_PATH)) {
                points(request, request.path().substring(POINT_PATH.length()));
            } else {
                CampusServer.error(request, 404, "not_found", "no such call");
            }
        }
    }

    private void token(Request request) throws IOException {
        Map<String, String> form = request.form();
        String phone = null;
        if ("password".equals(form.get("grant_type"))) {
            Account account = state.accounts.get(form.getOrDefault("username", ""));
            if (account != null && account.password != null && account.password.equals(form.get("password"))) {
                phone = account.phone;
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            phone = state.refreshTokens.remove(form.getOrDefault("refresh_token", ""));
        }
        if (phone == null) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", "invalid_grant");
            body.put("error_description", "Bad credentials");
            request.respond(400, "application/json", new com.google.gson.Gson().toJson(body));
            return;
        }
        Map<String, Object> body = state.issueTokens(phone, state.platformTokens);
        body.put("token_type", "bearer");
        body.put("expires_in", 7200);
        request.json(body);
    }

    private void points(Request request, String loginId) throws IOException {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isEmpty() || auth.substring(7).equals("none")) {
            CampusServer.error(request, 400, "invalid_token", "用户验证失败");
            return;
        }
        Account account = state.account(loginId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("loginId", account.phone);
        body.put("point", account.points);
        body.put("todayPointEarning", 0);
        body.put("totalPointEarning", account.points + account.pointsSpent);
        body.put("totalPointSpending", account.pointsSpent);
        body.put("withdrawalCount", account.withdrawals);
        request.json(body);
    }
}

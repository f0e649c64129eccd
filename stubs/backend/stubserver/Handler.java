/*
 * Stand-in for the app's backend (game_app/*.php and admin/*.php), for local runs and tests.
 * Handler: one method per endpoint, switched on the path; the business rules live here.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replies carry exactly the keys the client reads. Business failures are HTTP 200 with the failure
 * status the client checks for that endpoint ("error" string, or false where the client reads a
 * boolean) and the message it shows. Ids are accepted as JSON strings or numbers.
 */
class Handler {

    static final List<String> MODES = Arrays.asList("BR_Match", "Clash_Squad", "Lone_Wolf", "CS4vs4", "Survival",
            "Headshot", "Free", "Pro_League", "LossWine");
    private static final String[] NAME_KEYS = {"player", "player_two", "player_three", "player_four"};

    private final Store store;

    Handler(Store store) {
        this.store = store;
    }

    /** The reply as JSON text, or null for an unknown route (404). Serialized under the store lock. */
    String handle(StubServer.Req req) {
        synchronized (store) {
            Object body = req.params.containsKey("_bad_json") ? err("Invalid JSON body") : route(req);
            return body == null ? null : StubServer.GSON.toJson(body);
        }
    }

    private Object route(StubServer.Req req) {
        Map<String, String> p = req.params;
        switch (req.route) {
            case "game_app/login.php": return login(p);
            case "game_app/admy.php": return register(p);
            case "game_app/dbp.php": return userBundle(p);
            case "game_app/fcm.php": return fcm(p);
            case "game_app/update.php": return store.appVersion();
            case "game_app/first_deposit.php": return firstDeposit(p);
            case "game_app/fast_clamed.php": return claimBonus(p);
            case "game_app/getMatch_List.php": return matchList(p);
            case "game_app/slider.php": return obj("slider", store.slides());
            case "game_app/video.php": return video(p);
            case "game_app/join_match_adv.php": return join(p);
            case "game_app/get_playears.php": return players(p);
            case "game_app/show_pass.php": return showPass(p);
            case "game_app/get_match.php": return results(p);
            case "game_app/deposit_request.php": return deposit(p);
            case "game_app/withdraw_requste.php": return withdraw(p);
            case "game_app/transfer.php": return transfer(p);
            case "game_app/balance_exchange.php": return exchange(p);
            case "game_app/user_notification.php": return matchNotification(p);
            case "game_app/push_notification.php": return pushNotification(p);
            case "game_app/upload_image.php": return upload(req);
            case "game_app/verify_match.php": return verify(p);
            case "admin/admin_login_api.php": return adminLogin(p);
            case "admin/dbp.php": return adminDump();
            case "admin/create_match.php": return createMatch(p);
            case "admin/admin_action.php": return adminAction(p);
            case "admin/get_match_players.php": return adminMatchPlayers(p);
            case "admin/insert_result.php": return insertResults(p);
            default: return null;
        }
    }

    // ================================================================ users

    private Object login(Map<String, String> p) {
        String uid = s(p, "uid"), email = s(p, "email");
        if (uid.isEmpty()) return err("uid is required");
        Map<String, Object> u = store.findBy("users", "uid", uid);
        if (u == null && !email.isEmpty()) {
            for (Map<String, Object> c : store.t("users"))
                if (email.equalsIgnoreCase(str(c.get("email"))) && Store.blank(c.get("uid"))) { u = c; u.put("uid", uid); break; }
        }
        if (u == null) return obj("status", "success", "type", "new", "message", "New user, please register");
        if (bool(u.get("is_banned"))) return obj("status", "error", "type", "banned", "message", "Your account is banned");
        return obj("status", "success", "type", "existing", "message", "Login successful", "user", userView(u));
    }

    private Object register(Map<String, String> p) {
        String name = s(p, "name"), uid = s(p, "uid"), code = s(p, "referred_by");
        if (name.isEmpty()) return err("Name is required");
        if (uid.isEmpty()) return err("uid is required");
        if (store.findBy("users", "uid", uid) != null) return err("This account is already registered");
        Map<String, Object> referrer = code.isEmpty() ? null : findByIgnoreCase("users", "promo_code", code);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", name);
        row.put("email", s(p, "email"));
        row.put("profile", s(p, "profile"));
        row.put("uid", uid);
        row.put("referred_by", referrer == null ? "" : str(referrer.get("promo_code")));
        long id = store.insert("users", row);
        Map<String, Object> u = store.findIn("users", id);
        String message = "Registration successful";
        if (referrer != null) {
            double reward = store.referralReward();
            store.insert("referrals", obj("user_id", referrer.get("id"), "referred_user_id", id, "reward", reward, "status", "pending"));
            add(referrer, "referral_pending", reward);
        } else if (!code.isEmpty()) {
            message = "Registration successful (promo code not found, no referral applied)";
        }
        return obj("status", "success", "message", message, "user_id", id,
                "stored", obj("uid", uid, "app_uid", u.get("app_uid"), "promo_code", u.get("promo_code")));
    }

    private Object userBundle(Map<String, String> p) {
        Map<String, Object> u = store.findBy("users", "uid", s(p, "uid"));
        if (Store.blank(p.get("uid")) || u == null) return err("User not found");
        long id = lng(u.get("id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", userView(u));
        data.put("wallet", Collections.singletonList(store.walletOf(u)));
        data.put("deposits", newestFirst(ofUser("deposits", id)));
        data.put("withdraws", newestFirst(ofUser("withdraws", id)));
        data.put("matches", newestFirst(ofUser("results", id)));
        data.put("match_players", ofUser("match_players", id));
        data.put("referrals", ofUser("referrals", id));
        data.put("transactions", newestFirst(ofUser("transactions", id)));
        List<Map<String, Object>> bc = new ArrayList<>();
        for (Map<String, Object> b : store.t("broadcasts"))
            if (Store.blank(b.get("user_id")) || lng(b.get("user_id")) == id) bc.add(b);
        data.put("broadcasts", newestFirst(bc));
        return obj("status", "success", "message", "User data loaded", "data", data);
    }

    private Object fcm(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return err("User not found");
        if (s(p, "fcm_token").isEmpty()) return err("fcm_token is required");
        u.put("fcm_token", s(p, "fcm_token"));
        return ok("Token saved");
    }

    // ================================================================ referral bonus

    private Object firstDeposit(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return obj("status", false, "message", "User not found");
        return obj("status", true, "first_deposit", hasApprovedDeposit(lng(u.get("id"))),
                "referral_pending", num(u.get("referral_pending")));
    }

    private Object claimBonus(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return obj("status", false, "message", "User not found");
        double pending = num(u.get("referral_pending"));
        if (pending <= 0) return obj("status", false, "message", "No referral bonus to claim");
        long id = lng(u.get("id"));
        if (!hasApprovedDeposit(id)) return obj("status", false, "message", "Make your first deposit to claim the referral bonus");
        add(u, "play_balance", pending);
        add(u, "referral_claimed", pending);
        u.put("referral_pending", 0.0);
        for (Map<String, Object> r : store.t("referrals"))
            if (lng(r.get("user_id")) == id && "pending".equals(r.get("status"))) r.put("status", "claimed");
        tx(id, "referral_bonus", "success", pending, "", "", "Referral bonus", 0);
        return obj("status", true, "message", "৳" + money(pending) + " referral bonus added to your balance");
    }

    private boolean hasApprovedDeposit(long userId) {
        for (Map<String, Object> d : store.t("deposits"))
            if (lng(d.get("user_id")) == userId && ("approved".equals(d.get("status")) || "success".equals(d.get("status")))) return true;
        return false;
    }

    // ================================================================ content

    private Object video(Map<String, String> p) {
        String type = s(p, "type");
        String v = store.video(type);
        if (type.equals("marquee")) return obj("success", true, "message", "", "data", obj("type", type, "marquee", v == null ? "" : v, "url", ""));
        if (v == null) return obj("success", false, "message", "No video for type " + type);
        return obj("success", true, "message", "", "data", obj("type", type, "url", v, "marquee", ""));
    }

    // ================================================================ matches

    private Object matchList(Map<String, String> p) {
        String mode = s(p, "mode"), type = s(p, "match_type");
        Map<String, Object> totals = new LinkedHashMap<>();
        for (String m : MODES) totals.put(m, 0L);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> m : store.t("matches")) {
            String st = str(m.get("status"));
            if (st.equals("completed") || st.equals("cancelled")) continue;
            String mm = str(m.get("mode"));
            if (totals.containsKey(mm)) totals.put(mm, lng(totals.get(mm)) + 1);
            if (!mm.equalsIgnoreCase(mode)) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase(str(m.get("match_type")))) continue;
            data.add(matchView(m));
        }
        totals.put("Class_Squad", totals.get("Clash_Squad")); // the client reads this spelling
        data.sort(Comparator.comparing(m -> str(m.get("match_time"))));
        return obj("status", "success", "mode_totals", totals, "data", data);
    }

    private Map<String, Object> matchView(Map<String, Object> m) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        long total = lng(m.get("total_slots")), filled = lng(m.get("filled_slots"));
        v.put("match_id", m.get("id"));
        v.put("remaining_slots", Math.max(0, total - filled));
        v.put("show_room", roomVisible(m));
        v.put("room_id", ""); // revealed through show_pass.php only
        v.put("room_password", "");
        List<Map<String, Object>> prizes = new ArrayList<>();
        double sum = 0;
        JsonObject pp = jsonObject(m.get("position_prize"));
        if (pp != null) for (Map.Entry<String, JsonElement> e : pp.entrySet()) {
            double a = 0;
            try { a = e.getValue().getAsDouble(); } catch (RuntimeException ignored) { }
            prizes.add(obj("title", e.getKey(), "amount", a));
            sum += a;
        }
        v.put("total_position_prize", sum);
        v.put("prize_breakdown", prizes);
        return v;
    }

    private Object join(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return err("User not found");
        if (bool(u.get("is_banned"))) return err("Your account is banned");
        Map<String, Object> m = store.findIn("matches", p.get("match_id"));
        if (m == null) return err("Match not found");
        String st = str(m.get("status"));
        if (!st.equals("upcoming") || started(m)) return err(st.equals("cancelled") ? "Match was cancelled" : "Match already started");
        String matchType = str(m.get("match_type")).toLowerCase();
        String team = s(p, "teame").isEmpty() ? s(p, "mode").toLowerCase() : s(p, "teame").toLowerCase();
        if (team.isEmpty()) team = matchType;
        boolean allowed = matchType.equals("duo") ? (team.equals("solo") || team.equals("duo")) : team.equals(matchType);
        if (!allowed) return err("Team type " + team + " is not allowed in a " + matchType + " match");
        int seats = seats(team);
        Map<String, Object> names = new LinkedHashMap<>();
        for (String k : NAME_KEYS) if (!s(p, k).isEmpty()) names.put(k, s(p, k));
        if (names.isEmpty()) { // fall back on the "players" JSON string
            JsonObject o = jsonObject(p.get("players"));
            if (o != null) for (String k : NAME_KEYS) if (o.has(k) && !o.get(k).getAsString().trim().isEmpty()) names.put(k, o.get(k).getAsString().trim());
        }
        if (names.size() < seats) return err("Enter " + seats + " player name" + (seats > 1 ? "s" : ""));
        long uid = lng(u.get("id"));
        String gameUid = s(p, "game_uid").isEmpty() ? str(u.get("app_uid")) : s(p, "game_uid");
        for (Map<String, Object> mp : store.t("match_players")) {
            if (lng(mp.get("match_id")) != lng(m.get("id"))) continue;
            if (lng(mp.get("user_id")) == uid || gameUid.equals(str(mp.get("game_uid")))) return err("You have already joined this match");
        }
        long total = lng(m.get("total_slots")), filled = lng(m.get("filled_slots"));
        if (filled >= total) return err("Match is full");
        if (filled + seats > total) return err("Only " + (total - filled) + " slot(s) left");
        double fee = num(m.get("entry_fee")) * seats;
        if (num(u.get("play_balance")) < fee) return err("Insufficient balance. Entry fee is ৳" + money(fee) + ", main balance ৳" + money(num(u.get("play_balance"))));
        add(u, "play_balance", -fee);
        add(u, "total_match", 1);
        m.put("filled_slots", filled + seats);
        int teamNo = 1;
        for (Map<String, Object> mp : store.t("match_players")) if (lng(mp.get("match_id")) == lng(m.get("id"))) teamNo++;
        Map<String, Object> row = obj("match_id", m.get("id"), "user_id", uid, "game_uid", gameUid, "team_id", String.valueOf(teamNo),
                "team_type", team, "players", StubServer.GSON.toJson(names), "team_members", (long) seats,
                "current_members", (long) names.size(), "entry_fee", fee, "joined_at", Store.now());
        for (String k : NAME_KEYS) row.put(k, s(p, k));
        store.insert("match_players", row);
        tx(uid, "join", "success", fee, "", "", "Entry fee: " + str(m.get("title")) + " #" + m.get("id"), 0);
        return obj("status", "success", "message", "Joined successfully", "received", names,
                "slots", obj("total", total, "filled", filled + seats, "remaining", total - filled - seats), "entry_fee", fee);
    }

    private Object players(Map<String, String> p) {
        Map<String, Object> m = store.findIn("matches", p.get("match_id"));
        if (m == null) return err("Match not found");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> mp : store.t("match_players")) {
            if (lng(mp.get("match_id")) != lng(m.get("id"))) continue;
            Map<String, Object> names = playerNames(mp);
            data.add(obj("team_id", mp.get("team_id"), "game_uid", mp.get("game_uid"), "players", names, "total_players", (long) names.size()));
        }
        return obj("status", "success", "message", "", "data", data);
    }

    private Object showPass(Map<String, String> p) {
        Map<String, Object> m = store.findIn("matches", p.get("match_id"));
        if (m == null) return obj("status", "error", "show_room", false, "message", "Match not found");
        if (roomVisible(m))
            return obj("status", "success", "show_room", true, "room_id", m.get("room_id"), "room_password", m.get("room_password"), "match_time", m.get("match_time"));
        LocalDateTime reveal = time(m).minusMinutes(15);
        Duration left = Duration.between(LocalDateTime.now(Store.DHAKA), reveal);
        String remaining = left.isNegative() ? "00:00:00" : String.format("%02d:%02d:%02d", left.toHours(), left.toMinutesPart(), left.toSecondsPart());
        String msg = Store.blank(m.get("room_id")) && left.isNegative() ? "Room details are not set yet" : "Room details will be shown 15 minutes before the match";
        return obj("status", "success", "show_room", false, "remaining_time", remaining, "message", msg);
    }

    private boolean roomVisible(Map<String, Object> m) {
        return !Store.blank(m.get("room_id")) && !LocalDateTime.now(Store.DHAKA).isBefore(time(m).minusMinutes(15));
    }

    private Object results(Map<String, String> p) {
        String mode = s(p, "mode");
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> m : store.t("matches"))
            if ("completed".equals(m.get("status")) && str(m.get("mode")).equalsIgnoreCase(mode)) matches.add(m);
        matches.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("match_time"))).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> m : matches) {
            List<Map<String, Object>> ps = new ArrayList<>();
            for (Map<String, Object> r : store.t("results")) {
                if (lng(r.get("match_id")) != lng(m.get("id"))) continue;
                Map<String, Object> u = store.findIn("users", r.get("user_id"));
                long pos = lng(r.get("position"));
                ps.add(obj("user_id", r.get("user_id"), "name", u == null ? "" : u.get("name"), "game_uid", r.get("game_uid"),
                        "kills", lng(r.get("kills")), "position", pos, "rank", pos, "win_amount", num(r.get("win_amount")),
                        "label", pos == 1 ? "Winner" : pos > 0 ? "#" + pos : ""));
            }
            ps.sort(Comparator.comparingLong((Map<String, Object> r) -> lng(r.get("position")) <= 0 ? Long.MAX_VALUE : lng(r.get("position")))
                    .thenComparing(r -> -lng(r.get("kills"))));
            data.add(obj("match_id", m.get("id"), "title", m.get("title"), "mode", m.get("mode"), "match_type", m.get("match_type"),
                    "match_time", m.get("match_time"), "players", ps));
        }
        return obj("status", "success", "message", "", "data", data);
    }

    // ================================================================ wallet

    private Object deposit(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return err("User not found");
        double amount = numOr(p.get("amount"), -1);
        String method = s(p, "method"), number = s(p, "number"), trx = s(p, "trx_id");
        if (amount < 50) return err("Minimum deposit is ৳50");
        if (method.isEmpty()) return err("Payment method is required");
        if (!number.matches("\\d{11}")) return err("Enter a valid 11 digit mobile number");
        if (trx.length() < 10 || trx.length() > 12) return err("Transaction ID must be 10-12 characters");
        if (findByIgnoreCase("deposits", "trx_id", trx) != null) return err("This transaction ID has already been used");
        long uid = lng(u.get("id"));
        long txId = tx(uid, "deposit", "pending", amount, method, trx, "Deposit via " + method, 0);
        long id = store.insert("deposits", obj("user_id", uid, "amount", amount, "method", method, "number", number, "trx_id", trx,
                "status", "pending", "transaction_id", txId));
        String invoice = "INV" + LocalDateTime.now(Store.DHAKA).format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%05d", id);
        store.findIn("deposits", id).put("invoice", invoice);
        return obj("status", "success", "message", "Deposit request submitted. Your balance is updated after verification.",
                "user_id", uid, "amount", amount, "method", method, "number", number, "invoice", invoice);
    }

    private Object withdraw(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return obj("status", false, "msg", "User not found");
        double amount = numOr(p.get("amount"), -1);
        String method = s(p, "method"), number = s(p, "number");
        if (amount < 100) return obj("status", false, "msg", "Minimum withdraw is ৳100");
        if (method.isEmpty()) return obj("status", false, "msg", "Select a payment method");
        if (!number.matches("\\d{11}")) return obj("status", false, "msg", "Enter a valid 11 digit mobile number");
        if (num(u.get("win_balance")) < amount) return obj("status", false, "msg", "Insufficient winning balance (৳" + money(num(u.get("win_balance"))) + ")");
        add(u, "win_balance", -amount); // held until an admin approves or rejects
        long uid = lng(u.get("id"));
        long txId = tx(uid, "withdraw", "pending", amount, method, number, "Withdraw to " + method + " " + number, 0);
        store.insert("withdraws", obj("user_id", uid, "amount", amount, "method", method, "number", number, "status", "pending", "transaction_id", txId));
        return obj("status", true, "msg", "Withdraw request of ৳" + money(amount) + " submitted");
    }

    private Object transfer(Map<String, String> p) {
        Map<String, Object> sender = user(p.get("sender_id"));
        if (sender == null) return err("Sender not found");
        String rid = s(p, "receiver_id");
        Map<String, Object> receiver = rid.isEmpty() ? null : store.findBy("users", "app_uid", rid);
        if (receiver == null) receiver = user(rid);
        if (receiver == null) return err("Receiver not found");
        if (receiver == sender) return err("You cannot send money to yourself");
        double amount = numOr(p.get("amount"), -1);
        if (amount < 50) return err("Minimum transfer is ৳50");
        if (num(sender.get("win_balance")) < amount) return err("Insufficient balance (৳" + money(num(sender.get("win_balance"))) + ")");
        add(sender, "win_balance", -amount);
        add(receiver, "play_balance", amount);
        long sid = lng(sender.get("id")), rcv = lng(receiver.get("id"));
        tx(sid, "transfer", "success", amount, "", "", "Sent to " + receiver.get("name") + " (" + receiver.get("app_uid") + ")", rcv);
        tx(rcv, "transfer_in", "success", amount, "", "", "Received from " + sender.get("name") + " (" + sender.get("app_uid") + ")", rcv);
        return ok("৳" + money(amount) + " sent to " + receiver.get("name"));
    }

    private Object exchange(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return err("User not found");
        double amount = numOr(p.get("amount"), -1);
        if (amount < 50) return err("Minimum exchange is ৳50");
        if (num(u.get("win_balance")) < amount) return err("Insufficient win balance (৳" + money(num(u.get("win_balance"))) + ")");
        add(u, "win_balance", -amount);
        add(u, "play_balance", amount);
        tx(lng(u.get("id")), "exchange", "success", amount, "", "", "Win balance to main balance", 0);
        return obj("status", "success", "message", "৳" + money(amount) + " moved to your main balance",
                "new_play_balance", num(u.get("play_balance")), "new_win_balance", num(u.get("win_balance")));
    }

    // ================================================================ notifications, uploads

    private Object matchNotification(Map<String, String> p) {
        String mid = s(p, "match_id");
        List<Map<String, Object>> targets = new ArrayList<>();
        String title = s(p, "title"), body = s(p, "body");
        if (!mid.isEmpty()) {
            Map<String, Object> m = store.findIn("matches", mid);
            if (m == null) return err("Match not found");
            for (Map<String, Object> mp : store.t("match_players")) {
                Map<String, Object> u = lng(mp.get("match_id")) == lng(m.get("id")) ? store.findIn("users", mp.get("user_id")) : null;
                if (u != null && !targets.contains(u)) targets.add(u);
            }
            if (title.isEmpty()) title = "Room details ready";
            if (body.isEmpty()) body = "Room ID and password for " + m.get("title") + " #" + m.get("id") + " are ready.";
        } else {
            if (title.isEmpty() && body.isEmpty()) return err("match_id or title/body is required");
            targets.addAll(store.t("users"));
            store.insert("broadcasts", obj("title", title, "message", body));
        }
        for (Map<String, Object> u : targets)
            notify(u, title, body, mid.isEmpty() ? s(p, "type") : "match", mid, s(p, "room_id"), s(p, "image"));
        return obj("status", "success", "message", "Notification sent to " + targets.size() + " user(s)", "sent", (long) targets.size());
    }

    private Object pushNotification(Map<String, String> p) {
        String key = s(p, "user_id");
        Map<String, Object> u = key.isEmpty() ? null : store.findBy("users", "app_uid", key);
        if (u == null && !key.isEmpty()) {
            for (Map<String, Object> mp : store.t("match_players"))
                if (key.equals(str(mp.get("game_uid"))) && (s(p, "match_id").isEmpty() || s(p, "match_id").equals(str(mp.get("match_id"))))) {
                    u = store.findIn("users", mp.get("user_id"));
                    break;
                }
        }
        if (u == null) u = user(key);
        if (u == null) return err("User not found");
        long id = notify(u, s(p, "title"), s(p, "body"), s(p, "type"), s(p, "match_id"), s(p, "room_id"), s(p, "image"));
        return obj("status", "success", "message", "Notification sent", "notification_id", id, "user_id", u.get("id"));
    }

    private long notify(Map<String, Object> u, String title, String body, String type, String matchId, String roomId, String image) {
        return store.insert("notifications", obj("user_id", u.get("id"), "fcm_token", u.get("fcm_token"), "title", title, "body", body,
                "type", type.isEmpty() ? "general" : type, "match_id", matchId, "room_id", roomId, "image", image));
    }

    private Object upload(StubServer.Req req) {
        StubServer.Upload f = req.files.get("image");
        if (f == null || f.bytes.length == 0) return err("No image uploaded");
        String ext = f.filename != null && f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : ".jpg";
        long id = store.insert("uploads", obj("original_name", f.filename, "content_type", f.contentType == null ? "" : f.contentType,
                "size", (long) f.bytes.length, "bytes", f.bytes));
        String file = "ss_" + id + "_" + System.currentTimeMillis() + ext;
        store.findIn("uploads", id).put("file", file);
        return obj("status", "success", "message", "Uploaded", "file", file);
    }

    private Object verify(Map<String, String> p) {
        Map<String, Object> u = user(p.get("user_id"));
        if (u == null) return obj("status", "error", "final_kills", 0, "message", "User not found");
        String shot = s(p, "screenshot");
        if (store.findBy("uploads", "file", shot) == null) return obj("status", "error", "final_kills", 0, "message", "Screenshot not found, upload it first");
        if (store.findBy("verifications", "screenshot", shot) != null) return obj("status", "error", "final_kills", 0, "message", "This screenshot was already submitted");
        long kills = Math.max(0, (long) numOr(p.get("kills"), 0));
        store.insert("verifications", obj("user_id", u.get("id"), "player_name", s(p, "player_name"), "mode", s(p, "mode"),
                "kills", kills, "damage", (long) numOr(p.get("damage"), 0), "heal", (long) numOr(p.get("heal"), 0), "time", s(p, "time"),
                "screenshot", shot, "final_kills", kills, "status", "pending"));
        return obj("status", "success", "final_kills", kills, "message", "Match claim submitted: " + kills + " kill(s), pending review");
    }

    // ================================================================ admin

    private Object adminLogin(Map<String, String> p) {
        String user = s(p, "username"), pass = str(p.get("password"));
        if (user.isEmpty() || pass.isEmpty()) return err("Username and password are required");
        for (Map<String, Object> a : store.t("admins"))
            if (user.equalsIgnoreCase(str(a.get("username"))) && pass.equals(str(a.get("password"))))
                return obj("status", "success", "message", "Login successful", "data", obj("id", a.get("id"), "name", a.get("name"), "username", a.get("username")));
        return err("Invalid username or password");
    }

    private Object adminDump() {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> u : store.t("users")) users.add(userView(u));
        data.put("users", users);
        data.put("wallet", store.rows("wallets"));
        for (String t : new String[]{"deposits", "withdraws"}) data.put(t, store.t(t));
        data.put("match_list", store.t("matches"));
        data.put("match_players", store.t("match_players"));
        data.put("matches", store.t("results"));
        for (String t : new String[]{"referrals", "transactions", "broadcasts"}) data.put(t, store.t(t));
        return obj("status", "success", "message", "", "data", data);
    }

    private Object createMatch(Map<String, String> p) {
        String title = s(p, "title"), mode = s(p, "mode"), type = s(p, "match_type").toLowerCase(), time = s(p, "match_time");
        if (title.isEmpty()) return err("Title is required");
        if (!MODES.contains(mode)) return err("Unknown mode: " + mode);
        if (!Arrays.asList("solo", "duo", "squad").contains(type)) return err("Match type must be solo, duo or squad");
        if (parseTime(time) == null) return err("match_time must be yyyy-MM-dd HH:mm:ss");
        long slots = (long) numOr(p.get("total_slots"), 0);
        if (slots <= 0) return err("Total slots is required");
        double fee = numOr(p.get("entry_fee"), -1);
        if (fee < 0) return err("Entry fee is required");
        String prize = s(p, "position_prize");
        if (!prize.isEmpty() && jsonObject(prize) == null) return err("position_prize must be a JSON object");
        Map<String, Object> row = obj("title", title, "game", s(p, "game").isEmpty() ? "Free Fire" : s(p, "game"), "mode", mode,
                "match_type", type, "entry_fee", fee, "per_kill", numOr(p.get("per_kill"), 0), "prize_pool", numOr(p.get("prize_pool"), 0),
                "total_slots", slots, "filled_slots", 0L, "map_name", s(p, "map_name"), "match_time", parseTime(time).format(Store.TS),
                "room_id", s(p, "room_id"), "room_password", s(p, "room_password"), "team_size", String.valueOf(seats(type)),
                "status", "upcoming", "total_winners", s(p, "total_winners"), "position_prize", prize.isEmpty() ? "{}" : prize);
        long id = store.insert("matches", row);
        return obj("status", "success", "message", "Match created", "match_id", id);
    }

    private Object adminAction(Map<String, String> p) {
        String action = s(p, "action"), table = Store.canonical(s(p, "table"));
        // the app edits and deletes matches only (table match_list)
        if (!table.equals("matches")) return err("Table not allowed: " + s(p, "table"));
        List<String> cols = Arrays.asList("title", "game", "mode", "match_type", "entry_fee", "per_kill", "prize_pool", "total_slots",
                "map_name", "match_time", "room_id", "room_password", "status", "total_winners", "position_prize");
        Map<String, Object> row = store.findIn(table, p.get("id"));
        if (row == null) return err("Row not found");
        if (action.equals("delete")) {
            if (!Arrays.asList("completed", "cancelled").contains(str(row.get("status")))) refund(row);
            store.t("match_players").removeIf(mp -> lng(mp.get("match_id")) == lng(row.get("id")));
            store.t(table).remove(row);
            return ok("Deleted");
        }
        if (!action.equals("update")) return err("Unknown action: " + action);
        Map<String, Object> changes = new LinkedHashMap<>();
        for (String c : cols) if (p.containsKey(c)) changes.put(c, p.get(c));
        if (changes.isEmpty()) return err("Nothing to update");
        String oldStatus = str(row.get("status")), newStatus = str(changes.getOrDefault("status", oldStatus));
        if (!Arrays.asList("upcoming", "live", "completed", "cancelled").contains(newStatus)) return err("Invalid status: " + newStatus);
        if (changes.containsKey("match_time") && parseTime(str(changes.get("match_time"))) == null) return err("Invalid match_time");
        for (String c : new String[]{"entry_fee", "per_kill", "prize_pool"}) if (changes.containsKey(c)) changes.put(c, numOr(changes.get(c), 0));
        if (changes.containsKey("total_slots")) changes.put("total_slots", (long) numOr(changes.get("total_slots"), 0));
        if (newStatus.equals("cancelled") && !oldStatus.equals("cancelled") && !oldStatus.equals("completed")) refund(row);
        row.putAll(changes);
        row.put("updated_at", Store.now());
        return ok("Updated");
    }

    /** Gives every joined player of the match their entry fee back (cancel or delete). */
    private void refund(Map<String, Object> m) {
        for (Map<String, Object> mp : store.t("match_players")) {
            if (lng(mp.get("match_id")) != lng(m.get("id")) || bool(mp.get("refunded"))) continue;
            Map<String, Object> u = store.findIn("users", mp.get("user_id"));
            double fee = num(mp.get("entry_fee"));
            if (u != null) add(u, "total_match", -1);
            if (u != null && fee > 0) {
                add(u, "play_balance", fee);
                tx(lng(u.get("id")), "refund", "success", fee, "", "", "Refund: " + m.get("title") + " #" + m.get("id"), 0);
            }
            mp.put("refunded", true);
        }
    }

    private Object adminMatchPlayers(Map<String, String> p) {
        String mid = s(p, "match_id");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> mp : store.t("match_players")) {
            if (!mid.isEmpty() && !mid.equals(str(mp.get("match_id")))) continue;
            Map<String, Object> u = store.findIn("users", mp.get("user_id"));
            Map<String, Object> m = store.findIn("matches", mp.get("match_id"));
            Map<String, Object> r = obj("id", mp.get("id"), "match_id", mp.get("match_id"), "user_id", mp.get("user_id"),
                    "game_uid", mp.get("game_uid"), "team_id", mp.get("team_id"), "team_members", mp.get("team_members"),
                    "current_members", mp.get("current_members"), "joined_at", mp.get("joined_at"),
                    "user_name", u == null ? "" : u.get("name"), "user_phone", u == null ? "" : str(u.getOrDefault("number", u.getOrDefault("phone", ""))),
                    "match_title", m == null ? "" : m.get("title"), "game_name", m == null ? "" : m.get("game"),
                    "match_type", m == null ? "" : m.get("match_type"), "entry_fee", m == null ? 0.0 : num(m.get("entry_fee")),
                    "prize_pool", m == null ? 0.0 : num(m.get("prize_pool")), "players", new ArrayList<>(playerNames(mp).values()));
            data.add(r);
        }
        Collections.reverse(data);
        return obj("success", true, "message", "", "data", data);
    }

    private Object insertResults(Map<String, String> p) {
        Map<String, Object> m = store.findIn("matches", p.get("match_id"));
        if (m == null) return err("Match not found");
        JsonArray results;
        if (p.containsKey("results")) {
            try { results = JsonParser.parseString(p.get("results")).getAsJsonArray(); } catch (RuntimeException e) { return err("results must be an array"); }
        } else { // single-row form: {match_id, game_uid, kills, position, win_amount}
            results = new JsonArray();
            JsonObject one = new JsonObject();
            for (String k : new String[]{"game_uid", "kills", "position", "win_amount"}) if (p.containsKey(k)) one.addProperty(k, p.get(k));
            results.add(one);
        }
        long mid = lng(m.get("id"));
        int inserted = 0;
        List<Map<String, Object>> skipped = new ArrayList<>();
        for (JsonElement el : results) {
            if (!el.isJsonObject()) continue;
            JsonObject r = el.getAsJsonObject();
            String gameUid = r.has("game_uid") && !r.get("game_uid").isJsonNull() ? r.get("game_uid").getAsString().trim() : "";
            if (gameUid.isEmpty()) continue; // blank row of the admin form
            Map<String, Object> entry = null;
            for (Map<String, Object> mp : store.t("match_players"))
                if (lng(mp.get("match_id")) == mid && gameUid.equals(str(mp.get("game_uid")))) { entry = mp; break; }
            if (entry == null) { skipped.add(obj("game_uid", gameUid, "reason", "not joined to this match")); continue; }
            Map<String, Object> u = store.findIn("users", entry.get("user_id"));
            if (u == null) { skipped.add(obj("game_uid", gameUid, "reason", "user not found")); continue; }
            long uid = lng(u.get("id"));
            boolean done = false;
            for (Map<String, Object> x : store.t("results")) if (lng(x.get("match_id")) == mid && lng(x.get("user_id")) == uid) done = true;
            if (done) { skipped.add(obj("game_uid", gameUid, "reason", "result already recorded")); continue; }
            long kills = (long) jnum(r, "kills"), pos = (long) jnum(r, "position");
            double win = jnum(r, "win_amount");
            JsonArray team = r.has("team") && r.get("team").isJsonArray() ? r.getAsJsonArray("team") : new JsonArray();
            for (JsonElement te : team) if (te.isJsonObject()) { kills += (long) jnum(te.getAsJsonObject(), "kills"); win += jnum(te.getAsJsonObject(), "win_amount"); }
            if (kills < 0 || win < 0) { skipped.add(obj("game_uid", gameUid, "reason", "negative kills or amount")); continue; }
            store.insert("results", obj("user_id", uid, "match_id", mid, "game_uid", gameUid, "kills", kills, "position", pos,
                    "win_amount", win, "team", team.toString()));
            add(u, "win_balance", win);
            add(u, "total_kill", kills);
            if (pos == 1) add(u, "total_win", 1);
            if (win > 0) tx(uid, "win", "success", win, "", "", "Prize: " + m.get("title") + " #" + mid + " (position " + pos + ", " + kills + " kills)", 0);
            inserted++;
        }
        m.put("status", "completed");
        return obj("status", "success", "message", inserted + " result(s) saved" + (skipped.isEmpty() ? "" : ", " + skipped.size() + " skipped"),
                "inserted", (long) inserted, "skipped", skipped);
    }

    // ================================================================ helpers

    private Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        long id = lng(u.get("id")), n = 0;
        for (Map<String, Object> r : store.t("referrals")) if (lng(r.get("user_id")) == id) n++;
        v.put("referral_count", n);
        return v;
    }

    private Map<String, Object> user(Object id) {
        return store.findIn("users", id);
    }

    private List<Map<String, Object>> ofUser(String table, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.t(table)) if (!Store.blank(r.get("user_id")) && lng(r.get("user_id")) == userId) out.add(r);
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    private Map<String, Object> findByIgnoreCase(String table, String col, String value) {
        for (Map<String, Object> r : store.t(table)) if (value.equalsIgnoreCase(str(r.get(col)))) return r;
        return null;
    }

    private long tx(long userId, String type, String status, double amount, String method, String trx, String note, long receiver) {
        return store.insert("transactions", obj("user_id", userId, "receiver_id", receiver, "type", type, "status", status,
                "amount", amount, "method", method, "trx_id", trx, "note", note, "updated_at", Store.now()));
    }

    private static void add(Map<String, Object> row, String col, double delta) {
        if (col.startsWith("total_")) row.put(col, lng(row.get(col)) + (long) delta);
        else row.put(col, Math.round((num(row.get(col)) + delta) * 100) / 100.0);
        row.put("updated_at", Store.now());
    }

    private static Map<String, Object> playerNames(Map<String, Object> mp) {
        Map<String, Object> names = new LinkedHashMap<>();
        JsonObject o = jsonObject(mp.get("players"));
        if (o != null) for (String k : NAME_KEYS) if (o.has(k) && !o.get(k).getAsString().isEmpty()) names.put(k, o.get(k).getAsString());
        return names;
    }

    private boolean started(Map<String, Object> m) {
        return !LocalDateTime.now(Store.DHAKA).isBefore(time(m));
    }

    private static LocalDateTime time(Map<String, Object> m) {
        LocalDateTime t = parseTime(str(m.get("match_time")));
        return t == null ? LocalDateTime.MIN.plusYears(1) : t;
    }

    static LocalDateTime parseTime(String s) {
        try { return LocalDateTime.parse(s.trim(), Store.TS); } catch (RuntimeException e) { }
        try { return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); } catch (RuntimeException e) { return null; }
    }

    static int seats(String team) {
        switch (team == null ? "" : team.toLowerCase()) {
            case "duo": return 2;
            case "squad": return 4;
            default: return 1;
        }
    }

    private static JsonObject jsonObject(Object o) {
        if (o == null) return null;
        try {
            JsonElement e = JsonParser.parseString(String.valueOf(o));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static double jnum(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? numOr(o.get(k).getAsString(), 0) : 0; } catch (RuntimeException e) { return 0; }
    }

    static long lng(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return (long) Double.parseDouble(s); }
    }

    static double num(Object o) {
        return numOr(o, 0);
    }

    static double numOr(Object o, double dflt) {
        double d;
        try { d = o instanceof Number ? ((Number) o).doubleValue() : o == null ? dflt : Double.parseDouble(String.valueOf(o).trim()); } catch (NumberFormatException e) { return dflt; }
        return Double.isFinite(d) ? d : dflt;
    }

    static boolean bool(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        String s = String.valueOf(o).trim().toLowerCase();
        return s.equals("true") || s.equals("1") || s.equals("yes");
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String money(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String message) {
        return obj("status", "success", "message", message);
    }

    private static Map<String, Object> err(String message) {
        return obj("status", "error", "message", message);
    }
}

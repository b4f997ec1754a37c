/*
 * Stand-in for the SDK maker's sign-in and billing service (https://api.sdk.example/), which is not
 * rebuilt. It answers the SDK's requests on this machine with the JDK's own HTTP server, in the
 * {"ret": <int>, "msg": ...} shape the SDK parses, and computes every answer from the request and
 * from the games it is given (games.properties in its data folder). It checks what it can read: the
 * Base64 "param" and its md5 signature with the SDK's salt. Account fields that the SDK sends
 * RSA-encrypted cannot be read here, because the private key is not in the repository: the stand-in
 * knows a player by the device (imei) the request comes from, and a login is for the device's most
 * recent account. The pins it "texts" are kept in {@link #sms}, the stand-in's SMS outbox.
 *
 * Run on its own:  java stubs/server/standin/StandInServer.java [port] [data folder]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StandInServer {
    static final String SALT = "YOUR_SIGN_SALT";
    /** The salt of the one request signed otherwise, userExt/new_uname. */
    static final String SECRET = "YOUR_SDK_SECRET_KEY";
    /** The salt of user/close, which sends the account and password readable. */
    static final String CLOSE_SALT = "YOUR_MD5_SALT";
    /** The salt of the play-time reports, user_health/alive and finish_alive. */
    static final String HEALTH_SALT = "SIGN_KEY_PLACEHOLDER";

    private final HttpServer server;
    private final File dataDir;
    private final Properties games = new Properties();
    /** Every API request received, as "path" then its decoded fields: tests and the log read it. */
    public final List<String> received = new ArrayList<>();
    /** Accounts by the device (imei) they were made or used on, most recent first: names and passwords reach the stand-in RSA-encrypted. */
    private final Map<String, List<Account>> accountsByDevice = new HashMap<>();
    private final Map<String, Account> accountsByToken = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    /** The account of the latest login: binds that send the account RSA-encrypted are for it. */
    private Account lastLogin;
    /** The name userExt/new_uname last offered to each device, which its registration takes. */
    private final Map<String, String> offeredNames = new HashMap<>();
    private final List<String> pins = new ArrayList<>();
    private final List<String> phoneTokens = new ArrayList<>();
    /** The SMS the stand-in sent, newest last (the SDK sends phone numbers RSA-encrypted, so no number is known). */
    public final List<String> sms = new ArrayList<>();
    private final java.util.Random random = new java.util.Random();
    /** Orders by id: the stand-in bills nothing, so an order stays unpaid. */
    public final Map<String, String> orders = new HashMap<>();
    /** Each player's roles: uid -> role id -> "server|name|level", as the game reported them. */
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    private int nextUid = 10001;

    /** A player account. */
    static final class Account {
        final String uid;
        final String uname;
        final String password;
        String token;
        /** The real name and ID number given in userExt/act_realname; null until the player certifies. */
        String realName;
        String idNumber;
        String phoneBound;
        String mailBound;
        /** Seconds played today, as the heartbeats (user_health/alive) reported them. */
        int aliveToday;

        Account(String uid, String uname, String password) {
            this.uid = uid;
            this.uname = uname;
            this.password = password;
        }
    }

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (InputStream in = new FileInputStream(new File(dataDir, "games.properties"))) {
            games.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A reply the SDK reads: ret 0 is success, any other value an error whose text is msg. */
    static final class Reply {
        final int ret;
        final String msgJson;

        Reply(int ret, String msgJson) {
            this.ret = ret;
            this.msgJson = msgJson;
        }

        static Reply error(int ret, String text) {
            return new Reply(ret, quote(text));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        form.putAll(parseForm(query == null ? "" : query));
        if (exchange.getRequestMethod().equals("GET") && (path.equals("userExt/realname") || path.equals("userExt/act_realname"))) {
            String page = realNamePage(form.get("param"));
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, page == null ? 404 : 200, page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Reply reply;
        try {
            reply = answer(path, form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } catch (RuntimeException e) {
            reply = Reply.error(-99, "server error: " + e);
        }
        if (reply == null) {
            File file = new File(dataDir, path).getCanonicalFile();
            boolean found = file.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) && file.isFile();
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        System.out.println("[stand-in] " + path + " -> ret " + reply.ret);
        send(exchange, 200, ("{\"ret\":" + reply.ret + ",\"msg\":" + reply.msgJson + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to one API request, or null when the path is not an endpoint. */
    Reply answer(String path, Map<String, String> form, String baseUrl) {
        if (path.equals("user_health/refresh_limit")) {
            record(path + " " + form.get("uid"));
            return refreshLimit(form);
        }
        if (!form.containsKey("param")) {
            return null;
        }
        if (path.startsWith("user_health/")) {
            return playTime(path, form);
        }
        String param = form.get("param");
        if (!path.equals("pay/ini") && !path.startsWith("game/")) {
            param = fromBase64(param);
        }
        List<String> fields = decodeParam(param, path.equals("userExt/new_uname") ? SECRET : path.equals("user/close") ? CLOSE_SALT : SALT);
        if (fields == null) {
            return Reply.error(-3, "sign error");
        }
        record(path + " " + fields);
        switch (path) {
            case "user/verify_pin":
                return verifyPin(fields.get(2));
            case "user/pwd_change":
                // account and passwords arrive RSA-encrypted: the signature is all there is to check
                return new Reply(0, quote("ok"));
            case "user/mail_bind":
                return bind(false);
            case "user/phone_bind_verify":
                return usePin() ? bind(true) : Reply.error(-1, "验证码错误");
            case "userExt/info":
                return userInfo(fields.get(0));
            case "userExt/unMail":
                return unbind(fields.get(0), false, true);
            case "userExt/unPhoneVerify":
                return unbind(fields.get(0), true, pins.remove(fields.get(1)));
            default:
                break;
        }
        Map<String, String> game = game(fields.get(0));
        if (game == null) {
            return Reply.error(-1, "game not found");
        }
        String device = fields.size() > 2 ? fields.get(2) : "";
        switch (path) {
            case "index/activate":
                return activate(game, fields, baseUrl);
            case "index/inapp":
                return new Reply(0, quote("received " + (fields.get(5).isEmpty() ? 0 : fields.get(5).split("\\|").length) + " apps"));
            case "index/fa_agree":
                return new Reply(0, quote("agreed " + fields.get(5)));
            case "user/login":
                return accounts(device).isEmpty() ? Reply.error(-1, "账号或密码错误") : login(accounts(device).get(0), false);
            case "user/register":
                return register(device);
            case "userExt/new_uname":
                return newName(device);
            case "user/get_pin2":
                return sendPin();
            case "user/phone_register":
                return phoneRegister(device, fields.get(6));
            case "user/flash_login":
                return login(flashAccount(device), true);
            case "user/pwd_getback2":
                return fields.get(3).equals("mail") || fields.get(3).equals("phone") ? new Reply(0, quote("已发送")) : Reply.error(-2, "参数错误");
            case "user/phone_bind2":
                return sendPin();
            case "user/close":
                return close(fields.get(5));
            case "pay/ini":
                return order(fields, baseUrl);
            case "game/createrole":
            case "game/entergame":
            case "game/roleuplevel":
                return role(path.substring(5), fields);
            case "nav2/lists":
                return pages(game, baseUrl);
            case "userExt/unPhone2":
                return accountsByToken.get(fields.get(2)) == null ? Reply.error(-2, "请重新登录")
                        : accountsByToken.get(fields.get(2)).phoneBound == null ? Reply.error(-11, "账号未绑定手机") : sendPin();
            case "userExt/act_realname":
                return certify(fields.get(2), fields.get(3), fields.get(4));
            case "userExt/bind_phone_pin":
                return accountsByToken.get(fields.get(2)) == null ? Reply.error(-1, "请重新登录") : sendPin();
            case "userExt/act_bind_phone":
                return bindPhone(fields.get(2), fields.get(4));
            default:
                return null;
        }
    }

    private void record(String request) {
        synchronized (received) {
            received.add(request);
        }
    }

    /** The init config of the game in field 0: its settings, and the forced update when it has a package. */
    private Reply activate(Map<String, String> config, List<String> fields, String baseUrl) {
        config.remove("id");
        String channels = config.remove("channels");
        if (channels != null && !("," + channels + ",").contains("," + fields.get(1) + ",")) {
            return Reply.error(-2, "channel not open");
        }
        String updatePackage = config.remove("update_package");
        if (updatePackage != null) {
            File file = new File(dataDir, "packages/" + updatePackage);
            config.put("force_update", "1");
            config.put("update_url", baseUrl + "packages/" + updatePackage);
            config.put("md5", md5(readFile(file)));
        }
        return new Reply(0, toJson(config));
    }

    /** The user centers' real-name page: it names the game and the player whose token is the third field of param; null when unknown. */
    private synchronized String realNamePage(String param) {
        List<String> fields = decodeParam(fromBase64(param), SALT);
        Account account = fields == null || fields.size() < 3 ? null : accountsByToken.get(fields.get(2));
        if (account == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>实名认证</title></head><body><h3>实名认证</h3><p>游戏 " + fields.get(0)
                + "，渠道 " + fields.get(1) + "</p><p>玩家 " + account.uname + "（" + account.uid + "）</p></body></html>";
    }

    /** Registers the name last offered to the device (the typed name and password are RSA-encrypted). */
    private synchronized Reply register(String device) {
        String name = offeredNames.remove(device);
        if (name == null) {
            return Reply.error(-99, "register failed");
        }
        return login(newAccount(device, name), false);
    }

    /** A free account name, offered to the device for its registration. */
    private synchronized Reply newName(String device) {
        String name;
        do {
            name = "sd" + (100000 + random.nextInt(900000));
        } while (nameTaken(name));
        offeredNames.put(device, name);
        return new Reply(0, "{\"uname\":" + quote(name) + "}");
    }

    private boolean nameTaken(String name) {
        for (List<Account> list : accountsByDevice.values()) {
            for (Account account : list) {
                if (account.uname.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Texts a new six-digit pin to the phone the player typed. */
    private synchronized Reply sendPin() {
        String pin = Integer.toString(100000 + random.nextInt(900000));
        pins.add(pin);
        sms.add("【验证码】" + pin);
        return new Reply(0, quote("sent"));
    }

    /** An order for the logged-in player; its page is the stand-in's pay page, which never reports paid. */
    private synchronized Reply order(List<String> fields, String baseUrl) {
        Account account = accountsByToken.get(fields.get(2));
        if (account == null || !account.uid.equals(fields.get(3))) {
            return Reply.error(-1, "请重新登录");
        }
        if (!fields.get(10).matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(fields.get(10)) <= 0) {
            return Reply.error(-2, "订单金额错误");
        }
        String id = "SO" + (orders.size() + 1000001);
        orders.put(id, fields.get(11) + " " + fields.get(10) + " " + fields.get(9));
        return new Reply(0, "{\"order_id\":" + quote(id) + ",\"pay_money\":" + quote(fields.get(10))
                + ",\"pay_url\":" + quote(baseUrl + "pay/page.html?order=" + id) + "}");
    }

    /** Keeps the roles the game reports: createrole adds one, roleuplevel needs an existing one, entergame records it. */
    private synchronized Reply role(String what, List<String> fields) {
        Account account = accountsByToken.get(fields.get(2));
        if (account == null) {
            return Reply.error(-1, "请重新登录");
        }
        Map<String, String> playerRoles = roles.computeIfAbsent(account.uid, uid -> new HashMap<>());
        if (what.equals("roleuplevel") && !playerRoles.containsKey(fields.get(5))) {
            return Reply.error(-1, "角色不存在");
        }
        playerRoles.put(fields.get(5), fields.get(3) + "|" + fields.get(7) + "|" + fields.get(6));
        return new Reply(0, quote(what + " ok"));
    }

    /** Binds the latest login's account to a phone or a mail (the SDK sends both RSA-encrypted). */
    private synchronized Reply bind(boolean phone) {
        if (lastLogin == null) {
            return Reply.error(-1, "请重新登录");
        }
        if (phone) {
            lastLogin.phoneBound = "已绑定手机";
        } else {
            lastLogin.mailBound = "已绑定邮箱";
        }
        return new Reply(0, quote("绑定成功"));
    }

    private synchronized Reply unbind(String token, boolean phone, boolean checked) {
        Account account = accountsByToken.get(token);
        if (account == null || !checked) {
            return Reply.error(-1, "验证码错误");
        }
        if (phone) {
            account.phoneBound = null;
        } else {
            account.mailBound = null;
        }
        return new Reply(0, quote("解绑成功"));
    }

    private synchronized Reply userInfo(String token) {
        Account account = accountsByToken.get(token);
        if (account == null) {
            return Reply.error(-1, "请重新登录");
        }
        return new Reply(0, "{\"uid\":" + quote(account.uid) + ",\"uname\":" + quote(account.uname)
                + ",\"bPhoneBind\":" + (account.phoneBound != null) + ",\"bMailBind\":" + (account.mailBound != null)
                + ",\"phone\":" + quote(account.phoneBound == null ? "" : account.phoneBound)
                + ",\"mail\":" + quote(account.mailBound == null ? "" : account.mailBound) + "}");
    }

    /** The floating menu: whether it opens ("float_open", default 1) and the stand-in's five pages. */
    private Reply pages(Map<String, String> game, String baseUrl) {
        String[] names = {"usercenter", "gift", "game", "service", "bbs"};
        String[] titles = {"用户中心", "礼包", "游戏专区", "客服", "论坛"};
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":").append(quote(titles[i]))
                    .append(",\"url\":").append(quote(baseUrl + "pages/" + names[i] + ".html?game=" + game.get("id"))).append('}');
        }
        return new Reply(0, "{\"is_open\":" + game.getOrDefault("float_open", "1") + ",\"lists\":[" + list + "]}");
    }

    /** Uses up the oldest pin texted and not used yet (for requests that send the pin RSA-encrypted). */
    private synchronized boolean usePin() {
        return !pins.isEmpty() && pins.remove(0) != null;
    }

    /** Closes the named account for good. */
    private synchronized Reply close(String uname) {
        for (List<Account> list : accountsByDevice.values()) {
            for (Account account : list) {
                if (account.uname.equals(uname)) {
                    list.remove(account);
                    accountsByUid.remove(account.uid);
                    accountsByToken.remove(account.token);
                    return new Reply(0, quote("注销成功"));
                }
            }
        }
        return Reply.error(-1, "账号不存在");
    }

    /** A pin that was texted and not used yet gives a token for phone_register. */
    private synchronized Reply verifyPin(String pin) {
        if (!pins.remove(pin)) {
            return Reply.error(-1, "验证码错误");
        }
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        phoneTokens.add(token);
        return new Reply(0, "{\"token\":" + quote(token) + "}");
    }

    private synchronized Reply phoneRegister(String device, String token) {
        if (!phoneTokens.remove(token)) {
            return Reply.error(-4, "手机验证已失效，请重新获取验证码");
        }
        return new Reply(0, "{\"uname\":" + quote(newAccount(device, "p" + nextUid).uname) + "}");
    }

    /** Heartbeats add the reported seconds to today's play time; finish_alive (its param Base64-encoded twice) ends it. */
    private synchronized Reply playTime(String path, Map<String, String> form) {
        String param = fromBase64(form.get("param"));
        if (path.equals("user_health/finish_alive")) {
            param = fromBase64(param);
        }
        List<String> fields = decodeParam(param, HEALTH_SALT);
        Account account = accountsByUid.get(form.get("uid"));
        if (fields == null || account == null || !account.uid.equals(fields.get(4))) {
            return Reply.error(-3, "sign error");
        }
        record(path + " " + form.get("uid") + " " + form.get("duration"));
        if (path.equals("user_health/alive")) {
            account.aliveToday += Integer.parseInt(form.get("duration"));
        }
        return new Reply(0, quote("ok"));
    }

    /** Checks an ID number (18 characters, its check digit, a past birth date) and certifies the account. */
    private synchronized Reply certify(String token, String name, String id) {
        Account account = accountsByToken.get(token);
        if (account == null) {
            return Reply.error(-1, "请重新登录");
        }
        if (!name.matches("[\\u4e00-\\u9fa5]{2,}") || birthDate(id) == null) {
            return Reply.error(-1, "姓名或身份证号码不正确");
        }
        account.realName = name;
        account.idNumber = id;
        return new Reply(0, quote("认证成功"));
    }

    /** The birth date in a valid ID number, or null. */
    static java.time.LocalDate birthDate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            java.time.LocalDate birth = java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isBefore(java.time.LocalDate.now()) ? birth : null;
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }

    private synchronized Reply bindPhone(String token, String pin) {
        Account account = accountsByToken.get(token);
        if (account == null || !pins.remove(pin)) {
            return Reply.error(-1, "验证码错误");
        }
        account.phoneBound = "已绑定手机";
        return new Reply(0, quote("绑定成功"));
    }

    /**
     * The play limits of an account under the game's rules (games.properties): "realname_required=1" stops
     * players who have not certified; minors get "minor_online_seconds" a day (default 5400) and may not
     * play in the curfew hours "curfew=<start hour>-<end hour>" (default 22-8). Adults play freely.
     */
    private synchronized Reply refreshLimit(Map<String, String> form) {
        Account account = accountsByUid.get(form.get("uid"));
        Map<String, String> game = game(form.get("game_code"));
        if (account == null || game == null) {
            return Reply.error(-1, "user not found");
        }
        Map<String, String> msg = new HashMap<>();
        String limit = null;
        String message = "";
        java.time.LocalDate birth = birthDate(account.idNumber);
        if (birth == null) {
            if ("1".equals(game.get("realname_required"))) {
                limit = "根据国家防沉迷规定，请先完成实名认证";
            }
        } else if (birth.plusYears(18).isAfter(java.time.LocalDate.now())) {
            String[] curfew = game.getOrDefault("curfew", "22-8").split("-");
            int start = Integer.parseInt(curfew[0]);
            int end = Integer.parseInt(curfew[1]);
            java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
            int hour = now.getHour();
            int allowed = Integer.parseInt(game.getOrDefault("minor_online_seconds", "5400"));
            String timeUp = "今日游戏时长已用完，请注意休息";
            if (start < end ? hour >= start && hour < end : hour >= start || hour < end) {
                limit = "未成年人每日" + start + "时至次日" + end + "时不能进行游戏";
            } else if (account.aliveToday >= allowed) {
                limit = timeUp;
            } else {
                message = timeUp;
                java.time.ZonedDateTime curfewStart = now.withHour(start).withMinute(0).withSecond(0).withNano(0);
                msg.put("online_time_limit", Integer.toString(allowed));
                msg.put("today_alive", Integer.toString(account.aliveToday));
                msg.put("login_limit", "{\"max\":" + (curfewStart.isAfter(now) ? curfewStart : curfewStart.plusDays(1)).toEpochSecond()
                        + ",\"message\":" + quote("未成年人每日" + start + "时至次日" + end + "时不能进行游戏") + "}");
            }
        }
        msg.put("limit", limit == null ? "false" : "true");
        msg.put("message", limit == null ? message : limit);
        msg.put("bind_idcard", "{\"is_bind\":" + (birth != null) + "}");
        return new Reply(0, toJson(msg));
    }

    /** The one-key login account of a device, made on its first one-key login. */
    private Account flashAccount(String device) {
        for (Account account : accounts(device)) {
            if (account.uname.startsWith("sy")) {
                return account;
            }
        }
        return newAccount(device, "sy" + nextUid);
    }

    /** A new account on the device; its password is known only for one-key accounts, which the stand-in makes. */
    private synchronized Account newAccount(String device, String uname) {
        Account account = new Account(Integer.toString(nextUid++), uname, Integer.toString(10000000 + random.nextInt(90000000)));
        accounts(device).add(0, account);
        accountsByUid.put(account.uid, account);
        return account;
    }

    private synchronized List<Account> accounts(String device) {
        return accountsByDevice.computeIfAbsent(device, d -> new ArrayList<>());
    }

    /** A login answer with a new session token; withPassword adds the password as "t" (one-key login). */
    private synchronized Reply login(Account account, boolean withPassword) {
        lastLogin = account;
        account.token = java.util.UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(account.token, account);
        Map<String, String> msg = new HashMap<>();
        msg.put("uid", account.uid);
        msg.put("tokenid", account.token);
        msg.put("uname", account.uname);
        java.time.LocalDate birth = birthDate(account.idNumber);
        msg.put("realname", birth == null ? "0" : "1");
        msg.put("brn_time", birth == null ? "0" : Long.toString(birth.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond()));
        if (withPassword) {
            msg.put("t", account.password);
        }
        return new Reply(0, toJson(msg));
    }

    /** The settings of one game (games.properties keys "<gameId>.<key>"), or null when it is unknown. */
    Map<String, String> game(String gameId) {
        Map<String, String> config = new HashMap<>();
        String prefix = gameId + ".";
        for (String key : games.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                config.put(key.substring(prefix.length()), games.getProperty(key));
            }
        }
        if (config.isEmpty()) {
            return null;
        }
        config.put("id", gameId);
        return config;
    }

    private static String fromBase64(String param) {
        try {
            return param == null ? null : new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The comma-joined fields (each URL-decoded) of a param whose last field is md5(fields + salt); null when the sign is wrong. */
    static List<String> decodeParam(String plain, String salt) {
        if (plain == null) {
            return null;
        }
        int last = plain.lastIndexOf(',');
        if (last < 0 || !md5((plain.substring(0, last) + salt).getBytes(StandardCharsets.UTF_8)).equals(plain.substring(last + 1))) {
            return null;
        }
        List<String> fields = new ArrayList<>();
        for (String field : plain.substring(0, last).split(",", -1)) {
            fields.add(URLDecoder.decode(field, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A JSON object; values that are whole numbers are written as numbers, and values that are objects as they are. */
    static String toJson(Map<String, String> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey())).append(':');
            String value = e.getValue();
            sb.append(value.matches("-?\\d{1,12}") || value.startsWith("{") ? value : quote(value));
        }
        return sb.append('}').toString();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] readFile(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().putIfAbsent("Content-Type", List.of("application/json; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = new StandInServer(port, dir);
        server.start();
        System.out.println("[stand-in] serving " + dir + " on http://127.0.0.1:" + port + "/");
    }
}

/*
 * Stand-in for the photo service API (http://api.photoservice.example/s/adr/), used by tests and manual runs.
 * Data comes from /photoservice/ on the classpath; orders are kept in memory. Only markPaid pays an order.
 */
package photoservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.*;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class ApiServer {
    private final HttpServer server;
    private final List<JSONObject> orders = new ArrayList<>(); // oldest first
    private final JSONObject photos = JSON.parseObject(text("photos.json"));
    private final JSONObject help = JSON.parseObject(text("help.json"));
    private final Set<String> tokens = new HashSet<>();
    private final List<String> cookiesSeen = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private JSONObject lastBody;
    private int nextId;

    public ApiServer(int port) {
        for (Object o : JSON.parseArray(text("orders.json"))) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("status") == 10) {
                order.put("expireUtc", System.currentTimeMillis() + 15 * 60000);
            }
            orders.add(order);
            nextId = Math.max(nextId, order.getIntValue("id") + 1);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static void main(String[] args) {
        System.out.println(new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Pays an order of status 10: status 20, payTime now. */
    public synchronized void markPaid(String orderNumber) {
        JSONObject order = find(orderNumber, null);
        if (order.getIntValue("status") != 10) {
            throw new IllegalStateException("not payable: " + orderNumber);
        }
        order.put("status", 20);
        order.put("payTime", now("yyyy-MM-dd HH:mm:ss"));
    }

    public synchronized List<String> getCookiesSeen() {
        return new ArrayList<>(cookiesSeen);
    }

    public synchronized JSONObject getLastBody() {
        return lastBody;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^.*?/s/adr/", "");
        byte[] out = path.matches("img/[\\w-]+\\.png") ? resource(path) : null;
        int code = 200;
        String type = "image/png";
        synchronized (this) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            boolean valid = false;
            if (cookie != null) {
                cookiesSeen.add(cookie);
                for (String c : cookie.split(";")) {
                    valid |= tokens.contains(c.trim());
                }
            }
            if (!valid) {
                String token = "accessToken=" + new BigInteger(128, random).toString(16);
                tokens.add(token);
                ex.getResponseHeaders().add("Set-Cookie", token + "; Path=/s/adr/");
            }
            if (out == null) {
                JSONObject answer = new JSONObject(true).fluentPut("sucess", true).fluentPut("message", "成功");
                try {
                    answer.put("data", route(ex.getRequestMethod() + " " + path, ex));
                } catch (Exception e) {
                    code = e instanceof NoSuchElementException ? 404 : 200;
                    answer.put("sucess", false);
                    answer.put("message", code == 404 || e instanceof IllegalStateException ? e.getMessage() : "请求无效");
                }
                out = JSON.toJSONBytes(answer);
                type = "application/json; charset=UTF-8";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String call, HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = URLDecoder.decode(pair, "UTF-8").split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        JSONObject body = null;
        if (call.startsWith("POST ")) {
            body = lastBody = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        }
        switch (call) {
            case "GET help/list":
                return help;
            case "GET order/list":
                int page = q.containsKey("pageNo") ? Integer.parseInt(q.get("pageNo")) : 1;
                if (page < 1) {
                    throw new IllegalStateException("页码错误");
                }
                List<JSONObject> list = new ArrayList<>(orders);
                Collections.reverse(list);
                int from = Math.min((page - 1) * 5, list.size());
                int to = Math.min(from + 5, list.size());
                return new JSONObject(true).fluentPut("nextCursor", to < list.size() ? page + 1 : 0)
                        .fluentPut("data", list.subList(from, to));
            case "GET order/detail":
            case "GET pay/result":
                return find(q.get("orderNumber"), "" + q.get("id"));
            case "POST order/create":
                return create(body);
            case "POST pay/prepay":
                return prepay(find(body.getString("orderNumber"), null), body.getString("payType"));
            case "POST order/confirm":
                JSONObject order = find(body.getString("orderNumber"), null);
                if (order.getIntValue("status") != 22) {
                    throw new IllegalStateException("当前订单状态不能确认收货");
                }
                order.put("status", 24);
                return new JSONObject().fluentPut("msg", "确认收货成功");
            default:
                throw new NoSuchElementException("接口不存在");
        }
    }

    private JSONObject create(JSONObject body) {
        Object numbers = body.get("photoNumbers");
        JSONArray picked = numbers instanceof JSONArray ? (JSONArray) numbers : JSON.parseArray("" + numbers);
        if (picked == null || picked.isEmpty()) {
            throw new IllegalStateException("请选择照片");
        }
        JSONArray preview = new JSONArray();
        JSONArray images = new JSONArray();
        for (Object n : picked) {
            JSONObject photo = null;
            for (Object p : photos.getJSONArray("photoList")) {
                photo = ((JSONObject) p).getString("photoNumber").equals(n) ? (JSONObject) p : photo;
            }
            if (photo == null) {
                throw new IllegalStateException("照片不存在：" + n);
            }
            preview.add(photo.clone());
            images.add(new JSONObject().fluentPut("image", photo.get("photoUrl")));
        }
        boolean all = "true".equals(String.valueOf(body.get("selectAll")));
        JSONObject prices = photos.getJSONObject("prices");
        BigDecimal amount = all ? prices.getBigDecimal("bundle")
                : prices.getBigDecimal("single").multiply(BigDecimal.valueOf(picked.size()));
        int id = nextId++;
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("userId", 1001);
        order.put("orderNumber", "YZ" + now("yyyyMMddHHmmss") + id);
        order.put("amount", amount.setScale(2).toPlainString());
        order.put("status", 10);
        order.put("type", 1);
        order.put("orderType", "1");
        order.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
        order.put("expireUtc", System.currentTimeMillis() + 15 * 60000);
        order.put("spec", photos.getJSONObject("spec").clone());
        order.put("previewPhotoBeanList", preview);
        order.put("photo", images);
        orders.add(order);
        return order;
    }

    private JSONObject prepay(JSONObject order, String payType) throws Exception {
        if (order.getIntValue("status") != 10) {
            throw new IllegalStateException("订单不是待支付状态");
        }
        String number = order.getString("orderNumber");
        if ("2".equals(payType)) {
            String subject = URLEncoder.encode(order.getJSONObject("spec").getString("name"), "UTF-8");
            return new JSONObject().fluentPut("alipayParameter",
                    "out_trade_no=" + number + "&total_amount=" + order.get("amount") + "&subject=" + subject);
        }
        if (!"1".equals(payType)) {
            throw new IllegalStateException("不支持的支付方式");
        }
        JSONObject wx = new JSONObject(new TreeMap<String, Object>()).fluentPut("appid", "wx0000000000000000")
                .fluentPut("partnerid", "1900000000").fluentPut("prepayid", "wx" + number)
                .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", new BigInteger(64, random).toString(16))
                .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "";
        for (Map.Entry<String, Object> e : wx.entrySet()) {
            signed += e.getKey() + "=" + e.getValue() + "&";
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        wx.put("sign", String.format("%032X", new BigInteger(1, md5)));
        return new JSONObject().fluentPut("weixinParameter", wx);
    }

    /** The order with this number (and this id unless null); fails when there is none. */
    private JSONObject find(String number, String id) {
        for (JSONObject order : orders) {
            if (order.get("orderNumber").equals(number) && (id == null || id.equals(order.getString("id")))) {
                return order;
            }
        }
        throw new IllegalStateException("订单不存在");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String text(String name) {
        return new String(resource(name), StandardCharsets.UTF_8);
    }

    private static byte[] resource(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/photoservice/" + name)) {
            return in == null ? null : read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

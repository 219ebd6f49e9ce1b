/*
 * Serves an in-memory store of string maps over HTTPS on two local ports, read from the seed file
 * only while the store is empty. Each request's path after /Service1.svc/ picks the case in
 * answer, and query keys are matched in any case. A body starting with "{" is parsed into a map,
 * and answer runs under the class lock, so it never overlaps with select or a second start. A null
 * answer becomes a 404 with "Not found". Posted rows get ids counting up from 1001. Replies list
 * only the named fields and give "" for any field a row lacks.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dealer service that the app calls at fixed URLs (Service1.svc on ports 10235
 * and 10238, over HTTPS with the self-signed certificate in stubs/stub.p12, password "stubpass";
 * stubs/hosts points its host names at 127.0.0.1). It answers every path from an
 * in-memory store seeded from stubs/data.json: it stores what is posted, hands out new ids, and
 * filters and sums for real. Every reply is one line. Start: java stubs/DealerService.java
 */
public class DealerService {
    private static final List<Map<String, String>> rows = new ArrayList<>();
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static int lastId = 1000;
    private static final List<HttpServer> servers = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Dealer service stand-in on 127.0.0.1:10235 and 127.0.0.1:10238");
    }

    /** Listens on both ports; the store is seeded once per JVM and kept across a stop. */
    public static synchronized void start() throws IOException {
        if (!servers.isEmpty()) return;
        if (rows.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get("stubs/data.json"))) {
                if (line.startsWith("{")) rows.add(parse(line));
            }
        }
        SSLContext tls;
        try (FileInputStream in = new FileInputStream("stubs/stub.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "stubpass".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubpass".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (int port : new int[]{10235, 10238}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/Service1.svc/", DealerService::handle);
            server.start();
            servers.add(server);
        }
    }

    /** Stops listening, as when the service can't be reached. */
    public static synchronized void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** The stored rows of table T whose field key holds value. */
    public static synchronized List<Map<String, String>> select(String table, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (table.equals(row.get("T")) && row.get(key) != null && row.get(key).equals(value)) found.add(row);
        }
        return found;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/Service1.svc/".length());
        Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String reply;
        synchronized (DealerService.class) {
            reply = answer(name, query, body.startsWith("{") ? parse(body) : null);
        }
        byte[] out = ((reply == null ? "Not found" : reply) + "\n").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String name, Map<String, String> q, Map<String, String> in) {
        switch (name) {
            case "DealerLogin":
                for (Map<String, String> d : select("Dealer", "DlrCode", in.get("DlrCode"))) {
                    if (d.get("DlrPwd").equals(in.get("DlrPwd"))) {
                        store(name, in);
                        return json(List.of(d), "DlrCode", "DlrName", "UserType", "Active", "LgrTag", "OrderReqd");
                    }
                }
                return "[]";
            case "GetDlrPrdList":
                return json(select("Product", "IdDealerCode", q.get("dlrcode")), "IdDealerCode", "IdPrdCode",
                        "IdPrdAsgnCode", "PrdName", "PrdStdC1", "PrdStdC2", "OdrInCrate");
            case "GetWeeklyDlrAvg":
                return weeklyAvg(q.get("DlrCode"));
            case "GetFeedbackQusMst":
                return json(select("Question", "T", "Question"), "ID", "Qus");
            case "GetNoticeMstN": {
                List<Map<String, String>> notices = new ArrayList<>();
                for (Map<String, String> n : select("Notice", "UserId", q.get("UserId"))) {
                    if (n.put("HandedOut", "1") == null) notices.add(n);
                }
                return json(notices, "NID", "Notice", "Color", "Type");
            }
            case "GetDlrBannerImg":
                return json(select("Banner", "DlrCode", q.get("DlrCode")), "DbAid", "BannerImg", "DbActive");
            case "GetDealerList":
                return json(select("Dealer", "BoUser", q.get("userid")), "DlrCode", "DlrName");
            case "GetDealerAdd":
                return json(select("Dealer", "DlrCode", q.get("dlrcode")), "DlrCode", "DlrName", "DlrAdd1",
                        "DlrAdd2", "DlrAdd3", "DlrCity", "DlrContact", "DlrPerson");
            case "GetLedgerRpt":
                return ledger(in.get("dlrcode"), LocalDate.parse(in.get("fromdt"), DMY), LocalDate.parse(in.get("todt"), DMY));
            case "InsertOrderMstNew":
            case "SurveyMst_Info":
            case "CompMstInfoN":
                return store(name, in);
            case "SurveyDtl_Info":
            case "CompImgInfo":
            case "SeenNotice":
                store(name, in);
                return "Success";
            default:
                return null;
        }
    }

    /** Keeps a posted row under a new server id and returns the id. */
    private static String store(String table, Map<String, String> row) {
        row.put("T", table);
        row.put("SvrId", String.valueOf(++lastId));
        rows.add(row);
        return row.get("SvrId");
    }

    /** Average quantity per product and weekday of the order date, over the dealer's orders. */
    private static String weeklyAvg(String dlrCode) {
        Map<String, int[]> sums = new TreeMap<>();
        for (Map<String, String> o : select("InsertOrderMstNew", "DlrCode", dlrCode)) {
            String day = LocalDate.parse(o.get("OrderDate"), DMY).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            String[] codes = o.get("PrdCode").split(",");
            String[] qtys = o.get("PrdQty").split(",");
            for (int i = 0; i < codes.length; i++) {
                int[] sum = sums.computeIfAbsent(codes[i].trim() + "|" + day, k -> new int[2]);
                sum[0] += Integer.parseInt(qtys[i].trim());
                sum[1]++;
            }
        }
        List<Map<String, String>> avgs = new ArrayList<>();
        for (Map.Entry<String, int[]> e : sums.entrySet()) {
            Map<String, String> avg = new TreeMap<>();
            avg.put("DlrCode", dlrCode);
            avg.put("PrdCode", e.getKey().split("\\|")[0]);
            avg.put("DayofWeekName", e.getKey().split("\\|")[1]);
            avg.put("AvgQty", String.valueOf(Math.round((double) e.getValue()[0] / e.getValue()[1])));
            avgs.add(avg);
        }
        return json(avgs, "DlrCode", "PrdCode", "DayofWeekName", "AvgQty");
    }

    /** A BF row with the sum of the entries before from, then the entries from..to by date. */
    private static String ledger(String dlrCode, LocalDate from, LocalDate to) {
        BigDecimal broughtForward = BigDecimal.ZERO;
        List<Map<String, String>> entries = new ArrayList<>();
        for (Map<String, String> e : select("Ledger", "DlrCode", dlrCode)) {
            LocalDate date = LocalDate.parse(e.get("VutDate"), DMY);
            if (date.isBefore(from)) {
                broughtForward = broughtForward.add(new BigDecimal(e.get("VutAmt")));
            } else if (!date.isAfter(to)) {
                entries.add(e);
            }
        }
        entries.sort(Comparator.comparing(e -> LocalDate.parse(e.get("VutDate"), DMY)));
        Map<String, String> bf = new TreeMap<>();
        bf.put("VutId", "0");
        bf.put("VutDate", from.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        bf.put("VutType", "BF");
        bf.put("VutNo", "0");
        bf.put("VutNart", "Balance brought forward");
        bf.put("VutAmt", broughtForward.stripTrailingZeros().toPlainString());
        entries.add(0, bf);
        return json(entries, "VutId", "VutDate", "VutType", "VutNo", "VutNart", "VutAmt");
    }

    private static String json(List<Map<String, String>> list, String... keys) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : list) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++) {
                sb.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(quote(row.getOrDefault(keys[i], "")));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < ' ') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Reads one flat JSON object; every value is kept as text, and keys match in any case. */
    static Map<String, String> parse(String s) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        int[] at = {s.indexOf('{') + 1};
        while (true) {
            while (" \t\r\n,".indexOf(s.charAt(at[0])) >= 0) at[0]++;
            if (s.charAt(at[0]) == '}') return map;
            String key = text(s, at);
            at[0] = s.indexOf(':', at[0]) + 1;
            while (" \t\r\n".indexOf(s.charAt(at[0])) >= 0) at[0]++;
            if (s.charAt(at[0]) == '"') {
                map.put(key, text(s, at));
            } else {
                int end = at[0];
                while (",}".indexOf(s.charAt(end)) < 0) end++;
                String bare = s.substring(at[0], end).trim();
                map.put(key, bare.equals("null") ? "" : bare);
                at[0] = end;
            }
        }
    }

    private static String text(String s, int[] at) {
        StringBuilder sb = new StringBuilder();
        int i = at[0] + 1;
        for (char c = s.charAt(i); c != '"'; c = s.charAt(++i)) {
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
                }
            } else {
                sb.append(c);
            }
        }
        at[0] = i + 1;
        return sb.toString();
    }
}

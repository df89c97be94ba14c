/*
 * Stand-in for the app's web services, which can't be had here (see README). The JDK's HTTP
 * server answers on this machine, on 443 (HTTPS, with the certificate the build makes in
 * target/stubs) and 80 (the cleartext train-time probe), for the hosts that stubs/hosts points at
 * 127.0.0.1. Answers are computed from the app's own station data, src/main/db/trtc_db.sql:
 * next trains, lockers, YouBike docks, the home banner and spot images (the placeholder picture), the
 * usage log and the store page.
 */
package tw.com.callanex.isf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
    /** The usage log lines the app sent, one "log=" value a line. */
    public static final File LOG = new File("target/stubs/usage.log");
    /** The version the store page reports: the system property stub.storeVersion, else 1.0.0. */
    static String storeVersion() {
        return System.getProperty("stub.storeVersion", "1.0.0");
    }

    static final Map<String, String[]> stations = new LinkedHashMap<>();     // id -> zh, en, lat, lng
    static final Map<String, List<String>> codes = new LinkedHashMap<>();     // id -> line codes
    static final Map<String, List<String[]>> destinations = new LinkedHashMap<>(); // id -> zh dest, en dest
    /** Lockers by station: description, small count, small price, big count, big price. */
    static final Map<String, String[][]> lockers = new LinkedHashMap<>();

    static {
        lockers.put("051", new String[][]{{"Exit M3 concourse", "40", "20", "12", "50"}, {"Exit Z4 concourse", "24", "20", "8", "50"}});
        lockers.put("042", new String[][]{{"Exit 5 concourse", "30", "20", "10", "40"}});
        lockers.put("053", new String[][]{{"Exit 2 concourse", "20", "20", "6", "40"}});
        lockers.put("086", new String[][]{{"Exit 1 concourse", "36", "20", "12", "50"}});
    }

    /** Starts the servers once a JVM, whichever class loader (Robolectric sandbox) asks first. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stub.running") != null) {
            return;
        }
        loadStations(Paths.get("src/main/db/trtc_db.sql").toFile());
        LOG.getParentFile().mkdirs();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs/stub.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StubServers::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StubServers::handle);
        http.start();
        System.setProperty("stub.running", "true");
    }

    static void loadStations(File sql) throws IOException {
        Pattern insert = Pattern.compile("^INSERT INTO (\\w+) VALUES \\((.*)\\);$");
        for (String line : Files.readAllLines(sql.toPath(), StandardCharsets.UTF_8)) {
            Matcher m = insert.matcher(line);
            if (!m.matches()) {
                continue;
            }
            List<String> v = values(m.group(2));
            switch (m.group(1)) {
                case "StationInfo":
                    stations.put(v.get(1), new String[]{v.get(2), v.get(3), v.get(4), v.get(5)});
                    break;
                case "STATION_ID_MAPPING":
                    codes.computeIfAbsent(v.get(0), k -> new ArrayList<>()).add(v.get(1));
                    break;
                case "Destination":
                    destinations.computeIfAbsent(String.format("%03d", Integer.parseInt(v.get(0))), k -> new ArrayList<>())
                            .add(new String[]{v.get(2), v.get(3)});
                    break;
            }
        }
    }

    /** The values of one SQL VALUES list: quoted text or bare numbers. */
    static List<String> values(String list) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("'((?:[^']|'')*)'|([^,]+)").matcher(list);
        while (m.find()) {
            out.add(m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2).trim());
        }
        return out;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (host.equals("logs.example") && path.endsWith("/logdetail.aspx")) {
                String log = URLDecoder.decode(query.replaceFirst("^log=", ""), "UTF-8");
                Files.write(LOG.toPath(), (log + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                reply(exchange, 200, "text/plain", "OK");
            } else if (host.equals("play.google.com") && path.equals("/store/apps/details")) {
                reply(exchange, 200, "text/html", "<html><body><div><div>Current Version</div><span>"
                        + storeVersion() + "</span></div></body></html>");
            } else if (path.endsWith("/GetNextTrain")) {
                reply(exchange, 200, "application/json", nextTrains(param(query != null ? query : body, "stnid")));
            } else if (path.endsWith("/closet.asmx") && body.contains("GetCloset")) {
                reply(exchange, 200, "text/xml", soap("GetCloset", closets(element(body, "stnid"))));
            } else if (path.endsWith("/Ubike.asmx") && body.contains("GetUbike")) {
                reply(exchange, 200, "text/xml", soap("GetUbike", docks(element(body, "stnid"))));
            } else if (path.endsWith("/traintime.asmx") || path.endsWith("/Ubike.asmx") || path.endsWith("/closet.asmx")) {
                reply(exchange, 200, "text/html", "<html><body>Service</body></html>");
            } else if (path.endsWith("/GetTravelPassImg")) {
                reply(exchange, 200, "application/json", "{\"status\":true,\"data\":\"https://" + host
                        + "/appweb/banner.png\",\"msg\":\"\"}");
            } else if (path.endsWith(".png")) {
                byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/time_background.png"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } else {
                reply(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    static String param(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : "";
    }

    static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    /**
     * One train per direction the station's Destination rows give, every six minutes, each
     * direction offset by the station so that the countdowns differ. The answer is fresh: diffsec 0.
     */
    static String nextTrains(String stationId) {
        String[] station = stations.get(stationId);
        if (station == null) {
            return "{\"status\":false,\"data\":null,\"msg\":\"unknown station\"}";
        }
        LocalTime now = LocalTime.now();
        int seconds = now.toSecondOfDay();
        StringBuilder details = new StringBuilder();
        List<String[]> dests = destinations.getOrDefault(stationId, new ArrayList<>());
        for (int i = 0; i < dests.size(); i++) {
            int headway = 360;
            int wait = headway - (seconds + Integer.parseInt(stationId) * 37 + i * 150) % headway;
            String code = codes.get(stationId).get(Math.min(i / 2, codes.get(stationId).size() - 1));
            details.append(details.length() > 0 ? "," : "").append(String.format(
                    "{\"flag\":\"1\",\"priority\":\"%d\",\"platform\":\"%d\",\"stnid\":\"%s\",\"tripno\":\"%d\","
                            + "\"destination\":\"%s\",\"countdown\":\"%02d:%02d\",\"updatetime\":\"%s\",\"nowtime\":\"%s\","
                            + "\"diffsec\":\"%d\"}",
                    i + 1, i % 2 + 1, code, 100 + i, dests.get(i)[0], wait / 60, wait % 60, now.withNano(0), now.withNano(0), 0));
        }
        return "{\"status\":true,\"data\":{\"stationname\":\"" + station[0] + "站\",\"noservice\":\"NO\","
                + "\"errStatement\":\"\",\"details\":[" + details + "]},\"msg\":\"\"}";
    }

    static String closets(String stationId) {
        StringBuilder out = new StringBuilder();
        for (String[] l : lockers.getOrDefault(stationId, new String[0][])) {
            out.append(String.format("<Detail EnDescription=\"%s\" SmallGrid=\"%s\" SmallAmount=\"%s\" BigGrid=\"%s\" "
                    + "BigAmount=\"%s\" ClosetDescription=\"%s\" />", l[0], l[1], l[2], l[3], l[4], l[0]));
        }
        return out.toString();
    }

    /** Two docks beside the station, with bikes that change through the day. */
    static String docks(String stationId) {
        String[] station = stations.get(stationId);
        if (station == null) {
            return "";
        }
        double lat = Double.parseDouble(station[2]), lng = Double.parseDouble(station[3]);
        int minute = LocalTime.now().toSecondOfDay() / 60;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            int total = 20 + 10 * i;
            int bikes = (minute + Integer.parseInt(stationId) * (i + 3)) % (total + 1);
            out.append(String.format(java.util.Locale.ROOT, "<Detail sna=\"%s Station Exit %d\" tot=\"%d\" sbi=\"%d\" bemp=\"%d\" "
                    + "lat=\"%.6f\" lng=\"%.6f\" kind=\"YouBike2.0\" />", station[1], i + 1, total, bikes, total - bikes,
                    lat + (i == 0 ? 0.0009 : -0.0007), lng + (i == 0 ? 0.0006 : -0.0008)));
        }
        return out.toString();
    }

    static String soap(String operation, String details) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result><root>"
                + details + "</root></" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
    }

    static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

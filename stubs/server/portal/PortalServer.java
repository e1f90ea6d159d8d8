// Stand-in for the portal's servers (sign-in, init JSON, current version, files), on com.sun.net.httpserver.
// Routes on the request path only, so it answers any host, and absolute-URI request lines (proxy style) too:
// the app reaches it by http.proxyHost=127.0.0.1 and http.proxyPort=<its port>.
//   POST /mobile/userLogin.jsp         form mode, userid, regfrom, flag, paw (Base64 password), versionname;
//                                      checked against data/users.txt -> {"logflag":"true",id,name,userPhoto,init}
//                                      or {"logflag":"false"}
//   /mobile/getBimInitJson.jsp         data/init.json (the menu JSON)
//   /mobile/getVersion.jsp             data/version.json (current version and its address)
//   /files/NAME                        data/files/NAME
// Run: java stubs/server/portal/PortalServer.java [port (default 8090, 0 = any free)] [data folder]
// In a test: int port = PortalServer.start(0);
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PortalServer {
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static final String INIT_URL = "http://www.bimhome.example/mobile/getBimInitJson.jsp";
    private static HttpServer server;
    private static Path data = Paths.get("stubs/server/data");

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            data = Paths.get(args[1]);
        }
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) unless it already runs; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "portal-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", PortalServer::handle);
            server.start();
            System.out.println("PortalServer port " + server.getAddress().getPort() + " data " + data.toAbsolutePath());
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code;
        try {
            if (path.equals("/mobile/userLogin.jsp")) {
                code = send(ex, 200, JSON, login(form(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/mobile/getBimInitJson.jsp")) {
                code = sendFile(ex, data.resolve("init.json"), JSON);
            } else if (path.equals("/mobile/getVersion.jsp")) {
                code = sendFile(ex, data.resolve("version.json"), JSON);
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                code = sendFile(ex, data.resolve(path.substring(1)), "application/octet-stream");
            } else {
                code = send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
    }

    /** Form fields of the query string and, for a POST, of the url-encoded body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** users.txt: one user a line, tab-separated: userid, password, id, name, photo url; '#' starts a comment. */
    private static String login(Map<String, String> form) throws IOException {
        String userid = form.getOrDefault("userid", "");
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(form.getOrDefault("paw", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "{\"logflag\":\"false\"}";
        }
        for (String line : Files.readAllLines(data.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] u = line.split("\t");
            if (!line.startsWith("#") && u.length == 5 && u[0].equals(userid) && u[1].equals(password)) {
                return "{\"logflag\":\"true\",\"id\":\"" + u[2] + "\",\"name\":\"" + u[3] + "\",\"userPhoto\":\"" + u[4]
                        + "\",\"init\":\"" + INIT_URL + "\"}";
            }
        }
        return "{\"logflag\":\"false\"}";
    }

    private static int sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            return send(ex, 404, TEXT, "not found".getBytes(StandardCharsets.UTF_8));
        }
        return send(ex, 200, type, Files.readAllBytes(file));
    }

    private static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return code;
    }
}

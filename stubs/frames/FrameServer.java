// Stand-in for the frame server (frames.example), which can't be reached here. It serves the
// frame list at /frames.json in FrameModelResponse's shape, {"feed": [{"url": ...}], "stroy": [...]},
// built from the image files in the folders feed/ and stroy/ beside this file, and serves those
// images. Start it from the project root with `java stubs/frames/FrameServer.java [port]` and point
// the app's "frameListURL" setting (preferences "MyPref") at http://127.0.0.1:<port>/frames.json.
package frames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FrameServer {
    static final String[] SIDES = {"feed", "stroy"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/frames"));
        System.out.println("Frame list at http://127.0.0.1:" + server.getAddress().getPort() + "/frames.json");
    }

    /** Serves the folder on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 2 && path[1].equals("frames.json")) {
                send(exchange, "application/json", list(folder, "http://" + exchange.getRequestHeaders().getFirst("Host"))
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 3 && Arrays.asList(SIDES).contains(path[1]) && new File(folder, path[1] + "/" + path[2]).isFile()) {
                send(exchange, "image/png", Files.readAllBytes(new File(folder, path[1] + "/" + path[2]).toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static String list(File folder, String base) {
        StringBuilder json = new StringBuilder("{");
        for (String side : SIDES) {
            String[] names = new File(folder, side).list();
            Arrays.sort(names);
            json.append(json.length() > 1 ? "," : "").append('"').append(side).append("\":[");
            for (int i = 0; i < names.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"url\":\"").append(base).append('/').append(side).append('/').append(names[i]).append("\"}");
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

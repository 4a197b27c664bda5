// Stands in for the app's web server (the web API behind RequestHelper's host): a small local
// HTTP server that answers each request path with the JSON file its data folder holds for that
// path ("/app/mainview" -> <folder>/app/mainview.json), whatever the query or the method
// (GET or POST); a path with no file gets 404. It keeps no answers of its own.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiServer {

    private final File mFolder;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    /** Listens on 127.0.0.1 at port (0: a free port). */
    public ApiServer(File folder, int port) throws IOException {
        mFolder = folder.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public ApiServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The host address to give RequestHelper.setHostAddress. */
    public String getHostAddress() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Each request so far: "METHOD path?query" and, after a newline, the body. */
    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        mRequests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + "\n"
                + new String(readAll(exchange.getRequestBody()), "UTF-8"));
        File file = new File(mFolder, path + ".json").getCanonicalFile();
        byte[] body = null;
        if (file.getPath().startsWith(mFolder.getPath() + File.separator) && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** java webapi.ApiServer <data folder> [port] */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer <data folder> [port]");
            System.exit(2);
        }
        ApiServer server = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("serving " + args[0] + " at " + server.getHostAddress());
    }
}

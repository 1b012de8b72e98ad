/*
 * Stand-in for the telemetry service that event files are uploaded to: a small HTTP server on
 * 127.0.0.1 (free port) that stores the body of each POST it gets, and answers 500 instead of 200
 * while refuse is set.
 */
package telemetry.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TelemetryServer implements AutoCloseable {
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    public volatile boolean refuse;
    private final HttpServer server;

    public TelemetryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(refuse ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

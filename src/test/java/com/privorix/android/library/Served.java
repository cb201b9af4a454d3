/*
 * Starts a small local HTTP server for tests and builds addresses that point at it.
 */
package com.privorix.android.library;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves one body at every path of a free port of this machine.
 */
class Served {

    /**
     * Port 0 picks a free port. The context "/" matches every path, so any request gets this body
     * with status 200.
     */
    static HttpServer serve(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length sent in the header is the number of UTF-8 bytes, which for non-ASCII text
            // is more than the number of characters.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The path is appended as given, so it should start with a slash.
     */
    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}

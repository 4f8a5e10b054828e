/*
 * Stand-in for the OTP server that the app's OTP URLs name, which can't be had here.
 * It answers GET /api/app/config/mjb/otp?phone=...: a mainland mobile number (11 digits starting
 * with 1, optionally after +86) gets 200 and {"phone":"<as received>","otp":"<6 digits>"} with a
 * newly generated code; a missing or malformed phone gets 400 with a JSON error; any other path 404.
 * Run: java stubs/otp/OtpServer.java PORT, then point the app at it with
 * -Dotp.url=http://127.0.0.1:PORT/api/app/config/mjb/otp?phone=
 */
package otp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class OtpServer {
    private static final String PATH = "/api/app/config/mjb/otp";
    private static final Pattern MOBILE = Pattern.compile("(\\+86)?1\\d{10}");
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        OtpServer otp = new OtpServer(Integer.parseInt(args[0]));
        System.out.println("OTP stand-in: " + otp.url());
    }

    /** Starts listening on this machine's loopback; port 0 takes a free one. */
    public OtpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for otp.url: the prefix that the phone is appended to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH + "?phone=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String phone = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("phone=")) {
                phone = URLDecoder.decode(pair.substring("phone=".length()), StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        String body;
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        } else if (phone == null || !MOBILE.matcher(phone).matches()) {
            status = 400;
            body = "{\"error\":\"a mainland mobile number is required\"}";
        } else {
            body = String.format("{\"phone\":\"%s\",\"otp\":\"%06d\"}", phone, random.nextInt(1_000_000));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

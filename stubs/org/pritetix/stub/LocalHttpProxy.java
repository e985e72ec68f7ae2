package org.pritetix.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands for the local HTTP proxy that the circumvention libraries (Psiphon, NewNode) open on the
 * device: listens on 127.0.0.1 and forwards plain HTTP requests (absolute-form request line) and
 * CONNECT tunnels straight to the target host. It only forwards; the stand-ins have no remote
 * network of their own. Each forwarded request is counted, and marked with a Via header as proxies do.
 */
public class LocalHttpProxy {

    private static final Queue<String> forwarded = new ConcurrentLinkedQueue<>();

    private ServerSocket serverSocket;

    /**
     * Requests forwarded by all local proxies whose target (URI, or host:port of a tunnel) contains the given text.
     */
    public static long forwardedRequests(String targetPart) {
        return forwarded.stream().filter(target -> target.contains(targetPart)).count();
    }

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    Thread worker = new Thread(() -> serve(client), "local-proxy-connection");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "local-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            if (requestLine.length != 3) {
                out.write("HTTP/1.1 400 Bad Request\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            if (requestLine[0].equals("CONNECT")) {
                String[] hostPort = requestLine[1].split(":");
                try (Socket upstream = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
                    forwarded.add(requestLine[1]);
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    pumpInBackground(in, upstream);
                    copy(upstream.getInputStream(), out);
                }
                return;
            }
            URI uri = URI.create(requestLine[1]);
            int port = uri.getPort() == -1 ? 80 : uri.getPort();
            String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            // One request per connection: the upstream closes after answering, and so does the proxy.
            StringBuilder request = new StringBuilder(requestLine[0] + " " + path + " " + requestLine[2] + "\r\n");
            for (int i = 1; i < lines.length; i++) {
                String name = lines[i].split(":", 2)[0].trim();
                if (!name.equalsIgnoreCase("Proxy-Connection") && !name.equalsIgnoreCase("Connection")) {
                    request.append(lines[i]).append("\r\n");
                }
            }
            request.append("Via: 1.1 local-proxy\r\nConnection: close\r\n\r\n");
            try (Socket upstream = new Socket(uri.getHost(), port)) {
                forwarded.add(requestLine[1]);
                upstream.getOutputStream().write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
                upstream.getOutputStream().flush();
                pumpInBackground(in, upstream);
                InputStream upstreamIn = upstream.getInputStream();
                String responseHead = readHead(upstreamIn);
                if (responseHead == null) {
                    return;
                }
                StringBuilder response = new StringBuilder();
                for (String line : responseHead.split("\r\n")) {
                    if (!line.toLowerCase().startsWith("connection:")) {
                        response.append(line).append("\r\n");
                    }
                }
                response.append("Connection: close\r\n\r\n");
                out.write(response.toString().getBytes(StandardCharsets.ISO_8859_1));
                copy(upstreamIn, out);
            }
        } catch (IOException | RuntimeException e) {
            // the client or the target went away
        }
    }

    /**
     * Sends what the client writes after the head (a request body, or tunnel bytes) upstream.
     */
    private static void pumpInBackground(InputStream from, Socket upstream) {
        Thread pump = new Thread(() -> {
            try {
                copy(from, upstream.getOutputStream());
            } catch (IOException ignored) {
            }
        }, "local-proxy-pump");
        pump.setDaemon(true);
        pump.start();
    }

    private static void copy(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[16384];
        int n;
        while ((n = from.read(buffer)) != -1) {
            to.write(buffer, 0, n);
            to.flush();
        }
    }

    /**
     * The header block up to the empty line, without it; null at end of stream.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                String text = head.toString("ISO-8859-1");
                return text.substring(0, text.length() - 4);
            }
        }
        return null;
    }
}

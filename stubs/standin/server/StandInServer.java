// Stand-in for the app's back-end servers (community MASTER_URL, quotation and info addresses, trade,
// upgrade, stats and picture addresses) and for the quotation push server (PUSH_SOCKET_HTTP).
// It runs on loopback on free ports, keeps every request it receives and answers only what the run
// gives it (answer/answerError/answerRaw, or one JSON file per function number in a data folder);
// anything not given gets an empty success. It computes nothing of the app's own logic.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request the app sent: its function number, the address path and its parameters. */
    public static class Request {
        public final String funcNo;
        public final String path;
        public final Map<String, String> params;

        Request(String funcNo, String path, Map<String, String> params) {
            this.funcNo = funcNo;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return funcNo + " " + path + " " + params;
        }
    }

    /** One packet of the push protocol: message type and body bytes (little-endian, as the app packs them). */
    public static class Packet {
        public final int msgType;
        public final byte[] body;

        Packet(int msgType, byte[] body) {
            this.msgType = msgType;
            this.body = body;
        }

        /** The body as a little-endian buffer, the way the app's parsers read it. */
        public ByteBuffer buffer() {
            return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    private static final int HEAD_SIZE = 10;

    private final Map<String, String> mReplies = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();
    private final List<Packet> mReceivedPackets = new CopyOnWriteArrayList<>();
    private final List<Socket> mPushClients = new CopyOnWriteArrayList<>();
    private final List<byte[]> mPendingFrames = new ArrayList<>();
    private final File mDataDir;
    private volatile int mLoginStatus = 0;
    private HttpServer mHttp;
    private ServerSocket mPush;

    private StandInServer(File dataDir) {
        mDataDir = dataDir;
    }

    public static StandInServer start() {
        return start(null);
    }

    /** Starts both servers; dataDir (may be null) holds FUNCNO.json files: a results array or a whole reply. */
    public static StandInServer start(File dataDir) {
        StandInServer s = new StandInServer(dataDir);
        try {
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            s.mHttp = HttpServer.create(new InetSocketAddress(lo, 0), 50);
            s.mHttp.createContext("/", s::handle);
            s.mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            s.mHttp.start();
            s.mPush = new ServerSocket(0, 50, lo);
            Thread accept = new Thread(s::acceptPushClients, "standin-push");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.setProperty("norbenor.server.host", "127.0.0.1:" + s.httpPort());
        System.setProperty("norbenor.push.host", "127.0.0.1:" + s.pushPort());
        return s;
    }

    public int httpPort() {
        return mHttp.getAddress().getPort();
    }

    public int pushPort() {
        return mPush.getLocalPort();
    }

    public void answer(String funcNo, JSONArray results) {
        mReplies.put(funcNo, "{\"error_no\":\"0\",\"error_info\":\"\",\"dsName\":[\"results\"],\"results\":"
                + results.toString() + "}");
    }

    public void answerError(String funcNo, String errorNo, String errorInfo) {
        mReplies.put(funcNo, "{\"error_no\":" + JSONObject.quote(errorNo) + ",\"error_info\":"
                + JSONObject.quote(errorInfo) + ",\"results\":[]}");
    }

    public void answerRaw(String funcNo, JSONObject wholeReply) {
        mReplies.put(funcNo, wholeReply.toString());
    }

    public List<Request> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The latest request with this function number, or null. */
    public Request last(String funcNo) {
        for (int i = mRequests.size() - 1; i >= 0; i--) {
            if (funcNo.equals(mRequests.get(i).funcNo)) {
                return mRequests.get(i);
            }
        }
        return null;
    }

    /** Forgets the answers, the requests and the packets received so far. */
    public void clear() {
        mReplies.clear();
        mRequests.clear();
        mReceivedPackets.clear();
        synchronized (mPendingFrames) {
            mPendingFrames.clear();
        }
    }

    public void stop() {
        mHttp.stop(0);
        try {
            mPush.close();
        } catch (IOException ignored) {
        }
        for (Socket c : mPushClients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        mPushClients.clear();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            parseBody(type == null ? "" : type, body, params);
            String funcNo = params.get("funcNo");
            if (funcNo == null) {
                funcNo = params.get("funcno");
            }
            if (funcNo == null) {
                String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
                funcNo = p.substring(p.lastIndexOf('/') + 1);
            }
            mRequests.add(new Request(funcNo, path, params));
            byte[] reply = replyFor(funcNo).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply);
            out.close();
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String replyFor(String funcNo) throws IOException {
        String reply = mReplies.get(funcNo);
        if (reply == null && mDataDir != null) {
            File f = new File(mDataDir, funcNo + ".json");
            if (f.isFile()) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                reply = text.startsWith("[") ? "{\"error_no\":\"0\",\"error_info\":\"\",\"dsName\":[\"results\"],"
                        + "\"results\":" + text + "}" : text;
            }
        }
        return reply != null ? reply : "{\"error_no\":\"0\",\"error_info\":\"\",\"dsName\":[\"results\"],\"results\":[]}";
    }

    private static void parseBody(String type, byte[] body, Map<String, String> params) {
        if (body.length == 0) {
            return;
        }
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            int b = lower.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
                parseMultipart(body, boundary, params);
            }
        } else if (lower.contains("json") || (body[0] == '{' && !lower.contains("form"))) {
            try {
                JSONObject o = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, o.optString(k));
                }
            } catch (Exception e) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                params.put(k, v);
            }
        }
    }

    /** Text parts become parameters; a file part becomes its file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            String file = attr(head, "filename");
            params.put(name, file != null ? file
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- quotation push (TCP)

    /** The status the next logins get in the login reply (0 = accepted). */
    public void pushLoginStatus(int status) {
        mLoginStatus = status;
    }

    /** Sends one frame (T, H, msgType, body length, body; little-endian) to every logged-in client;
     *  with none connected it waits for the next one. */
    public void push(int msgType, byte[] body) {
        byte[] frame = frame(msgType, body);
        synchronized (mPendingFrames) {
            boolean sent = false;
            for (Socket c : mPushClients) {
                sent |= send(c, frame);
            }
            if (!sent) {
                mPendingFrames.add(frame);
            }
        }
    }

    /** Same as push(int, byte[]) for a body the caller built as a buffer (from position to limit). */
    public void push(int msgType, ByteBuffer body) {
        ByteBuffer b = body.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        push(msgType, bytes);
    }

    /** Every packet the clients sent, the login packet (type 2) included, in order. */
    public List<Packet> receivedPackets() {
        return new ArrayList<>(mReceivedPackets);
    }

    /** The number of clients logged in now. */
    public int pushClients() {
        return mPushClients.size();
    }

    private void acceptPushClients() {
        while (!mPush.isClosed()) {
            try {
                Socket c = mPush.accept();
                Thread t = new Thread(() -> servePushClient(c), "standin-push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void servePushClient(Socket c) {
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            String challenge = Long.toHexString(System.nanoTime());
            c.getOutputStream().write(frame(1, challenge.getBytes(StandardCharsets.US_ASCII)));
            Packet login = readPacket(in);
            mReceivedPackets.add(login);
            int status = mLoginStatus;
            byte[] reply = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(status).array();
            c.getOutputStream().write(frame(login.msgType, reply));
            if (status != 0) {
                c.close();
                return;
            }
            synchronized (mPendingFrames) {
                for (byte[] f : mPendingFrames) {
                    send(c, f);
                }
                mPendingFrames.clear();
                mPushClients.add(c);
            }
            while (true) {
                mReceivedPackets.add(readPacket(in));
            }
        } catch (IOException e) {
            mPushClients.remove(c);
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Packet readPacket(DataInputStream in) throws IOException {
        byte[] head = new byte[HEAD_SIZE];
        in.readFully(head);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        h.position(2);
        int type = h.getInt();
        int len = h.getInt();
        if (len < 0 || len > 1024 * 1024) {
            throw new IOException("bad packet length " + len);
        }
        byte[] body = new byte[len];
        in.readFully(body);
        return new Packet(type, body);
    }

    private static byte[] frame(int msgType, byte[] body) {
        return ByteBuffer.allocate(HEAD_SIZE + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 'T').put((byte) 'H').putInt(msgType).putInt(body.length).put(body).array();
    }

    private static boolean send(Socket c, byte[] frame) {
        try {
            synchronized (c) {
                c.getOutputStream().write(frame);
                c.getOutputStream().flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the stand-in alone: java standin.server.StandInServer [DATA_DIR]; prints both addresses. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? new File(args[0]) : null);
        System.out.println("norbenor.server.host=" + System.getProperty("norbenor.server.host"));
        System.out.println("norbenor.push.host=" + System.getProperty("norbenor.push.host"));
        Thread.currentThread().join();
    }
}

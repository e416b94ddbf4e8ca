// Stand-in for the feedback server (api/v1/fb/reports, appends, files): plain HTTP on 127.0.0.1, data kept under a folder.
package com.obderel.feedback.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okio.BufferedSource;
import okio.Okio;

/**
 * Every answer is HTTP 200 with {"code":0,...} on success or {"code":n,"msg":"..."} on failure, the form the upload
 * workers check. Layout under the folder: {@code <report_id>/report.json}, {@code <report_id>/chat_<chat_id>.txt},
 * {@code <report_id>/<chat_id>/<file_type>/<file name>} (chat id "0" = files of the report itself).
 */
public class FeedbackServer {
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_UNKNOWN_REPORT = 404;

    private static final Pattern DISPOSITION_PARAM = Pattern.compile(";\\s*(name|filename)=\"([^\"]*)\"");

    private final File mRoot;
    private final Map<String, JsonObject> mReports = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mAppends = new LinkedHashMap<>();
    private int mNextReportId = 1;
    private int mNextChatId = 1;
    private HttpServer mServer;

    /** @param root folder that receives the reports, appends and files */
    public FeedbackServer(File root) {
        mRoot = root;
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/v1/fb/reports", this::handleReport);
        mServer.createContext("/api/v1/fb/appends", this::handleAppend);
        mServer.createContext("/api/v1/fb/files", this::handleFiles);
        mServer.start();
    }

    /** Base url the app's Retrofit service takes, ending with "/". */
    public synchronized String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public synchronized List<String> reportIds() {
        return new ArrayList<>(mReports.keySet());
    }

    /** The body the app posted for the report, or null. */
    public synchronized JsonObject report(String reportId) {
        return mReports.get(reportId);
    }

    /** chat_id → description of the appends of a report, in arrival order. */
    public synchronized Map<String, String> appends(String reportId) {
        Map<String, String> appends = mAppends.get(reportId);
        return appends == null ? new LinkedHashMap<>() : new LinkedHashMap<>(appends);
    }

    /** Files stored for a report and chat ("0" = the report itself) of one file_type. */
    public synchronized List<File> files(String reportId, String chatId, String fileType) {
        List<File> files = new ArrayList<>();
        File[] stored = new File(mRoot, reportId + "/" + chatId + "/" + fileType).listFiles();
        if (stored != null) {
            for (File file : stored) {
                files.add(file);
            }
        }
        return files;
    }

    private void handleReport(HttpExchange exchange) throws IOException {
        JsonObject body = readJson(exchange);
        if (body == null || !body.has("data") || !body.get("data").isJsonObject()) {
            answerError(exchange, CODE_BAD_REQUEST, "bad request");
            return;
        }
        String reportId;
        synchronized (this) {
            reportId = String.valueOf(mNextReportId++);
            mReports.put(reportId, body);
            mAppends.put(reportId, new LinkedHashMap<>());
            File dir = new File(mRoot, reportId);
            dir.mkdirs();
            Files.write(new File(dir, "report.json").toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = new JsonObject();
        data.addProperty("report_id", reportId);
        answerData(exchange, data);
    }

    private void handleAppend(HttpExchange exchange) throws IOException {
        JsonObject body = readJson(exchange);
        String reportId = body == null ? null : string(body, "report_id");
        String description = body == null ? null : string(body, "description");
        if (reportId == null || description == null) {
            answerError(exchange, CODE_BAD_REQUEST, "bad request");
            return;
        }
        String chatId;
        synchronized (this) {
            Map<String, String> appends = mAppends.get(reportId);
            if (appends == null) {
                chatId = null;
            } else {
                chatId = String.valueOf(mNextChatId++);
                appends.put(chatId, description);
                Files.write(new File(mRoot, reportId + "/chat_" + chatId + ".txt").toPath(),
                        description.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (chatId == null) {
            answerError(exchange, CODE_UNKNOWN_REPORT, "unknown report_id " + reportId);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("chat_id", chatId);
        answerData(exchange, data);
    }

    private void handleFiles(HttpExchange exchange) throws IOException {
        MediaType type = MediaType.parse(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        String boundary = type == null ? null : type.parameter("boundary");
        if (!isAuthorized(exchange) || !"POST".equals(exchange.getRequestMethod()) || boundary == null) {
            answerError(exchange, CODE_BAD_REQUEST, "bad request");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (BufferedSource source = Okio.buffer(Okio.source(exchange.getRequestBody()));
             MultipartReader reader = new MultipartReader(source, boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String name = null;
                String fileName = null;
                Matcher m = DISPOSITION_PARAM.matcher(String.valueOf(part.headers().get("Content-Disposition")));
                while (m.find()) {
                    if ("name".equals(m.group(1))) {
                        name = m.group(2);
                    } else {
                        fileName = m.group(2);
                    }
                }
                byte[] bytes = part.body().readByteArray();
                if ("File".equals(name) && fileName != null) {
                    files.put(new File(fileName).getName(), bytes);
                } else if (name != null) {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            answerError(exchange, CODE_BAD_REQUEST, "bad multipart body: " + e.getMessage());
            return;
        }
        String reportId = fields.get("report_id");
        String chatId = fields.get("chat_id");
        String fileType = fields.get("file_type");
        if (files.isEmpty() || reportId == null || chatId == null || fileType == null
                || !fileType.equals(new File(fileType).getName()) || !chatId.matches("\\d+")) {
            answerError(exchange, CODE_BAD_REQUEST, "bad request");
            return;
        }
        boolean known;
        synchronized (this) {
            Map<String, String> appends = mAppends.get(reportId);
            known = appends != null && ("0".equals(chatId) || appends.containsKey(chatId));
            if (known) {
                File dir = new File(mRoot, reportId + "/" + chatId + "/" + fileType);
                dir.mkdirs();
                for (Map.Entry<String, byte[]> file : files.entrySet()) {
                    Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
                }
            }
        }
        if (!known) {
            answerError(exchange, CODE_UNKNOWN_REPORT, "unknown report_id " + reportId + " or chat_id " + chatId);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer(exchange, answer);
    }

    private static boolean isAuthorized(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        return token != null && !token.isEmpty();
    }

    /** The JSON object of an authorized POST, or null. */
    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        if (!isAuthorized(exchange) || !"POST".equals(exchange.getRequestMethod())) {
            return null;
        }
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static void answerData(HttpExchange exchange, JsonObject data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        answer(exchange, answer);
    }

    private static void answerError(HttpExchange exchange, int code, String msg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer(exchange, answer);
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the content server, which commands the screens and is another system: a small HTTP
 * server on 127.0.0.1 that answers the screen app's sync and update requests from a data folder
 * that the user fills, and serves the media files in it for download.
 *
 * The data folder:
 *   materials/FILE             the materials (GET /screen/sync/syncMaterial)
 *   default/FILE               the default plan (GET /screen/sync/syncPlan, "default")
 *   special/TYPE_HOUR_MIN/FILE the special plan, played at HOUR:MIN ("special", playTime)
 *   upgrade/version            the newest app version (GET /?api=mobile.upgrade.getUpgrade)
 *   upgrade/FILE.apk           its apk
 * Each file is a video whose id is its path in the folder and whose url is /files/PATH here.
 */
package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContentServer {
    private final File data;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public ContentServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's mmf.server setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(data, path.substring("/files/".length()));
                if (!file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator) || !file.isFile()) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            } else if (path.equals("/screen/sync/syncMaterial")) {
                answer(exchange, videos("materials"));
            } else if (path.equals("/screen/sync/syncPlan")) {
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("default", videos("default"));
                plan.put("special", specials());
                plan.put("updated_at", stamp(new File(data, "default")));
                answer(exchange, plan);
            } else if (query != null && query.contains("api=mobile.upgrade.getUpgrade")) {
                answer(exchange, upgrade());
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, Object response) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("response", response);
        result.put("msg", "success");
        send(exchange, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Map<String, String>> videos(String folder) throws IOException {
        File[] files = new File(data, folder).listFiles(File::isFile);
        if (files == null) {
            throw new IOException("no folder " + folder + " in " + data);
        }
        Arrays.sort(files);
        List<Map<String, String>> videos = new ArrayList<>();
        for (File file : files) {
            videos.add(video(file));
        }
        return videos;
    }

    private Map<String, String> video(File file) {
        String id = data.toURI().relativize(file.toURI()).getPath();
        Map<String, String> video = new LinkedHashMap<>();
        video.put("video_id", id);
        video.put("video_name", file.getName());
        video.put("video_url", getUrl() + "/files/" + URI.create(id).toASCIIString());
        for (String empty : new String[] {"group_type_id", "group_id", "salon_id", "stylist_id", "vip_id",
                "customer_id", "video_status", "video_source", "video_duration", "video_label"}) {
            video.put(empty, "");
        }
        video.put("video_size", String.valueOf(file.length()));
        video.put("created_at", stamp(file));
        return video;
    }

    private List<Map<String, Object>> specials() {
        List<Map<String, Object>> specials = new ArrayList<>();
        File[] times = new File(data, "special").listFiles(File::isDirectory);
        for (File time : times == null ? new File[0] : times) {
            String[] parts = time.getName().split("_");
            Map<String, Integer> playTime = new LinkedHashMap<>();
            playTime.put("type", Integer.parseInt(parts[0]));
            playTime.put("hour", Integer.parseInt(parts[1]));
            playTime.put("min", Integer.parseInt(parts[2]));
            File[] files = time.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                Map<String, Object> special = new LinkedHashMap<>();
                special.put("playTime", playTime);
                special.put("specialPlan", video(file));
                specials.add(special);
            }
        }
        return specials;
    }

    private Map<String, String> upgrade() throws IOException {
        File folder = new File(data, "upgrade");
        File[] apks = folder.listFiles((dir, name) -> name.endsWith(".apk"));
        if (apks == null || apks.length == 0) {
            throw new IOException("no apk in " + folder);
        }
        Map<String, String> upgrade = new LinkedHashMap<>();
        upgrade.put("app_version", new String(Files.readAllBytes(new File(folder, "version").toPath()),
                StandardCharsets.UTF_8).trim());
        upgrade.put("upgrade_file", video(apks[0]).get("video_url"));
        return upgrade;
    }

    private static String stamp(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(file.lastModified()));
    }

    /** java contentserver.ContentServer DATA_FOLDER PORT */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("content server on " + server.getUrl() + ", data " + args[0]);
    }
}

// Stand-in for the app's content server, which can't be had: a small HTTP server (JDK
// com.sun.net.httpserver) answering the paths the app asks for, computed from the wallpaper
// catalogue in its data folder (catalogue.tsv, settings.json, apps.json, thumb/, big/, icon/).
// Start: java stubs/server/contentserver/ContentServer.java [dataFolder [port...]]
// (defaults: stubs/server/data, ports 8123 and 8124, the app's data indexes 0 and 1).
package contentserver;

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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

  static class Wallpaper {
    int id;
    String file;
    String title;
    String category;
    int votes;
    int restricts;
  }

  final Path dataFolder;
  final Path settingsFile;
  final List<Wallpaper> catalogue = new ArrayList<>();
  final List<HttpServer> servers = new ArrayList<>();

  // catalogue.tsv: _id, file, title, category, votes, restricts; one wallpaper a line
  public ContentServer(Path dataFolder, Path settingsFile) throws IOException {
    this.dataFolder = dataFolder;
    this.settingsFile = settingsFile;
    for (String line : Files.readAllLines(dataFolder.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
      String[] cells = line.split("\t");
      if (cells.length < 6) continue;
      Wallpaper wallpaper = new Wallpaper();
      wallpaper.id = Integer.parseInt(cells[0]);
      wallpaper.file = cells[1];
      wallpaper.title = cells[2];
      wallpaper.category = cells[3];
      wallpaper.votes = Integer.parseInt(cells[4]);
      wallpaper.restricts = Integer.parseInt(cells[5]);
      catalogue.add(wallpaper);
    }
  }

  public ContentServer listen(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
    servers.add(server);
    return this;
  }

  public void stop() {
    for (HttpServer server : servers) server.stop(0);
    servers.clear();
  }

  void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().substring(1);
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    try {
      switch (path) {
        case "settings/settings.json":
          send(exchange, 200, "application/json", Files.readAllBytes(settingsFile));
          break;
        case "apps.json":
          send(exchange, 200, "application/json", Files.readAllBytes(dataFolder.resolve("apps.json")));
          break;
        case "settings/get_newest.php":
          sendJson(exchange, newest(Integer.parseInt(query.get("newestID")), Integer.parseInt(query.get("getSize"))));
          break;
        case "settings/synchro_star.php":
          sendJson(exchange, stars(query));
          break;
        case "settings/add_star.php":
          sendJson(exchange, addStar(query.get("name")));
          break;
        default:
          sendImage(exchange, path);
      }
    } catch (RuntimeException e) {
      send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  // Up to size wallpapers with _id above newestId, lowest first.
  synchronized String newest(int newestId, int size) {
    StringBuilder json = new StringBuilder("{\"ok\":1,\"entWallPPList\":[");
    int count = 0;
    List<Wallpaper> rows = new ArrayList<>(catalogue);
    rows.sort(Comparator.comparingInt(w -> w.id));
    for (Wallpaper w : rows) {
      if (w.id <= newestId || count == size) continue;
      if (count++ > 0) json.append(',');
      json.append("{\"_id\":").append(w.id).append(",\"file\":").append(quote(w.file))
          .append(",\"title\":").append(quote(w.title)).append(",\"category\":").append(quote(w.category))
          .append(",\"votes\":").append(w.votes).append(",\"restricts\":").append(w.restricts)
          .append(",\"favour\":\"\"}");
    }
    return json.append("]}").toString();
  }

  // The star counts of the wallpapers the app holds (_id up to newestID) in the asked levels and
  // category, in the order of sortBy (ties by file, both descending), from beginIndex on.
  synchronized String stars(Map<String, String> query) {
    String sortBy = query.get("sortBy");
    String category = query.get("category");
    int begin = Integer.parseInt(query.get("beginIndex"));
    int size = Integer.parseInt(query.get("getSize"));
    int low = Integer.parseInt(query.get("levelSketchy"));
    int high = Integer.parseInt(query.get("levelSfw"));
    int newestId = Integer.parseInt(query.get("newestID"));
    List<Wallpaper> rows = new ArrayList<>();
    for (Wallpaper w : catalogue) {
      if (w.id <= newestId && w.restricts >= low && w.restricts <= high
          && ("All".equals(category) || w.category.equals(category))) {
        rows.add(w);
      }
    }
    Comparator<Wallpaper> order = "_id".equals(sortBy)
        ? Comparator.comparingInt(w -> w.id) : Comparator.comparingInt(w -> w.votes);
    rows.sort(order.thenComparing(w -> w.file).reversed());
    StringBuilder json = new StringBuilder("{\"ok\":\"1\",\"eleWallPP\":[");
    for (int i = begin; i < Math.min(rows.size(), begin + size); i++) {
      if (i > begin) json.append(',');
      json.append("{\"name\":").append(quote(rows.get(i).file)).append(",\"ratings\":").append(rows.get(i).votes).append('}');
    }
    return json.append("]}").toString();
  }

  synchronized String addStar(String file) {
    for (Wallpaper w : catalogue) {
      if (w.file.equals(file)) {
        w.votes++;
        return "{\"ok\":1,\"votes\":" + w.votes + "}";
      }
    }
    return "{\"ok\":0}";
  }

  // thumb/FILE, big/FILE and icon/FILE are FILE.png in that folder of the data folder.
  void sendImage(HttpExchange exchange, String path) throws IOException {
    Path image = dataFolder.resolve(path + ".png").normalize();
    if (path.matches("(thumb|big|icon)/[^/]+") && Files.isRegularFile(image)) {
      send(exchange, 200, "image/png", Files.readAllBytes(image));
    } else {
      send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
    }
  }

  static Map<String, String> parseQuery(String rawQuery) {
    Map<String, String> query = new HashMap<>();
    if (rawQuery == null) return query;
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq < 0) continue;
      query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return query;
  }

  static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  static void sendJson(HttpExchange exchange, String json) throws IOException {
    send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data");
    ContentServer server = new ContentServer(data, data.resolve("settings.json"));
    if (args.length > 1) {
      for (int i = 1; i < args.length; i++) server.listen(Integer.parseInt(args[i]));
    } else {
      server.listen(8123).listen(8124);
    }
    System.out.println("content server on 127.0.0.1, data " + data.toAbsolutePath());
  }
}

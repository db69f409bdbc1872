/*
 * Stand-in for the game's online score server (GameConstants.SCORE_URL), for play and tests
 * on this machine. It keeps the scores of each game in memory while it runs.
 *
 *   add.php?game=G&name=N&score=S[&location=L]  stores the entry, answers its place (1 = best)
 *   get.php?game=G&num=K&type=plain             answers the best K entries, "s;name;location;score;" a line
 *
 * Start: java stubs/ScoreServer.java PORT, then point the game at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

  static final Map<String, List<String[]>> scores = new HashMap<>(); // game -> {name, location, score}

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", ScoreServer::handle);
    server.start();
    System.out.println("score server on port " + args[0]);
  }

  static void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
    String body;
    synchronized (scores) {
      List<String[]> table = scores.computeIfAbsent(query.getOrDefault("game", ""), g -> new ArrayList<>());
      if (path.endsWith("/add.php")) {
        String[] entry = {query.getOrDefault("name", ""), query.get("location"), query.getOrDefault("score", "0")};
        int place = 1;
        for (String[] other : table) {
          if (Long.parseLong(other[2]) > Long.parseLong(entry[2])) {
            place++;
          }
        }
        table.add(entry);
        body = Integer.toString(place);
      } else if (path.endsWith("/get.php")) {
        table.sort((a, b) -> Long.compare(Long.parseLong(b[2]), Long.parseLong(a[2])));
        StringBuilder text = new StringBuilder();
        int num = Integer.parseInt(query.getOrDefault("num", "10"));
        for (int i = 0; i < Math.min(num, table.size()); i++) {
          String[] e = table.get(i);
          text.append("s;").append(e[0]).append(';').append(e[1]).append(';').append(e[2]).append(";\n");
        }
        body = text.toString();
      } else {
        body = null;
      }
    }
    byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body.getBytes(StandardCharsets.ISO_8859_1);
    exchange.getResponseHeaders().set("Content-Type", "text/plain");
    exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  static Map<String, String> parse(String rawQuery) {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
        }
      }
    }
    return query;
  }
}

// Stand-in for the product's backend (order creation and APK hosting), which can't be had here.
// On 127.0.0.1: POST /order?appid=X answers a new WeChat Pay order as JSON; GET /NAME serves that
// file of the folder. Start: java -cp target/classes backend.BackendServer PORT FOLDER
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class BackendServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("backend on http://127.0.0.1:" + args[0] + "/");
	}

	public static HttpServer start(int port, String folder) throws IOException {
		Path dir = Paths.get(folder).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				send(exchange, 200, order(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(dir) && Files.isRegularFile(file);
			send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
		});
		server.start();
		return server;
	}

	private static String order(String query) {
		String appid = query != null && query.startsWith("appid=") ? query.substring(6) : "";
		if (appid.isEmpty()) {
			return "{\"code\":10001,\"msg\":\"appid is missing\"}";
		}
		String partnerid = "1900000001";
		String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
		String noncestr = UUID.randomUUID().toString().replace("-", "");
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String signed = "appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid="
				+ partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp;
		// The sign is a name-based UUID of these fields, not WeChat Pay's keyed signature.
		String sign = UUID.nameUUIDFromBytes(signed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		return "{\"code\":10000,\"appid\":\"" + appid + "\",\"partnerid\":\"" + partnerid + "\",\"prepayId\":\""
				+ prepayid + "\",\"noncestr\":\"" + noncestr + "\",\"timestamp\":\"" + timestamp
				+ "\",\"sign\":\"" + sign + "\",\"package\":\"Sign=WXPay\"}";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}

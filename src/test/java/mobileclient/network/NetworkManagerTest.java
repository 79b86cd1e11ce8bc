/*
 * Tests the network request classes against a local HttpServer. The server records each request as
 * its method and URI and answers every path with the same two-line body and status 200. The first
 * test points the static GET_TESTDATA address at the server and checks that NetworkManager sends
 * exactly one GET. The other two tests check that a reply's status and body are kept, and that a
 * refused connection leaves a null response and a log entry instead of an exception.
 */
package mobileclient.network;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import mobileclient.network.httprequest.HTTPRequest;
import mobileclient.network.httprequest.HTTPRequestGetGeoInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = "shop: McDonald\nadress: Hauptplatz".getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent as the content length before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String address(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@Test
	public void getDataSendsTheTestRequest() throws Exception {
		Field testData = HTTPRequest.class.getDeclaredField("GET_TESTDATA");
		testData.setAccessible(true);
		// GET_TESTDATA is a static field, so it is set on null, and this points the test request
		// at the local server's /geo path.
		testData.set(null, address("/geo"));
		NetworkManager.getInstance().getData();
		assertEquals(List.of("GET /geo"), requests);
	}

	@Test
	public void geoInfoRequestKeepsTheReplyBody() throws Exception {
		HTTPRequestGetGeoInfo request = new HTTPRequestGetGeoInfo(address("/shops"));
		assertEquals(200, request.mResponse.getStatusLine().getStatusCode());
		// The body is stored under the key "data" with a newline after every line, including the
		// last, so "Hauptplatz" gains a trailing "\n".
		assertEquals("shop: McDonald\nadress: Hauptplatz\n", request.mData.getString("data"));
	}

	@Test
	public void failedRequestIsLoggedNotThrown() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			// The socket is closed as soon as its free port is known, so nothing listens there and
			// the connection is refused.
			closedPort = socket.getLocalPort();
		}
		HTTPRequestGetGeoInfo request = new HTTPRequestGetGeoInfo("http://localhost:" + closedPort + "/");
		assertNull(request.mResponse);
		// The failure leaves mResponse null and is logged under the tag "HTTPRequestGetGeoInfo"
		// instead of being thrown from the constructor.
		assertFalse(ShadowLog.getLogsForTag("HTTPRequestGetGeoInfo").isEmpty());
	}
}

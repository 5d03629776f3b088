// Stand-in for the company's server: answers the app's servlets from stubs/server/data.json, reached as the HTTP proxy.
package companyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyServer {

	// Kept as a system property so that a second class loader (another Robolectric sandbox) reuses the server.
	private static final String PORT_KEY = "companyserver.port";
	private static JSONObject data;

	private record Reply(String type, byte[] body) {
	}

	public static synchronized int start() {
		String running = System.getProperty(PORT_KEY);
		int port = running != null ? Integer.parseInt(running) : start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Company server replacement on 127.0.0.1:" + port);
		System.out.println("Use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
				+ "  (curl -x http://127.0.0.1:" + port + " 'http://www.acme.example/...')");
		Thread.currentThread().join();
	}

	private static int start(int port) {
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
					StandardCharsets.UTF_8));
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", CompanyServer::handle);
			server.start();
			port = server.getAddress().getPort();
			System.setProperty(PORT_KEY, String.valueOf(port));
			return port;
		} catch (Exception e) {
			throw new IllegalStateException("Company server replacement failed to start", e);
		}
	}

	// The request target is an absolute URL (proxy form) or a plain path; only path and query matter.
	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		int code = 200;
		try {
			reply = answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply("text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
			code = 500;
		}
		if (reply == null) {
			reply = new Reply("text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			code = 404;
		}
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(code, reply.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body());
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// a stray '%': keep the raw text
			}
			q.put(key, value);
		}
		return q;
	}

	private static Reply answer(String path, Map<String, String> q) throws Exception {
		if (path.equals("/vlios/mainDocs/1/aboutUs.html")) {
			StringBuilder s = new StringBuilder("<html><head><title>About us</title></head><body><h2>About us</h2><p>")
					.append(data.getString("about")).append("</p><ul>");
			for (JSONObject c : list(data, "companies")) {
				s.append("<li>").append(c.getString("name")).append("</li>");
			}
			return new Reply("text/html; charset=utf-8", s.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/vlios/mainDocs/")) {
			for (String list : new String[] {"1", "2"}) {
				JSONArray groups = data.getJSONObject("docLists").getJSONArray(list);
				for (int i = 0; i < groups.length(); i++) {
					JSONArray items = groups.getJSONArray(i).getJSONArray(1);
					for (int j = 0; j < items.length(); j++) {
						if (items.getJSONArray(j).getString(1).endsWith(path)) {
							return pdf(items.getJSONArray(j).getString(0), "Technical catalog: " + groups.getJSONArray(i).getString(0));
						}
					}
				}
			}
			return null;
		}
		if (!path.startsWith("/servlets/vliphone.")) {
			return null;
		}
		JSONObject user = user(q);
		JSONObject project = user == null ? null : find(list(user, "projects"), "prID", p(q, "prID"));
		switch (path.substring("/servlets/vliphone.".length())) {
		case "vliphoneOfficeList":
			return json(offices(p(q, "cmpMID")));
		case "vliphoneContactPersonSearch_2":
			return json(people(p(q, "cmpMID"), p(q, "cmpID"), p(q, "deptID"), p(q, "cpNm"), true));
		case "vliphoneDepartmentList":
			return json(people(p(q, "cmpMID"), "0", p(q, "deptID"), "", false));
		case "vliphoneOfficeLocationList":
			return json(locations());
		case "vliphoneOfficeLocationListPicture":
			for (JSONObject l : list(data, "locations")) {
				if (l.getString("cpid").equals(p(q, "cpid")) && l.getString("deptID").equals(p(q, "deptID"))) {
					return png(l.getString("rgb"));
				}
			}
			return null;
		case "vliphoneDocumentList":
			JSONArray docs = data.getJSONObject("docLists").optJSONArray(p(q, "docID"));
			return json(docs == null ? new JSONArray() : docs);
		case "vliphoneLoginCheck":
			return flag(user != null);
		case "vliphoneLoginCheck_ProjectList":
			if (user == null) {
				return json(new JSONArray());
			}
			JSONArray projects = new JSONArray();
			for (JSONObject pr : list(user, "projects")) {
				projects.put(new JSONArray().put(pr.getString("name")).put(String.valueOf(!pr.getString("psw").isEmpty())).put(pr.getString("prID")));
			}
			return json(new JSONArray().put(user.getString("title")).put(projects));
		case "vliphoneLoginCheckProject": {
			JSONObject pr = projectOf(p(q, "cmpMID"), p(q, "prID"));
			return flag(pr != null && pr.getString("psw").equals(p(q, "prPsw")));
		}
		case "vliphoneLoginCheck_ProjectView": {
			JSONArray rows = new JSONArray();
			for (JSONObject c : project == null ? new ArrayList<JSONObject>() : list(project, "catalogs")) {
				rows.put(new JSONArray().put(c.getString("name")).put(String.valueOf(!c.getString("psw").isEmpty())).put(c.getString("clgID")));
			}
			return json(rows);
		}
		case "vliphoneLoginProjectCatalogListCheck": {
			JSONObject pr = projectOf(p(q, "cmpMID"), p(q, "prID"));
			JSONObject c = pr == null ? null : find(list(pr, "catalogs"), "clgID", p(q, "clgid"));
			return flag(c != null && c.getString("psw").equals(p(q, "clgPsw")));
		}
		case "vliphoneLoginProjectCatalogList": {
			JSONObject c = project == null ? null : find(list(project, "catalogs"), "clgID", p(q, "clgid"));
			return json(c == null ? new JSONArray() : c.getJSONArray("docs"));
		}
		case "vliphoneLoginProjectCatalogListDocView":
			for (JSONObject pr : user == null ? new ArrayList<JSONObject>() : list(user, "projects")) {
				for (JSONObject c : list(pr, "catalogs")) {
					JSONArray d = c.getJSONArray("docs");
					for (int i = 0; i < d.length(); i++) {
						JSONArray doc = d.getJSONArray(i);
						if (doc.getString(6).equals(p(q, "docID"))) {
							return pdf(doc.getString(0) + doc.getString(7) + " - " + doc.getString(1),
									"Project " + pr.getString("name") + ", " + doc.getString(3) + ", " + doc.getString(2));
						}
					}
				}
			}
			return null;
		case "vliphoneLoginTransactSOList": {
			JSONArray rows = new JSONArray();
			for (JSONObject o : project == null ? new ArrayList<JSONObject>() : list(project, "orders")) {
				int delivered = 0, lines = list(o, "lines").size();
				for (JSONObject l : list(o, "lines")) {
					delivered += l.getJSONArray("l").getString(7).equals("Delivered") ? 1 : 0;
				}
				String status = delivered == lines ? "Delivered" : delivered == 0 ? "Open" : "Partly delivered";
				rows.put(new JSONArray().put(o.getString("orderNo")).put(o.getString("clientRef")).put(status).put(o.getString("tr")));
			}
			return json(rows);
		}
		case "vliphoneLoginTransactSO_2":
			for (JSONObject pr : user == null ? new ArrayList<JSONObject>() : list(user, "projects")) {
				JSONObject o = find(list(pr, "orders"), "tr", p(q, "tr"));
				if (o != null) {
					return json(order(pr, o, null));
				}
			}
			return json(new JSONObject());
		case "vliphoneLoginTransactPL_2":
		case "vliphoneLoginTransactionPLPDF": {
			JSONObject pl = project == null ? null : find(list(project, "packingLists"), "plID", p(q, "plID"));
			JSONObject o = pl == null ? null : find(list(project, "orders"), "tr", pl.getString("tr"));
			if (path.endsWith("PLPDF")) {
				return o == null ? null : pdf("Packing list " + pl.getString("plID") + " - order " + o.getString("orderNo"),
						pl.getString("packages") + " packages, " + pl.getString("weight") + ", shipped " + pl.getString("shipped") + " by " + pl.getString("carrier"));
			}
			if (o == null) {
				return json(new JSONObject());
			}
			String details = "<html><body><h3>Packing list " + pl.getString("plID") + "</h3><table>"
					+ "<tr><td>Order</td><td>" + o.getString("orderNo") + "</td></tr>"
					+ "<tr><td>Client ref.</td><td>" + o.getString("clientRef") + "</td></tr>"
					+ "<tr><td>Shipped</td><td>" + pl.getString("shipped") + "</td></tr>"
					+ "<tr><td>Carrier</td><td>" + pl.getString("carrier") + "</td></tr>"
					+ "<tr><td>Packages</td><td>" + pl.getString("packages") + "</td></tr>"
					+ "<tr><td>Gross weight</td><td>" + pl.getString("weight") + "</td></tr></table></body></html>";
			return json(order(project, o, pl.getJSONArray("lines")).put("packingDetails", details));
		}
		case "vliphoneLoginTransactionSOCertificate": {
			JSONObject pr = user == null ? null : find(list(user, "projects"), "prID", p(q, "pl"));
			for (JSONObject o : pr == null ? new ArrayList<JSONObject>() : list(pr, "orders")) {
				for (JSONObject l : list(o, "lines")) {
					JSONArray heats = l.getJSONArray("heat");
					for (int i = 0; i < heats.length(); i++) {
						JSONArray h = heats.getJSONArray(i);
						if (h.getString(2).equals(p(q, "crID")) && h.getString(4).equals(p(q, "idx"))) {
							return pdf("Certificate " + h.getString(3) + " no. " + h.getString(2),
									"Heat " + h.getString(1) + ", lot " + h.getString(0) + ", order " + o.getString("orderNo") + " line " + l.getJSONArray("l").getString(0));
						}
					}
				}
			}
			return null;
		}
		default:
			return null;
		}
	}

	private static String p(Map<String, String> q, String key) {
		return q.getOrDefault(key, "");
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static boolean any(String wanted, String value) {
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(value);
	}

	private static JSONObject user(Map<String, String> q) {
		for (JSONObject u : list(data, "users")) {
			if (u.optString("usrID").equals(p(q, "usrID")) && u.optString("psw").equals(p(q, "psw")) && u.optString("cmpMID").equals(p(q, "cmpMID"))) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject projectOf(String cmpMID, String prID) {
		for (JSONObject u : list(data, "users")) {
			JSONObject pr = u.optString("cmpMID").equals(cmpMID) ? find(list(u, "projects"), "prID", prID) : null;
			if (pr != null) {
				return pr;
			}
		}
		return null;
	}

	// cmpMID=0: [name, cmpMID] per company; else [country, [[city, cmpMID, deptID], ...]] per country.
	private static JSONArray offices(String cmpMID) throws Exception {
		JSONArray rows = new JSONArray();
		Map<String, JSONArray> byCountry = new LinkedHashMap<>();
		for (JSONObject c : list(data, "companies")) {
			if (cmpMID.equals("0")) {
				rows.put(new JSONArray().put(c.getString("name")).put(c.getString("cmpMID")));
			} else if (c.getString("cmpMID").equals(cmpMID)) {
				for (JSONObject o : list(c, "offices")) {
					Object country = o.get("country");
					String key = country instanceof JSONArray ? ((JSONArray) country).getString(0) : country.toString();
					if (!byCountry.containsKey(key)) {
						byCountry.put(key, new JSONArray());
						rows.put(new JSONArray().put(country).put(byCountry.get(key)));
					}
					byCountry.get(key).put(new JSONArray().put(o.getString("city")).put(c.getString("cmpMID")).put(o.getString("deptID")));
				}
			}
		}
		return rows;
	}

	// DepAdapter rows: ["dpt", department] before its people ["cpl", last, first, occupation, mobile, email, phone].
	private static JSONArray people(String cmpMID, String cmpID, String deptID, String name, boolean withCity) throws Exception {
		JSONArray rows = new JSONArray();
		String wanted = name.toLowerCase(Locale.ROOT);
		for (JSONObject c : list(data, "companies")) {
			if (!any(cmpMID, c.getString("cmpMID")) || !any(cmpID, c.getString("cmpMID"))) {
				continue;
			}
			for (JSONObject o : list(c, "offices")) {
				if (!any(deptID, o.getString("deptID"))) {
					continue;
				}
				for (JSONObject d : list(o, "departments")) {
					boolean header = false;
					JSONArray ps = d.getJSONArray("people");
					for (int i = 0; i < ps.length(); i++) {
						JSONArray person = ps.getJSONArray(i);
						if (!person.getString(0).toLowerCase(Locale.ROOT).contains(wanted) && !person.getString(1).toLowerCase(Locale.ROOT).contains(wanted)) {
							continue;
						}
						if (!header) {
							rows.put(new JSONArray().put("dpt").put(d.getString("name") + (withCity ? ", " + o.getString("city") : "")));
							header = true;
						}
						JSONArray row = new JSONArray().put("cpl");
						for (int j = 0; j < person.length(); j++) {
							row.put(person.getString(j));
						}
						rows.put(row);
					}
				}
			}
		}
		return rows;
	}

	private static JSONArray locations() throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject l : list(data, "locations")) {
			JSONArray address = new JSONArray().put(l.getString("name")).put(l.getString("address")).put(l.getString("postal")).put(l.getString("area"));
			if (l.has("country")) {
				address.put(l.getString("country"));
			}
			rows.put(new JSONArray().put(address)
					.put(new JSONArray().put(l.getString("phone")).put(l.getString("fax")))
					.put(new JSONArray().put(l.getDouble("lat")).put(l.getDouble("lng")))
					.put(new JSONArray().put(l.getString("image")).put(l.getString("cpid")).put(l.getString("deptID"))));
		}
		return rows;
	}

	// {"itemInfo": [[[line], [cert and heat rows]], ...], "orderInfo": [[orderNo, regDate], contacts]}; lineIds null = all lines.
	private static JSONObject order(JSONObject project, JSONObject o, JSONArray lineIds) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject l : list(o, "lines")) {
			JSONArray line = l.getJSONArray("l");
			boolean listed = lineIds == null;
			for (int i = 0; !listed && i < lineIds.length(); i++) {
				listed = lineIds.getString(i).equals(line.getString(0));
			}
			if (!listed) {
				continue;
			}
			JSONArray children = new JSONArray();
			JSONArray certs = l.getJSONArray("cert"), heats = l.getJSONArray("heat");
			for (int i = 0; i < certs.length(); i++) {
				children.put(new JSONObject().put("type", "certInfo").put("certInfo", certs.getJSONArray(i)));
			}
			for (int i = 0; i < heats.length(); i++) {
				JSONArray h = heats.getJSONArray(i);
				children.put(new JSONObject().put("type", "heatInfo").put("heatInfo", new JSONArray().put(h.getString(0)).put(h.getString(1))
						.put("").put(h.getString(2)).put(h.getString(3)).put(h.getString(4)).put(project.getString("prID"))));
			}
			items.put(new JSONArray().put(new JSONArray().put(line)).put(children));
		}
		return new JSONObject().put("itemInfo", items).put("orderInfo",
				new JSONArray().put(new JSONArray().put(o.getString("orderNo")).put(o.getString("regDate"))).put(o.getJSONArray("contacts")));
	}

	private static Reply json(Object jsonData) throws Exception {
		JSONObject body = jsonData instanceof JSONObject ? (JSONObject) jsonData : new JSONObject().put("JsonData", jsonData);
		return new Reply("application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply flag(boolean right) throws Exception {
		return json(new JSONArray().put(right ? "1" : "0"));
	}

	private static Reply png(String rgb) throws IOException {
		String[] c = rgb.split(",");
		int color = Integer.parseInt(c[0].trim()) << 16 | Integer.parseInt(c[1].trim()) << 8 | Integer.parseInt(c[2].trim());
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Reply("image/png", out.toByteArray());
	}

	// A one-page PDF with one text line per argument (Helvetica), xref offsets counted as written.
	private static Reply pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 72 770 Td");
		for (String line : lines) {
			text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return new Reply("application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
	}
}

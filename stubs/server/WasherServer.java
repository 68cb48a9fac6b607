/*
 * Stand-in replacing the washer app's backend hosts (api.laundry.example, api.service.example,
 * api.laundry-app.example, api.laundry-service.example), which can't be had. A small HTTP server
 * on 127.0.0.1 that keeps all state in memory and answers the calls the app makes (see
 * shared/notes/api.md); point the app at it with the system property washer.server=url().
 * The catalogue (categories, cloth prices, coupon codes, newest android version) is read from
 * the class path resource /server/catalogue.json (src/main/resources/server/catalogue.json).
 *
 * Requests are GET with the query string (the avatar upload is a multipart POST). App errors are
 * HTTP 200 with a non-zero integer "errno": 1 = bad username/token or password, 2 = bad or
 * unknown parameter, 3 = not allowed in the current state.
 *
 * Control calls, used only by tests and runs (not by the app), all answer {"errno":0}:
 *   /control/set_version?ver_code=N[&ver_str=S]   newest version reported by app/get_newest_android
 *   /control/set_status?bid=B&status=S            move order B to status S, recording ext.lg_time["S"]
 *   /control/give_score?username=U&score=N        add N points to user U
 *   /control/set_paid?bid=B&paid=X                set the amount paid for order B (bill/info "paid")
 *   /control/no_categories                        the next cloth/category answers an empty "data" list
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasherServer implements HttpHandler {

	/** 1x1 PNG served for every catalogue image name. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	static class User {
		int uid;
		String username, phone = "", password = "", email = "", avatar = "";
		int score;
		List<String> tokens = new ArrayList<String>();
		JSONArray thirdBind = new JSONArray();
		JSONArray cart = new JSONArray();
		List<JSONObject> addresses = new ArrayList<JSONObject>();
		List<JSONObject> coupons = new ArrayList<JSONObject>();
		List<String> codes = new ArrayList<String>();
		List<String> feedbacks = new ArrayList<String>();
	}

	static class Order {
		User owner;
		JSONObject json;
		double paid;
		Object charge = "";
	}

	private HttpServer http;
	private JSONObject catalogue;
	private JSONObject android;
	private boolean noCategoriesOnce;
	/** cid (list cloth or sub-item) -> {price, inquiry, category} */
	private Map<Integer, JSONObject> prices = new HashMap<Integer, JSONObject>();
	private Map<String, byte[]> media = new HashMap<String, byte[]>();
	private Map<String, User> users = new HashMap<String, User>();
	private Map<String, String> thirdUsers = new HashMap<String, String>();
	private List<Order> orders = new ArrayList<Order>();
	private int nextUid = 1, nextAid = 1, nextMcid = 1, nextBid = 1, nextToken = 1, nextAvatar = 1;

	public static WasherServer start(int port) {
		try {
			WasherServer s = new WasherServer();
			s.load();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.http.createContext("/", s);
			s.http.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		WasherServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	private void load() throws IOException, JSONException {
		InputStream in = WasherServer.class.getResourceAsStream("/server/catalogue.json");
		catalogue = new JSONObject(new String(readAll(in), "UTF-8"));
		android = catalogue.getJSONObject("android");
		media.put(android.getString("file"), "washer client apk (stand-in)".getBytes("UTF-8"));
		JSONArray cats = catalogue.getJSONArray("categories");
		JSONObject cloths = catalogue.getJSONObject("cloths");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject cat = cats.getJSONObject(i);
			media.put(cat.getString("image"), PNG);
			media.put(cat.getString("image_hidden"), PNG);
			JSONArray children = cat.getJSONArray("children");
			for (int j = 0; j < children.length(); j++) {
				JSONObject child = children.getJSONObject(j);
				media.put(child.getString("image"), PNG);
				JSONObject info = cloths.getJSONObject("" + child.getInt("cid"));
				if (info.has("items")) {
					JSONArray items = info.getJSONArray("items");
					for (int k = 0; k < items.length(); k++)
						addPrice(items.getJSONObject(k).getInt("cid"), items.getJSONObject(k).getDouble("price"), false, cat);
				} else {
					addPrice(child.getInt("cid"), info.optDouble("price", 0), info.optBoolean("inquiry"), cat);
				}
			}
		}
	}

	private void addPrice(int cid, double price, boolean inquiry, JSONObject cat) throws JSONException {
		prices.put(cid, new JSONObject().put("price", inquiry ? 0 : price).put("inquiry", inquiry)
				.put("category", cat.getString("name")));
	}

	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/media/")) {
				synchronized (this) {
					body = media.get(path.substring("/media/".length()));
				}
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
				if (body == null) {
					code = 404;
					body = "not found".getBytes("UTF-8");
				}
			} else {
				Map<String, String> p = new HashMap<String, String>();
				Map<String, byte[]> files = new HashMap<String, byte[]>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] posted = readAll(ex.getRequestBody());
				if (ct != null && ct.startsWith("multipart/form-data"))
					parseMultipart(posted, ct, p, files);
				else if (ct != null && ct.startsWith("application/x-www-form-urlencoded"))
					parseForm(new String(posted, "UTF-8"), p);
				JSONObject r;
				synchronized (this) {
					r = call(path, p, files);
				}
				if (r == null) {
					code = 404;
					body = "not found".getBytes("UTF-8");
				} else {
					body = r.toString().getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = ("" + e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject call(String path, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		JSONObject ok = new JSONObject().put("errno", 0);
		if (path.equals("/app/get_newest_android"))
			return new JSONObject(android.toString());
		if (path.equals("/cloth/category")) {
			JSONArray cats = noCategoriesOnce ? new JSONArray() : catalogue.getJSONArray("categories");
			noCategoriesOnce = false;
			return new JSONObject().put("errno", 0).put("data", cats);
		}
		if (path.equals("/cloth/info"))
			return clothInfo(p.get("cid"));

		if (path.equals("/user/register")) {
			String phone = p.get("phone"), password = p.get("password");
			if (phone == null || phone.equals("") || password == null || users.containsKey(phone))
				return err(2);
			User u = newUser(phone);
			u.phone = phone;
			u.password = password;
			return ok.put("username", u.username).put("token", newToken(u));
		}
		if (path.equals("/user/login")) {
			User u = users.get(p.get("username"));
			if (u == null || u.password.equals("") || !u.password.equals(p.get("password")))
				return err(1);
			return ok.put("username", u.username).put("token", newToken(u));
		}
		if (path.equals("/user/change_password")) {
			User u = users.get(p.get("username"));
			if (u == null || u.password.equals("") || !u.password.equals(p.get("password")))
				return err(1);
			if (p.get("new_password") == null || p.get("new_password").equals(""))
				return err(2);
			u.password = p.get("new_password");
			return ok.put("token", newToken(u));
		}
		if (path.equals("/user/third_login")) {
			String tag = p.get("third_tag"), tuid = p.get("third_uid");
			if (tag == null || tuid == null || tuid.equals(""))
				return err(2);
			User u = users.get(thirdUsers.get(tag + ":" + tuid));
			if (u == null) {
				u = newUser(tag + "_" + tuid);
				thirdUsers.put(tag + ":" + tuid, u.username);
				u.thirdBind.put(tag);
			}
			return ok.put("username", u.username).put("third_token", newToken(u)).put("uid", u.uid);
		}

		if (path.startsWith("/control/"))
			return control(path, p);

		User u = users.get(p.get("username"));
		if (u == null || !u.tokens.contains(p.get("token")))
			return path.matches("/(user|address|cart|mycoupon|bill)/.*") ? err(1) : null;

		if (path.equals("/user/info")) {
			return ok.put("username", u.username).put("level", "1").put("score", u.score).put("email", u.email)
					.put("exp", "" + u.score).put("is_active", true).put("third_bind", u.thirdBind)
					.put("avatar", u.avatar).put("phone", u.phone);
		}
		if (path.equals("/user/bind_email")) {
			if (p.get("email") == null || p.get("email").equals(""))
				return err(2);
			u.email = p.get("email");
			return ok;
		}
		if (path.equals("/user/feedback")) {
			if (p.get("content") == null || p.get("content").equals(""))
				return err(2);
			u.feedbacks.add(p.get("content"));
			return ok;
		}
		if (path.equals("/user/third_bind")) {
			String tag = p.get("third_tag"), tuid = p.get("third_uid");
			if (tag == null || tuid == null || tuid.equals(""))
				return err(2);
			String owner = thirdUsers.get(tag + ":" + tuid);
			if (owner != null && !owner.equals(u.username))
				return err(3);
			thirdUsers.put(tag + ":" + tuid, u.username);
			if (!u.thirdBind.toString().contains("\"" + tag + "\""))
				u.thirdBind.put(tag);
			return ok.put("username", u.username).put("third_token", newToken(u));
		}
		if (path.equals("/user/upload_avatar")) {
			byte[] data = files.get("avatar");
			if (data == null || data.length == 0)
				return err(2);
			String name = "avatar_" + u.uid + "_" + (nextAvatar++) + ".png";
			media.put(name, data);
			u.avatar = name;
			return ok.put("avatar", name);
		}

		if (path.startsWith("/address/"))
			return address(path.substring("/address/".length()), u, p);

		if (path.equals("/cart/list"))
			return ok.put("clothes", u.cart);
		if (path.equals("/cart/submit")) {
			JSONArray clothes = pricedClothes(p.get("clothes"));
			if (clothes == null)
				return err(2);
			u.cart = clothes;
			return ok;
		}

		if (path.equals("/mycoupon/list")) {
			JSONArray data = new JSONArray();
			for (JSONObject c : u.coupons)
				data.put(couponJson(c, new JSONObject()));
			return ok.put("data", data);
		}
		if (path.equals("/mycoupon/add")) {
			String code = p.get("code") == null ? "" : p.get("code").trim().toUpperCase();
			JSONObject all = catalogue.getJSONObject("coupons");
			if (!all.has(code) || u.codes.contains(code))
				return err(2);
			JSONObject c = new JSONObject(all.getJSONObject(code).toString());
			c.put("mcid", nextMcid++).put("used", false);
			u.codes.add(code);
			u.coupons.add(c);
			return couponJson(c, ok);
		}
		if (path.equals("/mycoupon/calc")) {
			JSONArray clothes = pricedClothes(p.get("clothes"));
			if (clothes == null)
				return err(2);
			double total = 0;
			List<String> cats = new ArrayList<String>();
			for (int i = 0; i < clothes.length(); i++) {
				JSONObject c = clothes.getJSONObject(i);
				total += c.getDouble("price") * c.getInt("number");
				if (prices.containsKey(c.getInt("cid")))
					cats.add(prices.get(c.getInt("cid")).getString("category"));
			}
			JSONArray data = new JSONArray();
			for (JSONObject c : u.coupons) {
				if (status(c) == 1 && !c.getBoolean("used") && c.getDouble("price_threshold") <= total
						&& (c.getString("category").equals("全场") || cats.contains(c.getString("category"))))
					data.put(couponJson(c, new JSONObject()));
			}
			return ok.put("data", data);
		}

		if (path.startsWith("/bill/"))
			return bill(path.substring("/bill/".length()), u, p);
		return null;
	}

	private JSONObject clothInfo(String cid) throws JSONException {
		JSONObject cloths = catalogue.getJSONObject("cloths");
		if (cid == null || !cloths.has(cid))
			return err(2);
		JSONObject info = cloths.getJSONObject(cid);
		JSONArray names = new JSONArray(), priceArr = new JSONArray(), cids = new JSONArray();
		JSONObject ext = new JSONObject();
		if (info.has("items")) {
			JSONArray items = info.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				names.put(items.getJSONObject(i).getString("name"));
				priceArr.put(items.getJSONObject(i).getDouble("price"));
				cids.put(items.getJSONObject(i).getInt("cid"));
			}
		} else {
			names.put(clothName(Integer.parseInt(cid)));
			priceArr.put(info.optDouble("price", 0));
			cids.put(Integer.parseInt(cid));
			if (info.optBoolean("inquiry"))
				ext.put("inquiry", true);
		}
		return new JSONObject().put("errno", 0).put("detail", info.getString("detail")).put("name", names)
				.put("price", priceArr).put("cid", cids).put("child_num", cids.length()).put("ext", ext);
	}

	private String clothName(int cid) throws JSONException {
		JSONArray cats = catalogue.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			JSONArray children = cats.getJSONObject(i).getJSONArray("children");
			for (int j = 0; j < children.length(); j++)
				if (children.getJSONObject(j).getInt("cid") == cid)
					return children.getJSONObject(j).getString("name");
		}
		return "";
	}

	/** Parses a clothes parameter and fills in catalogue prices by cid; null if it is not valid. */
	private JSONArray pricedClothes(String text) {
		try {
			JSONArray in = new JSONArray(text);
			JSONArray out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject c = new JSONObject(in.getJSONObject(i).toString());
				int cid = c.getInt("cid");
				if (c.getInt("number") < 1)
					return null;
				if (prices.containsKey(cid))
					c.put("price", prices.get(cid).getDouble("price"));
				else if (!c.has("price"))
					c.put("price", 0);
				if (!c.has("name"))
					c.put("name", clothName(cid));
				out.put(c);
			}
			return out;
		} catch (Exception e) {
			return null;
		}
	}

	private JSONObject address(String op, User u, Map<String, String> p) throws JSONException {
		JSONObject ok = new JSONObject().put("errno", 0);
		if (op.equals("list")) {
			JSONArray data = new JSONArray();
			for (JSONObject a : u.addresses)
				data.put(a);
			return ok.put("data", data);
		}
		if (op.equals("add") || op.equals("update")) {
			JSONObject a = op.equals("add") ? new JSONObject().put("aid", nextAid) : findAddress(u, p.get("aid"));
			if (a == null)
				return err(2);
			String[] keys = {"real_name", "province", "city", "area", "address", "phone"};
			for (String k : keys) {
				if (p.get(k) == null)
					return err(2);
			}
			for (String k : keys)
				a.put(k, p.get(k));
			boolean def = "true".equals(p.get("set_default"));
			if (def)
				clearDefault(u);
			a.put("set_default", def);
			if (op.equals("add")) {
				nextAid++;
				u.addresses.add(a);
			}
			return ok.put("aid", a.getInt("aid"));
		}
		JSONObject a = findAddress(u, p.get("aid"));
		if (a == null)
			return err(2);
		if (op.equals("info"))
			return ok.put("data", a);
		if (op.equals("delete")) {
			u.addresses.remove(a);
			return ok;
		}
		if (op.equals("set_default")) {
			clearDefault(u);
			a.put("set_default", true);
			return ok;
		}
		return null;
	}

	private JSONObject findAddress(User u, String aid) throws JSONException {
		for (JSONObject a : u.addresses)
			if (("" + a.getInt("aid")).equals(aid))
				return a;
		return null;
	}

	private void clearDefault(User u) throws JSONException {
		for (JSONObject a : u.addresses)
			a.put("set_default", false);
	}

	private JSONObject bill(String op, User u, Map<String, String> p) throws Exception {
		JSONObject ok = new JSONObject().put("errno", 0);
		if (op.equals("submit")) {
			JSONObject a = findAddress(u, p.get("aid"));
			JSONArray clothes = pricedClothes(p.get("clothes"));
			if (a == null || clothes == null || clothes.length() == 0)
				return err(2);
			int score = toInt(p.get("score"));
			if (score > u.score)
				return err(3);
			JSONObject coupon = null;
			for (JSONObject c : u.coupons)
				if (("" + c.getInt("mcid")).equals(p.get("mcid")) && !c.getBoolean("used"))
					coupon = c;
			double sum = 0;
			boolean inquiry = false;
			for (int i = 0; i < clothes.length(); i++) {
				JSONObject c = clothes.getJSONObject(i);
				sum += c.getDouble("price") * c.getInt("number");
				if (prices.containsKey(c.getInt("cid")) && prices.get(c.getInt("cid")).getBoolean("inquiry"))
					inquiry = true;
			}
			double total = sum - Math.max(score, 0) / 100.0;
			if (coupon != null)
				total -= coupon.getInt("percent_discount") != 0 ? sum * coupon.getInt("percent_discount") / 100.0
						: coupon.getDouble("price_discount");
			total = Math.max(total, 0);
			if (total < 39 && !inquiry)
				total += 10;
			total = Math.round(total * 100) / 100.0;
			if (score > 0)
				u.score -= score;
			if (coupon != null)
				coupon.put("used", true);

			String now = now();
			String payment = p.get("payment") == null ? "cash" : p.get("payment");
			JSONObject ext = new JSONObject().put("payment", payment).put("immediate", "true".equals(p.get("immediate")))
					.put("lg_time", new JSONObject().put("0", now));
			Order o = new Order();
			o.owner = u;
			int bid = nextBid++;
			o.json = new JSONObject().put("bid", bid).put("own", u.uid)
					.put("address", a.getString("province") + a.getString("city") + a.getString("area") + a.getString("address"))
					.put("real_name", a.getString("real_name")).put("phone", a.getString("phone"))
					.put("comment", p.get("comment") == null ? "" : p.get("comment")).put("create_time", now)
					.put("deleted", false).put("get_time_0", str(p.get("get_time_0"))).put("get_time_1", str(p.get("get_time_1")))
					.put("return_time_0", str(p.get("return_time_0"))).put("return_time_1", str(p.get("return_time_1")))
					.put("status", 0).put("ext", ext).put("lg", JSONObject.NULL).put("total", total).put("clothes", clothes);
			orders.add(o);
			ok.put("bid", bid);
			if (payment.equals("alipay") || payment.equals("wx") || payment.equals("bfb")) {
				o.charge = new JSONObject().put("id", "ch_" + bid).put("order_no", "" + bid).put("channel", payment)
						.put("amount", Math.round(total * 100)).put("currency", "cny").put("paid", false);
				ok.put("charge", o.charge);
			}
			return ok;
		}
		if (op.equals("list")) {
			List<Order> mine = new ArrayList<Order>();
			for (int i = orders.size() - 1; i >= 0; i--)
				if (orders.get(i).owner == u)
					mine.add(orders.get(i));
			int size = 10, pn = Math.max(toInt(p.get("pn")), 1);
			int pageCount = Math.max((mine.size() + size - 1) / size, 1);
			JSONArray pages = new JSONArray(), data = new JSONArray();
			for (int i = 1; i <= pageCount; i++)
				pages.put(i);
			for (int i = (pn - 1) * size; i < mine.size() && i < pn * size; i++)
				data.put(mine.get(i).json);
			return ok.put("pages", pages).put("data", data);
		}
		Order o = null;
		for (Order x : orders)
			if (x.owner == u && ("" + x.json.getInt("bid")).equals(p.get("bid")))
				o = x;
		if (o == null)
			return err(2);
		int status = o.json.getInt("status");
		if (op.equals("info"))
			return ok.put("bid", o.json.getInt("bid")).put("paid", o.paid).put("charge", o.charge).put("data", o.json);
		if (op.equals("cancel")) {
			if (status != 0 && status != 10 && status != 20)
				return err(3);
			setStatus(o, -10);
			return ok;
		}
		if (op.equals("feedback")) {
			if (status != 50)
				return err(3);
			o.json.getJSONObject("ext").put("feedback", new JSONObject().put("content", str(p.get("content")))
					.put("rate", p.get("rate") == null ? 1 : toInt(p.get("rate"))));
			setStatus(o, 60);
			return ok;
		}
		return null;
	}

	private JSONObject control(String path, Map<String, String> p) throws JSONException {
		JSONObject ok = new JSONObject().put("errno", 0);
		if (path.equals("/control/set_version")) {
			android.put("ver_code", toInt(p.get("ver_code")));
			if (p.get("ver_str") != null)
				android.put("ver_str", p.get("ver_str"));
			return ok;
		}
		if (path.equals("/control/no_categories")) {
			noCategoriesOnce = true;
			return ok;
		}
		if (path.equals("/control/give_score")) {
			User u = users.get(p.get("username"));
			if (u == null)
				return err(2);
			u.score += toInt(p.get("score"));
			return ok;
		}
		Order o = null;
		for (Order x : orders)
			if (("" + x.json.getInt("bid")).equals(p.get("bid")))
				o = x;
		if (o == null)
			return err(2);
		if (path.equals("/control/set_status")) {
			setStatus(o, toInt(p.get("status")));
			return ok;
		}
		if (path.equals("/control/set_paid")) {
			o.paid = Double.parseDouble(p.get("paid"));
			return ok;
		}
		return null;
	}

	private void setStatus(Order o, int status) throws JSONException {
		o.json.put("status", status);
		o.json.getJSONObject("ext").getJSONObject("lg_time").put("" + status, now());
	}

	/** Writes the coupon fields (with its current status) into out. */
	private JSONObject couponJson(JSONObject c, JSONObject out) throws JSONException {
		Iterator<String> keys = c.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			out.put(k, c.get(k));
		}
		return out.put("status", status(c));
	}

	/** 1 usable, 2 not started yet, 3 expired. */
	private int status(JSONObject c) throws JSONException {
		String now = now();
		if (now.compareTo(c.getString("start_time")) < 0)
			return 2;
		if (now.compareTo(c.getString("expire_time")) > 0)
			return 3;
		return 1;
	}

	private User newUser(String username) {
		User u = new User();
		u.uid = nextUid++;
		u.username = username;
		users.put(username, u);
		return u;
	}

	private String newToken(User u) {
		String token = "tk" + (nextToken++) + "x" + Long.toHexString(System.nanoTime());
		u.tokens.add(token);
		return token;
	}

	private static JSONObject err(int errno) throws JSONException {
		return new JSONObject().put("errno", errno);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void parseForm(String raw, Map<String, String> p) throws IOException {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.equals(""))
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body: file parts go to files, the others to p. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> p, Map<String, byte[]> files)
			throws IOException {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		if (boundary.contains(";"))
			boundary = boundary.substring(0, boundary.indexOf(';'));
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int dataStart = headEnd + 4, dataEnd = next - 2; // drop the CRLF before the delimiter
			byte[] data = new byte[Math.max(dataEnd - dataStart, 0)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerParam(head, "name");
			if (name != null) {
				if (headerParam(head, "filename") != null)
					files.put(name, data);
				else
					p.put(name, new String(data, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}

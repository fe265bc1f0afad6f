// Stand-in for the Niki image servers (style, enhance, segment, describe, design match): one small HTTP server on
// 127.0.0.1:8765 that checks each request's token and works from the image it gets.
package niki;

import com.beltatra.network.api.ApiUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class NikiServer
{
	private static final String[] ENDPOINTS = { "style", "enhance", "segment", "describe", "design" };
	private static final String[][] STYLES = { { "warm", "e08040" }, { "cool", "4080e0" }, { "fresh", "40c060" }, { "night", "202040" } };
	private static final String[][] ITEMS = { { "sun", "f0d020" }, { "leaf", "30a040" }, { "wave", "3060d0" }, { "stone", "808080" } };

	// The status that an endpoint answers instead of its work, 0 for none at all; set by tests.
	public static final Map<String, Integer> failing = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException
	{
		start();
		System.out.println("Niki stand-in listening on http://127.0.0.1:8765/api/v2/image/");
	}

	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		for (String endpoint : ENDPOINTS)
			server.createContext("/api/v2/image/" + endpoint + "/", exchange -> handle(endpoint, exchange));
		server.start();
	}

	private static void handle(String endpoint, HttpExchange exchange) throws IOException
	{
		try
		{
			Map<String, String> form = parseForm(exchange);
			Integer failure = failing.get(endpoint);
			if (failure != null && failure == 0)
				exchange.close();
			else if (failure != null)
				reply(exchange, failure, "text/plain", ("The " + endpoint + " server failed").getBytes(StandardCharsets.UTF_8));
			// Each endpoint's secret is the app's niki_<endpoint>_api_secret string.
			else if (!ApiUtils.createToken(endpoint + "-secret", Integer.parseInt(form.get("uid"))).equals(form.get("token")))
				reply(exchange, 401, "text/plain", "Invalid token".getBytes(StandardCharsets.UTF_8));
			else
				answer(endpoint, form, ImageIO.read(new ByteArrayInputStream(form.get("image").getBytes(StandardCharsets.ISO_8859_1))), exchange);
		}
		catch (Exception e)
		{
			reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(String endpoint, Map<String, String> form, BufferedImage image, HttpExchange exchange) throws IOException
	{
		int width = image.getWidth(), height = image.getHeight();
		int[] mean = mean(image, false);
		if (endpoint.equals("describe"))
		{
			float[] hsb = Color.RGBtoHSB(mean[0], mean[1], mean[2], null);
			reply(exchange, 200, "application/json", ("{\"category\": " + (int) (hsb[0] * 12) + "}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (endpoint.equals("design"))
		{
			reply(exchange, 200, "application/json", ("{\"styles\": " + ranked(STYLES, mean) + ", \"items\": " + ranked(ITEMS, mean) + "}").getBytes(StandardCharsets.UTF_8));
			return;
		}
		int[] low = { 255, 255, 255 }, high = { 0, 0, 0 }, border = mean(image, true);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				for (int c = 0; c < 3; c++)
				{
					low[c]  = Math.min(low[c],  channel(image.getRGB(x, y), c));
					high[c] = Math.max(high[c], channel(image.getRGB(x, y), c));
				}
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				int rgb = image.getRGB(x, y), r = channel(rgb, 0), g = channel(rgb, 1), b = channel(rgb, 2);
				if (endpoint.equals("enhance"))
					rgb = new Color(stretch(r, low[0], high[0]), stretch(g, low[1], high[1]), stretch(b, low[2], high[2])).getRGB();
				else if (endpoint.equals("segment"))
					rgb = (Math.abs(r - border[0]) + Math.abs(g - border[1]) + Math.abs(b - border[2]) > 96) ? 0xFFFFFF : 0;
				else
					rgb = restyle(form.get("style"), r, g, b);
				result.setRGB(x, y, rgb);
			}
		if (endpoint.equals("style"))
			result = result.getSubimage(20, 20, width - 40, height - 40);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(result, "jpg", jpeg);
		reply(exchange, 200, "image/jpeg", jpeg.toByteArray());
	}

	private static int channel(int rgb, int c)
	{
		return (rgb >> (16 - 8 * c)) & 0xFF;
	}

	private static int stretch(int value, int low, int high)
	{
		return (high <= low) ? value : (value - low) * 255 / (high - low);
	}

	//
	//	The colour transform that the style name picks.
	//
	private static int restyle(String style, int r, int g, int b)
	{
		int grey = (r * 299 + g * 587 + b * 114) / 1000;
		switch (style)
		{
			case "mono":  return new Color(grey, grey, grey).getRGB();
			case "sepia": return new Color(Math.min(255, grey + 40), Math.min(255, grey + 20), Math.max(0, grey - 20)).getRGB();
			case "cool":  return new Color(r * 3 / 4, g, Math.min(255, b + 60)).getRGB();
			default:      return new Color(255 - r, 255 - g, 255 - b).getRGB();
		}
	}

	//
	//	The mean colour of the whole image, or of its outermost pixels.
	//
	private static int[] mean(BufferedImage image, boolean borderOnly)
	{
		long[] sum = new long[3];
		long count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (!borderOnly || x == 0 || y == 0 || x == image.getWidth() - 1 || y == image.getHeight() - 1)
				{
					for (int c = 0; c < 3; c++)
						sum[c] += channel(image.getRGB(x, y), c);
					count++;
				}
		return new int[] { (int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count) };
	}

	private static String ranked(String[][] catalogue, int[] mean)
	{
		String[][] sorted = catalogue.clone();
		Arrays.sort(sorted, Comparator.comparingInt(entry -> distance(Integer.parseInt(entry[1], 16), mean)));
		StringBuilder json = new StringBuilder("[");
		for (String[] entry : sorted)
			json.append(json.length() > 1 ? ", " : "").append("{\"id\": \"").append(entry[0]).append("\", \"name\": \"").append(entry[0]).append("\"}");
		return json.append("]").toString();
	}

	private static int distance(int rgb, int[] mean)
	{
		return Math.abs(channel(rgb, 0) - mean[0]) + Math.abs(channel(rgb, 1) - mean[1]) + Math.abs(channel(rgb, 2) - mean[2]);
	}

	//
	//	The multipart form's fields, each as ISO-8859-1 text so that files keep their bytes.
	//
	private static Map<String, String> parseForm(HttpExchange exchange) throws IOException
	{
		String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<>();
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split("--" + Pattern.quote(boundary)))
		{
			int split = part.indexOf("\r\n\r\n");
			Matcher matcher = name.matcher(part);
			if (split >= 0 && matcher.find() && matcher.start() < split)
				form.put(matcher.group(1), part.substring(split + 4, part.length() - 2));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}

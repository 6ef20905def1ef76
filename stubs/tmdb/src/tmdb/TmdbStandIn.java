/*
 * Stand-in for The Movie Database's API v3 and image server, which this machine cannot reach. It
 * answers on 127.0.0.1 the addresses that the app asks for, computing each answer from a data file
 * of made-up movies, TV shows and people that it reads at start. Images are plain JPEGs made at run
 * time, one solid colour per file name.
 */
package tmdb;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class TmdbStandIn {

	/** Thrown for an answer other than 200: its status and TMDB-style message. */
	private static class Status extends Exception {
		final int code;

		Status(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final Pattern IMAGE = Pattern.compile("/t/p/(w\\d+|original)/([\\w.-]+\\.jpg)");
	private final JsonObject data;
	private final int pageSize;
	private final Map<Long, JsonObject> movies = new HashMap<>(), shows = new HashMap<>(), people = new HashMap<>();
	private final Map<Integer, String> genreNames = new HashMap<>();
	private final HttpServer server;

	private TmdbStandIn(JsonObject data, int port) throws IOException {
		this.data = data;
		pageSize = data.get("page_size").getAsInt();
		index(data, "movies", movies);
		index(data, "tv", shows);
		index(data, "people", people);
		for (JsonElement g : data.getAsJsonArray("genres")) {
			genreNames.put(g.getAsJsonObject().get("id").getAsInt(), g.getAsJsonObject().get("name").getAsString());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tmdb-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free one. */
	public static TmdbStandIn start(String dataFile, int port) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			return new TmdbStandIn(new Gson().fromJson(in, JsonObject.class), port);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		String file = args.length > 0 ? args[0] : "stubs/tmdb/data.json";
		TmdbStandIn standIn = start(file, args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println("TMDB stand-in on http://127.0.0.1:" + standIn.port() + " serving " + file);
	}

	private static void index(JsonObject data, String key, Map<Long, JsonObject> into) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json;charset=utf-8";
		int code = 200;
		try {
			Matcher image = IMAGE.matcher(path);
			if (image.matches()) {
				// Only the file name sets the picture: the size segment is matched but ignored, so
				// every image is a 46 by 69 JPEG whatever width is asked, whereas TMDB's image
				// server scales to the requested size.
				body = jpeg(image.group(2));
				type = "image/jpeg";
			} else {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				if (!path.startsWith("/3/")) {
					throw new Status(404, "The resource you requested could not be found.");
				}
				// Any non-empty api_key is accepted here, while TMDB checks the key itself and
				// answers 401 with status code 7 for one it does not know.
				if (query.getOrDefault("api_key", "").isEmpty()) {
					throw new Status(401, "Invalid API key: You must be granted a valid key.");
				}
				body = api(path.substring(3).split("/"), query).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Status s) {
			code = s.code;
			JsonObject error = new JsonObject();
			error.addProperty("status_code", code == 401 ? 7 : 34);
			error.addProperty("status_message", s.getMessage());
			body = error.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	/** Answers /3/{p[0]}/{p[1]}/... */
	private JsonObject api(String[] p, Map<String, String> q) throws Status {
		String route = String.join("/", p).replaceAll("/\\d+", "/{id}");
		int page = page(q);
		switch (route) {
		case "movie/now_playing":
		case "movie/upcoming":
			JsonObject listPage = listPage(movies, tagged(p[1]), popularity(), page, true);
			listPage.add("dates", dates(movies, tagged(p[1])));
			return listPage;
		case "movie/popular":
			return listPage(movies, m -> true, popularity(), page, true);
		case "movie/top_rated":
			return listPage(movies, rated(), votes(), page, true);
		case "genre/{id}/movies":
			JsonPrimitive genre = new JsonPrimitive(Integer.parseInt(p[1]));
			if (!genreNames.containsKey(genre.getAsInt())) {
				throw notFound();
			}
			return listPage(movies, m -> m.getAsJsonArray("genre_ids").contains(genre), popularity(), page, true);
		case "discover/movie":
			return listPage(movies, certified(q.get("certification_country"), q.get("certification.lte")),
					"vote_average.desc".equals(q.get("sort_by")) ? votes() : popularity(), page, true);
		case "search/movie":
			return listPage(movies, matches(q.get("query"), "title", "original_title"), popularity(), page, true);
		case "search/tv":
			return listPage(shows, matches(q.get("query"), "name", "original_name"), popularity(), page, false);
		case "tv/airing_today":
		case "tv/on_the_air":
			return listPage(shows, tagged(p[1]), popularity(), page, false);
		case "tv/popular":
			return listPage(shows, s -> true, popularity(), page, false);
		case "tv/top_rated":
			return listPage(shows, rated(), votes(), page, false);
		case "movie/{id}/similar_movies":
			return listPage(movies, similarTo(find(movies, p[1])), popularity(), page, true);
		case "tv/{id}/similar":
			return listPage(shows, similarTo(find(shows, p[1])), popularity(), page, false);
		case "movie/{id}":
			return movieDetails(find(movies, p[1]));
		case "tv/{id}":
			return showDetails(find(shows, p[1]));
		case "person/{id}":
			return copy(find(people, p[1]), "id", "name", "biography", "birthday", "place_of_birth", "homepage",
					"profile_path");
		case "movie/{id}/credits":
			return credits(find(movies, p[1]));
		case "tv/{id}/credits":
			return credits(find(shows, p[1]));
		case "person/{id}/movie_credits":
			return personCredits(find(people, p[1]), movies, true);
		case "person/{id}/tv_credits":
			return personCredits(find(people, p[1]), shows, false);
		case "tv/{id}/season/{id}":
			return season(find(shows, p[1]), Integer.parseInt(p[3]));
		case "movie/{id}/reviews":
			JsonObject movie = find(movies, p[1]);
			JsonObject reviews = paged(array(movie, "reviews"), page);
			reviews.add("id", movie.get("id"));
			return reviews;
		case "movie/{id}/trailers":
			return trailers(find(movies, p[1]));
		case "tv/{id}/videos":
			return videos(find(shows, p[1]));
		default:
			throw notFound();
		}
	}

	private static Status notFound() {
		return new Status(404, "The resource you requested could not be found.");
	}

	private static int page(Map<String, String> q) throws Status {
		try {
			int page = Integer.parseInt(q.getOrDefault("page", "1"));
			if (page >= 1 && page <= 1000) {
				return page;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new Status(422, "page must be less than or equal to 1000");
	}

	private static JsonObject find(Map<Long, JsonObject> from, String id) throws Status {
		JsonObject found = from.get(Long.parseLong(id));
		if (found == null) {
			throw notFound();
		}
		return found;
	}

	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static JsonObject copy(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.add(key, from.get(key));
			}
		}
		return to;
	}

	private static Predicate<JsonObject> tagged(String list) {
		return o -> array(o, "lists").contains(new JsonPrimitive(list));
	}

	/** Top rated lists leave out titles with fewer votes than min_votes. */
	private Predicate<JsonObject> rated() {
		int min = data.get("min_votes").getAsInt();
		return o -> o.get("vote_count").getAsInt() >= min;
	}

	private static Predicate<JsonObject> matches(String query, String... keys) {
		String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
		return o -> {
			for (String key : keys) {
				if (!needle.isEmpty() && o.get(key).getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
					return true;
				}
			}
			return false;
		};
	}

	private static Predicate<JsonObject> similarTo(JsonObject of) {
		JsonArray similar = array(of, "similar");
		return o -> similar.contains(o.get("id"));
	}

	/** A movie certified in country at or below the rating lte, by the country's order of ratings. */
	private Predicate<JsonObject> certified(String country, String lte) throws Status {
		JsonArray order = data.getAsJsonObject("certifications").getAsJsonArray(country);
		if (order == null || lte == null || !order.contains(new JsonPrimitive(lte))) {
			throw new Status(422, "Unknown certification");
		}
		List<JsonElement> ranks = order.asList();
		int max = ranks.indexOf(new JsonPrimitive(lte));
		return m -> {
			JsonObject certs = m.getAsJsonObject("certification");
			return certs != null && certs.has(country) && ranks.indexOf(certs.get(country)) >= 0
					&& ranks.indexOf(certs.get(country)) <= max;
		};
	}

	private static Comparator<JsonObject> popularity() {
		return Comparator.comparingDouble((JsonObject o) -> o.get("popularity").getAsDouble()).reversed();
	}

	private static Comparator<JsonObject> votes() {
		return Comparator.comparingDouble((JsonObject o) -> o.get("vote_average").getAsDouble()).reversed();
	}

	private JsonObject listPage(Map<Long, JsonObject> from, Predicate<JsonObject> filter,
	                            Comparator<JsonObject> order, int page, boolean movie) {
		List<JsonObject> picked = new ArrayList<>();
		for (JsonObject o : from.values()) {
			if (filter.test(o)) {
				picked.add(o);
			}
		}
		picked.sort(order.thenComparingLong(o -> o.get("id").getAsLong()));
		JsonArray entries = new JsonArray();
		for (JsonObject o : picked) {
			entries.add(movie ? copy(o, "adult", "backdrop_path", "genre_ids", "id", "original_title", "overview",
					"release_date", "poster_path", "popularity", "title", "vote_average", "vote_count")
					: copy(o, "backdrop_path", "first_air_date", "genre_ids", "id", "name", "origin_country",
					"original_name", "overview", "poster_path", "popularity", "vote_average", "vote_count"));
		}
		return paged(entries, page);
	}

	private JsonObject paged(JsonArray all, int page) {
		JsonArray results = new JsonArray();
		for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
			results.add(all.get(i));
		}
		JsonObject out = new JsonObject();
		out.addProperty("page", page);
		out.add("results", results);
		out.addProperty("total_pages", (all.size() + pageSize - 1) / pageSize);
		out.addProperty("total_results", all.size());
		return out;
	}

	/** The release dates that a now playing or upcoming list spans. */
	private static JsonObject dates(Map<Long, JsonObject> from, Predicate<JsonObject> filter) {
		String min = null, max = null;
		for (JsonObject o : from.values()) {
			if (filter.test(o)) {
				String date = o.get("release_date").getAsString();
				min = min == null || date.compareTo(min) < 0 ? date : min;
				max = max == null || date.compareTo(max) > 0 ? date : max;
			}
		}
		JsonObject dates = new JsonObject();
		dates.addProperty("maximum", max);
		dates.addProperty("minimum", min);
		return dates;
	}

	private JsonArray genres(JsonObject o) {
		JsonArray genres = new JsonArray();
		for (JsonElement id : array(o, "genre_ids")) {
			JsonObject genre = new JsonObject();
			genre.add("id", id);
			genre.addProperty("name", genreNames.get(id.getAsInt()));
			genres.add(genre);
		}
		return genres;
	}

	private JsonObject movieDetails(JsonObject m) {
		JsonObject out = copy(m, "adult", "backdrop_path", "budget", "homepage", "id", "original_title", "overview",
				"popularity", "poster_path", "production_companies", "production_countries", "release_date",
				"revenue", "tagline", "title", "vote_average", "vote_count");
		out.add("genres", genres(m));
		return out;
	}

	private JsonObject showDetails(JsonObject s) {
		JsonObject out = copy(s, "backdrop_path", "first_air_date", "homepage", "id", "last_air_date", "name",
				"networks", "origin_country", "original_name", "overview", "popularity", "poster_path", "status",
				"vote_average", "vote_count");
		out.add("genres", genres(s));
		JsonArray createdBy = new JsonArray();
		for (JsonElement id : array(s, "created_by")) {
			createdBy.add(copy(people.get(id.getAsLong()), "id", "name", "profile_path"));
		}
		out.add("created_by", createdBy);
		JsonArray seasons = new JsonArray();
		int episodes = 0;
		for (JsonElement e : array(s, "seasons")) {
			JsonObject season = copy(e.getAsJsonObject(), "air_date", "poster_path", "season_number");
			int count = array(e.getAsJsonObject(), "episodes").size();
			season.addProperty("episode_count", count);
			episodes += count;
			seasons.add(season);
		}
		out.add("seasons", seasons);
		out.addProperty("number_of_seasons", seasons.size());
		out.addProperty("number_of_episodes", episodes);
		return out;
	}

	private JsonObject season(JsonObject s, int number) throws Status {
		for (JsonElement e : array(s, "seasons")) {
			JsonObject season = e.getAsJsonObject();
			if (season.get("season_number").getAsInt() == number) {
				JsonObject out = copy(season, "air_date", "season_number");
				JsonArray episodes = new JsonArray();
				int n = 0;
				for (JsonElement ep : array(season, "episodes")) {
					JsonObject episode = copy(ep.getAsJsonObject(), "name", "air_date", "overview", "still_path");
					episode.addProperty("episode_number", ++n);
					episodes.add(episode);
				}
				out.add("episodes", episodes);
				return out;
			}
		}
		throw notFound();
	}

	/** The cast of a movie or show, each role joined with its person. */
	private JsonObject credits(JsonObject o) {
		JsonArray cast = new JsonArray();
		for (JsonElement e : array(o, "cast")) {
			JsonObject role = e.getAsJsonObject();
			JsonObject entry = copy(people.get(role.get("person").getAsLong()), "id", "name", "profile_path");
			entry.add("character", role.get("character"));
			cast.add(entry);
		}
		JsonObject out = new JsonObject();
		out.add("id", o.get("id"));
		// The answer carries only a cast array; TMDB's credits answers also hold a crew array,
		// which a client reading crew will not find here.
		out.add("cast", cast);
		return out;
	}

	/** Every movie or show in which the person has a role, without totals. */
	private static JsonObject personCredits(JsonObject person, Map<Long, JsonObject> from, boolean movie) {
		JsonArray cast = new JsonArray();
		List<JsonObject> all = new ArrayList<>(from.values());
		all.sort(Comparator.comparingLong(o -> o.get("id").getAsLong()));
		for (JsonObject o : all) {
			for (JsonElement e : array(o, "cast")) {
				if (e.getAsJsonObject().get("person").equals(person.get("id"))) {
					JsonObject entry = movie ? copy(o, "adult", "id", "original_title", "poster_path", "release_date", "title")
							: copy(o, "first_air_date", "id", "name", "original_name", "poster_path");
					entry.add("character", e.getAsJsonObject().get("character"));
					cast.add(entry);
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("id", person.get("id"));
		// As with credits, only cast roles are listed and no crew array is added, unlike TMDB's
		// person credits answers.
		out.add("cast", cast);
		return out;
	}

	private static JsonObject trailers(JsonObject m) {
		JsonArray youtube = new JsonArray();
		for (JsonElement key : array(m, "trailers")) {
			JsonObject trailer = new JsonObject();
			trailer.addProperty("name", "Trailer");
			trailer.addProperty("size", "HD");
			trailer.add("source", key);
			trailer.addProperty("type", "Trailer");
			youtube.add(trailer);
		}
		JsonObject out = new JsonObject();
		out.add("id", m.get("id"));
		out.add("quicktime", new JsonArray());
		out.add("youtube", youtube);
		return out;
	}

	private static JsonObject videos(JsonObject s) {
		JsonArray results = new JsonArray();
		for (JsonElement key : array(s, "trailers")) {
			JsonObject video = new JsonObject();
			video.add("key", key);
			video.addProperty("site", "YouTube");
			video.addProperty("type", "Trailer");
			results.add(video);
		}
		JsonObject out = new JsonObject();
		out.add("id", s.get("id"));
		out.add("results", results);
		return out;
	}

	/** A 46 by 69 JPEG of one colour taken from the file name. */
	private static byte[] jpeg(String name) throws IOException {
		BufferedImage image = new BufferedImage(46, 69, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.8f);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}

package dk.lannerex.youtube;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds a YouTube video's cover image and the stream address of one of its formats.
 */
public class YoutubeUtility {

	/** YouTube's address, the one setting here; covers come from its "img." host. */
	public static String youtubeUrl = "https://www.youtube.com";

	/** Format ids from best to worst: 1080p, 720p and 360p MP4, 240p and 144p 3GP. */
	private static final int[] QUALITY_ORDER = {37, 22, 18, 36, 17};

	public static String getCoverImage(String videoId) {
		return youtubeUrl.replace("://www.", "://img.") + "/vi/" + videoId + "/0.jpg";
	}

	/**
	 * The stream address of the format (e.g. "22"), URL-encoded as YouTube gives it. With fallback,
	 * a format that the video lacks gives way to the best one below it that it has.
	 */
	public static String calculateYouTubeUrl(String pYouTubeFmtQuality, boolean pFallback, String pYouTubeVideoId)
			throws IOException {
		Map<String, String> info = parseQuery(read(youtubeUrl + "/get_video_info?video_id="
				+ URLEncoder.encode(pYouTubeVideoId, "UTF-8")));
		List<Format> formats = new ArrayList<Format>();
		for (String format : value(info, "fmt_list").split(",")) {
			formats.add(new Format(format));
		}
		Map<Integer, String> streams = new HashMap<Integer, String>();
		for (String stream : value(info, "url_encoded_fmt_stream_map").split(",")) {
			Map<String, String> fields = parseQuery(stream);
			if (fields.containsKey("itag") && fields.containsKey("url")) {
				streams.put(Integer.valueOf(fields.get("itag")), fields.get("url"));
			}
		}

		List<Format> candidates = new ArrayList<Format>();
		Format wanted = new Format(pYouTubeFmtQuality);
		candidates.add(wanted);
		if (pFallback) {
			// The formats below the wanted one, or all of them when it has no place in the order.
			int start = 0;
			for (int i = 0; i < QUALITY_ORDER.length; i++) {
				if (QUALITY_ORDER[i] == wanted.getId()) {
					start = i + 1;
				}
			}
			for (int i = start; i < QUALITY_ORDER.length; i++) {
				candidates.add(new Format(QUALITY_ORDER[i]));
			}
		}
		for (Format format : candidates) {
			if (formats.contains(format) && streams.containsKey(format.getId())) {
				return streams.get(format.getId());
			}
		}
		throw new IOException("No stream of format " + pYouTubeFmtQuality + " for " + pYouTubeVideoId);
	}

	private static String read(String address) throws IOException {
		InputStream in = new URL(address).openStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The query's fields, their values left URL-encoded. */
	private static Map<String, String> parseQuery(String query) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return values;
	}

	/** The decoded value of one of the answer's fields. */
	private static String value(Map<String, String> info, String key) throws IOException {
		if (!info.containsKey(key)) {
			throw new IOException("YouTube's answer has no " + key);
		}
		return URLDecoder.decode(info.get(key), "UTF-8");
	}
}

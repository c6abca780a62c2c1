/*
 * Fetches one post's media info by its shortcode with a blocking GET. It then turns the JSON's
 * items array into a list of StatusHistory, with one entry per plain item or one per carousel
 * child. ResolveTaskFactory finds the shortcode with LINK and passes it to the constructor.
 */
package lib.app.status.common.resolver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannetro.downloadstatus.simple.bean.ins.ItemModel;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.talriza.chat.common.json.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves an Instagram post, reel or IGTV link through Instagram's media info API into one
 * StatusHistory per media item (a carousel gives several).
 */
public class InstagramResolveTask extends ResolveTask<List<StatusHistory>> {
    /**
     * Group 1 is the shortcode, and an optional user segment may come first, so
     * "instagram.com/some.user/reel/AbC-12?x=1" gives "AbC-12".
     */
    static final Pattern LINK = Pattern.compile("instagram\\.com/(?:[\\w.]+/)?(?:p|reel|reels|tv)/([\\w-]+)");
    /** The API host; the stand-in server's in runs here (system property lannetro.server). */
    static final String HOST = System.getProperty("lannetro.server", "https://i.instagram.com/");
    /**
     * One client is shared by every task, so all resolves reuse its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String shortcode;

    public InstagramResolveTask(String shortcode) {
        this.shortcode = shortcode;
    }

    @Override
    public List<StatusHistory> resolve(String url) throws IOException {
        // The url argument is not read; the shortcode given at construction picks the post. HOST
        // is joined to the path with no separator, so a host set through the property must end in
        // a slash.
        Request request = new Request.Builder()
                .url(HOST + "api/v1/media/shortcode/info/?shortcode=" + shortcode)
                .header("User-Agent", "Instagram 219.0.0.12.117 Android")
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status or a missing body becomes an IOException naming the HTTP code, e.g.
            // "Post not found (404)".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Post not found (" + response.code() + ")");
            }
            JsonObject json = JsonUtils.parseJsonObject(response.body().string());
            List<StatusHistory> result = new ArrayList<>();
            // A body that doesn't parse to an object, or that has no items, yields an empty list
            // rather than an error.
            JsonArray items = json == null || !json.has("items") ? new JsonArray() : json.getAsJsonArray("items");
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("carousel_media")) {
                    for (JsonElement media : item.getAsJsonArray("carousel_media")) {
                        result.add(toHistory(media, item));
                    }
                } else {
                    result.add(toHistory(item, item));
                }
            }
            return result;
        }
    }

    private static StatusHistory toHistory(JsonElement media, JsonObject post) {
        // A carousel child with no user of its own gets the post's user, added into its JSON in
        // place before conversion.
        if (!media.getAsJsonObject().has("user") && post.has("user")) {
            media.getAsJsonObject().add("user", post.get("user"));
        }
        return StatusHistory.Companion.createByInstagram(JsonUtils.fromJson(media, ItemModel.class));
    }
}

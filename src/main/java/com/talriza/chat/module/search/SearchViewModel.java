/*
 * Serves hashtag suggestions in two ways: search and loadMore ask the server for pages of
 * PAGE_SIZE tags through UseOkHttp.searchList, while searchOffline filters the names that remember
 * stored in shared preferences. The fields word, page, loading and hasMore hold the state of the
 * current online search. A new search resets them, and the response callback checks word to drop
 * answers for another word. Results go out on searchResult and server errors on error, while code
 * -99 goes to loopRetry with a SearchResultData for repeating the search.
 */
package com.talriza.chat.module.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannetro.common.me.bean.HashTagInfo;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.ui.activity.home.bean.OnErrorBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The hashtag search of the publish screen: online through the server's keyword search (hashtag
 * type), page by page; offline among the tags this device used before.
 */
public class SearchViewModel extends ViewModel {
    /**
     * This value is sent as the search type and tagged on online results; only results of this
     * type can be paged by loadMore.
     */
    public static final int TYPE_ONLINE = 2;
    /**
     * This tag marks results from local history, which come as a single page and never append.
     */
    public static final int TYPE_OFFLINE = 0;
    private static final int PAGE_SIZE = 20;
    private static final String PREFS = "hashtag_history";

    private final MutableLiveData<SearchResult> searchResult = new MutableLiveData<>();
    private final MutableLiveData<OnErrorBean> error = new MutableLiveData<>();
    private final MutableLiveData<RefreshEvent> loopRetry = new MutableLiveData<>();
    private final UseOkHttp http = new UseOkHttp();
    /**
     * The word of the latest search, online or offline; callbacks and loadMore compare against it,
     * and clear sets it to null.
     */
    private String word;
    /**
     * The number of pages already received for word; each request asks for page + 1, so a new
     * search requests page 1.
     */
    private int page;
    private boolean loading;
    private boolean hasMore;

    /** One page of tags for a search word. */
    public static class SearchResult {
        public final String searchWord;
        public final int startPos;
        public final int searchType;
        public final boolean append;
        public final List<HashTagInfo> hashTags;

        SearchResult(String searchWord, int startPos, int searchType, boolean append, List<HashTagInfo> hashTags) {
            this.searchWord = searchWord;
            this.startPos = startPos;
            this.searchType = searchType;
            this.append = append;
            this.hashTags = hashTags;
        }
    }

    public LiveData<SearchResult> getSearchResultData() {
        return searchResult;
    }

    public LiveData<OnErrorBean> getErrorData() {
        return error;
    }

    public LiveData<RefreshEvent> loopRetryLiveData() {
        return loopRetry;
    }

    /**
     * A new word restarts paging and replaces the list; a null word is searched as the empty
     * string.
     */
    public void search(CharSequence searchWord, int startPos) {
        word = searchWord == null ? "" : searchWord.toString();
        page = 0;
        hasMore = true;
        load(word, startPos, false);
    }

    /** The next page of the same search (online only). */
    public void loadMore(String searchWord, int startPos, int searchType) {
        // Paging happens only for an online search, only while the last page was full, and only
        // for the word still current, so a late scroll from an older list does nothing.
        if (searchType == TYPE_ONLINE && hasMore && TextUtils.equals(searchWord, word)) {
            load(searchWord, startPos, true);
        }
    }

    private void load(String searchWord, int startPos, boolean append) {
        // A page request is skipped while another is in flight, but a new search is not; it sends
        // its request anyway, and the word check below drops an answer for a different word.
        if (loading && append) {
            return;
        }
        loading = true;
        http.searchList(searchWord, TYPE_ONLINE, PAGE_SIZE, page + 1, (what, code, msg, data, extra) -> {
            // An answer for a word that is no longer current returns without touching loading, so
            // the flag stays with the newest request.
            if (!TextUtils.equals(searchWord, word)) {
                return;
            }
            loading = false;
            if (code != 0) {
                // This code is not shown as an error; a RefreshEvent with 101 carries the word,
                // position and type so the same search can be run again.
                if (code == -99) {
                    loopRetry.setValue(new RefreshEvent(101, true, new SearchResultData(searchWord, startPos, TYPE_ONLINE)));
                } else {
                    error.setValue(new OnErrorBean(code, msg));
                }
                return;
            }
            // A body that cannot be parsed yields an empty list, which is handled as a normal
            // final page.
            List<HashTagInfo> tags = parse(String.valueOf(data));
            page++;
            // A full page means more may follow: 20 tags keeps hasMore true, while 7 tags ends
            // paging.
            hasMore = tags.size() >= PAGE_SIZE;
            searchResult.setValue(new SearchResult(searchWord, startPos, TYPE_ONLINE, append, tags));
        });
    }

    private static List<HashTagInfo> parse(String json) {
        List<HashTagInfo> tags = new ArrayList<>();
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // The list is read either under a data object or at the top level.
            JsonObject data = root.has("data") ? root.getAsJsonObject("data") : root;
            JsonArray list = data.getAsJsonArray("hashtags");
            for (JsonElement element : list) {
                JsonObject tag = element.getAsJsonObject();
                // invest_id and invest_title are required: a tag missing either throws, and the
                // catch then returns only the tags read before it. A missing join_num counts as 0.
                tags.add(new HashTagInfo(tag.get("invest_id").getAsString(), tag.get("invest_title").getAsString(),
                        tag.has("join_num") ? tag.get("join_num").getAsLong() : 0L));
            }
        } catch (RuntimeException ignored) {
            // no list in the answer: no tags
        }
        return tags;
    }

    /** Offline: the tags used on this device that start with the word. */
    public void searchOffline(CharSequence searchWord, int startPos, int searchType) {
        word = searchWord == null ? "" : searchWord.toString();
        List<HashTagInfo> tags = new ArrayList<>();
        for (String name : prefs().getStringSet("names", new LinkedHashSet<>())) {
            // The match is a case-insensitive prefix test using Locale.ROOT, so with the empty
            // word every remembered name matches.
            if (name.toLowerCase(Locale.ROOT).startsWith(word.toLowerCase(Locale.ROOT))) {
                tags.add(new HashTagInfo(name));
            }
        }
        // Offline results always replace the list and cannot be paged.
        searchResult.setValue(new SearchResult(word, startPos, TYPE_OFFLINE, false, tags));
    }

    /** Remembers the tags of a published title for the offline search. */
    public static void remember(List<HashTagInfo> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        // The stored set is copied because an instance returned by getStringSet must not be
        // modified. Names already stored collapse as duplicates.
        Set<String> names = new LinkedHashSet<>(prefs().getStringSet("names", new LinkedHashSet<>()));
        for (HashTagInfo tag : tags) {
            // Null or empty names are not stored.
            if (!TextUtils.isEmpty(tag.getName())) {
                names.add(tag.getName());
            }
        }
        prefs().edit().putStringSet("names", names).apply();
    }

    private static SharedPreferences prefs() {
        return VshowApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * After this, word is null, so answers still in flight for earlier words fail the word check.
     * hasMore is left as it is until the next search sets it.
     */
    public void clear() {
        word = null;
        page = 0;
        loading = false;
    }
}

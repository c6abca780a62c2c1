package com.talriza.chat.hashtag;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import androidx.core.util.Pair;

import com.lannetro.common.me.bean.HashTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "#word" hashtags of a title: finding them, colouring them, and the tags (with their server
 * ids) the user picked from the search.
 */
public class HashTagHelper {
    private static final Pattern HASH_TAG = Pattern.compile("#[^\\s#]+");

    private final int color;
    private final Map<String, HashTagInfo> known = new HashMap<>();

    public HashTagHelper(int color) {
        this.color = color;
    }

    /** A tag the user picked (from the search or preset): its id is kept for its name. */
    public void addHashTag(HashTagInfo info) {
        if (info != null && info.getName() != null) {
            known.put(info.getName(), info);
        }
    }

    public Matcher getMatcher(CharSequence text) {
        return HASH_TAG.matcher(text);
    }

    /**
     * The tag being typed at [start, end): its '#' position and the word after it; null when the
     * edit is not inside a tag.
     */
    public Pair<Integer, CharSequence> findHashTagAt(CharSequence text, int start, int end) {
        Matcher matcher = getMatcher(text);
        while (matcher.find()) {
            if (matcher.start() < start && end <= matcher.end()) {
                return new Pair<>(matcher.start(), text.subSequence(matcher.start() + 1, matcher.end()));
            }
        }
        return null;
    }

    /** The tags of the text with their positions; ids of picked tags kept. */
    public List<HashTagInfo> getHashTags(CharSequence text) {
        List<HashTagInfo> tags = new ArrayList<>();
        Matcher matcher = getMatcher(text);
        while (matcher.find()) {
            String name = text.subSequence(matcher.start() + 1, matcher.end()).toString();
            HashTagInfo picked = known.get(name);
            HashTagInfo tag = new HashTagInfo(matcher.start(), matcher.end());
            tag.setId(picked == null ? null : picked.getId());
            tag.setName(name);
            tags.add(tag);
        }
        return tags;
    }

    /** Colours every tag of the text. */
    public void colorize(Spannable text) {
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = getMatcher(text);
        while (matcher.find()) {
            text.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

package com.talriza.chat.module.search;

import java.io.Serializable;

/**
 * Which hashtag search a retry is for: the word, where its '#' is in the title, and the type.
 */
public class SearchResultData implements Serializable {
    private final String searchWord;
    private final int startPos;
    private final int searchType;

    public SearchResultData(String searchWord, int startPos, int searchType) {
        this.searchWord = searchWord;
        this.startPos = startPos;
        this.searchType = searchType;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getSearchType() {
        return searchType;
    }
}

/*
 * Holds the tag list for the hashtag suggestion list and shows each tag as a text row prefixed
 * with '#'. A search result either replaces the list or, when marked as append, adds a further
 * page after it. The adapter keeps the word, title position and search type of the last result, so
 * the caller can pass the same three values to SearchViewModel.loadMore for the next page of that
 * search.
 */
package com.talriza.chat.module.publish.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.HashTagInfo;
import com.talriza.chat.module.search.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags found for the word being typed after '#'; remembers which search they answer.
 */
public class HashTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<HashTagInfo> tags = new ArrayList<>();
    private String searchWord;
    private int startPos;
    private int searchType;
    private boolean loading;

    public void setSearchResult(SearchViewModel.SearchResult result) {
        loading = false;
        // A first page (append false) drops the previous search's tags, while a further page keeps
        // them and adds its own after them.
        if (!result.append) {
            tags.clear();
        }
        searchWord = result.searchWord;
        startPos = result.startPos;
        searchType = result.searchType;
        tags.addAll(result.hashTags);
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /**
     * Positions outside 0..size-1, such as -1, give null rather than an IndexOutOfBoundsException.
     */
    public HashTagInfo getItem(int position) {
        return position >= 0 && position < tags.size() ? tags.get(position) : null;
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(32, 24, 32, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("#" + tags.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}

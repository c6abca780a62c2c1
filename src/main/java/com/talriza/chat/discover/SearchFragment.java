/*
 * Drives a search page from two presenters. One answers with suggestions and banners through
 * SearchView, and the other answers with the four result lists through SearchResultView. The view
 * attaches to both presenters in onViewCreated and detaches from them in onDestroyView. Each
 * result callback moves to the main thread through the root view before it touches the shared
 * results list. That list holds plain Objects of four classes, and title and open tell them apart
 * by class when a row is bound or clicked.
 */
package com.talriza.chat.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.discover.common.bean.AfBannerInfo;
import com.talriza.chat.discover.common.protocal.impl.SearchPresenter;
import com.talriza.chat.discover.common.protocal.impl.SearchResultPresenter;
import com.talriza.chat.discover.search.contract.SearchResultView;
import com.talriza.chat.discover.search.contract.SearchView;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page: type a word and search; the users, hashtags, sounds and duets found are listed
 * in that order. A hashtag or duet opens its page. The tab index picks which kind is asked for
 * (0 all).
 */
public class SearchFragment extends Fragment implements SearchView, SearchResultView {
    /**
     * Sent as the per-kind count with every result search; each search asks for page 0 only.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Both presenters live as long as the fragment but are attached only while its view exists, so
     * a recreated view reattaches the same instances.
     */
    private final SearchPresenter searchPresenter = new SearchPresenter();
    private final SearchResultPresenter resultPresenter = new SearchResultPresenter();
    /**
     * Mixed list read by ResultAdapter. Only the four result classes may enter it, because title
     * falls through to a cast to AfDuetInfo.
     */
    private final List<Object> results = new ArrayList<>();
    private ResultAdapter adapter;
    private EditText input;
    private TextView emptyView;
    /**
     * Read when search runs, so a change of tab applies to the next search, not to results already
     * shown.
     */
    private int tabIndex;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        input = view.findViewById(R.id.search_input);
        emptyView = view.findViewById(R.id.search_empty);
        RecyclerView list = view.findViewById(R.id.search_results);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResultAdapter();
        list.setAdapter(adapter);
        view.findViewById(R.id.search_back).setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.search_go).setOnClickListener(v -> search());
        searchPresenter.attachView(this);
        resultPresenter.attachView(this);
        // Asks for a refresh with no word before any typing. Given an empty word and refresh,
        // SearchModel fetches only the banners.
        searchPresenter.search("", true);
    }

    @Override
    public void onDestroyView() {
        searchPresenter.detachView();
        resultPresenter.detachView();
        super.onDestroyView();
    }

    private void search() {
        String query = input.getText().toString().trim();
        // A word of only spaces trims to empty and is dropped, so nothing is cleared or sent.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The same word goes to both presenters: suggestions through the search presenter, then
        // the first page of results for the current tab.
        searchPresenter.search(query, false);
        resultPresenter.search(query, tabIndex, PAGE_SIZE, 0);
    }

    /**
     * Posting to the root view runs the runnable on the main thread. When there is no view, the
     * update is dropped, so a late answer never reaches released widgets.
     */
    private void onMain(Runnable runnable) {
        View view = getView();
        if (view != null) {
            view.post(runnable);
        }
    }

    @Override
    public void onSuggestionsLoaded(String json) {
    }

    @Override
    public void onBannersLoaded(List<AfBannerInfo> bannerList) {
    }

    @Override
    public void onError(int errorCode, String json) {
    }

    @Override
    public void onResultsLoaded(List<AfUserInfo> user, List<AfInvestInfo> video, List<AfMusicColletInfo> sound, List<AfDuetInfo> duet, Object delegate) {
        onMain(() -> {
            // Each answer replaces the list instead of appending to it. The empty view shows only
            // when all four lists are empty.
            results.clear();
            results.addAll(user);
            results.addAll(video);
            results.addAll(sound);
            results.addAll(duet);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onResultsError(int type, int errorCode, String response, Object delegate) {
        onMain(() -> {
            // Any failure, whatever its type, empties the list and shows the empty view.
            results.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Only hashtags and duets navigate; a click on a user or sound row does nothing. Both go to
     * the same route, told apart by invest_type: 0 with the hashtag id, 2 with the whole duet
     * object.
     */
    private void open(Object item) {
        if (item instanceof AfInvestInfo) {
            ARouter.getInstance().build("/main/invest").withInt("invest_type", 0)
                    .withString("hashtag_id", ((AfInvestInfo) item).invest_id).navigation(getContext());
        } else if (item instanceof AfDuetInfo) {
            ARouter.getInstance().build("/main/invest").withInt("invest_type", 2)
                    .withSerializable("duetinfo", (AfDuetInfo) item).navigation(getContext());
        }
    }

    private static String title(Object item) {
        if (item instanceof AfUserInfo) {
            return "@" + ((AfUserInfo) item).name;
        } else if (item instanceof AfInvestInfo) {
            return "#" + ((AfInvestInfo) item).invest_title;
        } else if (item instanceof AfMusicColletInfo) {
            return "\u266A " + ((AfMusicColletInfo) item).title;
        }
        return ((AfDuetInfo) item).duet_title;
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_search_result, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The row
            // layout's root must be a TextView, because onBindViewHolder casts itemView to one.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = results.get(position);
            ((TextView) holder.itemView).setText(title(item));
            // The item is captured at bind time, so a click opens what this row showed when it was
            // last bound.
            holder.itemView.setOnClickListener(v -> open(item));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}

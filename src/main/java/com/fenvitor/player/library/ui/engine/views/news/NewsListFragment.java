/*
 * Shows one tab's articles. The sources, entry limit and text color travel in the argument Bundle
 * built by newInstance. onCreateView reads them and sets up the list and a loading spinner, and
 * onViewCreated subscribes to NewsManager for those sources. Each delivery is trimmed to the
 * limit, hides the spinner and replaces the adapter's list, and onDestroyView ends the
 * subscription, so updates follow the view's lifetime.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.NewsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.ui.utils.DividerItemDecoration;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NewsListFragment extends Fragment {

    private static final String TAG = NewsListFragment.class.getSimpleName();
    private static final String KEY_SOURCES = "sources";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_MAX_ENTRIES = "max_entries";
    private RecyclerView recyclerView;
    private NewsListAdapter adapter;
    private ArrayList<Source> sources;
    private SpinKitView loadingIndicator;
    //Max number of entries to be shown for a given tab
    private int maxEntries;
    private Subscription subscription;


    /**
     * Arguments go through a Bundle, so the sources list is stored as Serializable; a fragment
     * recreated by the framework reads the same values back in onCreateView.
     */
    public static NewsListFragment newInstance(ArrayList<Source> sources, int maxEntries, int textColor) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SOURCES, sources);
        bundle.putInt(KEY_TEXT_COLOR, textColor);
        bundle.putInt(KEY_MAX_ENTRIES, maxEntries);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an_news_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.an_news_list_divider));
        adapter = new NewsListAdapter(inflater, getArguments().getInt(KEY_TEXT_COLOR));
        recyclerView.setAdapter(adapter);
        // Unchecked cast back from the Serializable stored by newInstance.
        sources = (ArrayList<Source>) getArguments().getSerializable(KEY_SOURCES);
        maxEntries = getArguments().getInt(KEY_MAX_ENTRIES);
        loadingIndicator = (SpinKitView) view.findViewById(R.id.spin_kit);
        Drawable drawable = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(drawable);
        loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
        return view;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "subscribe to " + sources);
        subscription = NewsManager.getInstance().subscribe(sources, new Action1<List<Article>>() {
            @Override public void call(List<Article> articles) {
                // A limit of 0 or less shows everything; otherwise the list is cut to the limit.
                // Example: 25 articles with maxEntries 10 give subList(0, 10), and 4 articles give
                // subList(0, 4). subList is a view of the delivered list, not a copy.
                List<Article> articleList = (maxEntries > 0) ? articles.subList(0, Math.min(articles.size(), maxEntries)) : articles;
                // The spinner is hidden on the first delivery and stays hidden for later ones.
                loadingIndicator.setVisibility(View.GONE);
                adapter.setArticles(articleList);
            }
        });
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Paired with the subscribe in onViewCreated, so deliveries stop once this view is
        // destroyed.
        subscription.unsubscribe();
    }
}

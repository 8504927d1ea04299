/*
 * Fragment page that rebuilds its station, category and entry cap from the arguments bundle in
 * onCreate and builds its RecyclerView and spinner in onCreateView. The news subscription lives
 * from onViewCreated to onDestroyView; each delivery hides the spinner and hands the adapter a
 * list trimmed to maxEntries. Text color and image ratio go only to the private adapter, which
 * sizes each row's image from the list width and gives the color to every row holder. Each holder
 * keeps the article it last bound so that a tap posts that article together with the page's
 * category.
 */
package com.fenvitor.player.library.ui.engine.views.smartnews;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsCategory;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * One page of the smart news list. It lists the station's articles of one category (all of them
 * for a null category), optionally capped at maxEntries, and shows a spinner until the first
 * delivery. A tapped article goes to SmartNewsListBus.
 */
public class SmartNewsListFragment extends Fragment {

    private static final String TAG = SmartNewsListFragment.class.getSimpleName();
    /**
     * Argument keys: newInstance writes them, onCreate reads station, category and cap, and
     * onCreateView reads text color and aspect ratio.
     */
    private static final String KEY_STATION_ID = "station_id";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_MAX_ENTRIES = "max_entries";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_ASPECT_RATIO = "aspect_ratio";

    private String stationId;
    private NewsCategory category;
    private int maxEntries;

    private RecyclerView recyclerView;
    private SmartNewsListAdapter adapter;
    private SpinKitView loadingIndicator;
    private Subscription subscription;

    /**
     * The category travels by its name, so the arguments survive fragment recreation.
     */
    public static SmartNewsListFragment newInstance(String stationId, NewsCategory category, int maxEntries,
                                                    int textColor, String aspectRatio) {
        SmartNewsListFragment fragment = new SmartNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATION_ID, stationId);
        // With a null category the key stays absent, so getString returns null in onCreate and the
        // category is restored as null.
        if (category != null) {
            bundle.putString(KEY_CATEGORY, category.getName());
        }
        bundle.putInt(KEY_MAX_ENTRIES, maxEntries);
        bundle.putInt(KEY_TEXT_COLOR, textColor);
        bundle.putString(KEY_ASPECT_RATIO, aspectRatio);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are the values newInstance stored; the framework hands the same arguments back
        // when it recreates the fragment.
        stationId = getArguments().getString(KEY_STATION_ID);
        // getInt returns 0 for an absent key, which the subscription treats as no cap.
        maxEntries = getArguments().getInt(KEY_MAX_ENTRIES);
        String categoryName = getArguments().getString(KEY_CATEGORY);
        if (categoryName != null) {
            category = new NewsCategory();
            category.setName(categoryName);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an_smart_news_list_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SmartNewsListAdapter(inflater, getArguments().getInt(KEY_TEXT_COLOR),
                getArguments().getString(KEY_ASPECT_RATIO));
        recyclerView.setAdapter(adapter);

        loadingIndicator = (SpinKitView) view.findViewById(R.id.spin_kit);
        // A CubeGrid drawable becomes the spinner's animation and is tinted with the library's
        // loading color.
        Drawable drawable = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(drawable);
        loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "subscribe to " + stationId + " " + (category != null ? category.getName() : "all"));
        // Articles arrive on the main thread, from view creation to onDestroyView.
        subscription = SmartNewsManager.getInstance().getCategoryNews(stationId, category)
                .subscribe(new Action1<List<NewsArticle>>() {
                    // With 25 articles and maxEntries 10 the page shows subList(0, 10); with 4
                    // articles min gives subList(0, 4). subList is a view backed by the delivered
                    // list, not a copy.
                    @Override
                    public void call(List<NewsArticle> articles) {
                        // A value of 0 or less means no cap.
                        List<NewsArticle> articleList = (maxEntries > 0) ? articles.subList(0, Math.min(articles.size(), maxEntries)) : articles;
                        // Hidden on every delivery, including an empty list, which ends the
                        // spinner on an empty page.
                        loadingIndicator.setVisibility(View.GONE);
                        adapter.setArticles(articleList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // After an error the page keeps whatever the adapter last had, which is
                        // empty if nothing was delivered yet.
                        throwable.printStackTrace();
                        loadingIndicator.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Stopped here because the callbacks use loadingIndicator and adapter, which belong to the
        // view being destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Detaching the adapter makes the RecyclerView recycle and remove its current rows.
        recyclerView.setAdapter(null);
    }

    /**
     * One row per article: its image in the page's aspect ratio, title, description and age.
     */
    private class SmartNewsListAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
        private LayoutInflater layoutInflater;
        private int textColor;
        /**
         * 16 by 9 unless the constructor parses another ratio.
         */
        private int ratioWidth = 16;
        private int ratioHeight = 9;
        private List<NewsArticle> articles = Collections.emptyList();

        SmartNewsListAdapter(LayoutInflater layoutInflater, int textColor, String aspectRatio) {
            this.layoutInflater = layoutInflater;
            this.textColor = textColor;
            // "W/H"; anything else keeps 16/9
            try {
                // For "4/3" indexOf('/') is 1, so width is parsed from "4" and height from "3"; a
                // null string or one without a slash throws and lands in the catch below.
                ratioWidth = Integer.parseInt(aspectRatio.substring(0, aspectRatio.indexOf('/')));
                ratioHeight = Integer.parseInt(aspectRatio.substring(aspectRatio.indexOf('/') + 1));
            } catch (Exception e) {
                Log.d(TAG, "bad aspect ratio " + aspectRatio);
            }
        }

        void setArticles(List<NewsArticle> articles) {
            // Takes the delivered list, or its subList view, as is and rebinds every row.
            this.articles = articles;
            notifyDataSetChanged();
        }

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ArticleViewHolder holder = new ArticleViewHolder(
                    layoutInflater.inflate(R.layout.an_smart_news_list_entry, parent, false), textColor);
            // The image spans the list width, so its height follows from the ratio.
            int width = parent.getWidth();
            // The ratioWidth check keeps a parsed width of 0 from dividing by zero.
            if (width > 0 && ratioWidth > 0) {
                holder.image.getLayoutParams().height = width * ratioHeight / ratioWidth;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            holder.bind(articles.get(position));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    private class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView date;
        /**
         * Set in bind and read by the click listener at tap time, so a recycled holder posts the
         * article it currently shows.
         */
        private NewsArticle article;

        ArticleViewHolder(View itemView, int textColor) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            date = (TextView) itemView.findViewById(R.id.date);

            // Colors are set once per holder because every row of the page uses the same text
            // color.
            title.setTextColor(textColor);
            description.setTextColor(Util.getColorWithOpacity(textColor, 90));
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // category is the fragment's field, so every row of a page posts the same
                    // category, null on the page of all articles.
                    SmartNewsListBus.getInstance().post(new SmartNewsListBus.ArticleClick(article, category));
                }
            });
        }

        void bind(NewsArticle article) {
            this.article = article;
            title.setText(article.getTitle());
            date.setText(DateUtil.getTimeAgo(article.getDate()));

            // Recycled holders keep the previous article's state, so both branches set visibility.
            if (!StringUtil.isStringEmpty(article.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(article.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }

            // Rows without an image hide the image view; the else branch is needed because a
            // recycled holder may still show a picture from its previous article.
            if (!StringUtil.isStringEmpty(article.getImage())) {
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(image.getContext(), article.getImage()).into(image);
            } else {
                image.setVisibility(View.GONE);
            }
        }
    }
}

package com.fenvitor.player.library.ui.engine.views.smartnews;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.smartnews.SmartNewsManager;
import com.fenvitor.player.library.ui.PagerSlidingTabStrip;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.NewsCategory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "smart_news_list". It shows the station's smart news in a ViewPager with
 * one page per category and a tab strip. The categories arrive from SmartNewsManager, so the pager
 * is filled only once both the view and the categories exist. With "hide_tabs" there is a single
 * page with all the articles.
 */
public class SmartNewsList extends UIComponent {

    public static final String TYPENAME = "smart_news_list";

    private SmartNewsListPagerAdapter adapter;
    private List<NewsCategory> categories;
    private PagerSlidingTabStrip indicator;
    private ViewPager viewPager;
    private boolean hideTabs;
    private String aspectRatio;

    private Subscription categoriesSubscription;
    private Subscription articleClickSubscription;

    public SmartNewsList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        hideTabs = getUIAttributeBooleanValue("hide_tabs", false);
        // "W/H" of the article images
        aspectRatio = getUIAttributeStringValue("image_aspect_ratio", "16/9");

        // The single page needs no categories.
        if (hideTabs) {
            categories = new ArrayList<>();
        }
    }

    @Override
    protected View generateView() {
        View rootView = getLayoutInflater().inflate(R.layout.an_smart_news_list, null);

        // The pager adapter attaches its pages to the container by id.
        viewPager = new ViewPager(rootView.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewPager.setId(View.generateViewId());
        } else {
            viewPager.setId(Util.generateViewId());
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((LinearLayout) rootView).addView(viewPager, layoutParams);

        indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator);
        setupIndicator();

        if (categories == null) {
            categoriesSubscription = SmartNewsManager.getInstance().getCategories(getStationId())
                    .subscribe(new Action1<List<NewsCategory>>() {
                        @Override
                        public void call(List<NewsCategory> newsCategories) {
                            log("got", newsCategories.size(), "categories");
                            categories = newsCategories;
                            showViewPager(); // view could still be null
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "can't load smart news categories", throwable);
                        }
                    });
        }

        articleClickSubscription = SmartNewsListBus.getInstance().observe()
                .subscribe(new Action1<SmartNewsListBus.ArticleClick>() {
                    @Override
                    public void call(SmartNewsListBus.ArticleClick click) {
                        // Like the preview, articles without a link are not opened.
                        if (click.article.getLink() != null) {
                            openView(SmartNewsView.createUIObject(SmartNewsList.this, click.article, click.category));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        return rootView;
    }

    @Override
    protected void onViewCreated() {
        showViewPager(); // categories could still be unavailable
    }

    /**
     * Called when the view is created and when the categories arrive; only the later of the two
     * fills the pager.
     */
    private void showViewPager() {
        if (categories != null && view != null && viewPager != null) {
            adapter = new SmartNewsListPagerAdapter(getFragmentManager(), this, categories, aspectRatio);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            // The tabs have titles only with two categories or more.
            if (!hideTabs && categories.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the "text_color" attribute, when present, to the tab indicator.
     */
    private void setupIndicator() {
        UIAttribute color = getUIAttribute("text_color");
        if (color != null) {
            int colorValue = color.getColorValue();
            indicator.setTextColor(colorValue);
            indicator.setIndicatorColor(colorValue);
            indicator.setDividerColor(colorValue);
            indicator.setDividerPadding(0);
            indicator.setUnderlineColor(colorValue);
        }
    }

    @Override
    public void clean() {
        super.clean();

        if (categoriesSubscription != null) {
            categoriesSubscription.unsubscribe();
            categoriesSubscription = null;
        }

        if (articleClickSubscription != null) {
            articleClickSubscription.unsubscribe();
            articleClickSubscription = null;
        }

        indicator = null;

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (adapter != null) {
            adapter.clean();
            adapter = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }
}

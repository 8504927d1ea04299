/*
 * Shows one press article inside a pager that lets the reader swipe through the other articles of
 * the same category. The constructor reads the article id, category, source, title and ad lists
 * from the component attributes. generateView builds a frame holding a ViewPager and fetches the
 * opened post, so that it can learn the category when none was given. loadContent then fetches
 * that category's posts and installs a PressArticleViewPagerAdapter positioned on the opened
 * article. Each page is a PressArticleViewFragment that receives the same source, station and ad
 * lists.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.playerlibrary.model.NewsPost;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PressArticleView extends UIComponent {
    public static final String TYPENAME = "press_article";
    private static final String TAG = PressArticleView.class.getSimpleName();

    private String id;
    private String category;
    private String pressSource;
    private String title;

    private ViewPager viewPager;
    private PressArticleViewPagerAdapter adapter;
    private ArrayList<String> adUnits;

    private ArrayList<String> addPositions;


    public PressArticleView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params,
                            UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        id = getUIAttributeStringValue("article_id", null);
        category = getUIAttributeStringValue("category", null);
        // When no press_source attribute is given, the station's news source is used. If the
        // result is null, generateView returns no view at all.
        pressSource = getUIAttributeStringValue("press_source", getStation().getNewsSource());

        this.title = getUIAttributeStringValue("title", null);

        adUnits = this.getUIAttributeStringListValue("ad_units", null);

        // Either ad list may be null. Both are passed unchanged to every page through the adapter.
        addPositions = this.getUIAttributeStringListValue("ad_positions", null);

    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    protected View generateView() {
        View view = null;
        if (pressSource != null) {
            view = getLayoutInflater().inflate(R.layout.an_press_article, null);

            viewPager = new ViewPager(view.getContext());
            // View.generateViewId exists only from API 17, so older devices use the library's own
            // generator. A fragment pager needs a real id, because its page fragments are added to
            // the container with that id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewPager.setId(View.generateViewId());
            } else {
                viewPager.setId(Util.generateViewId());
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ((FrameLayout) view).addView(viewPager, lp);
            // On the first call adapter is still null, so the pager stays empty until loadContent
            // replaces the adapter.
            viewPager.setAdapter(adapter);

            final View finalView = view;
            PressManager.getInstance().getNewsPostById(id).subscribe(new Action1<NewsPost>() {
                @Override
                public void call(NewsPost post) {
                    // Without an explicit category, the opened post's first category decides which
                    // posts are paged. The result is stored in the field so later reads see it.
                    if (PressArticleView.this.category == null) {
                        PressArticleView.this.category = post.getCategories().get(0).getId();
                    }
                    loadContent(finalView, PressArticleView.this.category);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG, "can't load article...", throwable);
                }
            });
        }
        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected String getDefaultHeight() {
        return "100%";
    }

    private void loadContent(final View view, String category) {
        PressManager.getInstance().getPostsByCategory(category).subscribe(new Action1<List<NewsPost>>() {
            @Override
            public void call(final List<NewsPost> posts) {
                if (view != null && posts != null) {
                    log("got ", posts.size(), " posts");

                    // The subscription callback may arrive off the main thread, so the pager is
                    // touched only in a runnable posted to the view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            List<String> articleIds = articleIds(posts);
                            // Example: posts with ids a, b, c and an id of b give page 1. indexOf
                            // returns -1 when the opened article is not among the category's
                            // posts.
                            final int currentItem = articleIds.indexOf(id);
                            adapter = new PressArticleViewPagerAdapter(getFragmentManager(), pressSource,
                                    articleIds, getStationId(), adUnits, addPositions, PressArticleView.this);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(currentItem);
                        }
                    });
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "can't load posts", throwable);
            }
        });
    }

    /**
     * Keeps the order of the posts, which becomes the page order of the pager.
     */
    private List<String> articleIds(List<NewsPost> posts) {
        List<String> ids = new ArrayList<>();
        for (NewsPost post : posts) {
            ids.add(post.getId());
        }
        return ids;
    }


    /**
     * Builds the component description used to open one article, storing the id in the private
     * params under the same article_id name the constructor reads.
     */
    public static UIObject createUIObject(UIComponent parent, String articleId) {
        UIObject componentContextObject = new UIObject(TYPENAME, parent);
        componentContextObject.getPrivateParams().addAttribute(new UIAttribute("article_id", articleId));
        return componentContextObject;
    }
}

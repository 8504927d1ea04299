/*
 * Shows the article list of one press category. The constructor resolves the category and the
 * source, falling back to the station's news source. generateView builds nothing without a source,
 * and it sends a category view event when a category is known. loadArticles fetches the category's
 * name to use as the title and, separately, the posts, which go to the inherited list through
 * onArticlesLoaded.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlesList;
import com.fenvitor.playerlibrary.model.NewsPost;
import com.fenvitor.playerlibrary.model.NewsPostCategory;

import java.util.List;

import rx.functions.Action1;

public class PressCategoryView extends ArticlesList {
    public static final String TYPENAME = "press_category";

    private String category;
    private String pressSource;

    public PressCategoryView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                             UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        category = getUIAttributeStringValue("category", null);
        pressSource = getUIAttributeStringValue("press_source", getStation().getNewsSource());

        // If the lookup above still gives null, the station's source is read directly. If that is
        // null too, generateView returns no view.
        if (pressSource == null) {
            pressSource = getStation().getNewsSource();
        }

        log("category", category);
    }

    /**
     * Stores category and source in the public params, under the same names the constructor reads.
     * Either may be null, and a null source later falls back to the station's source.
     */
    public static UIObject createUIObject(UIComponent parent, String pressSource, String category) {
        UIObject componentContextObject = new UIObject(TYPENAME, parent);
        componentContextObject.getParams().addAttribute(new UIAttribute("category", category));
        componentContextObject.getParams().addAttribute(new UIAttribute("press_source", pressSource));
        return componentContextObject;
    }

    @Override
    protected View generateView() {
        View generateView = null;

        if (pressSource != null) {
            if (category != null) {
                // The analytics event is sent only when a view is actually built for a known
                // category.
                AnalyticsManager.getInstance().trackPressCategoryView(getStation(), category);
            }
            generateView = super.generateView();
        }
        return generateView;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected void loadArticles() {
        // The title request is not waited for, and the posts are requested right after it, so the
        // title and the list may arrive in either order.
        if (category != null) {
            PressManager.getInstance().getNewsCategoryObservable(category).subscribe(new Action1<NewsPostCategory>() {
                @Override
                public void call(final NewsPostCategory newsPostCategory) {
                    // setTitle changes the view, so it is run on the UI thread rather than
                    // directly in the callback.
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle(newsPostCategory.getName());
                        }
                    });
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }

        // Runs even when category is null, in which case null is passed on to the press manager.
        PressManager.getInstance().getNewsPosts(pressSource, category).subscribe(new Action1<List<NewsPost>>() {
            @Override
            public void call(List<NewsPost> newsPosts) {
                onArticlesLoaded(newsPosts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                log(TAG, "can't load posts", throwable);
            }
        });
    }
}

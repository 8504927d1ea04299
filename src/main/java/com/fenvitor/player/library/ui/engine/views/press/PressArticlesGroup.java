/*
 * Shows a headed group of press article previews for one category. prepareView builds a child
 * component from the layout attribute, adds it to the group's linear container and starts loading
 * the category's posts. When the posts arrive, populateChildren walks the child's component tree
 * depth-first and hands one post to each ArticlePreview it finds, in post order. Clicking the
 * header opens the full PressCategoryView for the same source and category. clean cancels the
 * request and releases the child.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlePreview;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.NewsPost;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PressArticlesGroup extends Preview {
    public static final String TYPENAME = "press_articles_group";

    private String titleText;
    private UIObject layout;
    private UIComponent childComponent;
    private String category;
    private String pressSource;
    private List<NewsPost> posts;

    private Subscription subscription;
    /**
     * Index of the next post to hand out while populateChildren walks the tree. It is reset to 0
     * for each delivered list.
     */
    private int articleIndex = 0;

    public PressArticlesGroup(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                              UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        titleText = getUIAttributeStringValue("title", null);
        layout = getUIAttributeUIObjectValue("layout", null);
        category = getUIAttributeStringValue("category", null);
        pressSource = getUIAttributeStringValue("press_source", getStation().getNewsSource());

        log("category", category);
    }

    @Override
    protected int getViewId() {
        return R.layout.an_articles_group;
    }

    @Override
    protected int getDefaultHeaderBackground() {
        return 0;
    }

    @Override
    protected void prepareView(View view) {


        // Without a press source nothing is built or loaded. The layout attribute must be present
        // whenever a source is known, because its typename picks the child component.
        if (pressSource != null) {
            LinearLayout v = (LinearLayout) view.findViewById(R.id.linear);

            childComponent = UIComponentFactory.getUIComponent(layout.getAttribute("typename")
                            .getValue().toString(), layout.getParams(), layout.getPrivateParams(),
                    getContext(), this, getFragmentManager());

            v.addView(childComponent.getView());

            loadPosts();
        }
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    protected void onHeaderClicked() {
        // Opens the full category list for the same source and category that this group shows.
        UIObject view = PressCategoryView.createUIObject(this, pressSource, category);
        openView(view);
    }

    @Override
    public void clean() {
        super.clean();

        // Unsubscribing stops a pending response from storing posts and scheduling a fill after
        // cleanup.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (childComponent != null) {
            childComponent.clean();
            childComponent = null;
        }
    }

    private void loadPosts() {
        subscription = PressManager.getInstance().getNewsPosts(pressSource, category)
                .subscribe(new Action1<List<NewsPost>>() {
                    @Override
                    public void call(List<NewsPost> posts) {
                        if (view != null) {
                            if (posts != null) {
                                log("got ", posts.size(), " posts");
                                PressArticlesGroup.this.posts = posts;

                                // Resetting the index before posting lets each later delivery
                                // refill the previews starting again from the first post.
                                articleIndex = 0;
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // clean may run between the post and this runnable. The
                                        // null check turns the fill into a no-op in that case.
                                        if (childComponent != null) {
                                            populateChildren(childComponent);
                                        }
                                    }
                                });

                            } else {
                                log("null list");
                            }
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
     * Example: a layout holding three previews, given a list of two posts, fills the first two
     * previews met depth-first and leaves the third unchanged. Posts beyond the number of previews
     * are not shown. Components that are not previews and have no children are skipped.
     */
    private void populateChildren(UIComponent component) {
        if (component instanceof ArticlePreview) {
            if (articleIndex < posts.size()) {
                ArticlePreview articlePreview = (ArticlePreview) component;
                NewsPost post = posts.get(articleIndex);
                articlePreview.setContent(post);
                articleIndex++;
            }
        } else if (component.getChildren() != null) {
            for (UIComponent c : component.getChildren()) {
                populateChildren(c);
            }
        }
    }

}

/*
 * Lists the recommended categories of a press source as text entries. loadContent fetches all
 * categories of the source, keeps those marked recommended, and hands the result to the inherited
 * list through onContentLoaded. customizeEntry labels an entry with its category name. It also
 * opens a PressCategoryView for that category when the entry is clicked.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.TextListView;
import com.fenvitor.playerlibrary.model.NewsPostCategory;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class PressCategoriesListView extends TextListView {
    public static final String TYPENAME = "press_categories_list";

    private String pressSource;

    public PressCategoriesListView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                                   UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        pressSource = getUIAttributeStringValue("press_source", getStation().getNewsSource());
    }

    @Override
    public void loadContent() {
        // The list is flattened into single categories so each one can be filtered, then collected
        // back into a list. toList emits only once the source completes, and it emits an empty
        // list when no category is recommended.
        PressManager.getInstance().getNewsCategories(pressSource).
                flatMapIterable(new Func1<List<NewsPostCategory>, Iterable<NewsPostCategory>>() {
                    @Override
                    public Iterable<NewsPostCategory> call(List<NewsPostCategory> newsPostCategories) {
                        return newsPostCategories;
                    }
                }).filter(new Func1<NewsPostCategory, Boolean>() {
            @Override
            public Boolean call(NewsPostCategory newsPostCategory) {
                return newsPostCategory.getRecommended();
            }
        }).toList().subscribe(new Action1<List<NewsPostCategory>>() {
            @Override
            public void call(List<NewsPostCategory> newsHeadlines) {
                log("got ", newsHeadlines.size(), " categories");
                onContentLoaded(newsHeadlines);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged, and onContentLoaded is not called for them.
                log(TAG, "can't load categories", throwable);
            }
        });
    }

    @Override
    protected void customizeEntry(TextView textView, Object entry) {
        // Entries are the categories passed to onContentLoaded above, so the cast holds for them.
        final NewsPostCategory category = (NewsPostCategory) entry;
        textView.setText(category.getName());
        // The category is captured per entry, so each click opens the category that entry was
        // bound with.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIObject view = PressCategoryView.createUIObject(PressCategoriesListView.this,
                        pressSource, category.getId());
                openView(view);
            }
        });
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}

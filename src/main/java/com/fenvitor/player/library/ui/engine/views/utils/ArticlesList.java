/*
 * Shows a vertical RecyclerView of article rows built from the row_layouts and row_layouts_repeat
 * attributes, and fills their ArticlePreview leaves with loaded items. generateView builds rows
 * for ten previews, puts the header row first unless it is hidden, attaches the adapter and then
 * calls the subclass's loadArticles. The subclass returns its items through onArticlesLoaded. That
 * method adds rows until there are enough previews for the items, or rebuilds from the first
 * layout when there are fewer items than previews. It then fills the previews in order on the UI
 * thread.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.Size;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.press.PressCategoryViewListAdapter;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.NewsPost;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ArticlesList extends UIComponent {

    private List<UIComponent> components;
    private List<Object> entries = new ArrayList<>();
    private RecyclerView recyclerView;
    private PressCategoryViewListAdapter adapter;

    private List<UIObject> rowLayouts;
    /**
     * Remaining repeat count for each row layout, matched by index with rowLayouts and decremented
     * in place as rows are built.
     */
    private List<Integer> rowLayoutsRepeat;

    private int articleViewsCount = 0;
    private int repeatPosition = 0;

    private TextView header;
    private String title;
    boolean hideTitle;

    public ArticlesList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        initRowLayout();
        hideTitle = getUIAttributeBooleanValue("hide_title_row", false);
        title = getUIAttributeStringValue("title", null);
    }

    private void initRowLayout() {
        rowLayouts = getUIAttributeUIObjectListValue("row_layouts", null);
        rowLayoutsRepeat = getUIAttributeIntegerListValue("row_layouts_repeat", null);

        if (rowLayoutsRepeat != null) {
            // A copy is taken because addArticleViews changes these counts; calling initRowLayout
            // again restores the configured values.
            rowLayoutsRepeat = new ArrayList<>(rowLayoutsRepeat);
            for (int i = 0; i < rowLayoutsRepeat.size() ; i++) {
                // A repeat of 0 becomes -1, so decrementing goes to -2, -3 and so on and never
                // reaches 0: that layout repeats without limit and repeatPosition never moves past
                // it.
                if (rowLayoutsRepeat.get(i) == 0) {
                    rowLayoutsRepeat.set(i, -1);
                }
            }
        }
    }

    /**
     * Builds rows until the preview count reaches articlesCount or all layouts are used up, so the
     * last row can overshoot. Example: layouts A (1 preview) and B (2 previews), repeats [1, 0],
     * target 10. A gives 1 and B becomes current; B never runs out, giving 3, 5, 7, 9, 11, and the
     * loop stops at 11.
     */
    private void addArticleViews(int articlesCount) {
        while (articleViewsCount < articlesCount && repeatPosition < rowLayouts.size()) {
            UIObject rowLayout = rowLayouts.get(repeatPosition);
            UIComponent component = UIComponentFactory.getUIComponent(rowLayout.getAttributeStringValue("typename", null), rowLayout.getParams(), rowLayout.getPrivateParams(), getContext(), this, getFragmentManager());

            if (component != null) {
                components.add(component);
                articleViewsCount += countPressArticles(component);
            }

            // The repeat is counted even when the factory returned null, so a layout that fails to
            // build still advances the sequence.
            rowLayoutsRepeat.set(repeatPosition, rowLayoutsRepeat.get(repeatPosition) - 1);
            if (rowLayoutsRepeat.get(repeatPosition) == 0) {
                repeatPosition++;
            }
        }
    }

    @Override
    protected View generateView() {

        // Without both row attributes no view is built and null is returned.
        if (rowLayouts == null || rowLayoutsRepeat == null) {
            return null;
        }

        View view = getLayoutInflater().inflate(R.layout.an_articles_list, null);

        recyclerView = view.findViewById(R.id.list);

        components = new ArrayList<>();

        addArticleViews(10);

        header = TextView.createInstance(
                this,
                "     ",
                getUIAttributeStringValue("title_text_color", null),
                getUIAttributeStringValue("title_text_size", null),
                true);

        header.setHeightSize(new Size("80"));
        header.setWidthSize(new Size("99%"));

        // When shown, the header sits at index 0, which is why the clean loop in onArticlesLoaded
        // then starts at 1.
        if (!hideTitle) {
            components.add(0, header);
        }

        adapter = new PressCategoryViewListAdapter(components);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadArticles();

        return view;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
        header.setText(title);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * This is to be called when the articles are loaded.
     *
     * @param articles the loaded articles
     */
    protected void onArticlesLoaded(final List articles) {
        log("onArticlesLoaded " + (articles != null ? articles.size() : "null"));

        entries.clear();
        entries.addAll(articles);

        // Fewer items than previews would leave rows partly empty. So every row is cleaned, and
        // building restarts from the first layout with fresh repeat counts.
        if (entries.size() < articleViewsCount) {
            //recreate the list completely
            // first clean
            for (int i = hideTitle ? 0 : 1; i < components.size(); i++) {
                UIComponent component = components.get(i);
                component.clean();
            }

            initRowLayout();

            articleViewsCount = 0;
            repeatPosition = 0;

            components.clear();
            if (!hideTitle) {
                components.add(header);
            }
        }

        addArticleViews(entries.size());

        populateChildren(articles);
    }

    protected abstract void loadArticles();

    // populate all children with article items
    private synchronized void populateChildren(final List articles) {
        if (components == null || recyclerView == null) {
            log(TAG, "There are no components....");
            return;
        }

        log("populateChildren", articles.size());
        // Runs on the RecyclerView's UI thread. One iterator is shared by all rows, so items go to
        // previews in row order before the adapter is refreshed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Iterator newsPostIterator = articles.iterator();
                for (UIComponent component : components) {
                    populate(component, newsPostIterator);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Depth-first walk that gives the next item to each ArticlePreview leaf; once the items run
     * out, later previews keep their old content. An item that is not a NewsPost, Stream or
     * Channel still uses up a preview slot.
     */
    private void populate(UIComponent component, Iterator postIterator) {

        if (!postIterator.hasNext()) {
            return;
        }

        if (component instanceof ArticlePreview) {
            ArticlePreview articlePreview = (ArticlePreview) component;
            Object post = postIterator.next();

            if (post instanceof NewsPost) {
                articlePreview.setContent((NewsPost) post);
            } else if (post instanceof Stream) {
                articlePreview.setContent((Stream) post);
            } else if (post instanceof Channel) {
                articlePreview.setContent((Channel) post);
            }
        } else {
            if (component.getChildren() != null) {
                for (UIComponent child : component.getChildren()) {
                    populate(child, postIterator);
                }
            }
        }
    }

    /**
     * Uses the same depth-first walk as populate, so the count matches the number of slots
     * populate can fill.
     */
    private int countPressArticles(UIComponent component) {
        if (component instanceof ArticlePreview) {
            return 1;
        } else {
            if (component.getChildren() != null) {
                int count = 0;
                for (UIComponent child : component.getChildren()) {
                    count += countPressArticles(child);
                }
                return count;
            } else {
                return 0;
            }
        }
    }
}

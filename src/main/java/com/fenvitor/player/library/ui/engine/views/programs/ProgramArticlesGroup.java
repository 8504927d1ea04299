/*
 * Fills a preview block with station content: prepareView builds the child component described by
 * the "layout" attribute, adds its view under the header and, if that succeeds, subscribes to the
 * station's channels. Each delivery filters the channels by the listed and hidden stream ids,
 * turns them into an ordered list of entries, and walks the child tree handing out those entries
 * to the previews in order. The entry list and the running index are shared between the
 * subscription callback and the recursive walk, so the index is reset before every walk. clean
 * cancels the subscription and cleans the child, after which later deliveries are ignored.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlePreview;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "program_articles_group": a preview block whose child layout ("layout")
 * holds article previews, filled in order with the station's streams (or channels, with
 * show_channel) as ProgramsUtils.builder filters and orders them. The header opens the programs
 * list of the same type and content type.
 * <p>
 * Accepts: layout, title, show_channel, type, content_type, low_priority_streams, sort,
 * consider_position_for_sort, consider_position, streams, hidden_streams.
 */
public class ProgramArticlesGroup extends Preview {
    public static final String TYPENAME = "program_articles_group";

    /**
     * Falls back to the shared programs title string when no title attribute is given.
     */
    private String titleText;
    private UIObject layout;
    private UIComponent childComponent;
    private boolean showChannel;
    private String type;
    private String contentType;
    /**
     * Passed unchanged to the entry builder along with the sort and position flags below.
     */
    private List<String> lowPriorityIds;
    private boolean sort;
    private boolean considerPositionOnSort;
    private boolean considerPosition;
    private List<String> filterStreams;
    private List<String> filterHideStreams;

    /**
     * Rebuilt on every delivery; with show_channel it may hold channels rather than streams.
     */
    private List<Object> elements;
    private Subscription subscription;
    /**
     * Position of the next entry to hand out during a walk.
     */
    private int elementIndex = 0;

    public ProgramArticlesGroup(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        titleText = getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_programs_title));
        layout = getUIAttributeUIObjectValue("layout", null);
        showChannel = getUIAttributeBooleanValue("show_channel", false);
        type = getUIAttributeStringValue("type", null);
        contentType = getUIAttributeStringValue("content_type", null);
        lowPriorityIds = getUIAttributeStringListValue("low_priority_streams", null);
        // Defaults: sorting on, position considered when sorting, position otherwise not
        // considered.
        sort = getUIAttributeBooleanValue("sort", true);
        considerPositionOnSort = getUIAttributeBooleanValue("consider_position_for_sort", true);
        considerPosition = getUIAttributeBooleanValue("consider_position", false);
        filterStreams = getUIAttributeStringListValue("streams", null);
        filterHideStreams = getUIAttributeStringListValue("hidden_streams", null);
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
        // Without a "layout" attribute only the header is shown.
        if (layout != null) {
            // The child's view goes into the block's linear container below the header.
            LinearLayout v = (LinearLayout) view.findViewById(R.id.linear);

            // The child's type comes from the layout object's "typename" attribute, and this group
            // is passed as its parent.
            childComponent = UIComponentFactory.getUIComponent(layout.getAttribute("typename")
                            .getValue().toString(), layout.getParams(), layout.getPrivateParams(),
                    getContext(), this, getFragmentManager());

            // When the factory returns null, only the header is shown and no subscription is made.
            if (childComponent != null) {
                v.addView(childComponent.getView());
                loadContent();
            }
        }
    }

    private void loadContent() {
        subscription = ChannelsManager.getInstance().subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
            @Override
            public void call(List<Channel> channels) {
                // After clean the child is null, so a delivery arriving late changes nothing.
                if (view != null && childComponent != null) {
                    // Filtering by stream ids happens before the builder orders and limits the
                    // entries by type and content type.
                    channels = ProgramsUtils.filterChannels(channels, filterStreams, filterHideStreams);
                    elements = ProgramsUtils.builder(channels)
                            .withShowChannel(showChannel)
                            .withType(type)
                            .withContentType(contentType)
                            .withLowPriorityIds(lowPriorityIds)
                            .withSort(sort)
                            .withConsiderPositionOnSort(considerPositionOnSort)
                            .withConsiderPosition(considerPosition)
                            .build();
                    log("got ", elements.size(), " entries");
                    // Without this reset a second delivery would start past the end and leave
                    // every preview unchanged.
                    elementIndex = 0;
                    populateChildren(childComponent);
                }
            }
        });
    }

    /**
     * Depth-first walk that hands out the entries in order to each ArticlePreview it finds.
     * Previews left over keep their previous content.
     */
    private void populateChildren(UIComponent component) {
        // Recursion stops at a preview: components nested inside an ArticlePreview are never
        // filled.
        if (component instanceof ArticlePreview) {
            if (elementIndex < elements.size()) {
                Object element = elements.get(elementIndex);
                // An entry of any other type still uses up its place, so the next preview takes
                // the entry after it.
                if (element instanceof Stream) {
                    ((ArticlePreview) component).setContent((Stream) element);
                } else if (element instanceof Channel) {
                    ((ArticlePreview) component).setContent((Channel) element);
                }
                // With entries A and B and three previews met in tree order, the first shows A,
                // the second B, and the third stays as it was.
                elementIndex++;
            }
        } else if (component.getChildren() != null) {
            for (UIComponent c : component.getChildren()) {
                populateChildren(c);
            }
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

    /**
     * Opens the programs list with the same type and content type and this title.
     */
    @Override
    protected void onHeaderClicked() {
        // Type and content type are added only when set, so an unset one is left to the list's own
        // default; the title is always passed.
        UIObject obj = ProgramsList.createUIObject(this, getStationId());
        if (type != null) {
            obj.getPrivateParams().addAttribute(new UIAttribute("type", type));
        }
        if (contentType != null) {
            obj.getPrivateParams().addAttribute(new UIAttribute("content_type", contentType));
        }
        obj.getPrivateParams().addAttribute(new UIAttribute("title", titleText));
        openView(obj);
    }

    @Override
    public void clean() {
        super.clean();

        // Unsubscribing first stops the callback from walking a child that is about to be cleaned.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (childComponent != null) {
            // Dropping the reference also makes the callback's null check ignore any later
            // delivery.
            childComponent.clean();
            childComponent = null;
        }
    }
}

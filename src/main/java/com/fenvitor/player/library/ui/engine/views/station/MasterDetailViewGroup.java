/*
 * Acts as the root component of a station layout. generateView builds the main content, the player
 * and the left menu from UIObject attributes through the component factory and places their views
 * in holder frames. onViewCreated subscribes to the action, CTL and HTML buses and, optionally, to
 * player entry events; all of these live in one CompositeSubscription that clean clears. openView
 * either replaces main or pushes a DetailView whose view goes into detailsHolder and hides the
 * previous top. back pops the top view, cleans its component and reveals the one below.
 * onBackPressed handles the drawer first, then the player, then the stack, then main.
 */
package com.fenvitor.player.library.ui.engine.views.station;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.UIParams;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The root of a station's layout: the home content ("main"), the views opened over it as a stack
 * with a navigation bar each, the player ("player") in a panel that slides up from its mini
 * player, and an optional left menu ("left_menu").
 */
public class MasterDetailViewGroup extends UIComponent {
    public static final String TYPENAME = "master_detail_with_overlay";
    private static final String PARAM_PLAYER = "player";
    private static final String PARAM_LEFT_MENU = "left_menu";

    /**
     * Kept in the same order as detailsHolder's children; the last entry is the top and the only
     * visible one.
     */
    private final List<DetailView> details = new ArrayList<>();
    /**
     * clear() unsubscribes everything but leaves the composite usable, so adding to it again would
     * still work.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private UIComponent main;
    private PlayerView player;
    private UIComponent leftMenu;
    private DrawerLayout drawer;
    private SlidingUpPanelLayout panel;
    private FrameLayout masterHolder;
    private FrameLayout detailsHolder;

    public MasterDetailViewGroup(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                                 UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_master_detail_view, null);
        drawer = (DrawerLayout) view.findViewById(R.id.md_drawer);
        panel = (SlidingUpPanelLayout) view.findViewById(R.id.md_panel);
        masterHolder = (FrameLayout) view.findViewById(R.id.md_master);
        detailsHolder = (FrameLayout) view.findViewById(R.id.md_details);

        // A missing "main" gives null, and setContent then leaves the master holder empty.
        main = create(getUIAttributeUIObjectValue(UIParams.PARAM_MAIN, null));
        setContent(masterHolder, main);

        UIComponent playerComponent = create(getUIAttributeUIObjectValue(PARAM_PLAYER, null));
        // Both a PlayerView and a built view are required. Otherwise player stays null, and every
        // call to showPlayer does nothing.
        if (playerComponent instanceof PlayerView && playerComponent.getView() != null) {
            player = (PlayerView) playerComponent;
            setContent((FrameLayout) view.findViewById(R.id.md_player), player);
            // The player gets the panel's slide callbacks.
            panel.addPanelSlideListener(player);
        } else {
            // A height of 0 hides the collapsed strip, and disabling touch stops the panel from
            // being dragged open.
            panel.setPanelHeight(0);
            panel.setTouchEnabled(false);
        }

        leftMenu = create(getUIAttributeUIObjectValue(PARAM_LEFT_MENU, null));
        if (leftMenu != null && leftMenu.getView() != null) {
            setContent((FrameLayout) view.findViewById(R.id.md_left_menu), leftMenu);
        } else {
            // Locked closed, so an absent menu cannot be swiped open from the edge.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        return view;
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (getStatusBarColor() != null) {
            Util.setStatusBarColor(getContext(), getStatusBarColor());
        }
        // Every handler touches views, so bus events are delivered on the main thread.
        subscriptions.add(GeneralActionBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String action) {
                        onAction(action);
                    }
                }));
        subscriptions.add(OpenCTLBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String number) {
                        CTLManager.getInstance().call(getContext(), getFragmentManager(), getStation(), number);
                    }
                }));
        subscriptions.add(OpenHtmlBus.getInstance().observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        openView(WebView.createUIObject(MasterDetailViewGroup.this, url));
                    }
                }));
        // Only with a player and popup_player_for_audio; an audio entry that starts preparing
        // expands the player.
        if (player != null && getUIAttributeBooleanValue(UIParams.PARAM_POPUP_PLAYER_FOR_AUDIO, false)) {
            subscriptions.add(PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
                @Override
                public void call(final EntryEvent event) {
                    if (event.getState() == EntryEvent.State.PREPARING && Util.isAudio(event.getEntry())) {
                        // Entry events are not moved to the main thread by observeOn here, so the
                        // panel change is posted to the UI thread.
                        getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPlayer(true);
                            }
                        });
                    }
                }
            }));
        }
        // popup_player_for_audio_on_start expands the player as soon as the view exists.
        if (player != null && getUIAttributeBooleanValue(UIParams.PARAM_POPUP_PLAYER_ON_START, false)) {
            showPlayer(true);
        }
    }

    private UIComponent create(UIObject object) {
        // A null object or a missing typename yields null, which callers treat as "no component".
        if (object == null || object.getAttribute("typename") == null) {
            return null;
        }
        // The typename attribute's value is converted with toString and then passed to the factory
        // together with both param sets.
        return UIComponentFactory.getUIComponent(object.getAttribute("typename").getValue().toString(),
                object.getParams(), object.getPrivateParams(), getContext(), this, getFragmentManager());
    }

    private void setContent(FrameLayout holder, UIComponent component) {
        // Null components, and components without a view, are skipped silently.
        if (component != null && component.getView() != null) {
            holder.addView(component.getView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void onAction(String action) {
        if (GeneralActionBus.SHOW_HOME.equals(action)) {
            drawer.closeDrawer(GravityCompat.START);
            showPlayer(false);
            // SHOW_HOME pops every detail and cleans each one, leaving main on screen.
            while (!details.isEmpty()) {
                back();
            }
        } else if (GeneralActionBus.SHOW_PLAYER.equals(action)) {
            drawer.closeDrawer(GravityCompat.START);
            showPlayer(true);
        } else if (GeneralActionBus.OPEN_LEFT_MENU.equals(action) && leftMenu != null) {
            drawer.openDrawer(GravityCompat.START);
        } else if (GeneralActionBus.CLOSE_LEFT_MENU.equals(action)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void showPlayer(boolean show) {
        if (player != null) {
            // Hiding collapses the panel to its mini player strip rather than removing it.
            panel.setPanelState(show ? SlidingUpPanelLayout.PanelState.EXPANDED
                    : SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Opens the view the params describe: over the others, or in place of the home content when
     * it says replace_root. The player and the left menu close.
     */
    @Override
    public void openView(UIComponent source, UIObject params) {
        final UIComponent component = create(params);
        // On failure the request is logged and nothing changes, because player and drawer are only
        // touched after this check.
        if (component == null || component.getView() == null) {
            log("can't open", params);
            return;
        }
        showPlayer(false);
        drawer.closeDrawer(GravityCompat.START);
        // replace_root is read from the new component's own attributes.
        if (component.getUIAttributeBooleanValue(UIParams.PARAM_REPLACE_ROOT, false)) {
            // Details are popped first so each is cleaned; then the old main is cleaned and
            // replaced, with no navigation bar.
            while (!details.isEmpty()) {
                back();
            }
            masterHolder.removeAllViews();
            if (main != null) {
                main.clean();
            }
            main = component;
            setContent(masterHolder, main);
            main.onViewOpened();
            return;
        }

        // The DetailView constructor puts the component's view into its content frame.
        final DetailView detail = new DetailView(component, component.getView());
        // getTitle wins, then the title attribute, then an empty string.
        String title = component.getTitle() != null ? component.getTitle()
                : component.getUIAttributeStringValue(UIParams.PARAM_TITLE, "");
        detail.setTitle(title);
        detail.setNavigationColors(
                component.getColorUIAttribute(UIParams.PARAM_NAVIGATION_BACKGROUND, getColor(R.color.an_navigation_background)),
                component.getColorUIAttribute(UIParams.PARAM_NAVIGATION_TEXT_COLOR, getColor(R.color.an_navigation_text)));
        // block_navigation hides the whole bar, so no on-screen back button remains; the back key
        // still works through onBackPressed.
        if (component.getUIAttributeBooleanValue(UIParams.PARAM_BLOCK_NAVIGATION, false)) {
            detail.getNavigationBar().setVisibility(View.GONE);
        }
        // The menu icon replaces back only when a left menu exists; without one the close or back
        // icon is used.
        if (component.getUIAttributeBooleanValue(UIParams.PARAM_SHOW_MENU_FOR_BACK, false) && leftMenu != null) {
            detail.getBackButton().setImageResource(R.drawable.ic_menu_white_24dp);
            detail.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(GravityCompat.START);
                }
            });
        } else {
            detail.getBackButton().setImageResource(
                    component.getUIAttributeBooleanValue(UIParams.PARAM_SHOW_CLOSE_FOR_BACK, false)
                            ? R.drawable.an_close : R.drawable.an_back);
            detail.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        // The previous top is hidden, not removed, so it keeps its view state until back reveals
        // it.
        if (!details.isEmpty()) {
            details.get(details.size() - 1).getView().setVisibility(View.GONE);
        }
        details.add(detail);
        detailsHolder.addView(detail.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Called after the view is in the holder and the stack.
        component.onViewOpened();
    }

    /**
     * Closes the top view; with on_back_go_home, every opened view.
     */
    @Override
    public void goBack() {
        if (details.isEmpty()) {
            return;
        }
        // The flag is read before back() cleans and removes the top. For example, with A, B, C
        // stacked and C set to go home, C, B and A are all popped.
        boolean home = details.get(details.size() - 1).getComponent()
                .getUIAttributeBooleanValue(UIParams.PARAM_ON_BACK_GO_HOME, false);
        back();
        while (home && !details.isEmpty()) {
            back();
        }
    }

    private void back() {
        // The stack must not be empty; every caller checks that before calling.
        DetailView detail = details.remove(details.size() - 1);
        detailsHolder.removeView(detail.getView());
        // The component is cleaned after its view leaves the holder.
        detail.getComponent().clean();
        if (!details.isEmpty()) {
            // Reveals the view hidden when this one was pushed.
            details.get(details.size() - 1).getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back key closes the left menu, then the player, then the top view.
     */
    @Override
    public boolean onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        if (player != null && panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            showPlayer(false);
            return true;
        }
        if (!details.isEmpty()) {
            // The top component gets the first chance to consume the key, for example for its own
            // internal navigation.
            if (details.get(details.size() - 1).getComponent().onBackPressed()) {
                return true;
            }
            goBack();
            // With a non-empty stack the key is always consumed.
            return true;
        }
        // With no views open, main decides; false lets the caller handle the key.
        return main != null && main.onBackPressed();
    }

    @Override
    public void setTitle(String title) {
        // Only the top view's bar changes; with no views open the title is dropped.
        if (!details.isEmpty()) {
            details.get(details.size() - 1).setTitle(title);
        }
    }

    @Override
    public boolean isTopScrollable() {
        if (!details.isEmpty()) {
            return details.get(details.size() - 1).getComponent().isTopScrollable();
        }
        // With no main, true is returned.
        return main == null || main.isTopScrollable();
    }

    /**
     * The layout's status_background colour, or null when it sets none.
     */
    public Integer getStatusBarColor() {
        return getUIAttributeColorValue(UIParams.PARAM_STATUS_BACKGROUND);
    }

    @Override
    public List<UIComponent> getChildren() {
        List<UIComponent> children = new ArrayList<>();
        // Order: main, player, left menu, then the opened views from bottom to top.
        for (UIComponent component : new UIComponent[]{main, player, leftMenu}) {
            if (component != null) {
                children.add(component);
            }
        }
        for (DetailView detail : details) {
            children.add(detail.getComponent());
        }
        return children;
    }

    @Override
    public void clean() {
        // Bus subscriptions end first so no event reaches views being released. details is cleared
        // only after super.clean, so getChildren still lists the opened views while super.clean
        // runs.
        subscriptions.clear();
        super.clean();
        details.clear();
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}

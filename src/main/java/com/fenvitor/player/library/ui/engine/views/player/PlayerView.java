/*
 * Builds the player screen and relays panel and stream events to a set of helper objects.
 * generateView inflates the main layout, inflates one of three control layouts into it according
 * to the private "bottom" attribute, and embeds a child component in the main content area, either
 * described by the "main" attribute or a default "stream_poster_view". onViewCreated then creates
 * the helpers, each constructed with this view; the transformer helper is created on the first
 * layout change instead. Panel slide offsets and collapsed or expanded states are passed on to the
 * helpers, and the open state is kept in opened. clean unregisters the listeners, releases each
 * helper and nulls its field, so later relays skip it through their null checks.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.Size;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.playerlibrary.model.Stream;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Its helpers are null until onViewCreated runs and again after clean, which is why every relay
 * method checks them before use.
 */
public class PlayerView extends UIComponent implements SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Accepted values of the private "bottom" attribute, each mapped to one controls layout in
     * generateView.
     */
    public static final String LAYOUT_PLAYER_CONTROLS_1 = "player_controls_1";
    public static final String LAYOUT_PLAYER_CONTROLS_2 = "player_controls_2";
    public static final String LAYOUT_PLAYER_CONTROLS_3 = "player_controls_3";
    public static final String TYPENAME = "player_view";
    /**
     * Child component shown inside main_content; adjustUI gives it its height, and showStream and
     * showPoster only reach it when it is a StreamPosterView.
     */
    private UIComponent main;
    private ViewGroup mainView;
    private ViewGroup playerControlsView;

    private PlayerViewAdUtils adUtils;
    private PlayerViewAudioUtil audioUtil;
    private PlayerViewCTLUtil ctlUtil;
    private PlayerViewColorUtil colorUtil;
    private PlayerViewEntryStatusUtil entryStatusUtil;
    private PlayerViewCastUtil castUtil;
    /**
     * Stays null until the first layout change, so getTransformerUtil can return null before the
     * view has been laid out.
     */
    private PlayerViewTransformerUtil transfomerUtil;
    private PlayerViewVideoUtil videoUtil;

    /**
     * Last stream passed to showStream; the ad helper reads it to tell whether a video is playing.
     */
    private Stream currentStream;

    public PlayerView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                      UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        int playerControlsId;
        // Which player controls layout was specified?
        String layout = getPrivateParams().getAttributeStringValue("bottom", LAYOUT_PLAYER_CONTROLS_3);
        // An absent attribute yields player_controls_3 and so controls layout 3, while an
        // unrecognized value such as "player_controls_9" reaches default and gets layout 1.
        switch (layout) {
            case LAYOUT_PLAYER_CONTROLS_1:
            default:
                //Unknown layout, use the first controls layout.
                playerControlsId = R.layout.an_player_view_controls_1;
                break;

            case LAYOUT_PLAYER_CONTROLS_2:
                playerControlsId = R.layout.an_player_view_controls_2;
                break;

            case LAYOUT_PLAYER_CONTROLS_3:
                playerControlsId = R.layout.an_player_view_controls_3;
                break;
        }

        // main layout
        View view = getLayoutInflater().inflate(R.layout.an_player_view, null);

        // Keep a reference to the player controls and the main content.
        playerControlsView = (ViewGroup) view.findViewById(R.id.player_controls);
        // The returned root is not attached to a parent yet; both holders are looked up inside it.
        mainView = (ViewGroup) view.findViewById(R.id.main_content);

        // Inflate the controls
        getLayoutInflater().inflate(playerControlsId, playerControlsView);

        // main content holder load (poster, video, list and so on)
        if (getPrivateParams().getAttribute("main") != null) {
            // The "main" attribute's value must be a UIObject carrying a "typename" attribute;
            // that name picks the component from the factory, and the object's params and private
            // params are handed to it.
            UIObject mainObject = (UIObject) (getPrivateParams().getAttribute("main").getValue());
            main = UIComponentFactory.getUIComponent(mainObject.getAttribute("typename").getValue().toString(), mainObject.getParams(),
                    mainObject.getPrivateParams(), getContext(), this, getFragmentManager());
        } else {
            // Without a "main" attribute the default poster component is created with no params.
            main = UIComponentFactory.getUIComponent("stream_poster_view", null, null, getContext(), this, getFragmentManager());
        }

        // Add the main content to the UI.
        mainView.addView(main.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Returned here; onViewCreated does the remaining setup.
        return view;
    }

    //On view created
    @Override
    protected void onViewCreated() {
        super.onViewCreated();

        // Initialize the utility classes.
        colorUtil = new PlayerViewColorUtil(this);
        audioUtil = new PlayerViewAudioUtil(this);
        ctlUtil = new PlayerViewCTLUtil(this);
        videoUtil = new PlayerViewVideoUtil(this);
        entryStatusUtil = new PlayerViewEntryStatusUtil(this);
        castUtil = new PlayerViewCastUtil(this);
        adUtils = new PlayerViewAdUtils(this);

        // Watch the layout changes.
        viewOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!viewIsMeasured) {
                    adjustUI();
                }
                if (transfomerUtil == null) {
                    transfomerUtil = new PlayerViewTransformerUtil(PlayerView.this);
                }
            }
        };

        view.addOnLayoutChangeListener(viewOnLayoutChangeListener);

        // Show the programs list when the stream list button is pressed.
        view.findViewById(R.id.stream_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the programs list for this view's station.
                openView(ProgramsList.createUIObject(PlayerView.this, getStationId()));
            }
        });
    }

    /**
     * Each helper that is still null, as before onViewCreated or after clean, is skipped, while
     * currentStream is always stored.
     */
    public void showStream(Stream stream) {
        currentStream = stream;

        if (colorUtil != null) {
            colorUtil.showStream(stream);
        }

        if (videoUtil != null) {
            videoUtil.showStream(stream);
        }

        // Only if main component is derived of StreamPosterView: update info
        if (main != null && main instanceof StreamPosterView) {
            ((StreamPosterView) main).showStream(stream);
        }
    }

    /**
     * Has no effect unless the main component is a StreamPosterView.
     */
    public void showPoster(String posterUrl) {
        if (main != null && main instanceof StreamPosterView) {
            ((StreamPosterView) main).showPoster(posterUrl);
        }
    }

    //-------------------------------------------------------------------------------
    // sliding panel listener
    ///-------------------------------------------------------------------------------
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Offsets are clamped to the range 0 to 1 before they reach the transformer, for example
        // -0.2 becomes 0 and 1.3 becomes 1.
        if (slideOffset < 0)
            slideOffset = 0;

        if (slideOffset > 1)
            slideOffset = 1;

        if (transfomerUtil != null) {
            transfomerUtil.onSlide(slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // After the collapse handling, the transformer is forced to offset 0 so it ends at the
        // rest position whatever the last slide offset was.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            onPanelCollapsed();

            if (adUtils != null) {
                adUtils.hidePlayerAds();
            }

            if (transfomerUtil != null) {
                transfomerUtil.onSlide(0);
            }
        }

        // Mirrors the collapsed case: helpers are notified, player ads are started and the
        // transformer is forced to offset 1.
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            onPanelExpanded();

            if (adUtils != null) {
                adUtils.showPlayerAds();
            }

            if (transfomerUtil != null) {
                transfomerUtil.onSlide(1);
            }
        }
    }

    /**
     * opened is cleared only after the helpers are notified; PlayerViewCTLUtil reads it through
     * isOpened to decide whether to show its dialog now or defer it.
     */
    public void onPanelCollapsed() {
        Log.d(TAG, "onPanelCollapsed");

        if (transfomerUtil != null) {
            transfomerUtil.onPanelClosed();
        }

        if (videoUtil != null) {
            videoUtil.onPanelClosed();
        }

        opened = false;
    }

    /**
     * opened is set first, so any helper that calls isOpened during these callbacks sees the panel
     * as open.
     */
    public void onPanelExpanded() {
        Log.d(TAG, "onPanelExpanded");

        opened = true;

        if (transfomerUtil != null) {
            transfomerUtil.onPanelOpened();
        }

        if (videoUtil != null) {
            videoUtil.onPanelOpened();
        }

        if (ctlUtil != null) {
            ctlUtil.onOpened();
        }

        if (colorUtil != null) {
            colorUtil.onPanelOpened();
        }
    }

    private boolean opened = false;
    private View.OnLayoutChangeListener viewOnLayoutChangeListener;
    /**
     * Package-private flag that keeps adjustUI to a single run from the layout listener.
     */
    boolean viewIsMeasured;

    /**
     * Gives the main component the laid-out height of its holder and a 100% height size, so the
     * component can size itself to fill that holder.
     */
    private void adjustUI() {
        // measure the main content view and give the main component its height
        View mainContent = view.findViewById(R.id.main_content);

        mainContent.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.channel_name).setSelected(true);
        view.findViewById(R.id.player_station_name).setSelected(true);

        // getHeight returns the height from the layout pass that triggered this call, not a result
        // of the measure call above.
        int contentHeight = mainContent.getHeight();

        main.setParentHeight(contentHeight);
        main.setHeightSize(new Size("100%"));
        viewIsMeasured = true;
    }

    public PlayerViewColorUtil getColorUtil() {
        return colorUtil;
    }


    @Override
    public void clean() {
        if (view != null) {
            // Unregister listeners.
            view.findViewById(R.id.stream_list_button).setOnClickListener(null);
            if (viewOnLayoutChangeListener != null) {
                view.removeOnLayoutChangeListener(viewOnLayoutChangeListener);
                viewOnLayoutChangeListener = null;
            }
        }
        super.clean();

        // clean other utils
        if (entryStatusUtil != null) {
            entryStatusUtil.clean();
            entryStatusUtil = null;
        }

        if (audioUtil != null) {
            audioUtil.clean();
            audioUtil = null;
        }

        if (videoUtil != null) {
            videoUtil.clean();
            videoUtil = null;
        }

        if (transfomerUtil != null) {
            transfomerUtil.clean();
            transfomerUtil = null;
        }

        if (colorUtil != null) {
            colorUtil.clean();
            colorUtil = null;
        }

        if (ctlUtil != null) {
            ctlUtil.clean();
            ctlUtil = null;
        }
        if (adUtils != null) {
            adUtils.clean();
            adUtils = null;
        }

        if (castUtil != null) {
            castUtil.clean();
            castUtil = null;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    //********************
    // GETTERS / SETTERS
    //********************
    public PlayerViewTransformerUtil getTransformerUtil() {
        return transfomerUtil;
    }

    public PlayerViewVideoUtil getVideoUtil() {
        return videoUtil;
    }

    public PlayerViewAdUtils getAdUtils() {
        return adUtils;
    }

    /**
     * True when either the player-specific or the generic attribute is true.
     */
    @Override
    public boolean getHideBanner() {
        // Check for the player specific player_hide_banner or the generic hide_banner.
        return getUIAttributeBooleanValue("player_hide_banner", false) || getUIAttributeBooleanValue("hide_banner", false);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public Stream getCurrentStream() {
        return currentStream;
    }
}

/*
 * One page of the article pager: it turns an article id into a rendered UI component. newInstance
 * stores station, source, article id and ad lists in the arguments, and onCreate reads them back.
 * onCreateView inflates a frame, and onViewCreated requests the article's UI description with its
 * ad placement. When that arrives, it builds the component through UIComponentFactory and adds it
 * to the frame on the UI thread. The parent component, set by the adapter, supplies the activity
 * context; the pending request is cancelled in onDestroyView.
 */
package com.fenvitor.player.library.ui.engine.views.press;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.PressManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.NewsArticleAdsPlacement;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class PressArticleViewFragment extends Fragment {

    private static final String TAG = PressArticleViewFragment.class.getSimpleName();

    /**
     * These are the argument keys. Each one is written by newInstance and read by onCreate, so
     * both must use the same constant.
     */
    private static final String KEY_PRESS_SOURCE = "key_press_source";
    private static final String KEY_ARTICLE_ID = "key_article_id";
    private static final String KEY_STATION_ID = "key_station_id";
    private static final String KEY_AD_UNITS = "key_ad_units";
    private static final String KEY_AD_POSITIONS = "key_ad_positions";


    private UIComponent parentComponent;
    private String pressSource;
    private String articleId;
    private String station;

    private FrameLayout content;

    /**
     * Either of these lists may be null. They are only forwarded into the ad placement of the
     * article request.
     */
    private ArrayList<String> addUnits;

    private ArrayList<String> addPositions;

    /**
     * Held so that onDestroyView can cancel the request if the view goes away before the article
     * arrives.
     */
    private Subscription articleSubscription;

    /**
     * All inputs travel in the arguments bundle, so they survive the fragment being recreated. The
     * parent component is not part of the bundle and must be set separately; a recreated page
     * without it builds nothing.
     */
    public static PressArticleViewFragment newInstance(String station, String pressSource, String articleId,
                                                       ArrayList<String> addUnits, ArrayList<String> addPositions) {

        PressArticleViewFragment fragment = new PressArticleViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PRESS_SOURCE, pressSource);
        args.putString(KEY_ARTICLE_ID, articleId);
        args.putString(KEY_STATION_ID, station);

        // A null list is stored as null and is read back as null in onCreate.
        args.putStringArrayList(KEY_AD_UNITS, addUnits);
        args.putStringArrayList(KEY_AD_POSITIONS, addPositions);


        fragment.setArguments(args);
        return fragment;
    }

    public void setParentComponent(UIComponent parentComponent) {
        this.parentComponent = parentComponent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework restores the arguments set by newInstance when the fragment is recreated.
        // Reading them here therefore refills the fields for both a new and a recreated page.
        pressSource = getArguments().getString(KEY_PRESS_SOURCE);
        articleId = getArguments().getString(KEY_ARTICLE_ID);
        station = getArguments().getString(KEY_STATION_ID);
        addUnits = getArguments().getStringArrayList(KEY_AD_UNITS);
        addPositions = getArguments().getStringArrayList(KEY_AD_POSITIONS);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.an_press_article_view_fragment, container, false);
        // Container that receives the article component once the request completes.
        content = (FrameLayout) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The two ad lists travel together as one placement object, which is passed with the
        // article id to the press manager.
        NewsArticleAdsPlacement addClass = new NewsArticleAdsPlacement();
        addClass.setAdUnits(addUnits);
        addClass.setAdPositions(addPositions);

        articleSubscription = PressManager.getInstance().getNewsPostUI(articleId, addClass).subscribe(new Action1<UIObject>() {
            @Override
            public void call(final UIObject uiObject) {
                // Posting to content moves the view work onto the UI thread, which the callback
                // may not be on.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        // A page the framework restored after the activity was recreated has no
                        // parent, and it belongs to no pager: it stays empty.
                        if (parentComponent == null) {
                            return;
                        }

                        // The typename attribute chooses which component class the factory builds.
                        // The parent's context and this fragment's manager are handed to the
                        // factory along with the params.
                        UIComponent component = UIComponentFactory.getUIComponent(uiObject
                                        .getAttribute("typename")
                                        .getValue().toString(), uiObject.getParams(), uiObject.getPrivateParams(),
                                parentComponent.getContext(), parentComponent, getFragmentManager());
                        content.addView(component.getView());
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "Could not retrieve article" + articleId, throwable);
            }
        });

        // Sent on every view creation, whether or not the article request succeeds. A page whose
        // view is destroyed and rebuilt is counted again.
        AnalyticsManager.getInstance().trackPressArticleView(StationManager.getInstance().getStation(station), articleId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Cancelling stops a late callback from posting into a frame that is no longer shown. The
        // field is cleared so a second call does nothing.
        if (articleSubscription != null) {
            articleSubscription.unsubscribe();
            articleSubscription = null;
        }
    }
}

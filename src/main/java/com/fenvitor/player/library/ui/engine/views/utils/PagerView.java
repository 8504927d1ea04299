/*
 * Pages through child components in a ViewPager and moves to the next page automatically on a
 * timer. generateView builds the children, keeping only those with a view, and hands them to a
 * PagerViewAdapter. It sets the pager height either from the "height" attribute in dp or from a
 * 16:9 ratio of the screen width, plus extra room when a child asks for a bottom button. It then
 * starts the timer and optionally adds a corner dot indicator. The handler reposts message 0 after
 * every advance, so the timer keeps running until clean removes the pending message. Any page
 * scroll restarts the countdown.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A ViewPager that pages through several {@link UIComponent}, advancing automatically at a set interval
 */
public class PagerView extends UIComponent {
    public static final String TYPENAME = "pager";

    private PagerViewAdapter adapter;
    private ViewPager viewPager;
    /**
     * Each message advances one page, wrapping to page 0 after the last, then schedules the next
     * advance after interval seconds. The first message is sent only after interval has been read
     * in generateView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with 3 pages and the current item at 2, nextCurrentItem is 3, which equals
            // the count and so wraps to 0.
            int nextCurrentItem = viewPager.getCurrentItem() + 1;
            if (nextCurrentItem == viewPager.getAdapter().getCount())
                nextCurrentItem = 0;
            viewPager.setCurrentItem(nextCurrentItem, true);
            sendEmptyMessageDelayed(0, interval * 1000);
        }
    };
    private int interval;
    private CircleIndicator circleIndicator;
    /**
     * Largest "button_height" found among children that need extra bottom space. It starts at 0.
     */
    private int buttonHeight;

    public PagerView(final AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, final UIObject uiObject, UIObject privateParams) {
        super(context, parent, fragmentManager, uiObject, privateParams);
    }


    @Override
    protected View generateView() {
        ViewGroup view = (ViewGroup)getLayoutInflater().inflate(R.layout.an_pager_view, null);
        viewPager = (ViewPager)view.findViewById(R.id.pager);
        // add the content to the inner stack
        List<UIObject> objects = (List<UIObject>) getUIAttribute("content").getValue();
        List<UIComponent> components = new ArrayList<>();
        for (UIObject uiob : objects) {
            if (uiob.getAttribute("typename") != null) {
                UIComponent component = UIComponentFactory.getUIComponent(uiob.getAttribute("typename").getValue().toString(), uiob.getParams(), uiob.getPrivateParams(), getContext(), this, getFragmentManager());
                // Children are kept only when the factory returns a component whose view exists,
                // so every page has a view to show.
                if (component != null && component.getView() != null){
                    components.add(component);
                }
            }
        }
        // true makes the adapter clean a component when its page is destroyed.
        adapter = new PagerViewAdapter(components, true);
        viewPager.setAdapter(adapter);
        boolean needExtraBottom = false;
        // An explicit "height" attribute is taken in dp, defaults to 0 if not a number, and is
        // applied to both the root and the pager. In that case the extra-bottom check below is
        // skipped.
        if (getUIAttribute("height") != null) {
            int height = getUIAttribute("height").getIntValue(0);
            Util.setLayoutParamsHeightDp(view, height);
            Util.setLayoutParamsHeightDp(viewPager, height);
        } else {
            //calculate height based on 16:9
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            //check if we need to add extra space because of button
            for (UIComponent component : components){
                // Only children that implement ExtraBottomView and return true count. Their
                // "button_height" falls back to the standard poster button height.
                if (component instanceof PagerView.ExtraBottomView && ((PagerView.ExtraBottomView) component).needExtraBottom()){
                    int bh = component.getUIAttributePixelValue("button_height",
                            getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_button_height));
                    if (bh > buttonHeight){
                        buttonHeight = bh;
                    }
                    needExtraBottom = true;
                }
            }
            Log.d(TAG, "needExtraBottom=" + needExtraBottom);

            // Example: a screen 1080 px wide gives 1080*9/16 = 607 (integer division). With
            // buttonHeight 120 the extra is 120/2+1 = 61, for a height of 668.
            int height = displayMetrics.widthPixels*9/16;
            if (needExtraBottom){
                height += buttonHeight/2+1;
            }

            Util.setLayoutParamsHeightPixel(view, height);
            Util.setLayoutParamsHeightPixel(viewPager, height);
        }

        // Seconds between automatic advances. The default of 8 gives a delay of 8000 ms.
        interval = getUIAttributeIntValue("interval", 8);

        handler.sendEmptyMessageDelayed(0, interval * 1000);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll, whether the user's or the automatic one, replaces the pending
                // message, so the next advance comes a full interval after the latest movement.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, interval * 1000);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        String indicatorType = getUIAttributeStringValue("indicator_type", "none");
        setupIndicator(view, indicatorType, needExtraBottom);
        return view;
    }

    private void setupIndicator(ViewGroup parent, String indicatorType, boolean needExtraBottom) {
        // "none" in any letter case, or a null value, adds no indicator.
        if (indicatorType != null && !indicatorType.equalsIgnoreCase("none")) {
            circleIndicator = new CircleIndicator(getContext());
            circleIndicator.setViewPager(viewPager);
            parent.addView(circleIndicator, ViewGroup.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelSize(R.dimen.an_poster_indicator_height));

            // The cast requires the inflated root to be a RelativeLayout. Values other than the
            // four corner names add no alignment rule.
            RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) circleIndicator.getLayoutParams();
            switch (indicatorType.toLowerCase(Locale.ROOT)) {
                case "top_right":
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case "top_left":
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "bottom_right":
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case "bottom_left":
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    circleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.an_margin_standard);
            // The standard margin is used on the left and right, and half of it on the top and
            // bottom.
            circleParams.setMargins(margin, margin/2, margin, margin/2);
            circleIndicator.setColor(getColorUIAttribute("indicator_color", getColor(R.color.an_poster_text_color)));

        }
    }

    @Override
    public void clean() {
        super.clean();
        if (handler!=null){
            // Removing message 0 stops the automatic advance loop.
            handler.removeMessages(0);
        }
        if (view!=null){
            view = null;
        }
        if (viewPager!=null){
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (adapter!=null){
            // Cleaning the adapter cleans every page component and clears its list.
            adapter.clean();
            adapter = null;
        }
        if (circleIndicator!=null){
           circleIndicator = null;
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Children implement this to ask the pager for half a button's height of extra space below the
     * 16:9 area. It is only consulted when no explicit "height" attribute is set.
     */
    public interface ExtraBottomView{

        public boolean needExtraBottom();
    }

}

/*
 * Builds one node of a screen tree from layered attribute maps and wraps the view a subclass
 * generates in a padded holder sized against its parent. The constructor merges inherited and own
 * attributes, then reads padding, station id and width/height sizes from them. getView() runs once
 * per holder: it pulls the parent's content size, resolves this node's width and height, calls
 * generateView(), and attaches the result. Navigation, title and open-view requests pass up
 * through parent until an override handles them. clean() drops views and listeners down the tree,
 * and the next getView() call builds them again.
 */
package com.fenvitor.player.library.ui.engine;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.views.station.DetailView;
import com.fenvitor.player.library.ui.engine.views.utils.LinearView;
import com.fenvitor.player.library.ui.engine.views.utils.TopScrollable;
import com.fenvitor.playerlibrary.model.Station;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This abstract class represents a AN UI Component, which generates a view and can have children
 * It has smart resizable functions and can be created like merged in a hierarchy
 */
public abstract class UIComponent implements TopScrollable {
    public enum Action {OPEN_LEFT_MENU}
    private static final String STRING_PREFIX = "string:";

    /**
     * Parent in the component tree; null only for the root, which getView() then sizes to match
     * its container.
     */
    protected UIComponent parent;
    protected View view;
    protected final String TAG = this.getClass().getSimpleName();
    protected FragmentManager fragmentManager;

    //width and height calculates size, can be negative values for matchparent or wrap, or other values
    private int width = -1, height = -2;
    //width and height as parent returned
    private int parentWidth = -3, parentHeight = -3;
    private boolean hidden = false;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;

    /**
     * Parsed from the "width"/"height" attributes, or from getDefaultWidth()/getDefaultHeight()
     * when they are absent; their type decides the sizing branch getView() takes.
     */
    private Size widthSize, heightSize;

    private String stationId;
    private AppCompatActivity context;
    /**
     * params holds the merged inherited and own attributes that children copy; privateParams
     * belongs to this node only and is checked first by getUIAttribute.
     */
    private UIObject params, privateParams;
    private LayoutInflater layoutInflater;
    private ViewGroup holderView;
    private DetailView detailView;

    public void setWidthSize(Size widthSize) {
        this.widthSize = widthSize;
    }

    public UIComponent(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        log("constructor");
        this.context = context;
        this.parent = parent;
        this.fragmentManager = fragmentManager;
        this.params = new UIObject();

        //parent params are set first
        if (parent != null) {
            // Copying the parent's merged params makes attributes cascade. If the parent sets
            // background and this node sets nothing, this node gets the parent's background.
            this.params.addAttributes(parent.getParams().getAttributes());
        }
        //then editorial ones overwrite them (if child defined)
        if (params != null) {
            this.params.addAttributes(params.getAttributes());
        }
        this.privateParams = privateParams;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //load station id
        stationId = getUIAttributeStringValue("station_id");

        //set padding from overall padding or provided UIObject
        int padding = getUIAttributePixelValue("padding", 0);
        // Each side falls back to the overall value. With padding=8 and padding_left=4, the left
        // side comes from 4 and the other three sides from 8, all passed through the pixel
        // conversion.
        paddingLeft = getUIAttributePixelValue("padding_left", padding);
        paddingRight = getUIAttributePixelValue("padding_right", padding);
        paddingTop = getUIAttributePixelValue("padding_top", padding);
        paddingBottom = getUIAttributePixelValue("padding_bottom", padding);

        //load sizes
        widthSize = new Size(getUIAttributeStringValue("width", getDefaultWidth()));
        heightSize = new Size(getUIAttributeStringValue("height", getDefaultHeight()));
    }


    /**
     * Get View for the current ui component, also generates hierarchy components
     *
     * @return the holder view, or null if the size can't be calculated or no view was generated
     */
    public View getView() {
        // The holder is cached. A failed size calculation or a null generated view leaves it null,
        // so the next call runs the whole calculation again.
        if (holderView == null) {
            //get and set actual parent sizes if no parent width
            if (parent != null && parentWidth == -3) {
                // Children read the parent's content size, which is its size minus its padding. A
                // parent still at -1 or -2 passes that sentinel through unchanged.
                parentWidth = parent.getContentWidth();
            }
            if (parent != null & parentHeight == -3) {
                parentHeight = parent.getContentHeight();
            }

            //init and apply padding
            holderView = (ViewGroup) layoutInflater.inflate(R.layout.an_ui_component, null, false);
            holderView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            //set size & layout params
            if (parent == null) {
                //it is the main view
                holderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                log("parent size", parentWidth, parentHeight);

                // Weights only work inside a LinearView parent. The error is logged and tracked,
                // and null is returned so the caller skips this component.
                if (widthSize.getType() == Size.Type.WEIGHT && !(parent instanceof LinearView)) {
                    log("can't calculate width using weight", getTYPENAME() + " - width=" + getUIAttributeStringValue("width"));
                    AnalyticsManager.getInstance().trackLayoutError(getStationId(), "can't calculate width using weight", getTYPENAME() + " - width=" + getUIAttributeStringValue("width"));
                    holderView = null;
                    return null;
                }
                if (heightSize.getType() == Size.Type.WEIGHT && !(parent instanceof LinearView)) {
                    log("can't calculate height using weight", getTYPENAME() + " - height=" + getUIAttributeStringValue("height"));
                    AnalyticsManager.getInstance().trackLayoutError(getStationId(), "can't calculate height using weight", getTYPENAME() + " - height=" + getUIAttributeStringValue("height"));
                    holderView = null;
                    return null;
                }
                // WRAP maps straight to WRAP_CONTENT with no calculation.
                if (widthSize.getType() == Size.Type.WRAP) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                if (heightSize.getType() == Size.Type.WRAP) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Fixed and percent sizes are resolved against the parent's content size before
                // the ratio branches run, because those branches need the other dimension to be
                // positive.
                if (widthSize.getType() == Size.Type.VALUE || widthSize.getType() == Size.Type.PERCENT || widthSize.getType() == Size.Type.VALUE_PIXEL) {
                    //calculate width based on parent
                    width = widthSize.calculateReportedToParent(parentWidth);
                }
                if (heightSize.getType() == Size.Type.VALUE || heightSize.getType() == Size.Type.PERCENT || heightSize.getType() == Size.Type.VALUE_PIXEL) {
                    //calculate height based on parent
                    height = heightSize.calculateReportedToParent(parentHeight);
                }
                // A ratio width is derived from the height resolved above. If the height is still
                // a sentinel (0 or below), for example wrap, nothing can be derived and the
                // component is dropped.
                if (widthSize.getType() == Size.Type.RATIO) {
                    //calculate width based on height
                    if (height <= 0) {
                        log("can't calculate width ratio when height is not fixed", getTYPENAME() + " - width=" + getUIAttributeStringValue("width"));
                        AnalyticsManager.getInstance().trackLayoutError(getStationId(), "can't calculate width ratio when height is not fixed", getTYPENAME() + " - width=" + getUIAttributeStringValue("width"));
                        holderView = null;
                        return null;
                    }
                    width = widthSize.calculateReportedToOposite(height);
                }
                // Runs after the width branches, so a height ratio can build on a width that came
                // from a value or a percent.
                if (heightSize.getType() == Size.Type.RATIO) {
                    //calculate height based on width
                    if (width <= 0) {
                        log("can't calculate height ratio when width is not fixed", getTYPENAME() + " - height=" + getUIAttributeStringValue("height"));
                        AnalyticsManager.getInstance().trackLayoutError(getStationId(), "can't calculate height ratio when width is not fixed", getTYPENAME() + " - height=" + getUIAttributeStringValue("height"));
                        holderView = null;
                        return null;
                    }
                    height = heightSize.calculateReportedToOposite(width);
                }
            }

            //init and save child view
            this.view = generateView();

            if (parent != null) {
                log("sizes calculated", width, height);
                //init layout params
                int paramWidth = width;
                int paramHeight = height;
                //discover if params are MATCH-parent based on percent 100%
                if (paramWidth > 0 && widthSize.getType() == Size.Type.PERCENT && widthSize.getValue() == 100) {
                    paramWidth = -1;
                }
                if (paramHeight > 0 && heightSize.getType() == Size.Type.PERCENT && heightSize.getValue() == 100) {
                    paramHeight = -1;
                }
                // A height weight wins over a width weight. The weighted side gets size 0 so
                // LinearLayout hands it a share of the space left over.
                if (heightSize.getType() == Size.Type.WEIGHT) {
                    log("set weight", heightSize.getValue(), "for height");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paramWidth, 0, heightSize.getValue());
                    holderView.setLayoutParams(layoutParams);

                } else if (widthSize.getType() == Size.Type.WEIGHT) {
                    log("set weight", widthSize.getValue(), "for width");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, paramHeight, widthSize.getValue());
                    holderView.setLayoutParams(layoutParams);
                } else {
                    holderView.setLayoutParams(new ViewGroup.LayoutParams(paramWidth, paramHeight));
                }
            } else {
                log("parent is null");
            }

            //set generated child view
            if (view != null) {
                //if background defined for this element
                if (getUIAttribute("background") != null) {
                    log("set background");
                    holderView.setBackgroundColor(getUIAttributeColorValue("background"));
                }
                //set layout params as size
                int paramWidth = width;
                int paramHeight = height;
                if (paramWidth > 0) {
                    paramWidth -= holderView.getPaddingLeft() + holderView.getPaddingRight();
                }
                if (paramHeight > 0) {
                    paramHeight -= holderView.getPaddingTop() + holderView.getPaddingBottom();
                }

                //the child view always fills the holder
                paramWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                paramHeight = ViewGroup.LayoutParams.MATCH_PARENT;

                holderView.addView(view, new ViewGroup.LayoutParams(paramWidth, paramHeight));
                // The subclass hook runs only once the generated view is attached; it is skipped
                // when generateView() returned null.
                onViewCreated();
            } else {
                log("null view");
                // A null generated view also drops the holder, so getView() returns null and tries
                // again next time.
                holderView = null;
            }
            log("viewGenerated", width, height);
        }

        return holderView;
    }

    protected void onViewCreated() {

    }

    /**
     * Get target separate view of current component (exlcuding margins-paddings)
     */
    public View getContentView() {
        return view;
    }

    public AppCompatActivity getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void log(Object... params) {
        // A single argument is logged through its own toString(). With several arguments, each is
        // followed by a space and null ones print as "null".
        if (params.length == 1) {
            Log.d(TAG, params[0].toString());
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object param : params) {
                if (param != null) {
                    sb.append(param.toString());
                } else {
                    sb.append("null");
                }
                sb.append(" ");
            }
            Log.d(TAG, sb.toString());
        }
    }

    public void openView(UIComponent source, UIObject params) {
        // The request climbs the tree unchanged, keeping the original source. At the root, or with
        // null params, it stops here unless a subclass overrides this method.
        if (parent != null && params != null) {
            parent.openView(source, params);
        }
    }

    public final void openView(UIObject params) {
        Log.d(TAG, "openView " + params);
        // Shortcut that names this component as the source of the request.
        openView(this, params);
    }

    protected abstract View generateView();

    public abstract String getTYPENAME();

    public String getTitle() {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void clean() {
        log("clean");
        // Clearing the holder lets the next getView() call rebuild it from scratch.
        // parentWidth/parentHeight keep their cached values.
        if (holderView != null) {
            holderView.setOnClickListener(null);
            holderView = null;
        }

        if (view != null) {
            // A list view takes no click listener, not even null.
            if (!(view instanceof AdapterView)) {
                view.setOnClickListener(null);
            }
            view = null;
        }

        // Recurses through getChildren(), which returns null by default, so leaf components stop
        // here.
        if (getChildren() != null) {
            for (UIComponent uiComponent : getChildren()) {
                uiComponent.clean();
            }
        }
    }

    public UIObject getParams() {
        return params;
    }

    //private params take precedence over inherited params
    public UIAttribute getUIAttribute(String name) {
        // privateParams are never copied into children, since the constructor copies only the
        // parent's params, so a private attribute applies to this node alone.
        UIAttribute uiAttribute = null;

        if (privateParams != null) {
            uiAttribute = privateParams.getAttribute(name);
        }

        if (uiAttribute == null && params != null) {
            uiAttribute = params.getAttribute(name);
        }

        return uiAttribute;
    }

    public int getUIAttributeIntValue(String name, int defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        if (uiAttribute != null) {
            return uiAttribute.getIntValue(defaultValue);
        }
        return defaultValue;
    }

    public long getUIAttributeLongValue(String name, long defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        if (uiAttribute != null) {
            return uiAttribute.getLongValue(defaultValue);
        }
        return defaultValue;
    }

    public int getUIAttributePixelValue(String name, int defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        if (uiAttribute != null) {
            // -1 means absent or unreadable here, so an attribute explicitly set to -1 also yields
            // defaultValue. Other values are taken as dp and converted to pixels.
            int value = uiAttribute.getIntValue(-1);
            if (value != -1) {
                return Util.convertDpToPixel(value);
            }
        }
        return defaultValue;
    }

    public UIObject getUIAttributeUIObjectValue(String name, UIObject defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        // Returns the nested object only when the stored value already is a UIObject; any other
        // type gives defaultValue.
        if (uiAttribute != null && uiAttribute.getValue() instanceof UIObject) {
            return (UIObject) uiAttribute.getValue();
        }
        return defaultValue;
    }

    public boolean getUIAttributeBooleanValue(String name, boolean defaultValue) {
        Boolean bool = getUIAttributeBooleanValue(name);
        if (bool != null) {
            return bool.booleanValue();
        }
        return defaultValue;
    }

    public Boolean getUIAttributeBooleanValue(String name) {
        UIAttribute uiAttribute = getUIAttribute(name);
        // Returns null when the attribute is missing, which lets the primitive overload above tell
        // "unset" apart from false.
        return uiAttribute == null ? null : uiAttribute.getBooleanValue();
    }

    public Integer getUIAttributeColorValue(String name) {
        UIAttribute uiAttribute = getUIAttribute(name);
        // Null when the attribute is missing; getView() checks for the attribute first before
        // unboxing this into setBackgroundColor.
        return uiAttribute == null ? null : uiAttribute.getColorValue();
    }

    public int getColorUIAttribute(String name, int defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        return uiAttribute != null ? uiAttribute.getColorValue(defaultValue) : defaultValue;
    }

    public String getUIAttributeStringValue(String name) {
        return getUIAttributeStringValue(name, null);
    }

    public String getUIAttributeStringValue(String name, String defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);

        if (uiAttribute != null && uiAttribute.getValue() != null) {
            String value = uiAttribute.getValue().toString();
            // Values starting with "string:" are keys looked up in StringsManager. For example,
            // "string:title_home" returns getString("title_home") instead of the literal text.
            if (value.startsWith(STRING_PREFIX)) {
                String stringKey = value.substring(STRING_PREFIX.length());
                return StringsManager.getInstance().getString(stringKey);
            }
            return value;
        }

        return defaultValue;
    }

    public ArrayList<String> getUIAttributeStringListValue(String name, ArrayList<String> defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);

        if (uiAttribute != null) {
            try {
                // The value is copied into a new list. Only a value that is not a Collection makes
                // this throw; the exception is printed and defaultValue is returned.
                defaultValue = new ArrayList<>((Collection) uiAttribute.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public List<UIObject> getUIAttributeUIObjectListValue(String name, List<UIObject> defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);

        if (uiAttribute != null) {
            try {
                // The cast checks only that the value is a List; its elements are not checked
                // here. A non-list value falls back to defaultValue.
                defaultValue = (java.util.List<UIObject>) uiAttribute.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public ArrayList<Integer> getUIAttributeIntegerListValue(String name, ArrayList<Integer> defaultValue) {
        UIAttribute uiAttribute = getUIAttribute(name);
        if (uiAttribute != null) {
            try {
                // Same as above, but the stored value has to be an ArrayList itself.
                defaultValue = (java.util.ArrayList<Integer>) uiAttribute.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public String getStationId() {
        return stationId;
    }

    public Station getStation() {
        // Looks the station up by the inherited station_id, which is null when no ancestor set
        // one.
        return StationManager.getInstance().getStation(stationId);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setTitle(String title) {
        // Title changes climb to the nearest ancestor that overrides setTitle.
        if (parent != null) {
            parent.setTitle(title);
        }
    }

    public void goBack() {
        // Back navigation climbs the same way as setTitle.
        if (parent != null) {
            parent.goBack();
        }
    }

    public int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public View getActionView(int page) {
        return null;
    }

    //by default it's top scrollable
    @Override
    public boolean isTopScrollable() {
        return true;
    }

    public UIObject getPrivateParams() {
        return privateParams;
    }

    public void setDetailView(DetailView detailView) {
        this.detailView = detailView;
    }

    public DetailView getDetailView() {
        return detailView;
    }

    protected String getDefaultWidth() {
        return "100%";
    }

    protected String getDefaultHeight() {
        return "wrap";
    }

    /**
     * Setting a width here before getView() presets it. WRAP, VALUE, PERCENT, VALUE_PIXEL and
     * RATIO types overwrite it, while WEIGHT types keep it.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public List<UIComponent> getChildren() {
        return null;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public Size getWidthSize() {
        return widthSize;
    }

    public Size getHeightSize() {
        return heightSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public UIComponent getParent() {
        return parent;
    }

    public int getContentWidth() {
        // Only a positive size has padding removed. With width 300 and padding 10+10 this gives
        // 280; a -1 or -2 sentinel is returned as it is.
        return width > 0 ? (width - paddingLeft - paddingRight) : width;
    }

    public int getContentHeight() {
        return height > 0 ? (height - paddingTop - paddingBottom) : height;
    }

    public void setHeightSize(Size heightSize) {
        this.heightSize = heightSize;
    }

    public boolean getHideBanner() {
        return getUIAttributeBooleanValue("hide_banner", false);
    }

    public boolean getHidePlayer() {
        return getUIAttributeBooleanValue("hide_player", false);
    }

    public void onChildrenUpdated() {

    }

    public void onViewOpened() {

    }

    //when object is compared other is equal if typename and parent are identical
    @Override
    public boolean equals(Object o) {
        if (o instanceof UIComponent) {
            UIComponent uiComponent = (UIComponent) o;
            // The parent is compared by reference, so two siblings of the same type count as
            // equal.
            return uiComponent.getTYPENAME().equals(getTYPENAME()) && uiComponent.getParent() == getParent();
        }
        return false;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}

/*
 * Feeds settings sections into a RecyclerView, one card per Config, each showing the section title
 * above a live UIComponent. Binding asks UIComponentFactory for a new component built from the
 * config's typename, params and private params, then places its view in the card's frame.
 * Recycling cleans that component and empties the frame before the holder is reused.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIComponentFactory;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder>{

    private List<Config> configs;

    private UIComponent parent;
    private FragmentManager fragmentManager;

    public SettingsAdapter(List<Config> configs, UIComponent parent, FragmentManager fragmentManager){
        this.configs = configs;
        this.parent = parent;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here parent is the RecyclerView. attachToRoot is false because the RecyclerView adds the
        // card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.an_settings_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Config config = configs.get(position);
        holder.moduleName.setText(config.getModuleName());
        // A new component is created on every bind. It takes the adapter's UIComponent parent, not
        // the ViewGroup, as its parent and context source.
        UIComponent uiComponent = UIComponentFactory.getUIComponent(config.getUiObject().getAttribute("typename").getValue().toString(),
                config.getUiObject().getParams(), config.getUiObject().getPrivateParams(), parent.getContext(), parent, fragmentManager);

        // If the factory returns null, the card shows only its title.
        if(uiComponent != null) {
            holder.moduleView.addView(uiComponent.getView());
            holder.component = uiComponent;
        }
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView moduleName;
        public FrameLayout moduleView;
        /**
         * The component currently shown in moduleView, kept so that onViewRecycled can clean it.
         */
        public UIComponent component;

        public ViewHolder(View itemView) {
            super(itemView);
            moduleName = (TextView) itemView.findViewById(R.id.module_name);
            moduleView = (FrameLayout) itemView.findViewById(R.id.module_view);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Cleaning before removing the views lets the component release what it holds. Emptying
        // the frame stops the next bind from stacking a second view in it.
        if(holder.component != null) holder.component.clean();

        holder.moduleView.removeAllViews();
        super.onViewRecycled(holder);
    }


}

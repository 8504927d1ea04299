/*
 * Supplies a RecyclerView with the application's station list so the user can switch stations from
 * a left or a top selector. The list reference is fetched once from ApplicationManager in the
 * constructor, and both getItemCount and onBindViewHolder read from it. Each bound row shows the
 * station name and logo, and marks the station whose id equals stationId in bold. A click either
 * restarts SingleScreenActivity for another station or just closes the selector.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Station;

import java.util.List;

public class StationSelectorAdaptor extends RecyclerView.Adapter<StationSelectorAdaptor.ViewHolder> {
    private SingleScreenActivity activity;
    private LayoutInflater layoutInflater;
    private List<Station> stations;
    private String stationId;
    /**
     * Chooses the row layout in onCreateViewHolder: true uses the left-side entry, false uses the
     * top entry.
     */
    private boolean vertical;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.text);
        }

        public void bindStation(final Station station) {
            // A null entry sets nothing, so a reused holder keeps the name, image and click
            // listener from its previous binding.
            if (station != null) {
                name.setText(station.getName());
                if (station.getImages() != null && !StringUtil.isStringEmpty(station.getImages().getLogo())) {
                    GlideManager.getGlide(image.getContext(), station.getImages().getLogo())
                            .into(image);
                } else {
                    // Without a usable logo the launcher icon is set, which replaces any image
                    // left over from an earlier binding of this holder.
                    image.setImageResource(R.mipmap.ic_launcher);
                }
                // Both branches set a style because holders are reused. Station ids must be
                // non-null here and in the click handler, since both call equals on them.
                if (station.getId().equals(stationId)) {
                    name.setTypeface(name.getTypeface(), Typeface.BOLD);
                } else {
                    name.setTypeface(name.getTypeface(), Typeface.NORMAL);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click compares against ApplicationManager's last station id, not
                        // against stationId. A row that matches the last station only closes the
                        // selector. Any other row first calls clean on the activity and then
                        // starts a new one.
                        if (!station.getId().equals(ApplicationManager.getInstance().getLastStationId())) {
                            activity.clean();
                            Intent intent = new Intent(activity, SingleScreenActivity.class);
                            intent.putExtra(SingleScreenActivity.KEY_STATION_ID, station.getId());
                            activity.startActivity(intent);
                        } else {
                            activity.closeStationSelector();
                        }
                    }
                });

            }
        }
    }

    public StationSelectorAdaptor(SingleScreenActivity context, String stationId, boolean vertical) {
        activity = context;
        layoutInflater = LayoutInflater.from(context);
        stations = ApplicationManager.getInstance().getApplication().getStations();
        this.stationId = stationId;
        this.vertical = vertical;
    }

    @Override
    public StationSelectorAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(vertical ? R.layout.an_station_selector_left_station_entry : R.layout.an_station_selector_top_station_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(StationSelectorAdaptor.ViewHolder holder, int position) {
        holder.bindStation(stations.get(position));
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }
}

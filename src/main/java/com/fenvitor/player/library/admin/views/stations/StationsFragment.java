/*
 * Loads the stations of the logged-in user through StationManagerAdmin each time the view is
 * created and shows each one by name. A tap hands the station on through AdminManager, and a
 * failed load may send the user back to login. The fragment's stations list and the adapter share
 * one instance, which the reply fills in place. The subscription is kept so that onDestroyView can
 * cancel it.
 */
package com.fenvitor.player.library.admin.views.stations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminNavigationBus;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.station.StationManagerAdmin;
import com.fenvitor.playerlibrary.editor.model.Station;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Lists the stations the logged-in user may manage. A tap makes the station the current one and
 * posts ADMIN.
 */
public class StationsFragment extends Fragment {

    private static final String TAG = StationsFragment.class.getSimpleName();

    private RecyclerView stationsList;
    private StationsAdapter stationsAdapter;
    /**
     * The adapter holds this same list instance, so a reply refills it in place.
     */
    private List<Station> stations = new ArrayList<>();
    /**
     * Set by loadStations and cancelled in onDestroyView, so a late reply does not refill the list
     * for a view that is gone.
     */
    private Subscription stationsSubscription;

    public static StationsFragment newInstance() {
        return new StationsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an_admin_stations_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.an_admin_stations));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stationsSubscription != null) {
            stationsSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stationsList = (RecyclerView) view.findViewById(R.id.stations_list);
        stationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A recreated view gets a new adapter over the same list, which shows the previous load
        // until the new reply arrives.
        stationsAdapter = new StationsAdapter(stations);
        stationsList.setAdapter(stationsAdapter);

        loadStations();
    }

    private void loadStations() {
        stationsSubscription = StationManagerAdmin.getInstance().getUserStations().subscribe(new Action1<List<Station>>() {
            @Override
            public void call(List<Station> s) {
                // An empty reply leaves the list empty with no message; only a failure shows one.
                stations.clear();
                stations.addAll(s);
                stationsAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // A stored token the server no longer knows ends here too, so the login screen is
                // shown to get a new one, unless this screen was left meanwhile.
                if (isAdded()) {
                    // getActivity() and getString need an attached fragment, which the isAdded()
                    // check above ensures.
                    Toast.makeText(getActivity(), getString(R.string.an_admin_stations_failed), Toast.LENGTH_SHORT).show();
                    AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.LOGIN);
                }
            }
        });
    }

    public static class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.ViewHolder> {
        private List<Station> stations;

        public StationsAdapter(List<Station> stations) {
            this.stations = stations;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.an_admin_station_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each bind sets a new listener that captures this row's station, so a recycled row
            // opens the station it now shows.
            final Station station = stations.get(position);
            holder.name.setText(station.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The station is stored before ADMIN is posted, so it is already set when the
                    // event goes out.
                    AdminManager.getInstance().setCurrentStation(station);
                    AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.ADMIN);
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is zero until the first reply arrives, and stays zero after an empty one.
            return stations.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                // The row layout must contain a TextView with the id name; otherwise name is null
                // and binding fails.
                name = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }
}

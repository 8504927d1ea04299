/*
 * Shows every country from CountryManager as a check box and keeps AdminManager's
 * selected-countries list in step with the ticks. The adapter is built over the fragment's own
 * countries list, which is empty at first, and loadCountries refills that same list and notifies
 * the adapter. Because the selection list belongs to AdminManager, ticks made here are seen by any
 * code that reads it later, with no hand-off when the picker closes. The subscription is cancelled
 * in onDestroyView.
 */
package com.fenvitor.player.library.admin.views.countries;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminNavigationBus;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.country.CountryManager;
import com.fenvitor.playerlibrary.editor.model.Country;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Country picker layered over the notification form. Each tick edits AdminManager's selected
 * countries at once; the done button posts BACK.
 */
public class CountriesFragment extends Fragment {

    private static final String TAG = CountriesFragment.class.getSimpleName();

    private RecyclerView countriesList;
    private Button doneBtn;
    private CountriesAdapter countriesAdapter;
    private List<Country> countries = new ArrayList<>();
    /**
     * Set by loadCountries and cancelled in onDestroyView, so a reply that arrives after the view
     * is gone does not reach the adapter.
     */
    private Subscription countriesSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.an_admin_countries_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.an_admin_countries));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countriesSubscription != null) {
            countriesSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        countriesList = (RecyclerView) view.findViewById(R.id.countries_list);
        doneBtn = (Button) view.findViewById(R.id.done_btn);
        countriesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // AdminManager.getInstance() is null until AdminManager.initialize has run, so this screen
        // needs it first. The countries field outlives the view, so a recreated view shows the
        // previous load until the new reply replaces it.
        countriesAdapter = new CountriesAdapter(countries, AdminManager.getInstance().getSelectedCountries());
        countriesList.setAdapter(countriesAdapter);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No save step is needed on done, because every tick has already changed
                // AdminManager's list.
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.BACK);
            }
        });

        loadCountries();
    }

    private void loadCountries() {
        countriesSubscription = CountryManager.getInstance().getCountries().subscribe(new Action1<List<Country>>() {
            @Override
            public void call(List<Country> c) {
                // Clearing and refilling keeps the list instance the adapter holds; assigning a
                // new list to the field would leave the adapter showing the old one.
                countries.clear();
                countries.addAll(c);
                countriesAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure the list keeps what it had, which is empty on a first load, and no
                // message is shown.
                throwable.printStackTrace();
            }
        });
    }

    public static class CountriesAdapter extends RecyclerView.Adapter<CountriesAdapter.ViewHolder> {
        private List<Country> countries;
        /**
         * AdminManager's own list; ticks add to and remove from it, matching by Country equality.
         */
        private List<Country> selectedCountries;

        public CountriesAdapter(List<Country> countries, List<Country> selectedCountries) {
            this.countries = countries;
            this.selectedCountries = selectedCountries;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.an_admin_country_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Country country = countries.get(position);
            holder.country.setText(country.getNiceName());
            // Detach the recycled listener so restoring the checked state does not alter the
            // selection
            holder.country.setOnCheckedChangeListener(null);
            // The shared list outlives this fragment, so a country ticked earlier shows as ticked
            // again when the picker is reopened.
            holder.country.setChecked(selectedCountries.contains(country));
            holder.country.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The contains check keeps the list free of duplicates, so the single
                        // remove below clears a country completely; for example, ticking a country
                        // that is already selected adds nothing.
                        if (!selectedCountries.contains(country)) {
                            selectedCountries.add(country);
                        }
                    } else {
                        selectedCountries.remove(country);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is zero until the first reply arrives, so the list starts out empty.
            return countries.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public CheckBox country;

            public ViewHolder(View itemView) {
                super(itemView);
                country = (CheckBox) itemView.findViewById(R.id.country);
            }
        }
    }
}

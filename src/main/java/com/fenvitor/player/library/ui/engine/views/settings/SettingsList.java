/*
 * Shows the top-level settings screen as a RecyclerView of section cards, each built by
 * SettingsAdapter from a Config. generateView creates the player, notifications and application
 * sections and subscribes to AdminBus. It appends an admin section either when an activation
 * action arrives, or immediately when an earlier activation was saved in SharedPreferences. That
 * saved flag is the shared state that keeps the admin section from being added twice and makes it
 * permanent once activated. clean detaches the adapter and drops the AdminBus subscription.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SettingsList extends UIComponent {

    public static final String TYPENAME = "settings_list";

    private static final String KEY_ADMIN_ACTIVATED = "key_admin_activated";

    private static final String TAG = SettingsList.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;

    private List<Config> settings;

    private SettingsAdapter settingsAdapter;

    private Subscription adminBusSubscription;

    private SharedPreferences preferences;

    public SettingsList(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // Opens a private preferences file, named after the key it holds, that records whether
        // admin mode was ever activated.
        preferences = context.getSharedPreferences(KEY_ADMIN_ACTIVATED, Context.MODE_PRIVATE);

    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_settings_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        settings = new ArrayList<>();
        int[] stringIds = new int[]{R.string.an_player, R.string.an_notifications, R.string.an_application};
        // Type names line up with stringIds by index. The loop runs over stringIds, so only the
        // first three names are used here.
        String[] typeNames = new String[]{"settings_player", "settings_notifications", ApplicationSettingsView.TYPENAME, "settings_admin"};

        for (int i = 0; i < stringIds.length; i++) {
            // Each section's UIObject carries only its typename and a null parent.
            Config config = new Config(StringsManager.getInstance().getString(stringIds[i]), new UIObject(typeNames[i], (UIComponent) null));
            settings.add(config);
        }

        // The list is shared with the adapter, so addAdminSection can append to it and then just
        // notify.
        settingsAdapter = new SettingsAdapter(settings, parent, fragmentManager);

        recyclerView.setAdapter(settingsAdapter);

        // Both this handler and the check below test the saved flag, so the section is added only
        // once. If the flag is already true, the section is added at build time and later events
        // are ignored. If it is false, the first event adds the section and sets the flag, and any
        // further events are ignored.
        adminBusSubscription = AdminBus.getInstance().observe()
                .subscribe(new Action1<AdminBus.Action>() {
                    @Override
                    public void call(AdminBus.Action action) {
                        if (action == AdminBus.Action.ACTIVATE_ADMIN) {
                            if (!preferences.getBoolean(KEY_ADMIN_ACTIVATED, false)) {
                                addAdminSection();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        if (preferences.getBoolean(KEY_ADMIN_ACTIVATED, false)) {
            addAdminSection();
        }

        // A settings screen view is tracked each time this view is built.
        AnalyticsManager.getInstance().trackScreenView(AnalyticsManager.ScreenName.settings);


        return view;
    }

    /**
     * Appends the admin card at the end and refreshes the whole adapter. It then saves the flag
     * with apply, so the section reappears on every later build.
     */
    private void addAdminSection() {
        Config config = new Config(StringsManager.getInstance().getString(R.string.an_admin_admin), new UIObject("settings_admin", (UIComponent) null));
        settings.add(config);

        settingsAdapter.notifyDataSetChanged();

        preferences.edit().putBoolean(KEY_ADMIN_ACTIVATED, true).apply();

    }

    public static UIObject createUIObject(UIComponent parent) {
        return new UIObject(TYPENAME, parent);
    }

    @Override
    public String getTitle() {
        return StringsManager.getInstance().getString(R.string.an_settings);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        // recyclerView also shows whether the view was built, so a clean before generateView skips
        // the list teardown.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
            settingsAdapter = null;
        }

        // Without this, an activation event arriving after clean would call addAdminSection with
        // settingsAdapter already null.
        if (adminBusSubscription != null) {
            adminBusSubscription.unsubscribe();
        }
    }
}

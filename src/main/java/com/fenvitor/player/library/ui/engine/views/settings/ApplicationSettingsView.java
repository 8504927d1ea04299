/*
 * Shows the application part of settings as a RecyclerView list of rows: about, licenses, an
 * optional Nielsen opt-out row, privacy policy and version. generateView builds the list and
 * subscribes to the click and long-click event buses. Clicks arrive on the main thread and open a
 * web view or the Nielsen opt-out view, and for some rows record analytics. Five quick taps on the
 * version row post an admin-activation action on AdminBus, and a long tap on a row with secondary
 * text shows VersionDialog. clean must be called to drop both subscriptions.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.analytics.NielsenManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.DividerItemDecoration;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ApplicationSettingsView extends UIComponent {

  public static final String TYPENAME = "settings_application";

  private SettingsItemAdapter settingsItemAdapter;
  private RecyclerView recyclerView;
  private LinearLayoutManager linearLayoutManager;
  private Subscription subscription;
  private Subscription longCLickSubscription;

  private static final String UNKNOWN = "unknown";

  /**
   * These ids decide which analytics screen a click records; the privacy and version rows get no
   * id, so clicking them tracks nothing.
   */
  private static final String ID_ABOUT = "about";
  private static final String ID_LICENSES = "licenses";

  /**
   * Appended to the configured privacy base URL, followed by the app id.
   */
  private static final String PRIVACY_URL_PARAM = "index.html?appId=";

  public ApplicationSettingsView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
    super(context, parent, fragmentManager, params, privateParams);
  }

  @Override
  protected View generateView() {

    View view = getLayoutInflater().inflate(R.layout.an_settings_app, null);
    recyclerView = (RecyclerView)view.findViewById(R.id.settings_list);
    linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.isAutoMeasureEnabled();
    recyclerView.setLayoutManager(linearLayoutManager);

    settingsItemAdapter = new SettingsItemAdapter(buildAppSettings());

    recyclerView.setAdapter(settingsItemAdapter);
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.an_recycler_divider));

    // Only ApplicationSettingsItem events are taken, and they are moved to the main thread because
    // the handler opens views and shows toasts. An error is only printed, and under RxJava rules
    // it ends this subscription, so no later clicks reach this view.
    subscription = SettingsEventBus.getInstance()
                                   .observeEvents(ApplicationSettingsItem.class)
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Action1<SettingsItem>() {
                                     @Override
                                     public void call(SettingsItem settingsItem) {
                                       settingsItemClicked(settingsItem);
                                     }
                                   }, new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                       throwable.printStackTrace();
                                     }
                                   });

    // Long clicks come from a separate bus with the same filter and threading, and their
    // subscription is kept apart so clean can release it too.
    longCLickSubscription = SettingsLongClickEventBus.getInstance()
                                   .observeEvents(ApplicationSettingsItem.class)
                                   .observeOn(AndroidSchedulers.mainThread())
                                   .subscribe(new Action1<SettingsItem>() {
                                     @Override
                                     public void call(SettingsItem settingsItem) {
                                       settingsItemLongClicked(settingsItem);
                                     }
                                   }, new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                       throwable.printStackTrace();
                                     }
                                   });

    return view;
  }

  /**
   * Rows appear in the order they are added here, with each label taken from StringsManager; the
   * Nielsen row exists only while NielsenManager reports it is active.
   */
  private List<SettingsItem> buildAppSettings() {
    List<SettingsItem> settingsItems = new ArrayList<>();

    SettingsItem item;

    item = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_about));
    item.setUrlString(StringsManager.getInstance().getString(R.string.an_about_url));
    item.setId(ID_ABOUT);
    settingsItems.add(item);

    item = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_licenses));
    item.setUrlString(StringsManager.getInstance().getString(R.string.an_licenses_url));
    item.setId(ID_LICENSES);
    settingsItems.add(item);

    if (NielsenManager.getInstance().isActive()) {
      item = new NielsenSettingsItem();
      settingsItems.add(item);
    }

    item = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_privacy_policy));
    // No separator is inserted, so with base "B" and app id "X" the URL becomes
    // "Bindex.html?appId=X", and the base must already end where the page name belongs.
    item.setUrlString(StringsManager.getInstance().getString(R.string.an_cfg_policy_privacy_url) + PRIVACY_URL_PARAM + ApplicationManager.getInstance().getAppId());
    settingsItems.add(item);

    item = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_version));
    // The version row is the only row here with secondary text. settingsItemClicked compares that
    // text with appVersion() to recognise the row, and settingsItemLongClicked uses its presence
    // to decide whether to show the dialog.
    item.setSecondaryText(appVersion());
    settingsItems.add(item);

    return settingsItems;
  }

  @Override
  public void clean() {
    super.clean();
    // The null checks and the resetting to null make repeated clean calls harmless. Without
    // unsubscribing, the buses would keep calling into this view after it is gone.
    if(subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    if (longCLickSubscription != null) {
      longCLickSubscription.unsubscribe();
      longCLickSubscription = null;
    }
  }


  @Override
  public String getTYPENAME() {
    return TYPENAME;
  }

  private void settingsItemClicked(SettingsItem settingsItem) {
    Log.d(TAG, "item clicked" + settingsItem.getPrimaryText());

    // A Nielsen row opens the opt-out view. Any other row opens a web view only when it has a
    // non-null URL.
    if (settingsItem instanceof NielsenSettingsItem) {
      openView(NielsenOptOutView.createUIObject(this));
    } else {
      String url = settingsItem.getUrlString();
      if (url != null) {
        openView(WebView.createUIObject(this, url));
      }
    }

    // Analytics are recorded after navigation, and only for the about and licenses ids.
    if (ID_ABOUT.equals(settingsItem.getId())) {
      AnalyticsManager.getInstance().trackAboutScreenView();
    }

    if (ID_LICENSES.equals(settingsItem.getId())) {
      AnalyticsManager.getInstance().trackLicensesScreenView();
    }

    // Worked example with adminDelay 1000: taps at 0, 300, 600, 900 and 1200 ms give tapCount 1,
    // 2, 3, 4 and 5, so the fifth tap activates. A 1500 ms pause before any tap resets the count
    // to 1.
    if (settingsItem.getSecondaryText() != null && settingsItem.getSecondaryText().equals(appVersion())) {
      if (System.currentTimeMillis() - lastTap > adminDelay) {
        tapCount = 1;
      } else {
        tapCount++;
      }

      // tapCount is not reset after activation, so every further quick tap shows the toast and
      // posts the action again.
      if (tapCount > 4) {
        Toast.makeText(getContext(), "Admin mode activated", Toast.LENGTH_SHORT).show();
        AdminBus.getInstance().post(AdminBus.Action.ACTIVATE_ADMIN);
      }

      lastTap = System.currentTimeMillis();

    }

  }

  /**
   * adminDelay is the longest gap in milliseconds between taps that still continues a streak.
   * Because lastTap starts at 0, the first tap always resets tapCount to 1.
   */
  long adminDelay = 1000;
  long lastTap = 0, tapCount = 0;


  private void activateAdminMode() {

  }

  private void settingsItemLongClicked(SettingsItem settingsItem) {
    Log.d(TAG, "item long clicked" + settingsItem.getPrimaryText());

    // A long press on any row with secondary text shows VersionDialog through this component's
    // fragment manager, tagged "dialog"; in this list only the version row has such text.
    if (settingsItem.getSecondaryText() != null) {
      VersionDialog dialog = new VersionDialog();
      dialog.show(getFragmentManager(), "dialog");
    }
  }

  /**
   * Reads versionName from this app's own package info. If the package can't be found, the error
   * is logged and "unknown" is returned, and the version row then both shows and matches
   * "unknown".
   */
  private String appVersion() {
    String version = UNKNOWN;
    try {
      PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
      version = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "could not retrieve version number", e);
    }
    return version;
  }

}

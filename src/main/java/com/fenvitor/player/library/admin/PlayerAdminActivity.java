/*
 * Admin screen host that swaps fragments in one content container in response to navigation
 * events. initialize sets up the admin managers, subscribes to the admin navigation bus and builds
 * the layout. It then opens either the station list or the login screen, depending on whether a
 * stored token exists. Every bus event goes through processUiEvent to a show method or to logout.
 * The header title is driven by back-stack changes rather than by setTitle, and the bus
 * subscription is released in onDestroy.
 */
package com.fenvitor.player.library.admin;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.auth.AuthManagerAdmin;
import com.fenvitor.player.library.admin.managers.country.CountryManager;
import com.fenvitor.player.library.admin.managers.notification.NotificationManagerAdmin;
import com.fenvitor.player.library.admin.managers.station.StationManagerAdmin;
import com.fenvitor.player.library.admin.managers.topics.TopicsManagerAdmin;
import com.fenvitor.player.library.admin.views.LoginFragment;
import com.fenvitor.player.library.admin.views.admin.AdminFragment;
import com.fenvitor.player.library.admin.views.countries.CountriesFragment;
import com.fenvitor.player.library.admin.views.notifications.CreateNotificationFragment;
import com.fenvitor.player.library.admin.views.notifications.NotificationsFragment;
import com.fenvitor.player.library.admin.views.stations.StationsFragment;
import com.fenvitor.player.library.admin.views.topics.TopicsManagementFragment;
import com.fenvitor.player.library.ui.BaseActivity;
import com.fenvitor.player.library.utils.StringUtil;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Admin Activity, Handles Views And Navigation
 */
public class PlayerAdminActivity extends BaseActivity {

    /**
     * Header label filled from back-stack breadcrumb titles; the normal activity title is ignored.
     */
    private TextView title;
    private View backBtn;
    /**
     * Kept so onDestroy can cancel it; set back to null once cancelled.
     */
    private Subscription navSubscription;

    @Override
    protected void initialize() {
        super.initialize();
        //initialize admin managers
        AdminManager.initialize(getApplicationContext());
        StationManagerAdmin.initialize(getApplicationContext());
        // All managers must be ready before the token check at the end of this method, which reads
        // AuthManagerAdmin.getInstance().
        AuthManagerAdmin.initialize(getApplicationContext());
        TopicsManagerAdmin.initialize(getApplicationContext());
        CountryManager.initialize(getApplicationContext());
        NotificationManagerAdmin.initialize(getApplicationContext());
        //start listening for navigation
        navSubscription = AdminNavigationBus.getInstance().observe().subscribe(new Action1<AdminNavigationBus.UiEvent>() {
            @Override
            public void call(AdminNavigationBus.UiEvent uiEvent) {
                processUiEvent(uiEvent);
            }
        });
        // The layout must be set before findViewById and before any fragment is placed into
        // R.id.content.
        setContentView(R.layout.an_player_admin_activity);
        title = (TextView) findViewById(R.id.title);
        backBtn = findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the header button behaves like the system back
                // key and pops the fragment back stack.
                PlayerAdminActivity.this.onBackPressed();
            }
        });

        //initialize title on fragment change
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The title shows the breadcrumb of the entry just below the top one. Example:
                // showAdmin leaves the count at 1 and the title empty; showNotifications then
                // makes the count 2 and the title Admin, taken from entry 0.
                if (getSupportFragmentManager().getBackStackEntryCount()>1){
                    title.setText(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-2).getBreadCrumbTitle());
                }else{
                    title.setText(null);
                }
            }
        });

        //if already logged in go to stations otherwise show login
        if (!StringUtil.isStringEmpty(AuthManagerAdmin.getInstance().getToken())){
            // Neither showStations nor showLogin adds a back-stack entry, so the first screen is
            // the root and the stack starts empty.
            showStations();
        } else {
            showLogin();
        }
    }

    //process navigation
    private void processUiEvent(AdminNavigationBus.UiEvent event){
        // Covers all nine bus events, and each one maps to exactly one action.
        switch (event){
            case LOGIN: showLogin(); break;
            case ADMIN: showAdmin(); break;
            case SHOW_NOTIFICATIONS: showNotifications(); break;
            case SEND_NOTIFICATION: sendNotification();break;
            case SHOW_STATIONS:  showStations(); break;
            case CATEGORY_MANAGEMENT:showCategoryManagement(); break;
            case SHOW_COUNTRIES: showCountrySelector(); break;
            case LOGOUT: doLogout(); break;
            case BACK: onBackPressed(); break;
        }
    }

    //show stations list
    private void showStations(){
        // Replaced without addToBackStack, so the station list becomes the root screen and its
        // breadcrumb title is never recorded in an entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, StationsFragment.newInstance()).setBreadCrumbTitle("Stations").commit();
    }

    //show station admin
    private void showAdmin(){
        // Pushed on the back stack, so back returns to the screen that was shown before it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,  AdminFragment.newInstance()).addToBackStack("station_admin").setBreadCrumbTitle("Admin").commit();
    }

    //show login
    private void showLogin(){
        // Login is also a root screen: it replaces the content and leaves no back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoginFragment.newInstance()).commit();
    }

    //show station notifications
    private void showNotifications() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, NotificationsFragment.newInstance()).addToBackStack("notifications_list").setBreadCrumbTitle("Notifications").commit();
    }

    //send a notification
    private void sendNotification() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, CreateNotificationFragment.newInstance()).addToBackStack("send_notification").setBreadCrumbTitle("Create Notification").commit();
    }

    //manage categories
    private void showCategoryManagement(){
        getSupportFragmentManager().beginTransaction().replace(R.id.content, TopicsManagementFragment.newInstance()).addToBackStack("category_management").setBreadCrumbTitle("Topics").commit();
    }

    //country selector
    private void showCountrySelector() {
        // Unlike the other screens, this one is added on top of the current fragment, which stays
        // in the container underneath until this entry is popped.
        getSupportFragmentManager().beginTransaction().add(R.id.content, new CountriesFragment()).addToBackStack("country_selector").setBreadCrumbTitle("Countries").commit();
    }

    //do logout
    private void doLogout(){
        //reset current station
        AdminManager.getInstance().setCurrentStation(null);

        //do logout async
        AuthManagerAdmin.getInstance().logout().subscribe(new Action1<ResponseBody>() {
            // The server's reply body is ignored because a successful logout needs no further
            // action here.
            @Override
            public void call(ResponseBody responseBody) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed server logout is only printed; the local reset and the switch to login
                // that follow do not depend on this result.
                throwable.printStackTrace();
            }
        });

        //reset admin fragment stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        //show login
        showLogin();
    }

    /**
     * Kept empty so framework or fragment title updates cannot overwrite the header, which is set
     * only from back-stack breadcrumbs.
     */
    @Override
    public void setTitle(CharSequence titleChars) {
        //don't. update title manually
    }

    @Override
    protected void initializationFailed() {
        // Only delegates; nothing admin-specific is undone when initialization fails.
        super.initializationFailed();
    }

    @Override
    protected void onDestroy() {
        //unsub
        if (navSubscription != null) {
            // The bus is a static singleton, so without this the subscription would keep the
            // destroyed activity reachable and keep calling processUiEvent on it.
            navSubscription.unsubscribe();
            navSubscription = null;
        }
        super.onDestroy();
    }
}

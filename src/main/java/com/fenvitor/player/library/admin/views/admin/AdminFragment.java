/*
 * Shows the admin home: a grid of menu rows whose taps post navigation events on
 * AdminNavigationBus, followed by a stats header and two charts loaded from the notification stats
 * API for the current station. onViewCreated sets up a two-column grid, buildAdmin creates the
 * adapter over the menuItems list and attaches its span lookup, then getStats appends the header
 * and starts two requests, one passing "DATE" and one passing "PLATFORM". Each success appends a
 * chart item to that same list and refreshes the adapter, so the two charts appear in whichever
 * order their responses arrive. All requests are held in one CompositeSubscription that is cleared
 * when the view is destroyed.
 */
package com.fenvitor.player.library.admin.views.admin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminNavigationBus;
import com.fenvitor.player.library.admin.managers.AdminManager;
import com.fenvitor.player.library.admin.managers.notification.NotificationManagerAdmin;
import com.fenvitor.playerlibrary.editor.model.NotificationStats;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class AdminFragment extends Fragment
{
    private static final String TAG = AdminFragment.class.getSimpleName();

    private RecyclerView adminList;
    private ArrayList<Item> menuItems;
    private AdminAdapter adminAdapter;
    private GridLayoutManager layoutManager;
    /**
     * clear unsubscribes every held request but leaves the composite usable for later adds, so a
     * new view can start fresh requests and a late response cannot add to the list or touch the
     * adapter of a destroyed view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static AdminFragment newInstance()
    {
        return new AdminFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.an_admin_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs here because the activity is attached by this point.
        getActivity().setTitle(getString(R.string.an_admin_admin));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        adminList = (RecyclerView) view.findViewById(R.id.admin_list);

        // Two spans match the span sizes of 2 and 1 given by AdminAdapter's lookup.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        adminList.setLayoutManager(layoutManager);

        // Must run before getStats, which adds to menuItems and calls adminAdapter, both created
        // here.
        buildAdmin();

        // The stats header and charts go below the menu.
        getStats();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        subscriptions.clear();
    }

    private void buildAdmin()
    {
        menuItems = new ArrayList<>();

        MenuItem viewNotifications = new MenuItem();
        viewNotifications.name = getString(R.string.an_admin_view_notifications);
        viewNotifications.action = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each menu action only posts an event; what that event opens is decided by
                // whoever handles it on the bus.
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.SHOW_NOTIFICATIONS);
            }
        };
        menuItems.add(viewNotifications);

        MenuItem sendNotification = new MenuItem();
        sendNotification.name = getString(R.string.an_admin_send_notification);
        sendNotification.action = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.SEND_NOTIFICATION);
            }
        };
        menuItems.add(sendNotification);

        MenuItem categoryManagement = new MenuItem();
        categoryManagement.name = getString(R.string.an_admin_category_management);
        categoryManagement.action = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.CATEGORY_MANAGEMENT);
            }
        };
        menuItems.add(categoryManagement);

        MenuItem logout = new MenuItem();
        logout.name = getString(R.string.an_admin_log_out);
        logout.action = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.LOGOUT);
            }
        };
        menuItems.add(logout);

        // The adapter keeps this same list, so the header and charts that getStats adds later show
        // up once the adapter is notified.
        adminAdapter = new AdminAdapter(menuItems);
        // The lookup is set on the layout manager so the grid sizes rows by item type.
        layoutManager.setSpanSizeLookup(adminAdapter.getSpanSizeLookup());
        adminList.setAdapter(adminAdapter);
    }

    private void getStats()
    {
        HeaderItem headerItem = new HeaderItem();
        headerItem.text = getString(R.string.an_admin_stats);
        // No notify is needed here because this runs in the same onViewCreated call as setAdapter,
        // before the list is first laid out.
        menuItems.add(headerItem);

        // Requests stats for the current station's id with the three middle arguments left null
        // and "DATE" as the last one.
        subscriptions.add(NotificationManagerAdmin.getInstance().getNotificationsStats(AdminManager.getInstance().getCurrentStation().getId(),
                                                                          null,
                                                                          null,
                                                                          null,
                                                                          new String[]{"DATE"}).subscribe(new Action1<List<NotificationStats>>()
        {
            @Override
            public void call(List<NotificationStats> notificationStatses)
            {
                GraphItem graphItem = new GraphItem();
                graphItem.stats = notificationStatses;
                graphItem.name = "Daily Notifications";
                graphItem.type = GraphItem.Type.BAR;
                // Appended at the end of the list, after the header and any chart that arrived
                // earlier.
                menuItems.add(graphItem);
                adminAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>()
        {
            // Errors are dropped, so on failure this chart never appears and no message is shown.
            @Override
            public void call(Throwable throwable)
            {

            }
        }));

        subscriptions.add(NotificationManagerAdmin.getInstance().getNotificationsStats(AdminManager.getInstance().getCurrentStation().getId(),
                                                                     null,
                                                                     null,
                                                                     null,
                                                                     new String[]{"PLATFORM"}).subscribe(new Action1<List<NotificationStats>>()
        {
            @Override
            public void call(List<NotificationStats> notificationStatses)
            {
                GraphItem graphItem = new GraphItem();
                graphItem.stats = notificationStatses;
                graphItem.name = "Platforms";
                graphItem.type = GraphItem.Type.PIE;
                // Like the daily chart, this goes at the end, so the pie can come before or after
                // the bars.
                menuItems.add(graphItem);
                adminAdapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>()
                                                                     {
                                                                         // Errors are dropped here too, leaving the platform
                                                                         // chart absent.
                                                                         @Override
                                                                         public void call(Throwable throwable)
                                                                         {

                                                                         }
                                                                     }));
    }
}

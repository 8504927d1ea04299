/*
 * Lists a station's channels by name. loadContent subscribes to channel updates and passes each
 * emitted list to onContentLoaded. customizeEntry labels each row with the channel name and, on
 * tap, opens ProgramStreamsView for that channel's id. clean stops the subscription.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.utils.TextListView;
import com.fenvitor.playerlibrary.model.Channel;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ProgramChannelsListView extends TextListView {
    public static final String TYPENAME = "program_channels_list";
    private Subscription subscription;

    public ProgramChannelsListView(AppCompatActivity context, UIComponent parent, FragmentManager supportFragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, supportFragmentManager, params, privateParams);
    }

    @Override
    public void loadContent() {
        // Every emission calls onContentLoaded again with the new list, until clean() stops it.
        subscription = ChannelsManager
                .getInstance()
                .subscribeToChannels(getStationId(), new Action1<List<Channel>>() {
                    @Override
                    public void call(List<Channel> result) {
                        onContentLoaded(result);
                    }
                });
    }

    @Override
    protected void customizeEntry(TextView v, Object entry) {
        // Every entry is cast to Channel, so the list must hold only the Channel objects delivered
        // through onContentLoaded.
        final Channel channel = (Channel) entry;
        v.setText(channel.getName());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final channel captured here gives each row's click its own channel id.
                openView(ProgramStreamsView.createUIObjectForChannel(ProgramChannelsListView.this, channel.getId()));
            }
        });
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        // Unsubscribing stops later emissions from repopulating a list that has already been
        // cleaned.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}

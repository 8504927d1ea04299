/*
 * Feeds a channel's streams into a RecyclerView. Each holder is inflated from the
 * stream-list-entry layout and receives the adapter's colours, its date flag and one shared
 * main-thread Handler. onBindViewHolder then hands each holder the stream at its position. The
 * list is taken from the channel once, in the constructor.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvitor.player.library.R;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;

/**
 * Adapter for stream list items
 */
public class StreamListAdapter extends RecyclerView.Adapter<StreamViewHolder> {

    private static final String TAG = StreamListAdapter.class.getSimpleName();
    private LayoutInflater inflator;
    /**
     * Held as returned by channel.getStreams(). Both size() and get(position) read it directly, so
     * it must be non-null.
     */
    private List<Stream> streams;

    /**
     * Created on the main looper and passed to every holder, so all holders post to the same
     * UI-thread queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private int textColor;
    private int accentColor;
    private int backgroundColor;
    private boolean showDate;
    private int downloadProgressColor;

    public StreamListAdapter(Context context, Channel channel, int backgroundColor, int textColor, int accentColor, boolean showDate, int downloadProgressColor) {
        inflator = LayoutInflater.from(context);
        this.streams = channel.getStreams();

        this.textColor = textColor;
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
        this.showDate = showDate;
        this.downloadProgressColor = downloadProgressColor;
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflator.inflate(R.layout.an_stream_list_entry, parent, false);
        return new StreamViewHolder(view, handler, backgroundColor, textColor, accentColor, showDate, downloadProgressColor);
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        holder.bind(streams.get(position));
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

}

/*
 * Renders one stream row in an expandable program list and keeps it in step with playback. bind
 * clears the previous row state, fills the views from the stream, wires a click that toggles play
 * or pause, starts the download and share helpers, and finally subscribes to player events. Two
 * subscriptions are held per row: download progress and entry events. clean cancels both, so it
 * must run before the row is rebound or discarded. Player events arrive through a callback and are
 * applied to the views by posting them to the supplied UI handler.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.ImageUtil;
import com.fenvitor.playerlibrary.model.Stream;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Child row holder; colours come in once through the constructor, while per-stream content is
 * applied in bind.
 */
public class StreamViewHolder extends ChildViewHolder {

  // log stuff
  private static final String TAG = StreamViewHolder.class.getSimpleName();

  // views
  private TextView channelName;
  private TextView description;
  private TextView liveText;
  private TextView durationText;
  private ImageView entryImage;
  private View playAnimationHolder;
  private PlayAnimationView playAnimationView;
  private ImageView downloadImage;
  private ImageView shareImage;
  private ImageView videoIcon;
  private ProgressView progress;
  private View channelLayout;

  // the bound stream
  private Stream stream;
  /**
   * Set by bind; the event runnable in subscribe reads it to decide whether entryImage must be
   * shown and hidden with the play state.
   */
  private boolean hasImage;

  // whether the date is shown with the duration
  private boolean showDate;

  // the handler object for ui thread
  private Handler uiHandler;

  // subscription to player updates
  private Subscription subscription;

  // download progress subscription
  private Subscription downloadSubscription;

  // backgroundColor, used for colouring selected values
  private int backgroundColor;

  // the accent color
  private int accentColor;

  // set download progress color
  private int downloadProgressColor;

  /**
   * Text, accent and background colours are applied only here, because bind changes content and
   * visibility but never these colours.
   */
  public StreamViewHolder(final View itemView,
                          Handler uiHandler,
                          int backgroundColor,
                          int textColor,
                          int accentColor,
                          boolean showDate,
                          int downloadProgressColor) {
    super(itemView);
    this.uiHandler = uiHandler;
    this.backgroundColor = backgroundColor;
    this.downloadProgressColor = downloadProgressColor;
    this.accentColor = accentColor;
    // save the views
    channelName = (TextView) itemView.findViewById(R.id.channel);
    entryImage = (ImageView) itemView.findViewById(R.id.image);

    liveText = (TextView) itemView.findViewById(R.id.live);
    description = (TextView) itemView.findViewById(R.id.description);
    downloadImage = (ImageView) itemView.findViewById(R.id.download);
    progress = (ProgressView) itemView.findViewById(R.id.download_progress);
    progress.setDownloadProgressColor(downloadProgressColor);
    videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
    shareImage = (ImageView) itemView.findViewById(R.id.share);
    durationText = (TextView) itemView.findViewById(R.id.duration);
    playAnimationHolder = itemView.findViewById(R.id.play_animation_holder);
    playAnimationView = (PlayAnimationView) itemView.findViewById(R.id.play_animation);
    channelLayout = itemView.findViewById(R.id.channel_layout);

    // set initial parameters
    playAnimationView.setColor(textColor);
    // The row background is the selected-overlay variant of backgroundColor rather than
    // backgroundColor itself.
    itemView.setBackgroundColor(Util.getSelectedOverlayForColor(backgroundColor));
    channelName.setTextColor(textColor);
    liveText.setTextColor(accentColor);
    // The live label is built from two resource strings, the point string followed by the live
    // string.
    liveText.setText(StringsManager.getInstance().getString(R.string.point) + StringsManager.getInstance().getString(R.string.an_live));
    description.setTextColor(Util.getColorWithOpacity(textColor, 60));
    durationText.setTextColor(Util.getColorWithOpacity(textColor, 60));
    downloadImage.setColorFilter(textColor);
    shareImage.setColorFilter(textColor);
    this.showDate = showDate;
  }

  /**
   * Set new stream!
   *
   * @param newStream the stream to set
   */
  public void bind(final Stream newStream) {
    Log.d(TAG, "bind " + newStream.getName());
    // Cancels the previous stream's subscriptions first, so events for the old stream cannot reach
    // this reused row.
    clean();
    stream = newStream;

    // set the data
    channelName.setText(stream.getName());
    if (RecordingsManager.getInstance().isNew(newStream)) {
      channelName.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getNewIconWithColor(channelName.getContext(),accentColor), null, null, null);
    } else {
      channelName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    if (stream.getImage() != null && !stream.getImage().isEmpty()) {
      entryImage.setVisibility(View.VISIBLE);
      // set the width
      entryImage.getLayoutParams().width = entryImage.getContext().getResources().getDimensionPixelSize(R.dimen.an_programs_preview_image_size);
      StreamListUtility.setRoundImage(stream.getImage(), entryImage);
      playAnimationHolder.setBackgroundResource(R.drawable.an_play_animation_holder_background);
      playAnimationHolder.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
      hasImage = true;
    } else {
      entryImage.setVisibility(View.GONE);
      // set the width
      entryImage.getLayoutParams().width = entryImage.getContext().getResources().getDimensionPixelSize(R.dimen.an_programs_play_animation_holder_size);
      entryImage.setImageBitmap(null);
      playAnimationHolder.setBackgroundColor(Color.TRANSPARENT);
      hasImage = false;
    }
    StreamListUtility.setDescriptionLogic(stream, description);
    // The channel layout is anchored left of the rightmost visible icon: download by default,
    // replaced by the live label when live, then by the video icon when video, so a live video
    // stream anchors to the video icon.
    View channelViewLeft = downloadImage;
    if (stream.getLive()) {
      liveText.setVisibility(View.VISIBLE);
      channelViewLeft = liveText;
    } else {
      liveText.setVisibility(View.GONE);
    }
    if(Util.isVideo(stream)) {
      videoIcon.setVisibility(View.VISIBLE);
      channelViewLeft = videoIcon;
    } else {
      videoIcon.setVisibility(View.GONE);
    }
    Util.setViewLeftOf(channelLayout, channelViewLeft);
    // Play state is reset to idle here; subscribe's event handler restores it when this stream is
    // the one playing.
    playAnimationHolder.setVisibility(View.GONE);
    playAnimationView.stop();
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pauses only when the player's last event is this same stream in STARTED state, otherwise
        // plays. The == test covers identical references and two null ids; equals covers distinct
        // but equal id objects.
        EntryEvent event = PlayerManager.getInstance().getLastEvent();
        if (event != null && event.getEntry() != null
                && (event.getEntry().getId() == stream.getId()
                    || (event.getEntry().getId() != null && event.getEntry().getId().equals(stream.getId())))
                && event.getState() == EntryEvent.State.STARTED) {
          PlayerManager.getInstance().pause(stream);
        } else {
          PlayerManager.getInstance().play(stream);
        }
        // The analytics call runs after either the play or the pause branch.
        AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(stream.getChannel().getId()), stream,
                AnalyticsManager.StreamAction.entry, AnalyticsManager.StreamActionScreen.list);
      }
    });
    // Kept in a field so clean can cancel the download progress updates.
    downloadSubscription = StreamListUtility.setDownloadLogic(stream, downloadImage, progress, AnalyticsManager.StreamActionScreen.list);
    StreamListUtility.setShareLogic(stream, shareImage);
    StreamListUtility.setDurationLogic(stream, durationText, showDate);
    // Subscribing comes last because the event filter compares against the stream assigned above.
    subscribe();
  }

  /**
   * Clean subscriptions before changing content or on destroying an object
   */
  public void clean() {
    // Each subscription is nulled after unsubscribing, so calling clean again is a no-op.
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
    if (downloadSubscription != null) {
      downloadSubscription.unsubscribe();
      downloadSubscription = null;
    }
  }

  /**
   * Subscribe to updates
   */
  public void subscribe() {
    // Does nothing until a stream has been bound.
    if (stream != null) {
      subscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
        @Override
        public void call(final EntryEvent event) {
          // check if is the same stream
          if (event.getEntry() != null && event.getEntry().getId() != null
                  && event.getEntry().getChannel() != null
                  && event.getEntry().getId().equals(stream.getId())) {
            // force update on main thread
            uiHandler.post(new Runnable() {
              @Override
              public void run() {
                // Ignore events that arrive after the row was bound to another stream.
                if (!event.getEntry().getId().equals(stream.getId())) {
                  return;
                }
                StreamListUtility.setPlayStateForEntry(channelName, entryImage, playAnimationHolder, playAnimationView, event.getState());
                // Rows without a stream image show the image slot only while this stream is
                // STARTED and hide it for any other state.
                if(!hasImage) {
                  if(event.getState() == EntryEvent.State.STARTED) {
                    entryImage.setVisibility(View.VISIBLE);
                  } else {
                    entryImage.setVisibility(View.GONE);
                  }
                }
              }
            });
          }
        }
      });
    }
  }

  @Override
  public String toString() {
    // Appends the stream name in parentheses only when a stream is bound, for example
    // "StreamViewHolder(News)".
    return StreamViewHolder.class.getSimpleName() + ( stream != null ? "(" + stream.getName() + ")" : "");
  }
}

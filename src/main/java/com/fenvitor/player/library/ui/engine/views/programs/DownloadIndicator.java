/*
 * Square widget that shows a stream's download state and lets the user start, cancel or delete a
 * download. setStream picks the starting state from RecordingsManager and attaches the three
 * button listeners. setDownloadIndicatorState chooses which child views are visible. Deleting goes
 * through a confirmation DownloadDialog that calls back removeDownloadedStream, and this happens
 * only when setFragmentManager has been called first.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.entry.RecordingStatus;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.views.utils.SquareRelativeLayout;
import com.fenvitor.playerlibrary.model.Stream;
import com.facebook.shimmer.ShimmerFrameLayout;

public class DownloadIndicator extends SquareRelativeLayout {
	private ImageView download;
	private ImageView deleted;
	private View download_progress_view;
	private Stream stream;
	private ImageView success_download;
	private ShimmerFrameLayout shimmerView;
	private FragmentManager fragmentManager;

	public DownloadIndicator(Context context) {
		super(context);
		init(context);
	}

	public DownloadIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DownloadIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public DownloadIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	/**
	 * Every constructor calls this. It inflates the layout into this view, with attach set to
	 * true, so the children are found on this widget.
	 */
	private void init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.an_download_indicator, this, true);
		download = (ImageView) findViewById(R.id.download_btn);
		download_progress_view = findViewById(R.id.download_progress_view);
		deleted = (ImageView) findViewById(R.id.deleted_btn);
		success_download = (ImageView) findViewById(R.id.downloaded_btn);
		shimmerView = (ShimmerFrameLayout) findViewById(R.id.shimmer_view);
	}

	/**
	 * Reinstalls all three listeners on each call, each bound to the stream passed in.
	 */
	public void setStream(Stream stream) {
		this.stream = stream;

		if (RecordingsManager.getInstance().isDownloaded(stream)) {
			setDownloadIndicatorState(new RecordingStatus(RecordingStatus.Status.DOWNLOADED));
		} else {
			setDownloadIndicatorState(new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
		}

		deleted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a fragment manager, tapping delete does nothing.
				if (fragmentManager != null) {
					DownloadDialog downloadDialog = new DownloadDialog();
					downloadDialog.setDownloadIndicator(DownloadIndicator.this);
					downloadDialog.show(fragmentManager, "download_dialog");
				}
			}
		});

		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UI switches to DOWNLOADING before the download is requested.
				setDownloadIndicatorState(new RecordingStatus(RecordingStatus.Status.DOWNLOADING));
				AnalyticsManager.getInstance().trackStreamAction(StationManager.getInstance().getStationForChannel(stream.getChannel().getId()),
						stream, AnalyticsManager.StreamAction.download, AnalyticsManager.StreamActionScreen.list);
				RecordingsManager.getInstance().startDownload(stream);
			}
		});

		download_progress_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the progress view cancels the download. The UI resets to not downloaded
				// before stopDownload is called.
				setDownloadIndicatorState(new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
				RecordingsManager.getInstance().stopDownload(stream);
			}
		});
	}

	/**
	 * DOWNLOADED shows only the delete button, and NOT_DOWNLOADED shows only the download button.
	 * DOWNLOADING shows the progress view and sets the bar; at progress 99 or more it shows the
	 * success icon in its place. For example, 98 leaves the bar at 98, and 99 hides the bar and
	 * shows the success icon.
	 */
	public void setDownloadIndicatorState(RecordingStatus recordingStatus) {
		switch (recordingStatus.status) {
			case DOWNLOADED:
				download_progress_view.setVisibility(GONE);
				download.setVisibility(GONE);
				deleted.setVisibility(VISIBLE);
				success_download.setVisibility(GONE);
				break;
			case NOT_DOWNLOADED:
				download_progress_view.setVisibility(GONE);
				download.setVisibility(VISIBLE);
				deleted.setVisibility(GONE);
				success_download.setVisibility(GONE);
				break;
			case DOWNLOADING:
				download_progress_view.setVisibility(VISIBLE);
				download.setVisibility(GONE);
				deleted.setVisibility(GONE);
				success_download.setVisibility(GONE);
				shimmerView.startShimmerAnimation();
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.download_progress);
				if (recordingStatus != null) {
					progressBar.setProgress(recordingStatus.progress);
					if (recordingStatus.progress >= 99) {
						success_download.setVisibility(VISIBLE);
						download_progress_view.setVisibility(GONE);
					}
				}
				break;
		}
	}

	/**
	 * The indicator is reset before the file is deleted.
	 */
	public void removeDownloadedStream() {
		setDownloadIndicatorState(new RecordingStatus(RecordingStatus.Status.NOT_DOWNLOADED));
		RecordingsManager.getInstance().deleteFile(stream);
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
}

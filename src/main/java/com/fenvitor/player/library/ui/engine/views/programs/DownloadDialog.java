package com.fenvitor.player.library.ui.engine.views.programs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

/**
 * Alert dialog asking to confirm removal of a downloaded stream
 */
public class DownloadDialog extends DialogFragment {
	private DownloadIndicator downloadIndicator;

	/**
	 * Without an indicator, as when the framework restores this fragment, no dialog is built and
	 * the fragment removes itself.
	 */
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (downloadIndicator != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(StringsManager.getInstance().getString(R.string.an_remove_downloaded_episode_message));
			builder.setPositiveButton(StringsManager.getInstance().getString(R.string.an_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Only the positive button deletes the downloaded file; the negative button
					// only closes the dialog.
					if (downloadIndicator != null) {
						downloadIndicator.removeDownloadedStream();
					}
				}
			});
			builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_no), null);
			return builder.create();
		}
		setShowsDialog(false);
		dismissAllowingStateLoss();
		return null;
	}

	public void setDownloadIndicator(DownloadIndicator indicator) {
		downloadIndicator = indicator;
	}
}

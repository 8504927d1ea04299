/*
 * A TextView that starts or stops personal recording through PlayerManager and redraws itself only
 * from RecordingsManager's recording status stream. It subscribes when attached to a window and
 * unsubscribes when detached, so it follows the status only while on screen. The recording flag is
 * set only by those updates, and a click reads it to choose between start and stop.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.RecordingsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.utils.TimeUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Starts and stops the personal recording of the live stream that plays, and shows its state:
 * "REC" while idle, the recorded time while recording. When a recording ends, a short dialog
 * tells that it is in the recordings library (given a fragment manager to show it with).
 */
public class RecordingButton extends TextView {
    private static final String TAG = RecordingButton.class.getSimpleName();

    private FragmentManager fragmentManager;
    private Subscription subscription;
    /**
     * False until a START or PROGRESS status arrives, so a click before any status starts a
     * recording.
     */
    private boolean recording = false;

    public RecordingButton(Context context) {
        super(context);
        init();
    }

    public RecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so a button inflated from a layout starts idle with its
     * listener attached.
     */
    private void init() {
        showIdle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player tells the state back through the recording status, which updates
                // this button.
                if (recording) {
                    PlayerManager.getInstance().stopRecording();
                } else {
                    PlayerManager.getInstance().startRecording();
                }
            }
        });
    }

    /**
     * The fragment manager to show the library label with.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check on subscription keeps a second attach from subscribing twice; without a
        // RecordingsManager instance no status arrives and the button stays idle.
        if (subscription == null && RecordingsManager.getInstance() != null) {
            // Statuses are moved to the main thread so showStatus can change the view.
            subscription = RecordingsManager.getInstance().getRecordingStatusObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RecordingsManager.PersonalRecordingStatus>() {
                        @Override
                        public void call(RecordingsManager.PersonalRecordingStatus status) {
                            showStatus(status);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error ends the stream; it is only logged, and the button keeps
                            // its last state until a detach and a new attach subscribe again.
                            Log.e(TAG, "recording status", throwable);
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before super stops updates to a view that is leaving its window.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDetachedFromWindow();
    }

    private void showStatus(RecordingsManager.PersonalRecordingStatus status) {
        // A status not listed here leaves the button as it is.
        switch (status.status) {
            case START:
                recording = true;
                showRecording(0);
                break;

            case PROGRESS:
                recording = true;
                showRecording(status.progress);
                break;

            case STOP:
                recording = false;
                showIdle();
                // Without a fragment manager the button still returns to idle, but no dialog is
                // shown.
                if (fragmentManager != null) {
                    Util.showDialog(fragmentManager, new LibraryLabelDialog(), "recording_library");
                }
                break;
        }
    }

    private void showIdle() {
        setSelected(false);
        // StringsManager may have no instance while the constructor runs; then the packaged string
        // resource is used.
        setText(StringsManager.getInstance() != null ? StringsManager.getInstance().getString(R.string.an_record) : getContext().getString(R.string.an_record));
        setContentDescription(getText());
    }

    /**
     * Shows the recorded time, as "● 01:05" after 65 seconds.
     */
    private void showRecording(int seconds) {
        setSelected(true);
        setText("\u25CF " + TimeUtil.formatTime(seconds));
        setContentDescription(StringsManager.getInstance().getString(R.string.an_stop_recording));
    }

    /**
     * Tells that the recording is in the recordings library.
     */
    public static class LibraryLabelDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, so it only closes the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(StringsManager.getInstance().getString(R.string.an_recording_saved))
                    .setPositiveButton(StringsManager.getInstance().getString(R.string.an_ok), null)
                    .create();
        }
    }
}

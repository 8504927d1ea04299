/*
 * Runs a two-step hint over the screen in a transparent, full-screen dialog. onResume shows a
 * tooltip anchored to the follow button. The first tap on the overlay swaps it for a tooltip on
 * the download button and switches the step images, and the second tap closes the dialog. Which
 * step is active is encoded only by which of followTooltip and downloadTooltip is non-null, and
 * onDestroyView dismisses whichever is showing and clears both.
 */
package com.fenvitor.player.library.ui.engine.views.programs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class ProgramChannelViewTooltipDialog extends DialogFragment {
    private View follotTooltipButton;
    private View downloadTooltipButton;
    private View overlay;
    private SimpleTooltip followTooltip;
    private SimpleTooltip downloadTooltip;
    private ImageView tooltipStep1;
    private ImageView tooltipStep2;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.an_program_channel_view_tooltip_dialog);

        // A transparent background, no dimming and a match-parent size let the overlay cover the
        // whole screen, so it can catch every tap while the content behind stays visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        follotTooltipButton = dialog.findViewById(R.id.tooltip_follow);
        downloadTooltipButton = dialog.findViewById(R.id.tooltip_download);
        tooltipStep1 = (ImageView) dialog.findViewById(R.id.tooltip_step1);
        tooltipStep2 = (ImageView) dialog.findViewById(R.id.tooltip_step2);
        overlay = dialog.findViewById(R.id.overlay);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null followTooltip means step one. Nulling it after dismissing sends the
                // next overlay tap to the closing branch.
                if (followTooltip != null) {
                    followTooltip.dismiss();
                    followTooltip = null;
                    follotTooltipButton.setVisibility(View.GONE);
                    downloadTooltipButton.setVisibility(View.VISIBLE);
                    // Both tooltips ignore inside and outside touches, so only overlay taps move
                    // the sequence forward.
                    downloadTooltip = new SimpleTooltip.Builder(getContext())
                            .anchorView(downloadTooltipButton)
                            .text(StringsManager.getInstance().getString(R.string.an_download_episode_hint_message))
                            .gravity(Gravity.BOTTOM)
                            .animated(true)
                            .padding(R.dimen.an_padding_double)
                            .arrowColor(Color.WHITE)
                            .margin(0f)
                            .backgroundColor(Color.WHITE)
                            .dismissOnInsideTouch(false)
                            .dismissOnOutsideTouch(false)
                            .build();
                    downloadTooltip.show();
                    // The ring and circle images swap, marking step two as the current step.
                    tooltipStep1.setImageResource(R.drawable.an_white_ring);
                    tooltipStep2.setImageResource(R.drawable.an_white_circle);
                } else {
                    // Reached only after step one has created downloadTooltip, since followTooltip
                    // is null only from that point on.
                    downloadTooltip.dismiss();
                    downloadTooltipButton = null;
                    dismiss();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Building only when both tooltips are null stops a resume after a pause from showing the
        // first tooltip again over a step already in progress.
        if (downloadTooltip == null && followTooltip == null) {
            follotTooltipButton.setVisibility(View.VISIBLE);
            followTooltip = new SimpleTooltip.Builder(getContext())
                    .anchorView(follotTooltipButton)
                    .text(StringsManager.getInstance().getString(R.string.an_subscribe_to_channel_hint_message))
                    .gravity(Gravity.BOTTOM)
                    .animated(true)
                    .padding(R.dimen.an_padding_double)
                    .arrowColor(Color.WHITE)
                    .margin(0f)
                    .backgroundColor(Color.WHITE)
                    .dismissOnInsideTouch(false)
                    .dismissOnOutsideTouch(false)
                    .build();
            followTooltip.show();
        }


    }

    @Override
    public void onDestroyView() {
        // The tooltips are separate popups, so they are dismissed here before the view goes away.
        // Clearing both references means a later onResume starts again from step one.
        if (followTooltip != null) {
            if (followTooltip.isShowing()) {
                followTooltip.dismiss();
            }
            followTooltip = null;
        }
        if (downloadTooltip != null) {
            if (downloadTooltip.isShowing()) {
                downloadTooltip.dismiss();
            }
            downloadTooltip = null;
        }
        super.onDestroyView();
    }
}

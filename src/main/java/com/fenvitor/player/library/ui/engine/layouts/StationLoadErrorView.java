/*
 * Shows a full-screen error for a station that failed to load, with a retry button, an optional
 * phone-call action and a shortcut to a previously shown station. The constructor inflates the
 * layout into itself and looks up every child view before it runs the setup helpers, because each
 * helper reads those fields. A concrete subclass supplies onRetry. A retry click shows the
 * progress circle and blocks further clicks until onError is called, so whatever drives the retry
 * must call onError after a failure to make the button usable again.
 */
package com.fenvitor.player.library.ui.engine.layouts;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Station;
import com.github.jorgecastilloprz.FABProgressCircle;

import jp.wasabeef.glide.transformations.BlurTransformation;

public abstract class StationLoadErrorView extends RelativeLayout {
    private Station station, prevStation;
    private FloatingActionButton retryBtn;

    private ImageView backgroundPoster;
    private ImageView stationLogo;
    private ImageView prevImage;
    private TextView ctlButton;
    private FABProgressCircle fabProgressCircle;

    private TextView stationName;
    private TextView errorMessage;
    private TextView ctlMessage;
    private TextView prevName;

    private boolean isRefreshing = false;

    /**
     * station must be non-null because the setup helpers read its name, phone and images.
     * prevStation may be null, which hides the previous-station entry.
     */
    public StationLoadErrorView(Context context, Station station, Station prevStation) {
        super(context);
        this.station = station;
        this.prevStation = prevStation;
        inflate(context, R.layout.an_station_load_error, this);
        retryBtn = (FloatingActionButton) findViewById(R.id.refresh_btn);
        backgroundPoster = (ImageView) findViewById(R.id.background_poster);
        stationLogo = (ImageView) findViewById(R.id.station_logo);
        ctlButton = (TextView) findViewById(R.id.ctl_button);
        fabProgressCircle = (FABProgressCircle) findViewById(R.id.fab_circle);

        stationName = (TextView) findViewById(R.id.station_name);
        errorMessage = (TextView) findViewById(R.id.error_message);
        ctlMessage = (TextView) findViewById(R.id.ctl_message);

        prevName = (TextView) findViewById(R.id.prev_name);
        prevImage = (ImageView) findViewById(R.id.prev_image);

        setStrings();
        setImages();
        setPrevious();
        setCtlButton();
        setRetryAction();
    }

    private void setRetryAction() {

        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag drops repeated taps while a retry is running, so onRetry runs at most
                // once between calls to onError.
                if (!isRefreshing) {
                    isRefreshing = true;
                    fabProgressCircle.show();
                    onRetry();
                }
            }
        });
    }

    protected abstract void onRetry();

    /**
     * Clears the retry guard and hides the progress circle, so the next tap on the retry button
     * starts a fresh attempt.
     */
    public void onError() {
        isRefreshing = false;
        fabProgressCircle.hide();
    }

    private void setCtlButton() {
        // When the station has no phone number, both the call button and its explanatory message
        // are set to GONE, so neither one takes up space in the layout.
        if (station.getPhone() != null) {
            ctlButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read again at click time rather than captured earlier. The
                    // hosting context must be a SingleScreenActivity for the fragment manager cast
                    // to succeed.
                    String phoneNr = station.getPhone();

                    CTLManager.getInstance()
                            .call(getContext(), ((SingleScreenActivity) getContext()).getSupportFragmentManager(), null, phoneNr);
                }
            });
        } else {
            ctlButton.setVisibility(GONE);
            ctlMessage.setVisibility(GONE);
        }
    }

    private void setStrings() {
        stationName.setText(station.getName());
        errorMessage.setText(StringsManager.getInstance().getString(R.string.an_network_error_offline));
        ctlMessage.setText(StringsManager.getInstance().getString(R.string.an_ctl_message_offline));
        ctlButton.setText(StringsManager.getInstance().getString(R.string.an_call_to_listen));
    }

    private void setImages() {
        // The logo loads only when the station has images and a non-empty logo string; otherwise
        // the logo view keeps what the layout gives it. The blurred splash background loads in
        // every case.
        if (station.getImages() != null && !StringUtil.isStringEmpty(station.getImages().getLogo())) {
            GlideManager.getGlide(getContext(), station.getImages().getLogo()).into(stationLogo);
        }
        GlideManager.getGlide(getContext(), R.drawable.splash_bg)
                .bitmapTransform(new BlurTransformation(getContext()))
                .into(backgroundPoster);
    }

    private void setPrevious() {
        if (prevStation != null) {
            prevName.setText(prevStation.getName());
            if (prevStation.getImages() != null && !StringUtil.isStringEmpty(prevStation.getImages().getLogo()))
                GlideManager.getGlide(getContext(), prevStation.getImages().getLogo()).into(prevImage);
            // Tapping the previous entry starts a new SingleScreenActivity, passing the previous
            // station's id under KEY_STATION_ID.
            findViewById(R.id.prev).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SingleScreenActivity.class);
                    intent.putExtra(SingleScreenActivity.KEY_STATION_ID, prevStation.getId());
                    getContext().startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.prev).setVisibility(GONE);
        }
    }


}

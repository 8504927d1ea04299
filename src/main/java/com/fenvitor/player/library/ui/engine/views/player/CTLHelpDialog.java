/*
 * Shows a frameless, full-screen help overlay whose image block is offset to a given position. Its
 * OK button only closes it, while the try button and the image itself close it and start a
 * click-to-listen call. newInstance stores the position, phone and station id in the fragment
 * arguments and onCreate reads them back. onCreateView finds the views, and onViewCreated sets
 * their texts, click handlers and the image position. When no phone was given, call uses the
 * station's own number.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Station;

/**
 * CTL information dialog.
 *
 */
public class CTLHelpDialog extends DialogFragment {

    /**
     * Shows the click to listen image.
     */
    private ImageView callImage;

    /**
     * Ok button, closes the dialog.
     */
    private Button okButton;

    /**
     * Call button, makes the call.
     */
    private Button tryButton;

    /**
     * Door phone image x position.
     */
    private int imageX;

    /**
     * Door phone image y position.
     */
    private int imageY;

    /**
     * Logging tag.
     */
    private static final String TAG = CTLHelpDialog.class.getSimpleName();

    /**
     * X key.
     */
    private static final String KEY_X = "image_x";

    /**
     * Y key.
     */
    private static final String KEY_Y = "image_y";

    /**
     * Phone key.
     */
    private static final String KEY_PHONE = "phone";

    /**
     * Station id key.
     */
    private static final String KEY_STATION_ID = "stationId";

    /**
     * UI content view.
     */
    private static RelativeLayout contentView;

    /**
     * Phone number.
     */
    private String phone;

    /**
     * Title.
     */
    private TextView title;

    /**
     * Text.
     */
    private TextView text;



    /**
     * Returns a new instance of CTL help dialog.
     *
     * @return a new instance of CTL help dialog.
     * @param x          door phone x position
     * @param y          door phone y position
     * @param phone      to be call for click to listen
     * @param stationId  station id
     */
    public static CTLHelpDialog newInstance(int x, int y, final String stationId, final String phone) {
        Log.d(TAG, "newInstance " + x + " " + y + " " + phone);
        CTLHelpDialog frag = new CTLHelpDialog();
        // The values go into the arguments Bundle rather than into fields, so they are still there
        // when the system recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(KEY_X, x);
        args.putInt(KEY_Y, y);
        args.putString(KEY_PHONE, phone);
        args.putString(KEY_STATION_ID, stationId);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame, the layout alone draws the overlay; onStart also clears the window
        // background.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        imageX = getArguments().getInt(KEY_X);
        imageY = getArguments().getInt(KEY_Y);
        phone = getArguments().getString(KEY_PHONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.an_player_ctl_help_dialog, container, false);

        callImage = (ImageView) v.findViewById(R.id.image);
        okButton = (Button) v.findViewById(R.id.ok);
        tryButton = (Button) v.findViewById(R.id.try_button);
        text = (TextView) v.findViewById(R.id.text_message);
        title = (TextView) v.findViewById(R.id.text_title);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so updatePosition can find the image container; onDestroyView sets it back to null.
        contentView = (RelativeLayout) view;

        text.setText(StringsManager.getInstance().getString(R.string.an_ctl_help_dialog_text));
        title.setText(StringsManager.getInstance().getString(R.string.an_ctl_help_dialog_title));
        okButton.setText(StringsManager.getInstance().getString(R.string.an_ctl_help_dialog_ok));
        tryButton.setText(StringsManager.getInstance().getString(R.string.an_ctl_help_dialog_try));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                call();
            }
        });
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                call();
            }
        });

        // Runs after the views exist, because it looks up the image container inside contentView.
        updatePosition();
    }

    @Override
    public void onStart() {
        super.onStart();

        //Remove background from default dialog
        Dialog d = getDialog();
        if (d != null) {
            // A transparent background and a match-parent window let the overlay cover the screen,
            // so the margins from updatePosition are laid out inside a full-screen window.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            int height = RelativeLayout.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the static field does not keep this view after it is destroyed.
        contentView = null;
    }

    /**
     * Updates door phone position.
     */
    private void updatePosition() {


        if (contentView != null) {
            View imagev = contentView.findViewById(R.id.relative);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imagev.getLayoutParams();
            // x becomes the left margin and y the top margin of the R.id.relative view, in pixels,
            // while the right and bottom margins stay 0. For example, x=120 and y=300 give margins
            // of 120 px on the left and 300 px on top.
            params.setMargins(imageX, imageY, 0, 0);
        }
    }

    /**
     * Calls the phone number associated with this dialog.
     */
    public void call() {
        Station station = StationManager.getInstance().getStation(getArguments().getString(KEY_STATION_ID));
        // A phone passed to newInstance takes priority. When it is null or empty, the station's
        // phone is used instead and kept in the field.
        phone = StringUtil.isStringEmpty(phone) ? station.getPhone() : phone;

        // With no number from either source there is nothing to call, so it only logs the station
        // id.
        if (StringUtil.isStringEmpty(phone)) {
            Log.d(TAG, "No phone available for station:" + station.getId());
            return;
        }
        // The dialling itself is handed to CTLManager with the resolved station and number.
        CTLManager.getInstance().call(getContext(), getFragmentManager(), station, phone);
    }
}

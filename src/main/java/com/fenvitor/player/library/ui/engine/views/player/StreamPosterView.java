package com.fenvitor.player.library.ui.engine.views.player;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Stream;

/**
 * The player's default main content: the poster (logo) of the stream or its station, with the
 * stream's description below it. PlayerView hands it the stream and the poster to show.
 */
public class StreamPosterView extends UIComponent {
    public static final String TYPENAME = "stream_poster_view";

    private ImageView poster;
    private TextView description;

    public StreamPosterView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager,
                            UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View root = getLayoutInflater().inflate(R.layout.an_stream_poster_view, null);
        poster = (ImageView) root.findViewById(R.id.stream_poster);
        description = (TextView) root.findViewById(R.id.stream_description);
        description.setVisibility(View.GONE);
        return root;
    }

    /**
     * Shows the stream's description, or nothing when it has none.
     */
    public void showStream(Stream stream) {
        if (description == null) {
            return;
        }
        if (stream != null && !StringUtil.isStringEmpty(stream.getDescription())) {
            description.setText(stream.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the poster from its (already encoded) url, or a resource id as a string.
     */
    public void showPoster(String posterUrl) {
        if (poster == null) {
            return;
        }
        GlideManager.getGlide(getContext(), posterUrl)
                .placeholder(GlideManager.getLauncherIcon())
                .into(poster);
    }

    @Override
    public void clean() {
        super.clean();
        poster = null;
        description = null;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}

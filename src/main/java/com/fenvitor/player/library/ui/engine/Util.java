package com.fenvitor.player.library.ui.engine;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.playerlibrary.model.Stream;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static helpers shared by the views and managers: sizes, colours, stream kinds and small view
 * changes. setContext must run first (PlayerApplication.init does it).
 */
public class Util {
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);
    private static final String URL_ALLOWED_CHARS = ":/?#[]@!$&'()*+,;=%-._~";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int convertDpToPixel(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    /**
     * The colour of a "#RRGGBB" or "#AARRGGBB" text (or a colour name), null for null or a text
     * that is not a colour.
     */
    public static Integer parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The colour with its alpha set to the given percentage of opaque.
     */
    public static int getColorWithOpacity(int color, int opacityPercent) {
        int alpha = Math.round(255 * Math.max(0, Math.min(100, opacityPercent)) / 100f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getNegativeColor(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color),
                255 - Color.blue(color));
    }

    /**
     * The overlay a selected row gets on this background: dark on a light background, light on a
     * dark one.
     */
    public static int getSelectedOverlayForColor(int backgroundColor) {
        return getColorWithOpacity(isLightColor(backgroundColor) ? Color.BLACK : Color.WHITE, 15);
    }

    public static boolean isWhiteColor(int color) {
        return Color.red(color) > 240 && Color.green(color) > 240 && Color.blue(color) > 240;
    }

    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    public static boolean isVideo(Stream stream) {
        Stream.TypeEnum type = stream == null ? null : stream.getType();
        return type == Stream.TypeEnum.MP4 || type == Stream.TypeEnum.MPG
                || type == Stream.TypeEnum.YOUTUBE;
    }

    public static boolean isAudio(Stream stream) {
        Stream.TypeEnum type = stream == null ? null : stream.getType();
        return type == Stream.TypeEnum.MP3 || type == Stream.TypeEnum.AAC
                || type == Stream.TypeEnum.OPUS || type == Stream.TypeEnum.VORBIS;
    }

    /**
     * True for null, since PlayerManager.stop() plays null; false for web pages and call-to-listen
     * entries, which the player doesn't play.
     */
    public static boolean isPlayable(Stream stream) {
        if (stream == null) {
            return true;
        }
        return stream.getType() != Stream.TypeEnum.HTML && stream.getType() != Stream.TypeEnum.CTL;
    }

    /**
     * A recording the user made of a live stream: its channel is the recordings channel.
     */
    public static boolean isPersonalRecording(Stream stream) {
        return stream != null && stream.getChannel() != null && stream.getChannel().getId() != null
                && stream.getChannel().getId().startsWith("personal_recordings_");
    }

    /**
     * The index of the stream with the same id in the list, or -1.
     */
    public static int getIndexOfStream(List<Stream> streams, Stream stream) {
        if (streams != null && stream != null) {
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i).getId() != null && streams.get(i).getId().equals(stream.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The URL with spaces and other characters that are not allowed in a URL percent-encoded;
     * characters already allowed, "%" included, stay as they are.
     */
    public static String getEncodedUrl(String url) {
        return url == null ? null : Uri.encode(url, URL_ALLOWED_CHARS);
    }

    /**
     * The first stream address in the .pls playlist at the given URL that answers, or null.
     */
    public static String findWorkingUrlForPls(String plsUrl) {
        try {
            return new PlsParser(plsUrl).getFirstValidUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A view id that does not clash with the ids aapt gives (those start at 0x7f000000).
     */
    public static int generateViewId() {
        while (true) {
            int result = nextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static void setLayoutParamsHeightPixel(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setLayoutParamsHeightDp(View view, int heightDp) {
        setLayoutParamsHeightPixel(view, convertDpToPixel(heightDp));
    }

    /**
     * Gives a poster's button or icon the accent colours: the background tinted, the text or image
     * in the text colour.
     */
    public static void setPosterButtonColors(Context context, View button, int backgroundColor, int textColor) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(backgroundColor));
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(textColor);
        } else if (button instanceof ImageView) {
            ((ImageView) button).setColorFilter(textColor);
        }
    }

    public static void setStatusBarColor(Context context, int color) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Places the view, a child of a RelativeLayout, to the left of the anchor.
     */
    public static void setViewLeftOf(View view, View anchor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, anchor.getId());
        view.setLayoutParams(params);
    }

    public static void setViewMarginLeft(View view, int dimenRes) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = view.getResources().getDimensionPixelSize(dimenRes);
        view.setLayoutParams(params);
    }

    public static void setText(View root, int textViewId, String text) {
        TextView textView = (TextView) root.findViewById(textViewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Sets the view's background to the colour the attribute holds; no attribute or no colour
     * leaves it as it is.
     */
    public static void setBackground(View view, UIAttribute attribute) {
        if (attribute != null) {
            Integer color = parseColor(attribute.getStringValue());
            if (color != null) {
                view.setBackgroundColor(color);
            }
        }
    }

    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * Once laid out, limits the text to the lines that fit its height (its maximum height when
     * byMaxHeight) and ends it with an ellipsis.
     */
    public static void ellipsizeTextView(final TextView textView, final boolean byMaxHeight) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.post(new Runnable() {
            @Override
            public void run() {
                int height = byMaxHeight && textView.getMaxHeight() > 0
                        && textView.getMaxHeight() != Integer.MAX_VALUE
                        ? textView.getMaxHeight() : textView.getHeight();
                int lineHeight = textView.getLineHeight();
                if (height > 0 && lineHeight > 0) {
                    textView.setMaxLines(Math.max(1, (height - textView.getPaddingTop()
                            - textView.getPaddingBottom()) / lineHeight));
                }
            }
        });
    }

    /**
     * What a screen reader says for the play button in this state: pause while it plays, play
     * otherwise.
     */
    public static String getPlayImageContentDescription(EntryEvent.State state) {
        boolean playing = state == EntryEvent.State.STARTED || state == EntryEvent.State.PREPARING;
        return StringsManager.getInstance().getString(playing ? R.string.an_pause : R.string.an_play);
    }
}

/**
 * Stand-in for SimpleTooltip (io.github.douglasjunior.androidSimpleTooltip, not served by the
 * registry): a PopupWindow with the text in a coloured box and a small arrow pointing at the
 * anchor view, shown below the anchor ({@link Gravity#BOTTOM}, the default) or above it
 * ({@link Gravity#TOP}), centred on it, {@code margin} pixels away.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private final PopupWindow popup;
    private final LinearLayout content;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;

        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(builder.backgroundColor);
        text.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);

        ArrowView arrow = new ArrowView(context, builder.arrowColor, builder.gravity != Gravity.TOP);
        int arrowSize = (int) (12 * context.getResources().getDisplayMetrics().density);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.gravity == Gravity.TOP) {
            content.addView(text);
            content.addView(arrow, new LinearLayout.LayoutParams(arrowSize * 2, arrowSize));
        } else {
            content.addView(arrow, new LinearLayout.LayoutParams(arrowSize * 2, arrowSize));
            content.addView(text);
        }

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        popup.setFocusable(false);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /** Shows the tooltip once the anchor is attached to a window. */
    public void show() {
        final View anchor = builder.anchorView;
        dismissed = false;
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed || anchor.getWindowToken() == null) {
                    return;
                }
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                content.measure(unspecified, unspecified);
                int x = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
                // Any gravity other than Gravity.TOP places the tooltip below the anchor here,
                // whereas SimpleTooltip also positions it at Gravity.START and Gravity.END.
                int y = builder.gravity == Gravity.TOP
                        ? -(anchor.getHeight() + content.getMeasuredHeight() + (int) builder.margin)
                        : (int) builder.margin;
                // With animated set, the tooltip fades in once over 300 ms here, whereas
                // SimpleTooltip animates it with a repeating movement.
                if (builder.animated) {
                    content.setAlpha(0f);
                    content.animate().alpha(1f).setDuration(300).start();
                }
                popup.showAsDropDown(anchor, x, y);
            }
        });
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        dismissed = true;
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** A triangle pointing up (towards an anchor above) or down. */
    private static final class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointsUp;

        ArrowView(Context context, int color, boolean pointsUp) {
            super(context);
            paint.setColor(color);
            this.pointsUp = pointsUp;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            if (pointsUp) {
                path.moveTo(w / 2, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2, h);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private int padding;
        private float margin;
        private int arrowColor = Color.BLACK;
        private int backgroundColor = Color.BLACK;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** {@link Gravity#TOP} or {@link Gravity#BOTTOM}. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** Padding around the text, from a dimension resource. */
        public Builder padding(int dimensionResource) {
            this.padding = context.getResources().getDimensionPixelSize(dimensionResource);
            return this;
        }

        /** Distance between the anchor and the tooltip, in pixels. */
        public Builder margin(float margin) {
            this.margin = margin;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}

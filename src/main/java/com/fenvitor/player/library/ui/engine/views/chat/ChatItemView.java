/*
 * Renders one chat comment row: a status or relative time, the author name, the text and a
 * circular avatar. Own comments of the logged-in chat profile place the card to the left of
 * my_profile_image; everyone else's, and all rows when nobody is logged in, place it right of
 * profile_image. Because rows are reused, each setChatItem call rewrites every field, both
 * alignment rules and both avatar visibilities.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.playerlibrary.model.ChatComment;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChatItemView extends RelativeLayout {

    private ImageView userProfile;
    private ImageView myUserProfile;
    private TextView momentsAgo;
    private TextView username;
    private TextView comment;
    private CardView cardView;

    public ChatItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the row layout into this view itself and caches its children; this must run before
     * setChatItem.
     */
    private void init() {
        inflate(getContext(), R.layout.an_chat_list_item, this);
        momentsAgo = findViewById(R.id.moments_ago);
        username = findViewById(R.id.username);
        comment = findViewById(R.id.comment);
        userProfile = findViewById(R.id.profile_image);
        myUserProfile = findViewById(R.id.my_profile_image);
        cardView = findViewById(R.id.chat_textbox);
    }

    public void setChatItem(ChatComment chatComment) {
        // id 0 marks a comment still being sent, -1 a failed one
        if (chatComment.getId() == 0) {
            momentsAgo.setText(StringsManager.getInstance().getString(R.string.an_sending));
        } else if (chatComment.getId() == -1) {
            momentsAgo.setText(StringsManager.getInstance().getString(R.string.an_error));
        } else {
            // Any other id is treated as a delivered comment and shows the time elapsed since its
            // date.
            momentsAgo.setText(DateUtil.getTimeAgo(chatComment.getDate()));
        }

        username.setText(chatComment.getUser().getName());
        comment.setText(chatComment.getComment());
        // Both avatar views get the same author image, so whichever one stays visible is already
        // loaded.
        GlideManager.getGlide(userProfile.getContext(), chatComment.getUser().getAvatar())
                    .bitmapTransform(new CropCircleTransformation(userProfile.getContext()))
                    .into(userProfile);
        GlideManager.getGlide(myUserProfile.getContext(), chatComment.getUser().getAvatar())
                    .bitmapTransform(new CropCircleTransformation(userProfile.getContext()))
                    .into(myUserProfile);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

        // A comment counts as own only when logged in with a current chat profile id equal to the
        // author's code; every other case falls through to the default layout.
        if (FacebookManagerChat.getInstance().isLoggedIn() && FacebookManagerChat.getInstance().getCurrentChatProfileId() != null) {
            if (FacebookManagerChat.getInstance().getCurrentChatProfileId().equals(chatComment.getUser().getCode())) {
                // Own comment: the card goes left of my_profile_image, which is shown in place of
                // profile_image.
                // A recycled row may still hold the other side's rule; an anchor of 0 removes it.
                p.addRule(RelativeLayout.RIGHT_OF, 0);
                p.addRule(RelativeLayout.LEFT_OF, R.id.my_profile_image);
                cardView.setLayoutParams(p);
                userProfile.setVisibility(GONE);
                myUserProfile.setVisibility(VISIBLE);
            } else {
                setViewNotLogged(p);
            }
        } else {
            setViewNotLogged(p);
        }
    }

    /**
     * Default layout for other people's comments: it clears the own-comment rule, anchors the card
     * right of profile_image and shows only that avatar.
     */
    private void setViewNotLogged(RelativeLayout.LayoutParams p) {
        p.addRule(RelativeLayout.LEFT_OF, 0);
        p.addRule(RelativeLayout.RIGHT_OF, R.id.profile_image);
        cardView.setLayoutParams(p);
        myUserProfile.setVisibility(GONE);
        userProfile.setVisibility(VISIBLE);
    }
}

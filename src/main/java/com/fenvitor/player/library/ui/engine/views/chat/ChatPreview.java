/*
 * Compact chat block for the station's chat topic, using the an_chat_preview layout from
 * getViewId. prepareView sets up the spinner, the input and the send button, then subscribes to
 * the topic's comment feed. Each emission redraws the content area with only the newest count
 * comments, 2 by default. Tapping the header opens the full ChatListView. clean drops the
 * subscription and the input listeners.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.Preview;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shows short list of comments from a certain chat topic from facebook, with posting options.
 *
 */

public class ChatPreview extends Preview {

    public static String TYPENAME = "chat_preview";
    private static final int COMMENT_MAX_LENGTH = 500;

    EditText newComment;
    ImageButton sendComment;

    /**
     * Number of rows last drawn: the smaller of the feed size and count.
     */
    private int minValue;
    /**
     * A count of 0 makes every emission hide the content area.
     */
    private int count = getUIAttributeIntValue("count", 2);
    private SpinKitView loadingIndicator;
    private Subscription subscription;
    private ViewGroup content;
    private String topicId;

    /**
     * Kept so that clean can remove exactly this watcher from the input.
     */
    private TextWatcher textWatcher;

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public ChatPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject parameters, UIObject privateParameters) {
        super(context, parent, fragmentManager, parameters, privateParameters);
        // The topic is read once here; both subscribing and posting use it.
        topicId = getStation().getChatTopic();
    }

    @Override
    protected int getViewId() {
        return R.layout.an_chat_preview;
    }

    /**
     * On this part, we have to deal with loading comments
     */
    @Override
    protected void prepareView(View view) {
        setupLoadingIndicator(view);

        content = view.findViewById(R.id.content);
        sendComment = view.findViewById(R.id.send_comment);
        // The send icon, the input text and the hint all follow the content text color; the hint
        // uses that color passed through getColorWithOpacity with 50.
        sendComment.setColorFilter(getContentTextColor());
        newComment = view.findViewById(R.id.new_comment);
        newComment.setTextColor(getContentTextColor());
        newComment.setHintTextColor(Util.getColorWithOpacity(getContentTextColor(), 50));
        newComment.setHint(StringsManager.getInstance().getString(R.string.an_type_message));

        // The subscription needs content and loadingIndicator assigned above, since its callback
        // draws into them.
        subscribeToComments(topicId);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    sendComment.setVisibility(View.GONE);
                } else {
                    sendComment.setVisibility(View.VISIBLE);
                }
                // Text longer than 500 characters is cut to its first 500; that setText re-enters
                // this callback with length 500, so it stops there.
                if (s.length() > COMMENT_MAX_LENGTH) {
                    newComment.setText(s.toString().substring(0, COMMENT_MAX_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        };
        newComment.addTextChangedListener(textWatcher);

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment is posted as typed, tagged with the PREVIEW screen, after the box is
                // cleared.
                String comment = newComment.getText().toString();
                newComment.setText("");
                FacebookManagerChat.getInstance().postTopicComment(getContext(), getFragmentManager(), getStation(), topicId, comment, Event.ScreenEnum.PREVIEW);
            }
        });
    }

    private void loadComments(List<ChatComment> comments) {
        // An empty feed or a count of 0 hides the loading spinner and clears any earlier rows.
        if (comments.size() == 0 || count == 0) {
            loadingIndicator.setVisibility(View.GONE);
            content.removeAllViews();
            content.setVisibility(View.GONE);
            return;
        }
        Log.d(TAG, "loadComments");

        loadingIndicator.setVisibility(View.GONE);
        // The height is reset to wrap content so the area sizes itself to the rows added below.
        content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setVisibility(View.VISIBLE);
        content.removeAllViews();

        // Example: 5 comments and a count of 2 give minValue 2 and subList(3, 5), which are the
        // last two comments in feed order.
        minValue = Math.min(comments.size(), count);
        List<ChatComment> latestComments = comments.subList(comments.size() - minValue, comments.size());
        for (ChatComment comment : latestComments) {
            addChatItem(comment);
        }
    }

    /**
     * Cancels any earlier feed subscription first, so repeated calls keep only one live
     * subscription.
     */
    private void subscribeToComments(String topicId) {

        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = ChatManager.getInstance().subscribeForComments(topicId, new Action1<List<ChatComment>>() {
            @Override
            public void call(List<ChatComment> comments) {
                Log.d(TAG, "comments size=" + comments.size());
                loadComments(comments);
            }
        });

    }

    /**
     * Each preview row is a fresh ChatItemView added directly to the content layout, not recycled.
     */
    private void addChatItem(ChatComment chatComment) {

        Log.d(TAG, "addChatItem");
        ChatItemView view = new ChatItemView(getContext());

        view.setChatItem(chatComment);

        content.addView(view);
    }

    /**
     * Go to an expanded view containing the entire list of comments with the possibility to
     * write a new comment.
     * See: ChatListView
     */
    @Override
    protected void onHeaderClicked() {
        // create an object for the new view and open it
        UIObject target = ChatListView.createUIObject(this);
        // openView receives a fresh UIObject of the list type with this preview as its parent.
        openView(target);
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_chat_title));
    }

    @Override
    public void clean() {
        super.clean();
        // Releases the feed and detaches the input listeners; the null checks allow clean to run
        // before prepareView or to run twice.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (sendComment != null) {
            sendComment.setOnClickListener(null);
            sendComment = null;
        }
        if (newComment != null) {
            if (textWatcher != null) {
                newComment.removeTextChangedListener(textWatcher);
                textWatcher = null;
            }
            newComment = null;
        }
    }

    private void setupLoadingIndicator(View view) {
        loadingIndicator = view.findViewById(R.id.spin_kit);
        UIAttribute loadingColor = getUIAttribute("loading_indicator_color");
        Drawable cubeGrid = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(cubeGrid);
        // The loading_indicator_color attribute overrides the default spinner color.
        if (loadingColor != null) {
            loadingIndicator.getIndeterminateDrawable().setColor(loadingColor.getColorValue());
        } else {
            loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
        }
    }
}

/*
 * Shows the station's chat topic as a bottom-anchored list of comments kept live through a
 * ChatManager subscription, with an input box capped at 500 characters and an action button that
 * toggles Facebook chat login. generateView wires up the input, the list and both subscriptions.
 * getActionView may run before or after it, and updateActionView only touches the button once it
 * exists. Login changes rebind all rows, because each row's alignment depends on who is logged in.
 * clean releases both subscriptions.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.managers.facebook.FacebookManagerChat;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.Event;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shows list of comments from a certain chat topic from facebook, with posting options.
 *
 */

public class ChatListView extends UIComponent {

    public static final String TYPENAME = "chat_list_view";
    private static final int COMMENT_MAX_LENGTH = 500;

    private String topicId = null;
    private SpinKitView loadingIndicator;
    /**
     * Login/logout button from the action view; it stays null until getActionView runs, and
     * updateActionView checks for that.
     */
    TextView logInOutText;
    private ChatListViewAdapter adapter = null;
    private RecyclerView recyclerView;
    /**
     * Comment feed subscription; tickSubscription below follows login state instead. Both are
     * released in clean.
     */
    private Subscription subscription;
    private Subscription tickSubscription;

    public static UIObject createUIObject(UIComponent parentView){
        return new UIObject(TYPENAME, parentView);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    public ChatListView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject parameters, UIObject privateParameters) {
        super(context, parent, fragmentManager, parameters, privateParameters);
        // The topic is fixed at construction from the station; posting, the view event and the
        // comment feed all use it.
        topicId = getStation().getChatTopic();
    }

    @Override
    protected View generateView() {
        final View view = getLayoutInflater().inflate(R.layout.an_chat_list_view, null);
        setupLoadingIndicator(view);
        final ImageButton sendComment = view.findViewById(R.id.send_comment);
        final EditText newComment = view.findViewById(R.id.new_comment);
        sendComment.setColorFilter(newComment.getTextColors().getDefaultColor());
        newComment.setHint(StringsManager.getInstance().getString(R.string.an_type_message));

        newComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is shown only while there is text to post.
                if (s.length() == 0) {
                    sendComment.setVisibility(View.GONE);
                } else {
                    sendComment.setVisibility(View.VISIBLE);
                }
                // Typing or pasting past 500 characters replaces the text with its first 500; that
                // setText re-enters this callback with length 500, so it stops there.
                if(s.length() > COMMENT_MAX_LENGTH){
                    newComment.setText(s.toString().substring(0, COMMENT_MAX_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });

        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before the box is cleared; the manager receives it as typed,
                // with the screen marked as LIST.
                String comment = newComment.getText().toString();
                newComment.setText("");
                FacebookManagerChat.getInstance().postTopicComment(getContext(), getFragmentManager(), getStation(), topicId, comment, Event.ScreenEnum.LIST);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // stackFromEnd fills the list from the bottom, so a short chat sits at the bottom of the
        // list area.
        linearLayoutManager.setStackFromEnd(true);
        adapter = new ChatListViewAdapter();
        recyclerView = (RecyclerView) view.findViewById(R.id.content);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        FacebookManagerChat.getInstance().sendViewEvent(topicId, getStation() , Event.NameEnum.CHAT_LIST);
        // The feed subscription starts only after the adapter and the recycler exist, since its
        // callback writes to both.
        loadContent();

        // Both emissions and errors of the login-state stream refresh the button, which then
        // re-reads isLoggedIn.
        tickSubscription = FacebookManagerChat.getInstance().getLoginStateObservable().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                updateActionView();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                updateActionView();
            }
        });

        return view;
    }

    @Override
    public String getTitle() {
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_chat_title));
    }

    /**
     * Assigns the subscription field; it is called once from generateView.
     */
    private synchronized void loadContent() {
        Log.i(TAG, "Load content is called...");
        // Each emission is the whole comment list: the spinner hides, the adapter takes the list,
        // and after a 200 ms delay the list scrolls to its last row.
        subscription = ChatManager.getInstance().subscribeForComments(topicId, new Action1<List<ChatComment>>() {
            @Override
            public void call(List<ChatComment> comments) {
                loadingIndicator.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setComments(comments);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 200);
            }
        });
    }

    @Override
    public void clean() {
        super.clean();
        // Nulling each subscription after unsubscribing turns a second clean into a no-op.
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
            tickSubscription = null;
        }
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    private void setupLoadingIndicator(View view) {
        loadingIndicator = view.findViewById(R.id.spin_kit);
        UIAttribute loadingColor = getUIAttribute("loading_indicator_color");
        Drawable cubeGrid = new CubeGrid();
        loadingIndicator.setIndeterminateDrawable(cubeGrid);
        if (loadingColor != null) {
            // The loading_indicator_color attribute, if present, overrides the library's default
            // spinner color.
            loadingIndicator.getIndeterminateDrawable().setColor(loadingColor.getColorValue());
        } else {
            loadingIndicator.getIndeterminateDrawable().setColor(getContext().getResources().getColor(R.color.an_loading_indicator_color));
        }
    }

    @Override
    public View getActionView(int color) {
        View actionView = getLayoutInflater().inflate(R.layout.an_chat_list_view_actions, null, false);
        logInOutText = actionView.findViewById(R.id.button);
        // The button text takes the color passed in by the caller.
        logInOutText.setTextColor(color);

        updateActionView();
        return actionView;
    }

    /**
     * Sets the label and click action from the current login state. Logging out refreshes at once;
     * logging in refreshes on either success callback. The final notifyDataSetChanged rebinds
     * every row, so own-comment alignment follows the new login.
     */
    private synchronized void updateActionView() {
        if (logInOutText == null) {
            return;
        }
        if (FacebookManagerChat.getInstance().isLoggedIn()) {
            logInOutText.setText(StringsManager.getInstance().getString(R.string.an_log_out));
            logInOutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookManagerChat.getInstance().logout();
                    updateActionView();
                }
            });
        } else {
            logInOutText.setText(StringsManager.getInstance().getString(R.string.an_login));
            logInOutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookManagerChat.getInstance().chatLogin(getContext(), getFragmentManager(), new FacebookManagerChat.ChatLoginListener() {
                        @Override
                        public void onSuccess() {
                            updateActionView();
                        }

                        @Override
                        public void onSuccessFirst() {
                            updateActionView();
                        }
                    });
                }
            });
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}

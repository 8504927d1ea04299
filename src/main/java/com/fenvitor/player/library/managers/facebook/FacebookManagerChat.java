/*
 * Signs a user into Facebook for the chat, lets them pick whether to post as themselves or as one
 * of their pages, and posts comments under that identity through ChatManager while sending
 * analytics events. The chosen profile id, name and token live in fields mirrored to the default
 * SharedPreferences, so they survive restarts and are reloaded when the object is built. A login
 * passes through the SDK callback, a Graph "me" request, the queued LoginResultListeners and then
 * the page-selection dialog. The login state is pushed into a replay subject of size one.
 * initialize must run before getInstance returns anything but null.
 */
package com.fenvitor.player.library.managers.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.chat.ChatManager;
import com.fenvitor.player.library.ui.engine.views.chat.ChatDialog;
import com.fenvitor.player.library.ui.engine.views.chat.ChatProfileAccount;
import com.fenvitor.playerlibrary.model.ChatComment;
import com.fenvitor.playerlibrary.model.ChatTopic;
import com.fenvitor.playerlibrary.model.ChatUser;
import com.fenvitor.playerlibrary.model.Event;
import com.fenvitor.playerlibrary.model.Station;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/**
 * Holds one instance, created by initialize, whose fields are the single source of the current
 * chat identity.
 */
public class FacebookManagerChat {

    /**
     * Preference keys for the three chat-identity fields, written together on login, page choice
     * and logout.
     */
    private static final String KEY_CURRENT_CHAT_PROFILE_ID = "chat_profile_id";
    private static final String KEY_CURRENT_CHAT_PROFILE_NAME = "chat_profile_name";
    private static final String KEY_CURRENT_CHAT_PROFILE_TOKEN = "chat_profile_token";

    /**
     * Size of the fetched profile picture
     */
    private final static int PROFILE_IMG_WIDTH = 150;
    private final static int PROFILE_IMG_HEIGHT = 150;

    public interface LoginResultListener {
        void onSucccess();

        void onFail();
    }

    public interface ChatLoginListener {
        void onSuccess();

        void onSuccessFirst();
    }

    public interface SelectProfileAccountListener {
        void onSuccess();
    }

    public interface AccountsResultListener {
        void onResult(List<ChatProfileAccount> accounts);
    }

    /**
     * Replays only the last emitted value, so a subscriber that arrives late still gets the
     * current logged-in state at once.
     */
    private Subject<Boolean, Boolean> loginStateObservable = ReplaySubject.createWithSize(1);
    /**
     * Either the Facebook user or a page picked in the dialog, and null after logout or before any
     * login.
     */
    private String currentChatProfileId;
    private String currentChatProfileName;
    private String currentChatProfileToken;
    private SharedPreferences sharedPreferences;

    private static FacebookManagerChat instance;
    private static final String TAG = FacebookManagerChat.class.getSimpleName();

    /**
     * Receives the login activity's result through onActivityResult, and the registered login
     * callback depends on that.
     */
    CallbackManager callbackManager;

    /**
     * Listeners waiting for the login now in progress; each one is told of the outcome once and
     * then dropped.
     */
    List<LoginResultListener> resultList = new ArrayList<>();

    /**
     * Private so that callers use initialize and getInstance; reading the stored identity here
     * restores the last chosen profile before any login takes place.
     */
    private FacebookManagerChat(Context context) {
        FacebookSdk.sdkInitialize(context);

        // The app id comes from resources rather than the manifest alone, so the SDK uses this
        // library's Facebook app.
        FacebookSdk.setApplicationId(context.getResources().getString(R.string.facebook_app_id));

        callbackManager = CallbackManager.Factory.create();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        currentChatProfileId = sharedPreferences.getString(KEY_CURRENT_CHAT_PROFILE_ID, null);
        currentChatProfileName = sharedPreferences.getString(KEY_CURRENT_CHAT_PROFILE_NAME, null);
        currentChatProfileToken = sharedPreferences.getString(KEY_CURRENT_CHAT_PROFILE_TOKEN, null);

        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.d(TAG, "callBack Success");

                        // The login result carries only a token, so a Graph "me" request supplies
                        // the id and names needed to build the Profile.
                        Utility.getGraphMeRequestWithCacheAsync(loginResult.getAccessToken().getToken(), new Utility.GraphMeRequestWithCacheCallback() {
                            @Override
                            public void onSuccess(JSONObject profile) {
                                String profileId = profile.optString("id");
                                if (profileId != null) {

                                    String tempProfileLinkStr = profile.optString("link");

                                    Profile parseProfile = new Profile(
                                            profileId,
                                            profile.optString("first_name"),
                                            profile.optString("middle_name"),
                                            profile.optString("last_name"),
                                            profile.optString("name"),
                                            tempProfileLinkStr != null ? Uri.parse(tempProfileLinkStr) : null
                                    );

                                    // Makes the profile available to later
                                    // Profile.getCurrentProfile calls, which the selection dialog
                                    // and the account error log rely on.
                                    Profile.setCurrentProfile(parseProfile);

                                    // By default the chat identity is the logged-in user with the
                                    // user's own token; a page chosen later in the dialog
                                    // overwrites these values.
                                    currentChatProfileId = parseProfile.getId();
                                    currentChatProfileName = parseProfile.getName();
                                    currentChatProfileToken = loginResult.getAccessToken().getToken();

                                    // fb profile info and account token are saved to preferences
                                    sharedPreferences.edit().putString(KEY_CURRENT_CHAT_PROFILE_ID,
                                            currentChatProfileId).putString(KEY_CURRENT_CHAT_PROFILE_NAME,
                                            currentChatProfileName).putString(KEY_CURRENT_CHAT_PROFILE_TOKEN,
                                            currentChatProfileToken).apply();

                                    // Listeners run before the state is emitted and before the
                                    // queue is cleared, so a listener can open the page dialog
                                    // while the queued list is still intact.
                                    for (LoginResultListener listener : resultList) {
                                        listener.onSucccess();
                                    }

                                    loginStateObservable.onNext(true);

                                    // consume loginResult listeners
                                    resultList.clear();
                                }
                            }

                            @Override
                            public void onFailure(FacebookException error) {
                                failLogin();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are handled the same way.
                        failLogin();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        failLogin();
                    }
                });

        // Seeds the subject from the SDK's cached token, so subscribers get a state even if no
        // login ever happens in this session.
        if (isLoggedIn()) {
            loginStateObservable.onNext(true);
        } else {
            loginStateObservable.onNext(false);
        }
    }

    /**
     * Queued listeners fail, the state becomes false, and the queue is emptied.
     */
    private void failLogin() {
        // Shared by cancel, SDK error and a failed "me" request, so every failure looks the same
        // to listeners and subscribers.
        for (LoginResultListener listener : resultList) {
            listener.onFail();
        }

        loginStateObservable.onNext(false);
        // consume loginResult listeners
        resultList.clear();
    }

    /**
     * Post a comment to the chat topic
     * @param activity activity to login
     * @param fragmentManager to display the chat selection popup
     * @param station the station the comment is tracked for
     * @param topicId the chat topic id
     * @param commentMessage the message to be posted
     * @param screen the screen where the comment was posted
     */
    public void postTopicComment(final Activity activity, final FragmentManager fragmentManager,
                                 final Station station, final String topicId, final String commentMessage, final Event.ScreenEnum screen) {
        // An existing login posts at once, while a fresh login first sends a CHAT_LOGIN event and
        // then posts, after the user has picked a profile.
        chatLogin(activity, fragmentManager, new FacebookManagerChat.ChatLoginListener() {
            @Override
            public void onSuccess() {
                postComment(topicId, commentMessage);
            }

            @Override
            public void onSuccessFirst() {

                sendChatEvent(topicId, station, Event.NameEnum.CHAT_LOGIN, screen, Event.TypeEnum.ACTION);

                postComment(topicId, commentMessage);
            }

            // Builds the comment when it is posted, so it uses whichever identity the selection
            // dialog has just stored; the CHAT_COMMENT event is sent only after the server accepts
            // the comment.
            private void postComment(final String topicId, String commentMessage) {
                ChatComment newChatComment = buildChatComment(commentMessage);

                ChatManager.getInstance().postTopicComment(topicId, newChatComment, new ChatManager.PostChatCommentListener() {
                    @Override
                    public void onSuccess(ChatComment comment) {
                        sendChatEvent(topicId, station, Event.NameEnum.CHAT_COMMENT, screen, Event.TypeEnum.ACTION);
                    }
                });
            }
        });
    }


    /**
     * Queues the listener before starting the login UI; the outcome arrives only after
     * onActivityResult is passed to the callback manager.
     */
    public void login(Activity activity, final LoginResultListener loginResultListener) {
        resultList.add(loginResultListener);
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "pages_show_list"));
    }

    /**
     * Success is decided by the SDK token alone, not by a stored chat profile. On failure the
     * listener is never called, so nothing is posted.
     */
    public void chatLogin(final Activity activity, final FragmentManager fragmentManager, final ChatLoginListener listener) {
        Log.d(TAG, "chatLogin");
        if (getInstance().isLoggedIn()) {
            listener.onSuccess();
        } else {
            login(activity, new LoginResultListener() {
                @Override
                public void onSucccess() {
                    selectChatProfileAccount(fragmentManager, new SelectProfileAccountListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccessFirst();
                        }
                    });
                }

                @Override
                public void onFail() {
                    Log.e(TAG, "Error on login");
                }
            });
        }
    }

    /**
     * The user fields come from the current identity and may be null when no profile is stored, in
     * which case the avatar is left unset.
     */
    public ChatComment buildChatComment(String commentMessage) {
        ChatComment newChatComment = new ChatComment();
        newChatComment.setComment(commentMessage);
        newChatComment.setDate(new Date());

        ChatUser chatUser = new ChatUser();
        chatUser.setName(currentChatProfileName);
        // When a profile id is stored, the avatar is its picture URI at 150 by 150.
        if (currentChatProfileId != null) {
            // For id "123" this yields the Graph picture URI for that id sized 150 by 150 pixels.
            chatUser.setAvatar(ImageRequest.getProfilePictureUri(currentChatProfileId, PROFILE_IMG_WIDTH, PROFILE_IMG_HEIGHT).toString());
        }
        chatUser.setCode(currentChatProfileId);
        chatUser.setToken(currentChatProfileToken);

        newChatComment.setUser(chatUser);

        return newChatComment;
    }

    /**
     * A cached token counts as logged in even if it has expired.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Lists the pages of the logged-in user. The listener gets a list in every case: it is empty
     * when there is no JSON body, and on a JSON error it holds whatever was parsed before the
     * error.
     */
    public void getProfileAccounts(final AccountsResultListener resultListener) {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/accounts",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // the raw response carries page access tokens, so it is not logged
                        Log.d(TAG, "getProfileAccounts response received");

                        List<ChatProfileAccount> chatProfileAccountsList = new ArrayList<>();

                        try {
                            JSONObject body = response.getJSONObject();
                            // A missing body, such as an error response, is treated as no pages
                            // rather than thrown.
                            JSONArray profiles = body != null ? body.getJSONArray("data") : new JSONArray();
                            for (int i = 0; i < profiles.length(); i++) {
                                // Missing fields become empty strings through optString, so each
                                // account is built even when the entry is incomplete.
                                JSONObject profile = (JSONObject) profiles.get(i);
                                ChatProfileAccount account = new ChatProfileAccount(
                                        profile.optString("id"),
                                        profile.optString("name"),
                                        profile.optString("access_token")
                                );
                                chatProfileAccountsList.add(account);
                            }
                        } catch (JSONException ex) {
                            Log.e(TAG, "Could not retrieve user accounts for user:" + Profile.getCurrentProfile().getId(), ex);
                        }

                        if (resultListener != null) {
                            resultListener.onResult(chatProfileAccountsList);
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Each call replaces the instance, and the new one reloads the identity from preferences and
     * registers a new login callback.
     */
    public static void initialize(Context context) {
        instance = new FacebookManagerChat(context);
    }

    public static final FacebookManagerChat getInstance() {
        return instance;
    }

    /**
     * Must be called from the hosting activity's onActivityResult, or the login callback never
     * fires and queued listeners wait forever.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the SDK session and the stored chat identity together, so buildChatComment produces
     * an anonymous user until the next login.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
        currentChatProfileToken = null;
        currentChatProfileId = null;
        currentChatProfileName = null;
        sharedPreferences.edit().putString(KEY_CURRENT_CHAT_PROFILE_ID, null)
                .putString(KEY_CURRENT_CHAT_PROFILE_NAME, null)
                .putString(KEY_CURRENT_CHAT_PROFILE_TOKEN, null).apply();

        loginStateObservable.onNext(false);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * With no pages, selection ends at once and keeps the user identity set at login. Otherwise a
     * dialog offers the user's name first and then each page name.
     */
    private void selectChatProfileAccount(final FragmentManager fragmentManager, final SelectProfileAccountListener listener) {
        getProfileAccounts(new AccountsResultListener() {
            @Override
            public void onResult(final List<ChatProfileAccount> accounts) {
                // A null or empty list skips the dialog, but the listener still fires so the first
                // post is not lost.
                if (accounts == null || accounts.size() <= 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }

                ChatDialog dialog = new ChatDialog();
                List<String> profiles = new ArrayList<>();
                // Example: user "Ann" with pages "P1" and "P2" gives the choices Ann, P1, P2.
                // Choosing P2 stores P2's id, name and page token.
                profiles.add(Profile.getCurrentProfile().getName());
                for (ChatProfileAccount account : accounts) {
                    profiles.add(account.getName());
                }
                dialog.setChatProfiles(profiles);
                dialog.setListener(new ChatDialog.ChatSelectedListener() {
                    @Override
                    public void onChatSelected(String selectedProfile) {
                        // Matching is by name and the loop never breaks, so with duplicate page
                        // names the last match wins. Choosing the user's own name matches no page
                        // unless a page has that name, and the login identity stays.
                        for (ChatProfileAccount profileAccount : accounts) {
                            if (profileAccount.getName().equals(selectedProfile)) {
                                currentChatProfileId = profileAccount.getId();
                                currentChatProfileName = profileAccount.getName();
                                currentChatProfileToken = profileAccount.getAccessToken();
                                sharedPreferences.edit().putString(KEY_CURRENT_CHAT_PROFILE_ID, currentChatProfileId).putString(KEY_CURRENT_CHAT_PROFILE_NAME, currentChatProfileName).putString(KEY_CURRENT_CHAT_PROFILE_TOKEN, currentChatProfileToken).apply();
                            }
                        }
                        // Runs whatever was chosen, so the post goes ahead after the dialog.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                });
                dialog.show(fragmentManager, "dialog");
            }
        });
    }

    /**
     * Looks up the chat topic by its id and tracks a chat action or view event for it.
     *
     * @param topicId the current chat topic id
     * @param eventName the event name tracked for action events
     */
    private void sendChatEvent(final String topicId, final Station station, final Event.NameEnum eventName,
                               final Event.ScreenEnum screenEnum, final Event.TypeEnum eventType) {
        // Every topic the observable emits sends one analytics event; on error only a log entry is
        // written.
        ChatManager.getInstance().getChatTopicObservable(topicId).subscribe(
                new Action1<ChatTopic>() {
                    @Override
                    public void call(ChatTopic chatTopic) {
                        if (eventType == Event.TypeEnum.ACTION) {
                            AnalyticsManager.getInstance().trackChatEvent(station, chatTopic.getName(), chatTopic.getId(), eventName, screenEnum);
                        } else {
                            AnalyticsManager.getInstance().trackChaView(station, chatTopic.getName(), chatTopic.getId());
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "could not retrieve topicId... chat event not sent...." + topicId, throwable);
                    }
                }
        );

    }

    /**
     * Send view event
     */
    public void sendViewEvent(String topicId, Station station, Event.NameEnum eventName) {
        // Views carry no screen, and the event name is only forwarded because the VIEW branch does
        // not use it.
        sendChatEvent(topicId, station, eventName, null, Event.TypeEnum.VIEW);
    }

    /**
     * Null when no login or logout has cleared the identity; otherwise it is the id of the user or
     * of the chosen page.
     */
    public String getCurrentChatProfileId() {
        return currentChatProfileId;
    }

    /**
     * Wrapped with asObservable so callers can subscribe but cannot push states into the subject.
     */
    public Observable<Boolean> getLoginStateObservable() {
        return loginStateObservable.asObservable();
    }

}

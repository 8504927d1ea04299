/*
 * Shows a titled list dialog of chat profile names and reports the tapped one to an optional
 * listener. Profiles and listener must be set before the dialog is created, because onCreateDialog
 * snapshots the list into an array.
 */
package com.fenvitor.player.library.ui.engine.views.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

import java.util.ArrayList;
import java.util.List;

public class ChatDialog extends DialogFragment{

    private ChatSelectedListener listener = null;
    private List<String> chatProfiles = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The click handler indexes this array snapshot, so later changes to the list do not
        // affect a dialog that is already built.
        final String[] chatProfilesAsArray = chatProfiles.toArray(new String[chatProfiles.size()]);
        builder.setTitle(StringsManager.getInstance().getString(R.string.an_chat_as))
                .setItems(chatProfilesAsArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        // With no listener set, tapping an item just closes the dialog.
                        if(listener != null) {
                            listener.onChatSelected(chatProfilesAsArray[position]);
                        }
                    }
                });
        return builder.create();
    }

    public void setListener(ChatSelectedListener listener){
        this.listener = listener;
    }

    public void setChatProfiles(List<String> chatProfiles){
        this.chatProfiles = chatProfiles;
    }

    /**
     * Callback that receives the chosen profile name exactly as it appears in the list.
     */
    public static abstract class ChatSelectedListener {
        public abstract void onChatSelected(String chatProfile);
    }
}

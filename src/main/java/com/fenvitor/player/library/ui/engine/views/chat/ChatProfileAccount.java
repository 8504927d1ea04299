package com.fenvitor.player.library.ui.engine.views.chat;

/**
 * A Facebook identity the user can chat as: one of the pages the user manages, with the page's
 * own access token.
 */
public class ChatProfileAccount {

    private String id;
    private String name;
    private String accessToken;

    public ChatProfileAccount(String id, String name, String accessToken) {
        this.id = id;
        this.name = name;
        this.accessToken = accessToken;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

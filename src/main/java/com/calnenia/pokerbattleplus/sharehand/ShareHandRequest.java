package com.calnenia.pokerbattleplus.sharehand;

/**
 * Asks the ranges server to share a hand: the game as the battle server serialised it.
 */
public class ShareHandRequest {
    private String jsonContent;

    /**
     * The no-argument constructor and the setter let Jackson build an instance when reading JSON.
     */
    public ShareHandRequest() { }

    public ShareHandRequest(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }
}

/*
 * Immutable pair of a reminder's title and body text, fixed at construction and read only through
 * the getters.
 */
package com.calnenia.pokerbattleplus.notifications;

/**
 * The title and text of one daily-use reminder.
 */
public class DailyNotificationContent {
    private final String title;
    private final String body;

    public DailyNotificationContent(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}

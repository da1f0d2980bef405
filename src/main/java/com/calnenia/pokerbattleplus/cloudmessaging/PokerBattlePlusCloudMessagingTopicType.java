/*
 * Lists the cloud message types the app recognises, each paired with the string key sent in a
 * message's type field.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import org.apache.commons.lang3.StringUtils;

public enum PokerBattlePlusCloudMessagingTopicType {
    REMATCH_NEW("rematch_new"),
    CHALLENGE_NEW("challenge_new");

    private String topicKey;

    PokerBattlePlusCloudMessagingTopicType(String topicKey) {
        this.topicKey = topicKey;
    }

    /**
     * Trims the input and compares case-insensitively, so " Challenge_New " gives CHALLENGE_NEW.
     * Blank, null or unknown keys give null.
     */
    public static PokerBattlePlusCloudMessagingTopicType valueOfSafely(String topicKeyString) {
        if(StringUtils.isNotBlank(topicKeyString)) {
            topicKeyString = topicKeyString.trim();

            for (PokerBattlePlusCloudMessagingTopicType topicType : PokerBattlePlusCloudMessagingTopicType.values()) {
                if(topicType.getTopicKey().equalsIgnoreCase(topicKeyString)) {

                    return topicType;
                }
            }
        }

        return null;
    }

    public String getTopicKey() {
        return topicKey;
    }
}

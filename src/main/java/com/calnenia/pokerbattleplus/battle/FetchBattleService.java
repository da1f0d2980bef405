/*
 * Loads a BattleMatch by id, checking JSON already held by the inherited handler before asking the
 * server. fetch first reads getJsonForId, and only when that is blank does it build a battle/fetch
 * path from the logged-in player's id and request it through the broker. A non-blank reply is kept
 * with saveJson under the same battleId, so a later call for that id takes the first branch.
 * getJsonDirectoryName supplies the fixed directory name used by the inherited JSON handling.
 */
package com.calnenia.pokerbattleplus.battle;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.AbstractFilesystemJsonHandler;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class FetchBattleService extends AbstractFilesystemJsonHandler {

    private static final String FETCH_PATH = "battle/fetch?uid={0}&id={1}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public FetchBattleService(Context context) {
        super(context);
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    /**
     * Returns null when neither the stored copy nor the server yields non-blank JSON. This
     * includes the case where the broker throws NoServerContentException, which is logged and
     * swallowed.
     */
    public BattleMatch fetch(long battleId) {
        String jsonContentResult =getJsonForId(battleId);
        if (StringUtils.isBlank(jsonContentResult)) {
            BattlePlayer localPlayer = loginService.getLogin();
            try {
                String path = MessageFormat.format(FETCH_PATH, localPlayer.getId().toString(), Long.toString(battleId));
                jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
                if (StringUtils.isNotBlank(jsonContentResult)) {
                    saveJson(battleId, jsonContentResult);
                }
            } catch (NoServerContentException noServerContentException) {
                PokerBattlePlusLogger.w("Failed to fetch battle data from server for battleID [" + battleId + "]", noServerContentException);
            }
        }

        return StringUtils.isNotBlank(jsonContentResult) ? JsonHandler.fromJson(jsonContentResult, BattleMatch.class) : null;
    }

    @Override
    protected String getJsonDirectoryName() {
        return "archived_battles";
    }

}

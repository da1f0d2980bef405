/*
 * Asks the server to create a battle for the logged-in player, then polls while the match waits
 * for an opponent. connectToBattle sends the game duration and an optional game type and returns
 * the resulting BattleMatch. poll takes that match's id and returns a wrapper whose BattleMatch
 * may be absent. Each match these methods hand back first goes through
 * initializeBattleMatchDeviceStartTime, which has the match compute its device-side start time.
 */
package com.calnenia.pokerbattleplus.battle;

import android.content.Context;

import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.text.MessageFormat;
import java.util.Date;

public class StartBattleService {

    private static final String CREATE_PATH = "battle/create?uid={0}&gd={1}";
    private static final String POLL_PATH = "battle/waitingForOpponentToStartBattle?uid={0}&id={1}";

    private final Context context;
    private final PokerBattleServerBroker pokerBattleServerBroker;
    private final LoginService loginService;

    public StartBattleService(Context context) {
        this.context = context;
        pokerBattleServerBroker = new PokerBattleServerBroker(context);
        loginService = new LoginService(context);
    }

    /**
     * Returns null, without logging, when the broker throws NoServerContentException.
     */
    public BattleMatch connectToBattle(long gameDurationInMilliseconds, GameType gameType) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            String path = MessageFormat.format(CREATE_PATH, localPlayer.getId().toString(), Long.toString(gameDurationInMilliseconds));
            // The gt parameter is optional. With a null gameType the query ends after gd, so 60000
            // ms gives a query ending in gd=60000. A game type appends &gt= followed by its enum
            // constant name.
            if (gameType != null) {
                path = path + "&gt=" + gameType.name();
            }
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            BattleMatch battleMatch = JsonHandler.fromJson(jsonContentResult, BattleMatch.class);
            initializeBattleMatchDeviceStartTime(battleMatch);
            return battleMatch;
        } catch (NoServerContentException noServerContentException) {
            return null;
        }
    }

    /**
     * battleMatchId must be non-null because toString is called on it. A broker failure returns
     * null.
     */
    public BattleMatchWaitingForOpponentResponse poll(Long battleMatchId) {
        BattlePlayer localPlayer = loginService.getLogin();
        try {
            String path = MessageFormat.format(POLL_PATH, localPlayer.getId().toString(), battleMatchId.toString());
            String jsonContentResult = pokerBattleServerBroker.fetchSimpleContent(path);
            BattleMatchWaitingForOpponentResponse battleMatchWaitingForOpponentResponse = JsonHandler.fromJson(jsonContentResult, BattleMatchWaitingForOpponentResponse.class);

            BattleMatch battleMatch = battleMatchWaitingForOpponentResponse.getBattleMatch();
            // The wrapper may carry no match, so start-time setup runs only when one is present.
            if (battleMatch != null) {
                initializeBattleMatchDeviceStartTime(battleMatch);
            }

            return battleMatchWaitingForOpponentResponse;
        } catch (NoServerContentException noServerContentException) {
            return null;
        }
    }

    /**
     * initializeDeviceStartTime runs in every case, before the log lines read the device start
     * time. The server, device and start times are logged only once the match status is no longer
     * WAITING_FOR_OPPONENT.
     */
    private static void initializeBattleMatchDeviceStartTime(BattleMatch battleMatch) {
        battleMatch.initializeDeviceStartTime();
        if (battleMatch.getStatus() != BattleMatchStatus.WAITING_FOR_OPPONENT) {
            PokerBattlePlusLogger.i("Server time is [" + new Date(battleMatch.getServerTimeInMillisecondsFromEpoch()) + "]");
            PokerBattlePlusLogger.i("Device time is [" + new Date(System.currentTimeMillis()) + "]");
            PokerBattlePlusLogger.i("Server start time is [" + new Date(battleMatch.getStartTimeInMillisecondsFromEpoch()) + "]. Local start time will be [" + new Date(battleMatch.getDeviceStartTimeInMillisecondsFromEpoch()) + "]");
        }
    }
}

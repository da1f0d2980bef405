/*
 * Holds one rematch or user challenge as deserialized from server JSON by the challenge services,
 * with plain getters and setters and no logic. The same shape comes back from the create, accept
 * and poll requests. The services act on acceptedBattleMatch by calling initializeDeviceStartTime
 * on it. BattleChallenges sorts by createTimeInMillisecondsFromEpoch.
 */
package com.calnenia.pokerbattleplus.battle.challenges;

import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.trainer.game.GameType;

public class BattleChallenge {

    private Long id;
    /**
     * Must be non-null for any challenge passed through BattleChallenges.getAllOpenInvites, whose
     * comparator calls compareTo on it.
     */
    private Long createTimeInMillisecondsFromEpoch;
    private BattleChallengeStatus status;
    /**
     * Whether the entry came from a rematch or a direct challenge, as one of the
     * BattleChallengeSourceType values.
     */
    private BattleChallengeSourceType sourceType;
    private GameType gameType;
    private Long millisecondsPerGame;
    /**
     * Id of the match a rematch was requested from. acceptedBattleMatchId and acceptedBattleMatch
     * describe the new match once there is one.
     */
    private Long originalBattleMatchId;
    private Long acceptedBattleMatchId;
    private BattlePlayer player;
    private BattlePlayer opponent;
    /**
     * May be null in a polled reply; PollRematchRequestService initializes its device start time
     * only when it is present.
     */
    private BattleMatch acceptedBattleMatch;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTimeInMillisecondsFromEpoch() {
        return createTimeInMillisecondsFromEpoch;
    }

    public void setCreateTimeInMillisecondsFromEpoch(Long createTimeInMillisecondsFromEpoch) {
        this.createTimeInMillisecondsFromEpoch = createTimeInMillisecondsFromEpoch;
    }

    public BattleChallengeStatus getStatus() {
        return status;
    }

    public void setStatus(BattleChallengeStatus status) {
        this.status = status;
    }

    public BattleChallengeSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(BattleChallengeSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }
    
    public Long getMillisecondsPerGame() {
        return millisecondsPerGame;
    }

    public void setMillisecondsPerGame(Long millisecondsPerGame) {
        this.millisecondsPerGame = millisecondsPerGame;
    }

    public Long getOriginalBattleMatchId() {
        return originalBattleMatchId;
    }

    public void setOriginalBattleMatchId(Long originalBattleMatchId) {
        this.originalBattleMatchId = originalBattleMatchId;
    }

    public Long getAcceptedBattleMatchId() {
        return acceptedBattleMatchId;
    }

    public void setAcceptedBattleMatchId(Long acceptedBattleMatchId) {
        this.acceptedBattleMatchId = acceptedBattleMatchId;
    }

    public BattlePlayer getPlayer() {
        return player;
    }

    public void setPlayer(BattlePlayer player) {
        this.player = player;
    }

    public BattlePlayer getOpponent() {
        return opponent;
    }

    public void setOpponent(BattlePlayer opponent) {
        this.opponent = opponent;
    }

    public BattleMatch getAcceptedBattleMatch() {
        return acceptedBattleMatch;
    }

    public void setAcceptedBattleMatch(BattleMatch acceptedBattleMatch) {
        this.acceptedBattleMatch = acceptedBattleMatch;
    }

}

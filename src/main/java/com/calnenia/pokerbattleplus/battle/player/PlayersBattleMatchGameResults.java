/*
 * Pairs one battle player with a list of their battle match results; FetchPlayerPastBattlesService
 * produces it from the server's JSON. The no-argument constructor and the setters let it be filled
 * field by field.
 */
package com.calnenia.pokerbattleplus.battle.player;

import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to give a list of battle game results belonging to a single player
 */
public class PlayersBattleMatchGameResults
{
    private BattlePlayer battlePlayer;
    private List<BattleMatchGameResults> results;

    public PlayersBattleMatchGameResults()
    {
    }

    public PlayersBattleMatchGameResults(BattlePlayer battlePlayer, List<BattleMatchGameResults> results)
    {
        this.battlePlayer = battlePlayer;
        this.results = results;
    }

    public BattlePlayer getBattlePlayer()
    {
        return battlePlayer;
    }

    public void setBattlePlayer(BattlePlayer battlePlayer)
    {
        this.battlePlayer = battlePlayer;
    }

    public List<BattleMatchGameResults> getResults()
    {
        // A null list, left by the no-argument constructor or by setResults(null), is replaced by
        // an empty list stored on the object, so later calls return that same list and callers can
        // iterate without a null check.
        if(this.results == null)
        {
            this.results = new ArrayList<>();
        }
        return results;
    }

    public void setResults(List<BattleMatchGameResults> results)
    {
        this.results = results;
    }
}

/*
 * Pairs a WSOP event with a tournament stage for one spot; both fields stay null until set.
 */
package com.calnenia.pokerbattleplus.spots.metadata;

public class HrcTournamentWsopMetadata {

    private HrcTournamentWsopEvent event;
    private HrcTournamentWsopStage stage;

    public HrcTournamentWsopEvent getEvent() {
        return event;
    }

    public void setEvent(HrcTournamentWsopEvent event) {
        this.event = event;
    }

    public HrcTournamentWsopStage getStage() {
        return stage;
    }

    public void setStage(HrcTournamentWsopStage stage) {
        this.stage = stage;
    }
}

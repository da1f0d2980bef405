package com.calnenia.pokerbattleplus.standin;

import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.battle.BattleMatch;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResults;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsGame;
import com.calnenia.pokerbattleplus.battle.BattleMatchGameResultsStatistics;
import com.calnenia.pokerbattleplus.battle.BattleMatchStatus;
import com.calnenia.pokerbattleplus.battle.BattleMatchWaitingForOpponentResponse;
import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.BattlePlayerResult;
import com.calnenia.pokerbattleplus.battle.GetAllBattlePlayersShortDetail;
import com.calnenia.pokerbattleplus.battle.GetAllBattlePlayersShortDetails;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeSourceType;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallengeStatus;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenges;
import com.calnenia.pokerbattleplus.battle.player.PlayersBattleMatchGameResults;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboard;
import com.calnenia.pokerbattleplus.leaderboard.BattleLeaderboardEntry;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the game server's plain stand-in for running the app under Robolectric: everything the
 * stand-in remembers (players, avatars, device tokens, matches with their games and answers,
 * challenges, shared hands) and the rules that change it, including the stand-in opponent, a bot
 * that joins waiting battles, answers its games and accepts what is sent to it. Every reply is a
 * fresh app model object seen from one player's side. All state is guarded by this object's lock.
 */
final class StandInState {

    static final String BOT_USERNAME = "standin_bot";
    private static final int INITIAL_ELO = 1200;
    private static final int ELO_K = 32;
    private static final long BOT_DELAY_MS = 1000;
    private static final long WAITING_EXPIRY_MS = 5000;
    private static final long LIVE_WINDOW_MS = 5 * 60 * 1000;
    private static final long BETWEEN_GAMES_MS = 2200;

    /** A request the stand-in refuses, answered with this HTTP status. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Player {
        long id;
        String username;
        String password;
        int elo = INITIAL_ELO;
        long createTime;
        long lastSeen;
        byte[] avatar;
        final Set<String> deviceTokens = new LinkedHashSet<>();
    }

    private static final class Match {
        long id;
        long createTime;
        long msPerGame;
        GameType gameType;
        BattleMatchStatus status = BattleMatchStatus.WAITING_FOR_OPPONENT;
        final long[] uids = new long[2];
        long lastPolled;
        Long startTime;
        Long endTime;
        long deadline;
        int[] eloBefore;
        int[] eloAfter;
        final List<BattleGame> games = new ArrayList<>();
        final List<BattlePlayerResult[]> results = new ArrayList<>();
        int winnerSide = -1;

        int side(long uid) {
            return uids[0] == uid ? 0 : uids[1] == uid && uid != 0 ? 1 : -1;
        }
    }

    private static final class Challenge {
        long id;
        long createTime;
        BattleChallengeStatus status = BattleChallengeStatus.WAITING_FOR_OPPONENT;
        BattleChallengeSourceType sourceType;
        GameType gameType;
        long msPerGame;
        Long originalMatchId;
        Long acceptedMatchId;
        long creatorId;
        long inviteeId;
    }

    // Seeded from the clock (a thousand ids per millisecond of uptime) so a restart never reuses one.
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);
    private final Random random = new Random();
    private final SpotDealer dealer = new SpotDealer(random);
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "standin-bot");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Long, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> playersByName = new HashMap<>();
    private final Map<Long, Match> matches = new LinkedHashMap<>();
    private final Map<Long, Match> matchesByGame = new HashMap<>();
    private final Map<Long, Challenge> challenges = new LinkedHashMap<>();
    private final Map<Long, String> sharedHands = new HashMap<>();
    private final Player bot;

    StandInState() {
        bot = findOrCreate(BOT_USERNAME);
    }

    // ---- players and avatars

    /**
     * Finds or creates the player. A log-in with a password sets it on a new player and must match
     * it on an existing one; guests are made without one.
     */
    synchronized BattlePlayer login(String username, String password) {
        boolean known = existingPlayer(username) != null;
        Player player = findOrCreate(username);
        if (password != null) {
            if (!known) {
                player.password = password;
            } else if (!password.equals(player.password)) {
                throw new Refusal(403, "wrong username or password");
            }
        }
        player.lastSeen = now();
        return view(player);
    }

    synchronized BattlePlayer playerByUsername(String username) {
        return view(findOrCreate(username));
    }

    synchronized int playerCount() {
        return players.size();
    }

    synchronized BattlePlayer existingPlayer(String username) {
        Player player = playersByName.get(username.trim().toLowerCase(Locale.ROOT));
        return player == null ? null : view(player);
    }

    synchronized void submitToken(long uid, String token) {
        touch(uid).deviceTokens.add(token);
    }

    synchronized List<String> deviceTokens(long uid) {
        Player player = players.get(uid);
        return player == null ? new ArrayList<>() : new ArrayList<>(player.deviceTokens);
    }

    synchronized void storeAvatar(long uid, byte[] image) {
        if (image.length == 0) {
            throw new Refusal(400, "empty avatar");
        }
        touch(uid).avatar = image;
    }

    synchronized byte[] storedAvatar(long uid) {
        Player player = players.get(uid);
        return player == null ? null : player.avatar;
    }

    /** The stored image, else a solid square whose colour follows the uid. */
    synchronized byte[] avatar(long uid) {
        Player player = playerFor(uid);
        if (player.avatar != null) {
            return player.avatar;
        }
        int[] colours = {0x3F6FB5, 0x2E8B57, 0xC0504D, 0x8064A2, 0xE38B29, 0x4BACC6};
        return PlainPng.solidSquare(96, colours[(int) Math.floorMod(uid, (long) colours.length)]);
    }

    /** Players seen in the last few minutes; the bot is always there to play. */
    synchronized int livePlayers() {
        long since = now() - LIVE_WINDOW_MS;
        int live = 0;
        for (Player player : players.values()) {
            if (player == bot || player.lastSeen >= since) {
                live++;
            }
        }
        return live;
    }

    synchronized GetAllBattlePlayersShortDetails allPlayers() {
        GetAllBattlePlayersShortDetails all = new GetAllBattlePlayersShortDetails();
        for (Player player : players.values()) {
            GetAllBattlePlayersShortDetail detail = new GetAllBattlePlayersShortDetail();
            detail.setId(player.id);
            detail.setUsername(player.username);
            all.getPlayers().add(detail);
        }
        all.getPlayers().sort(Comparator.comparing(GetAllBattlePlayersShortDetail::getUsername, String.CASE_INSENSITIVE_ORDER));
        return all;
    }

    /** Ranked by elo; the first ten, and the caller's neighbours when the caller is lower. */
    synchronized BattleLeaderboard leaderboard(long uid) {
        Player caller = touch(uid);
        List<Player> ranked = new ArrayList<>(players.values());
        ranked.sort(Comparator.comparingInt((Player player) -> -player.elo).thenComparingLong(player -> player.createTime).thenComparingLong(player -> player.id));
        BattleLeaderboard leaderboard = new BattleLeaderboard();
        leaderboard.setBattlePlayer(view(caller));
        int callerIndex = ranked.indexOf(caller);
        for (int i = 0; i < ranked.size(); i++) {
            if (i < 10) {
                leaderboard.getTopEntries().add(entry(i + 1, ranked.get(i)));
            } else if (callerIndex >= 10 && Math.abs(i - callerIndex) <= 2) {
                leaderboard.getSurroundingEntries().add(entry(i + 1, ranked.get(i)));
            }
        }
        return leaderboard;
    }

    // ---- matches

    /**
     * Joins the oldest waiting match of another player with the same clock and a compatible game
     * type (equal, or either side asking for any), or else opens a waiting match the bot joins
     * shortly. The caller's own waiting match with the same settings is handed back again; one with
     * other settings is dropped.
     */
    synchronized BattleMatch createBattle(long uid, long msPerGame, GameType gameType) {
        if (msPerGame <= 0) {
            throw new Refusal(400, "gd must be positive");
        }
        touch(uid);
        long now = now();
        Match join = null;
        for (Match match : new ArrayList<>(matches.values())) {
            if (match.status != BattleMatchStatus.WAITING_FOR_OPPONENT) {
                continue;
            }
            if (now - match.lastPolled > WAITING_EXPIRY_MS) {
                matches.remove(match.id);
            } else if (match.uids[0] == uid) {
                if (match.msPerGame == msPerGame && match.gameType == gameType) {
                    match.lastPolled = now;
                    return matchView(match, 0);
                }
                matches.remove(match.id);
            } else if (join == null && match.msPerGame == msPerGame
                    && (match.gameType == null || gameType == null || match.gameType == gameType)) {
                join = match;
            }
        }
        if (join != null) {
            if (join.gameType == null) {
                join.gameType = gameType;
            }
            start(join, uid);
            return matchView(join, 1);
        }
        Match match = newMatch(uid, msPerGame, gameType);
        match.lastPolled = now;
        long matchId = match.id;
        timers.schedule(() -> botJoins(matchId), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
        return matchView(match, 0);
    }

    synchronized BattleMatchWaitingForOpponentResponse waitingForOpponent(long uid, long matchId) {
        touch(uid);
        Match match = match(matchId);
        int side = side(match, uid);
        match.lastPolled = now();
        BattleMatchWaitingForOpponentResponse response = new BattleMatchWaitingForOpponentResponse();
        response.setId(match.id);
        response.setStatus(match.status);
        if (match.status != BattleMatchStatus.WAITING_FOR_OPPONENT) {
            response.setBattleMatch(matchView(match, side));
        }
        return response;
    }

    /** Stores the caller's first answer to a game; later ones and answers after the end are ignored. */
    synchronized BattleMatch submitResult(long gameId, long uid, BattlePlayerResult result) {
        touch(uid);
        Match match = matchesByGame.get(gameId);
        if (match == null) {
            throw new Refusal(404, "unknown game " + gameId);
        }
        int side = side(match, uid);
        settle(match);
        int index = gameIndex(match, gameId);
        if (match.status == BattleMatchStatus.IN_PROGRESS && match.results.get(index)[side] == null) {
            result.setId(nextId());
            match.results.get(index)[side] = result;
            finishWhenAllAnswered(match);
        }
        return matchView(match, side);
    }

    synchronized BattleMatchGameResults gameResults(long uid, long matchId) {
        touch(uid);
        Match match = match(matchId);
        int side = side(match, uid);
        settle(match);
        return resultsView(match, side);
    }

    synchronized BattleMatch fetch(long uid, long matchId) {
        touch(uid);
        Match match = match(matchId);
        int side = side(match, uid);
        settle(match);
        return matchView(match, side);
    }

    /** The caller's finished battles, newest first. */
    synchronized PlayersBattleMatchGameResults latestBattles(long uid, int maxCount) {
        Player player = touch(uid);
        List<Match> finished = new ArrayList<>();
        for (Match match : matches.values()) {
            settle(match);
            if (match.status == BattleMatchStatus.FINISHED && match.side(uid) >= 0) {
                finished.add(match);
            }
        }
        finished.sort(Comparator.comparingLong((Match match) -> match.endTime).thenComparingLong(match -> match.id).reversed());
        List<BattleMatchGameResults> results = new ArrayList<>();
        for (Match match : finished.subList(0, Math.min(Math.max(maxCount, 0), finished.size()))) {
            results.add(resultsView(match, match.side(uid)));
        }
        return new PlayersBattleMatchGameResults(view(player), results);
    }

    /** The game as the app serialises it, for sharing a hand. */
    synchronized String serializedGame(long gameId) {
        Match match = matchesByGame.get(gameId);
        if (match == null) {
            throw new Refusal(404, "unknown game " + gameId);
        }
        return JsonHandler.toJson(match.games.get(gameIndex(match, gameId)).getGame());
    }

    synchronized long shareHand(String jsonContent) {
        long id = nextId();
        sharedHands.put(id, jsonContent);
        return id;
    }

    // ---- challenges and rematches

    synchronized BattleChallenge createChallenge(long uid, String opponentUsername, long msPerGame, GameType gameType) {
        Player creator = touch(uid);
        Player invitee = findOrCreate(opponentUsername);
        if (invitee == creator) {
            throw new Refusal(400, "a player cannot challenge themselves");
        }
        if (msPerGame <= 0) {
            throw new Refusal(400, "gd must be positive");
        }
        return challengeView(newChallenge(BattleChallengeSourceType.CHALLENGE, creator.id, invitee.id, msPerGame, gameType, null), 0);
    }

    /** Against the other side of the original match, with its clock and game type. */
    synchronized BattleChallenge createRematch(long uid, long originalMatchId) {
        touch(uid);
        Match original = match(originalMatchId);
        int side = side(original, uid);
        if (original.uids[1 - side] == 0) {
            throw new Refusal(409, "match " + originalMatchId + " has no opponent");
        }
        Challenge challenge = newChallenge(BattleChallengeSourceType.REMATCH, uid, original.uids[1 - side], original.msPerGame, original.gameType, original.id);
        return challengeView(challenge, 0);
    }

    /** Open (waiting) challenges the caller created, and those sent to the caller. */
    synchronized BattleChallenges openChallenges(long uid) {
        touch(uid);
        BattleChallenges open = new BattleChallenges();
        for (Challenge challenge : challenges.values()) {
            if (challenge.status != BattleChallengeStatus.WAITING_FOR_OPPONENT) {
                continue;
            }
            if (challenge.creatorId == uid) {
                open.getUsersCreatedChallenges().add(challengeView(challenge, -1));
            } else if (challenge.inviteeId == uid) {
                open.getOpponentCreatedChallenges().add(challengeView(challenge, -1));
            }
        }
        return open;
    }

    /** The creator's view; an unknown challenge reads as rejected. */
    synchronized BattleChallenge pollChallenge(long challengeId) {
        Challenge challenge = challenges.get(challengeId);
        if (challenge == null) {
            BattleChallenge rejected = new BattleChallenge();
            rejected.setId(challengeId);
            rejected.setStatus(BattleChallengeStatus.REJECTED);
            return rejected;
        }
        return challengeView(challenge, 0);
    }

    /** Starts one match for a waiting challenge; accepting again returns the same match. Invitee's view. */
    synchronized BattleChallenge acceptChallenge(long challengeId) {
        Challenge challenge = challenges.get(challengeId);
        if (challenge == null) {
            throw new Refusal(404, "unknown challenge " + challengeId);
        }
        if (challenge.status == BattleChallengeStatus.REJECTED) {
            throw new Refusal(410, "challenge " + challengeId + " was rejected or withdrawn");
        }
        if (challenge.status == BattleChallengeStatus.WAITING_FOR_OPPONENT) {
            Match match = newMatch(challenge.creatorId, challenge.msPerGame, challenge.gameType);
            start(match, challenge.inviteeId);
            challenge.status = BattleChallengeStatus.ACCEPTED;
            challenge.acceptedMatchId = match.id;
        }
        touch(challenge.inviteeId);
        return challengeView(challenge, 1);
    }

    /** Reject (by the invitee) and delete (by the creator) both close a waiting challenge. */
    synchronized void closeChallenge(long challengeId) {
        Challenge challenge = challenges.get(challengeId);
        if (challenge == null) {
            throw new Refusal(404, "unknown challenge " + challengeId);
        }
        if (challenge.status == BattleChallengeStatus.WAITING_FOR_OPPONENT) {
            challenge.status = BattleChallengeStatus.REJECTED;
        }
    }

    synchronized BattleChallenge challengeFromBot(long invitedUid, long msPerGame) {
        Player invitee = playerFor(invitedUid);
        if (invitee == bot) {
            throw new Refusal(400, "the bot cannot challenge itself");
        }
        return challengeView(newChallenge(BattleChallengeSourceType.CHALLENGE, bot.id, invitee.id, msPerGame, null, null), 0);
    }

    synchronized BattleChallenge challenge(long challengeId) {
        Challenge challenge = challenges.get(challengeId);
        return challenge == null ? null : challengeView(challenge, 0);
    }

    // ---- rules

    private Match newMatch(long creatorId, long msPerGame, GameType gameType) {
        Match match = new Match();
        match.id = nextId();
        match.createTime = now();
        match.msPerGame = msPerGame;
        match.gameType = gameType;
        match.uids[0] = creatorId;
        matches.put(match.id, match);
        return match;
    }

    /** Seats the second player, deals the games and fixes the start, the deadline and the Elo before. */
    private void start(Match match, long secondUid) {
        long now = now();
        match.uids[1] = secondUid;
        match.status = BattleMatchStatus.IN_PROGRESS;
        match.startTime = now + Long.getLong("pokerbattleplus.standin.startDelayMs", 4000L);
        match.eloBefore = new int[] {players.get(match.uids[0]).elo, players.get(match.uids[1]).elo};
        int games = Math.max(1, Integer.getInteger("pokerbattleplus.standin.games", 5));
        for (int i = 0; i < games; i++) {
            BattleGame game = dealer.deal(nextId(), match.gameType);
            match.games.add(game);
            match.results.add(new BattlePlayerResult[2]);
            matchesByGame.put(game.getId(), match);
        }
        // Room for the pre-timer, the feedback overlay and rendering after every clock, then some.
        match.deadline = match.startTime + games * (match.msPerGame + 5000) + 30000;
        long matchId = match.id;
        timers.schedule(() -> settle(matchId), match.deadline - now + 50, TimeUnit.MILLISECONDS);
        int botSide = match.side(bot.id);
        if (botSide >= 0) {
            for (int i = 0; i < games; i++) {
                int index = i;
                boolean timeout = random.nextInt(10) == 0;
                long answerAfter = timeout ? match.msPerGame + 500 : 500 + Math.round(match.msPerGame * (0.3 + 0.55 * random.nextDouble()));
                long at = match.startTime + i * (match.msPerGame + BETWEEN_GAMES_MS) + answerAfter;
                timers.schedule(() -> botAnswers(matchId, index, timeout, answerAfter), at - now, TimeUnit.MILLISECONDS);
            }
        }
    }

    private synchronized void botJoins(long matchId) {
        Match match = matches.get(matchId);
        if (match == null || match.status != BattleMatchStatus.WAITING_FOR_OPPONENT) {
            return;
        }
        if (now() - match.lastPolled > WAITING_EXPIRY_MS) {
            matches.remove(matchId);
            return;
        }
        bot.lastSeen = now();
        start(match, bot.id);
    }

    /** The bot plays an action drawn by frequency, or lets the clock run out. */
    private synchronized void botAnswers(long matchId, int index, boolean timeout, long duration) {
        Match match = matches.get(matchId);
        if (match == null || match.status != BattleMatchStatus.IN_PROGRESS) {
            return;
        }
        int side = match.side(bot.id);
        if (match.results.get(index)[side] != null) {
            return;
        }
        BattleGame game = match.games.get(index);
        GtoRangeGameHeroAction action = game.getChosenActionForGameTimeout();
        if (!timeout) {
            double draw = random.nextDouble();
            for (GtoRangeGameHeroAction candidate : game.getGame().getHero().getActions()) {
                action = candidate;
                draw -= candidate.getFrequency().doubleValue();
                if (draw < 0) {
                    break;
                }
            }
        }
        BattlePlayerResult result = result(action, timeout ? BattlePlayerAnswerType.TIMEOUT : BattlePlayerAnswerType.ANSWER_SUBMITTED, duration);
        result.setId(nextId());
        match.results.get(index)[side] = result;
        bot.lastSeen = now();
        finishWhenAllAnswered(match);
    }

    private synchronized void settle(long matchId) {
        Match match = matches.get(matchId);
        if (match != null) {
            settle(match);
        }
    }

    /** Past the deadline, missing answers count as timeouts and the match finishes. */
    private void settle(Match match) {
        if (match.status != BattleMatchStatus.IN_PROGRESS || now() <= match.deadline) {
            return;
        }
        for (int i = 0; i < match.games.size(); i++) {
            BattlePlayerResult[] answers = match.results.get(i);
            for (int side = 0; side < 2; side++) {
                if (answers[side] == null) {
                    answers[side] = result(match.games.get(i).getChosenActionForGameTimeout(), BattlePlayerAnswerType.TIMEOUT, match.msPerGame + 500);
                    answers[side].setId(nextId());
                }
            }
        }
        finishWhenAllAnswered(match);
    }

    /**
     * Once both sides answered every game: the side that lost less EV in total wins, then the one
     * with more correct answers, else a draw; both Elo ratings move by the standard formula (K=32).
     */
    private void finishWhenAllAnswered(Match match) {
        for (BattlePlayerResult[] answers : match.results) {
            if (answers[0] == null || answers[1] == null) {
                return;
            }
        }
        int byLoss = evLoss(match, 0).abs().compareTo(evLoss(match, 1).abs());
        int byCorrect = Integer.compare(correct(match, 1), correct(match, 0));
        int order = byLoss != 0 ? byLoss : byCorrect;
        match.winnerSide = order < 0 ? 0 : order > 0 ? 1 : -1;
        double score = order < 0 ? 1 : order > 0 ? 0 : 0.5;
        double expected = 1 / (1 + Math.pow(10, (match.eloBefore[1] - match.eloBefore[0]) / 400.0));
        int delta = (int) Math.round(ELO_K * (score - expected));
        match.eloAfter = new int[] {match.eloBefore[0] + delta, match.eloBefore[1] - delta};
        players.get(match.uids[0]).elo += delta;
        players.get(match.uids[1]).elo -= delta;
        match.status = BattleMatchStatus.FINISHED;
        match.endTime = now();
    }

    private Challenge newChallenge(BattleChallengeSourceType sourceType, long creatorId, long inviteeId, long msPerGame, GameType gameType, Long originalMatchId) {
        Challenge challenge = new Challenge();
        challenge.id = nextId();
        challenge.createTime = now();
        challenge.sourceType = sourceType;
        challenge.creatorId = creatorId;
        challenge.inviteeId = inviteeId;
        challenge.msPerGame = msPerGame;
        challenge.gameType = gameType;
        challenge.originalMatchId = originalMatchId;
        challenges.put(challenge.id, challenge);
        if (inviteeId == bot.id) {
            long challengeId = challenge.id;
            timers.schedule(() -> botAccepts(challengeId), BOT_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return challenge;
    }

    private synchronized void botAccepts(long challengeId) {
        Challenge challenge = challenges.get(challengeId);
        if (challenge != null && challenge.status == BattleChallengeStatus.WAITING_FOR_OPPONENT) {
            acceptChallenge(challengeId);
        }
    }

    // ---- helpers

    private Player findOrCreate(String username) {
        String name = username == null ? "" : username.trim();
        if (name.isEmpty()) {
            throw new Refusal(400, "username is blank");
        }
        Player player = playersByName.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            player = newPlayer(nextId(), name);
        }
        return player;
    }

    /** An unknown uid gets a placeholder player with that id. */
    private Player playerFor(long uid) {
        Player player = players.get(uid);
        if (player == null) {
            String name = "guest" + uid;
            while (playersByName.containsKey(name)) {
                name = name + "x";
            }
            player = newPlayer(uid, name);
        }
        return player;
    }

    /** The caller, marked as seen. */
    private Player touch(long uid) {
        Player player = playerFor(uid);
        player.lastSeen = now();
        return player;
    }

    private Player newPlayer(long id, String username) {
        Player player = new Player();
        player.id = id;
        player.username = username;
        player.createTime = now();
        players.put(id, player);
        playersByName.put(username.toLowerCase(Locale.ROOT), player);
        return player;
    }

    private long nextId() {
        long id;
        do {
            id = ids.incrementAndGet();
        } while (players.containsKey(id));
        return id;
    }

    private Match match(long matchId) {
        Match match = matches.get(matchId);
        if (match == null) {
            throw new Refusal(404, "unknown battle " + matchId);
        }
        return match;
    }

    private static int side(Match match, long uid) {
        int side = match.side(uid);
        if (side < 0) {
            throw new Refusal(403, "player " + uid + " is not in battle " + match.id);
        }
        return side;
    }

    private static int gameIndex(Match match, long gameId) {
        for (int i = 0; i < match.games.size(); i++) {
            if (match.games.get(i).getId() == gameId) {
                return i;
            }
        }
        throw new Refusal(404, "unknown game " + gameId);
    }

    private static BattlePlayerResult result(GtoRangeGameHeroAction action, BattlePlayerAnswerType answerType, long duration) {
        BattlePlayerResult result = new BattlePlayerResult();
        result.setEvLoss(action.getEvLoss());
        result.setGtoscore(action.getGtoscore());
        result.setAssessmentType(action.getAssessmentType());
        result.setDurationInMillisecondsToAnswer(duration);
        result.setAnswerType(answerType);
        result.setActionChoiceType(action.getType());
        result.setActionChoiceAmount(action.getAmount());
        return result;
    }

    private static BigDecimal evLoss(Match match, int side) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BattlePlayerResult[] answers : match.results) {
            if (answers[side] != null && answers[side].getEvLoss() != null) {
                sum = sum.add(answers[side].getEvLoss());
            }
        }
        return sum;
    }

    private static int correct(Match match, int side) {
        int count = 0;
        for (BattlePlayerResult[] answers : match.results) {
            if (answers[side] != null && answers[side].getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                count++;
            }
        }
        return count;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    // ---- views, always from one side of a match (side 0 is its creator)

    private static BattlePlayer view(Player player) {
        return new BattlePlayer(player.id, player.username, player.elo, player.createTime, true);
    }

    private BattlePlayer viewOf(long uid) {
        return uid == 0 ? null : view(players.get(uid));
    }

    private BattleLeaderboardEntry entry(int position, Player player) {
        BattleLeaderboardEntry entry = new BattleLeaderboardEntry();
        entry.setPosition(position);
        entry.setPlayer(view(player));
        return entry;
    }

    private BattleMatch matchView(Match match, int side) {
        int other = 1 - side;
        BattleMatch view = new BattleMatch();
        view.setId(match.id);
        view.setStatus(match.status);
        view.setCreateTimeInMillisecondsFromEpoch(match.createTime);
        view.setServerTimeInMillisecondsFromEpoch(now());
        view.setStartTimeInMillisecondsFromEpoch(match.startTime);
        view.setEndTimeInMillisecondsFromEpoch(match.endTime);
        // BattleMatch's derived getter millisecondsBeforeBattleStarts unboxes the device start
        // time while the JSON is written; the app recomputes it from server and start time.
        view.setDeviceStartTimeInMillisecondsFromEpoch(match.startTime != null ? match.startTime : view.getServerTimeInMillisecondsFromEpoch());
        view.setMillisecondsPerGame(match.msPerGame);
        view.setPlayer(viewOf(match.uids[side]));
        view.setOpponent(viewOf(match.uids[other]));
        BattleMatchGameResultsStatistics statistics = statistics(match, side);
        view.setStatistics(statistics);
        view.setPlayerEloBeforeMatch(statistics.getPlayerEloBeforeMatch());
        view.setPlayerEloAfterMatch(statistics.getPlayerEloAfterMatch());
        view.setOpponentEloBeforeMatch(statistics.getOpponentEloBeforeMatch());
        view.setOpponentEloAfterMatch(statistics.getOpponentEloAfterMatch());
        for (int i = 0; i < match.games.size(); i++) {
            BattleGame dealt = match.games.get(i);
            BattleGame game = new BattleGame();
            game.setId(dealt.getId());
            game.setGame(dealt.getGame());
            game.setChosenActionForGameTimeout(dealt.getChosenActionForGameTimeout());
            game.setPlayerResult(match.results.get(i)[side]);
            game.setOpponentResult(match.results.get(i)[other]);
            view.getBattleGames().add(game);
        }
        return view;
    }

    private BattleMatchGameResults resultsView(Match match, int side) {
        BattleMatchGameResults view = new BattleMatchGameResults();
        view.setId(match.id);
        view.setStatus(match.status);
        view.setPlayer(viewOf(match.uids[side]));
        view.setOpponent(viewOf(match.uids[1 - side]));
        List<BattleMatchGameResultsGame> games = new ArrayList<>();
        for (int i = 0; i < match.games.size(); i++) {
            BattleMatchGameResultsGame game = new BattleMatchGameResultsGame();
            game.setId(match.games.get(i).getId());
            game.setPlayerResult(match.results.get(i)[side]);
            game.setOpponentResult(match.results.get(i)[1 - side]);
            games.add(game);
        }
        view.setGames(games);
        view.setStatistics(statistics(match, side));
        view.setMillisecondsPerGame(match.msPerGame);
        view.setSecondsPerGame(match.msPerGame / 1000);
        view.setGameType(match.gameType);
        view.setCreateTimeInMillisecondsFromEpoch(match.createTime);
        view.setStartTimeInMillisecondsFromEpoch(match.startTime);
        view.setEndTimeInMillisecondsFromEpoch(match.endTime);
        return view;
    }

    /** Before the end both Elo values are the rating before the match. */
    private BattleMatchGameResultsStatistics statistics(Match match, int side) {
        int other = 1 - side;
        BattleMatchGameResultsStatistics statistics = new BattleMatchGameResultsStatistics();
        statistics.setPlayerEloBeforeMatch(eloBefore(match, side));
        statistics.setOpponentEloBeforeMatch(eloBefore(match, other));
        statistics.setPlayerEloAfterMatch(match.eloAfter != null ? Integer.valueOf(match.eloAfter[side]) : statistics.getPlayerEloBeforeMatch());
        statistics.setOpponentEloAfterMatch(match.eloAfter != null ? Integer.valueOf(match.eloAfter[other]) : statistics.getOpponentEloBeforeMatch());
        statistics.setPlayerEvLoss(evLoss(match, side));
        statistics.setOpponentEvLoss(evLoss(match, other));
        statistics.setPlayerCountCorrect(correct(match, side));
        statistics.setOpponentCountCorrect(correct(match, other));
        if (match.status == BattleMatchStatus.FINISHED && match.winnerSide >= 0) {
            if (match.winnerSide == side) {
                statistics.setWinnerPlayer(viewOf(match.uids[side]));
            } else {
                statistics.setWinnerOpponent(viewOf(match.uids[other]));
            }
        }
        return statistics;
    }

    private Integer eloBefore(Match match, int side) {
        if (match.eloBefore != null) {
            return match.eloBefore[side];
        }
        return match.uids[side] == 0 ? null : players.get(match.uids[side]).elo;
    }

    /** perspective: 0 creator, 1 invitee (for the accepted match), -1 no match attached. */
    private BattleChallenge challengeView(Challenge challenge, int perspective) {
        BattleChallenge view = new BattleChallenge();
        view.setId(challenge.id);
        view.setCreateTimeInMillisecondsFromEpoch(challenge.createTime);
        view.setStatus(challenge.status);
        view.setSourceType(challenge.sourceType);
        view.setGameType(challenge.gameType);
        view.setMillisecondsPerGame(challenge.msPerGame);
        view.setOriginalBattleMatchId(challenge.originalMatchId);
        view.setAcceptedBattleMatchId(challenge.acceptedMatchId);
        view.setPlayer(viewOf(challenge.creatorId));
        view.setOpponent(viewOf(challenge.inviteeId));
        if (perspective >= 0 && challenge.acceptedMatchId != null) {
            view.setAcceptedBattleMatch(matchView(matches.get(challenge.acceptedMatchId), perspective));
        }
        return view;
    }
}

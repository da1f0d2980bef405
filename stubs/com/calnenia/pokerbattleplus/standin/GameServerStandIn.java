package com.calnenia.pokerbattleplus.standin;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.battle.BattlePlayerAnswerType;
import com.calnenia.pokerbattleplus.battle.BattlePlayerResult;
import com.calnenia.pokerbattleplus.battle.BattleUsersLiveCounter;
import com.calnenia.pokerbattleplus.battle.challenges.BattleChallenge;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.sharehand.ShareHandRequest;
import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Part of the game server's plain stand-in for running the app under Robolectric: the app's real
 * server cannot be had, so this small replacement answers every path the brokers call, over HTTP on
 * 127.0.0.1 inside the test JVM. It routes each request to {@link StandInState} and writes the reply
 * with the app's own model classes and JsonHandler.
 *
 * <p>{@link #shared()} starts it once (per class loader; Robolectric keeps one per sandbox) and
 * points the brokers at it through the system property {@code pokerbattleplus.server}, which they
 * read once, when their class loads. System properties read at each use:
 * {@code pokerbattleplus.standin.games} (games per match, default 5) and
 * {@code pokerbattleplus.standin.startDelayMs} (from two players seated to the first game, default
 * 4000).
 */
public final class GameServerStandIn {

    /** The stand-in opponent: joins waiting battles, answers its games, accepts challenges. */
    public static final String BOT_USERNAME = StandInState.BOT_USERNAME;

    private static final String PREFIX = "/pokerrangesplus_v" + PokerBattleServerBroker.SERVER_VERSION + "/webservice/";
    private static GameServerStandIn shared;

    private final StandInState state = new StandInState();
    private final HttpServer server;

    private GameServerStandIn() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "standin-http");
            thread.setDaemon(true);
            return thread;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts the server; as a
        // daemon it lets the JVM exit once the app's own work is done.
        Thread starter = new Thread(server::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the game-server stand-in", e);
        }
    }

    public static synchronized GameServerStandIn shared() {
        if (shared == null) {
            shared = new GameServerStandIn();
            System.setProperty("pokerbattleplus.server", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Makes the bot challenge the given player, as if another device had done it. */
    public BattleChallenge challengeFromBot(long invitedUid, long millisecondsPerGame) {
        return state.challengeFromBot(invitedUid, millisecondsPerGame);
    }

    /** The challenge as its creator sees it, or null. */
    public BattleChallenge challenge(long challengeId) {
        return state.challenge(challengeId);
    }

    /** The avatar bytes the player uploaded, or null. */
    public byte[] avatarOf(long uid) {
        return state.storedAvatar(uid);
    }

    public List<String> deviceTokensOf(long uid) {
        return state.deviceTokens(uid);
    }

    /** The player with this username (any case), or null. */
    public BattlePlayer playerNamed(String username) {
        return state.existingPlayer(username);
    }

    public int playerCount() {
        return state.playerCount();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] requestBody = exchange.getRequestBody().readAllBytes();
            Object reply = path.startsWith(PREFIX) ? route(path.substring(PREFIX.length()), query, requestBody) : null;
            if (reply == null) {
                throw new StandInState.Refusal(404, "no such path " + path);
            } else if (reply instanceof byte[]) {
                contentType = "image/png";
                body = (byte[]) reply;
            } else if (reply instanceof String) {
                contentType = "text/plain; charset=utf-8";
                body = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JsonHandler.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (StandInState.Refusal refusal) {
            status = refusal.status;
            body = JsonHandler.toJson(Collections.singletonMap("error", refusal.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            System.err.println("Game-server stand-in failed on " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace();
            status = 500;
            body = JsonHandler.toJson(Collections.singletonMap("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply for a path: a model object for JSON, a String for text, bytes for an image; null when unknown. */
    private Object route(String path, Map<String, String> q, byte[] requestBody) {
        switch (path) {
            case "battle/user/login":
                return state.login(required(q, "u"), q.get("p"));
            case "battle/user/token/submit":
                state.submitToken(longParam(q, "uid"), required(q, "userToken"));
                return Collections.emptyMap();
            case "battle/user/live/counter":
                BattleUsersLiveCounter counter = new BattleUsersLiveCounter();
                counter.setCurrentPlayers(state.livePlayers());
                return counter;
            case "battle/user/all":
                return state.allPlayers();
            case "battle/user/fetch/username":
                return state.playerByUsername(required(q, "u"));
            case "battle/avatar/image":
                return state.avatar(longParam(q, "uid"));
            case "battle/avatar/image/submit":
                state.storeAvatar(longParam(q, "uid"), requestBody);
                return Collections.emptyMap();
            case "battle/create":
                return state.createBattle(longParam(q, "uid"), longParam(q, "gd"), gameType(q));
            case "battle/waitingForOpponentToStartBattle":
                return state.waitingForOpponent(longParam(q, "uid"), longParam(q, "id"));
            case "battle/game/submitResult":
                return state.submitResult(longParam(q, "gid"), longParam(q, "uid"), submittedResult(q));
            case "battle/pollGameResults":
                return state.gameResults(longParam(q, "uid"), longParam(q, "id"));
            case "battle/fetch":
                return state.fetch(longParam(q, "uid"), longParam(q, "id"));
            case "battle/user/latestBattles":
                return state.latestBattles(longParam(q, "uid"), (int) longParam(q, "mc"));
            case "battle/leaderboard/current":
                return state.leaderboard(longParam(q, "uid"));
            case "battle/user/challenge/create":
                return state.createChallenge(longParam(q, "uid"), required(q, "opponent_username"), longParam(q, "gd"), gameType(q));
            case "battle/user/rematch/create":
                return state.createRematch(longParam(q, "uid"), longParam(q, "bMId"));
            case "battle/user/rematch/all":
                return state.openChallenges(longParam(q, "uid"));
            case "battle/user/rematch/poll":
                return state.pollChallenge(longParam(q, "challengeId"));
            case "battle/user/rematch/accept":
                return state.acceptChallenge(longParam(q, "challengeId"));
            case "battle/user/rematch/reject":
            case "battle/user/rematch/delete":
                state.closeChallenge(longParam(q, "challengeId"));
                return Collections.emptyMap();
            case "battle/game/json/serialized/fetch":
                return state.serializedGame(longParam(q, "gid"));
            case "sharehand/submit":
                ShareHandRequest request = parse(() -> JsonHandler.fromJson(new String(requestBody, StandardCharsets.UTF_8), ShareHandRequest.class));
                if (request == null || request.getJsonContent() == null || request.getJsonContent().trim().isEmpty()) {
                    throw new StandInState.Refusal(400, "jsonContent is required");
                }
                return Collections.singletonMap("id", state.shareHand(request.getJsonContent()));
            default:
                return null;
        }
    }

    /** The answer exactly as sent; the amount keeps its scale so replays match the hero's action. */
    private static BattlePlayerResult submittedResult(Map<String, String> q) {
        BattlePlayerResult result = new BattlePlayerResult();
        result.setEvLoss(decimal(q, "ev_loss"));
        result.setGtoscore(decimal(q, "gto_score"));
        result.setAssessmentType(parse(() -> GtoRangeGameActionChoiceAssessmentType.valueOf(required(q, "assessment_type"))));
        result.setAnswerType(parse(() -> BattlePlayerAnswerType.valueOf(required(q, "result_type"))));
        result.setDurationInMillisecondsToAnswer(longParam(q, "duration_in_millis_to_answer"));
        result.setActionChoiceType(parse(() -> OptimisedActionType.valueOf(required(q, "actionchoice_type"))));
        result.setActionChoiceAmount(q.containsKey("actionchoice_amount") ? decimal(q, "actionchoice_amount") : null);
        return result;
    }

    /**
     * The app builds queries without encoding, so a '+' is a plus sign (as in 1E+1), not a space;
     * percent escapes (added by OkHttp for spaces and the like) are decoded.
     */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(decode(name), decode(value));
            }
        }
        return query;
    }

    private static String decode(String raw) {
        return parse(() -> URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8));
    }

    private static String required(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInState.Refusal(400, "parameter " + name + " is required");
        }
        return value.trim();
    }

    private static long longParam(Map<String, String> q, String name) {
        return parse(() -> Long.parseLong(required(q, name)));
    }

    private static BigDecimal decimal(Map<String, String> q, String name) {
        return parse(() -> new BigDecimal(required(q, name)));
    }

    /** Optional: absent means any game type. */
    private static GameType gameType(Map<String, String> q) {
        return q.containsKey("gt") ? parse(() -> GameType.valueOf(required(q, "gt"))) : null;
    }

    /** Malformed input is the caller's fault: 400. */
    private static <T> T parse(Supplier<T> parse) {
        try {
            return parse.get();
        } catch (StandInState.Refusal refusal) {
            throw refusal;
        } catch (RuntimeException e) {
            throw new StandInState.Refusal(400, "malformed request: " + e.getMessage());
        }
    }
}

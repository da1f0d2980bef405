package com.calnenia.pokerbattleplus.standin;

import com.calnenia.pokerbattleplus.battle.BattleGame;
import com.calnenia.pokerbattleplus.cards.Card;
import com.calnenia.pokerbattleplus.cards.CardDigit;
import com.calnenia.pokerbattleplus.cards.CardSuit;
import com.calnenia.pokerbattleplus.cards.HoleCards;
import com.calnenia.pokerbattleplus.player.NashHand;
import com.calnenia.pokerbattleplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadataRake;
import com.calnenia.pokerbattleplus.spots.metadata.HrcCashMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMttMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcSpinsMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcSpinsMetadataType;
import com.calnenia.pokerbattleplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerbattleplus.spots.metadata.HrcTournamentWsopMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.HrcTournamentWsopStage;
import com.calnenia.pokerbattleplus.spots.metadata.OptimisedActionType;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.spots.metadata.StacksizeClassification;
import com.calnenia.pokerbattleplus.trainer.game.AnteType;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHero;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameHeroAction;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameMetadata;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGamePastSequence;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGamePreflopAction;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameStartingSeat;
import com.calnenia.pokerbattleplus.trainer.game.PreflopActionType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the game server's plain stand-in for running the app under Robolectric: deals the
 * preflop spots of a battle. Each spot is a real deal (a table of 2 to 9 seats, stacks, blinds and
 * ante, the seats that folded before the hero, two hole cards from a shuffled deck) with the 2 to 4
 * actions open to the hero. Their frequencies are random; EV loss, EV, GTO score and assessment
 * follow from them. EV loss is 0 for the most frequent action and negative for the others.
 */
final class SpotDealer {

    private static final GameType[] RANDOM_GAME_TYPES = {GameType.MTT, GameType.CASH, GameType.SPIN_AND_GO, GameType.TOURNAMENT_WSOP};
    private static final BigDecimal SMALL_BLIND = new BigDecimal("0.5");
    private static final BigDecimal BIG_BLIND = BigDecimal.ONE;
    private static final BigDecimal TOURNAMENT_ANTE = new BigDecimal("0.125");
    private static final BigDecimal CLOSE_EV_LOSS = new BigDecimal("0.20");

    private enum Scenario { RFI, VS_OPEN, VS_LIMP }

    private final Random random;
    private final SeatPositionLabelTypeService seatService = new SeatPositionLabelTypeService(null);

    SpotDealer(Random random) {
        this.random = random;
    }

    /** A game with its spot and the action scored when the clock runs out (the worst one). */
    BattleGame deal(long gameId, GameType requestedGameType) {
        GameType gameType = requestedGameType != null ? requestedGameType : RANDOM_GAME_TYPES[random.nextInt(RANDOM_GAME_TYPES.length)];
        int tablesize = tablesizeFor(gameType);
        List<SeatPosition> seats = seatService.getSeatsForTablesize(tablesize);
        int averageStack = averageStackFor(gameType);
        boolean tournament = gameType == GameType.MTT || gameType == GameType.TOURNAMENT_WSOP;
        BigDecimal ante = tournament ? TOURNAMENT_ANTE : BigDecimal.ZERO;

        // Preflop order runs from the first seat to act to the big blind.
        int heroIndex = random.nextInt(tablesize);
        int bigBlindIndex = tablesize - 1;
        int smallBlindIndex = tablesize - 2;
        List<Scenario> possible = new ArrayList<>();
        if (heroIndex < bigBlindIndex) {
            possible.add(Scenario.RFI);
        }
        if (heroIndex > 0) {
            possible.add(Scenario.VS_OPEN);
        }
        if (heroIndex == bigBlindIndex) {
            possible.add(Scenario.VS_LIMP);
        }
        Scenario scenario = possible.get(random.nextInt(possible.size()));
        int aggressorIndex = scenario == Scenario.VS_OPEN ? random.nextInt(heroIndex)
                : scenario == Scenario.VS_LIMP ? smallBlindIndex : -1;
        BigDecimal openSize = scenario == Scenario.VS_OPEN && aggressorIndex == smallBlindIndex
                ? new BigDecimal("3") : pick(new BigDecimal("2"), new BigDecimal("2.2"), new BigDecimal("2.5"));

        List<GtoRangeGameStartingSeat> startingSeats = new ArrayList<>();
        List<GtoRangeGameCurrentSeatState> seatStates = new ArrayList<>();
        List<GtoRangeGamePastSequence> sequence = new ArrayList<>();
        Map<SeatPosition, StacksizeClassification> classifications = new HashMap<>();
        Map<SeatPosition, BigDecimal> startingStacks = new HashMap<>();
        BigDecimal chipsInPotTotal = BigDecimal.ZERO;
        BigDecimal heroStack = BigDecimal.ZERO;
        BigDecimal heroChipsInPot = BigDecimal.ZERO;
        String node = "0";
        for (int i = 0; i < tablesize; i++) {
            SeatPosition seat = seats.get(i);
            BigDecimal stack = stackAround(averageStack, gameType);
            BigDecimal chipsInPot = i == bigBlindIndex ? BIG_BLIND : i == smallBlindIndex ? SMALL_BLIND : BigDecimal.ZERO;
            OptimisedActionType pastAction = null;
            if (i < heroIndex) {
                if (i == aggressorIndex) {
                    pastAction = scenario == Scenario.VS_LIMP ? OptimisedActionType.C : OptimisedActionType.R;
                    chipsInPot = scenario == Scenario.VS_LIMP ? BIG_BLIND : openSize;
                } else {
                    pastAction = OptimisedActionType.F;
                }
                sequence.add(pastSequence(node, i, seat, pastAction, pastAction == OptimisedActionType.R ? openSize : null));
                node = node + "." + childIndex(pastAction);
            }
            GtoRangeGameCurrentSeatState state = new GtoRangeGameCurrentSeatState(seat, plain(stack.subtract(ante).subtract(chipsInPot)), plain(chipsInPot));
            state.setActionType(pastAction);
            seatStates.add(state);
            GtoRangeGameStartingSeat startingSeat = new GtoRangeGameStartingSeat();
            startingSeat.setSeat(seat);
            startingSeat.setStacksizeStartingAmountBigBlind(stack);
            startingSeat.setStacksizeClassification(classify(stack));
            startingSeats.add(startingSeat);
            classifications.put(seat, classify(stack));
            startingStacks.put(seat, stack);
            chipsInPotTotal = chipsInPotTotal.add(chipsInPot);
            if (i == heroIndex) {
                heroStack = stack;
                heroChipsInPot = chipsInPot;
            }
        }
        BigDecimal totalAnte = ante.multiply(BigDecimal.valueOf(tablesize));

        List<GtoRangeGameHeroAction> actions = heroActions(scenario, heroIndex == smallBlindIndex, openSize, plain(heroStack.subtract(ante)));
        GtoRangeGameHeroAction worst = actions.get(0);
        for (GtoRangeGameHeroAction action : actions) {
            if (action.getFrequency().compareTo(worst.getFrequency()) < 0) {
                worst = action;
            }
        }

        SeatPosition heroSeat = seats.get(heroIndex);
        GtoRangeGameHero hero = new GtoRangeGameHero();
        hero.setSeat(heroSeat);
        hero.setNode(node);
        HoleCards holeCards = dealHoleCards();
        hero.setHoleCards(holeCards);
        hero.setNashHand(nashHandOf(holeCards));
        hero.setActions(actions);

        String key = "standin-" + gameType.name().toLowerCase() + "-" + tablesize + "max-" + averageStack + "bb";
        String name = gameType.getLabel() + " " + tablesize + "-max " + averageStack + "bb";
        HrcMttMetadata mtt = gameType == GameType.MTT ? mtt() : null;
        HrcCashMetadata cash = gameType == GameType.CASH ? cash() : null;
        HrcSpinsMetadata spins = gameType == GameType.SPIN_AND_GO ? spins() : null;
        GtoRangeGame game = new GtoRangeGame();
        game.setMetadata(metadata(key, name, gameType, averageStack, tablesize, ante, mtt, cash, spins));
        game.setHrcMetadata(hrcMetadata(key, name, gameType, averageStack, tablesize, ante, mtt, cash, spins, classifications, startingStacks));
        game.setHero(hero);
        game.setStartingSeats(startingSeats);
        game.setPastSequence(sequence);
        List<SeatPosition> keyOpponents = aggressorIndex >= 0 ? Collections.singletonList(seats.get(aggressorIndex)) : Collections.<SeatPosition>emptyList();
        game.setPreflopActions(Collections.singletonList(new GtoRangeGamePreflopAction(PreflopActionType.valueOf(scenario.name()), new ArrayList<>(keyOpponents))));
        game.setPotSize(plain(chipsInPotTotal.add(totalAnte)));
        game.setTotalAnte(plain(totalAnte));
        game.setAnteType(AnteType.REGULAR);
        game.setCurrentSeatStates(seatStates);

        BattleGame battleGame = new BattleGame();
        battleGame.setId(gameId);
        battleGame.setGame(game);
        battleGame.setChosenActionForGameTimeout(worst);
        return battleGame;
    }

    /**
     * The passive option (fold, or check for the big blind after a limp) is always offered; the
     * others are a random choice among those the stacks allow. The raise size is a "raise to"
     * amount, all-in is the hero's whole stack after the ante.
     */
    private List<GtoRangeGameHeroAction> heroActions(Scenario scenario, boolean heroInSmallBlind, BigDecimal openSize, BigDecimal allIn) {
        List<OptimisedActionType> types = new ArrayList<>();
        List<BigDecimal> amounts = new ArrayList<>();
        BigDecimal raise;
        if (scenario == Scenario.VS_LIMP) {
            types.add(OptimisedActionType.X);
            raise = pick(new BigDecimal("3"), new BigDecimal("3.5"), new BigDecimal("4"));
        } else {
            types.add(OptimisedActionType.F);
            raise = scenario == Scenario.RFI ? (heroInSmallBlind ? new BigDecimal("3") : openSize) : openSize.multiply(new BigDecimal("3"));
        }
        amounts.add(null);
        List<OptimisedActionType> optional = new ArrayList<>();
        List<BigDecimal> optionalAmounts = new ArrayList<>();
        if (scenario == Scenario.VS_OPEN || (scenario == Scenario.RFI && heroInSmallBlind)) {
            optional.add(OptimisedActionType.C);
            optionalAmounts.add(null);
        }
        if (raise.compareTo(allIn) < 0) {
            optional.add(OptimisedActionType.R);
            optionalAmounts.add(plain(raise));
        }
        optional.add(OptimisedActionType.A);
        optionalAmounts.add(allIn);
        int count = 1 + 1 + random.nextInt(Math.min(3, optional.size()));
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < optional.size(); i++) {
            chosen.add(i);
        }
        Collections.shuffle(chosen, random);
        chosen = new ArrayList<>(chosen.subList(0, count - 1));
        Collections.sort(chosen);
        for (int i : chosen) {
            types.add(optional.get(i));
            amounts.add(optionalAmounts.get(i));
        }
        return grade(types, amounts);
    }

    /**
     * Frequencies are distinct thousandths summing to 1. The most frequent action is CORRECT with EV
     * loss 0 and GTO score 1; each other action loses EV in proportion to how much less often it is
     * played, is OK when that loss is small and a MISTAKE otherwise (the least frequent always is).
     * EV is measured so that folding is worth 0 when fold is offered.
     */
    private List<GtoRangeGameHeroAction> grade(List<OptimisedActionType> types, List<BigDecimal> amounts) {
        int count = types.size();
        int[] thousandths = distinctParts(count);
        int best = 0;
        int worst = 0;
        for (int i = 1; i < count; i++) {
            best = thousandths[i] > thousandths[best] ? i : best;
            worst = thousandths[i] < thousandths[worst] ? i : worst;
        }
        BigDecimal evPerFrequency = BigDecimal.valueOf(50 + random.nextInt(251), 2);
        BigDecimal[] losses = new BigDecimal[count];
        for (int i = 0; i < count; i++) {
            BigDecimal gap = BigDecimal.valueOf(thousandths[best] - thousandths[i], 3);
            losses[i] = i == best ? BigDecimal.ZERO.setScale(2) : gap.multiply(evPerFrequency).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("0.01"));
        }
        BigDecimal bestEv = types.get(0) == OptimisedActionType.F ? losses[0] : BigDecimal.valueOf(5 + random.nextInt(146), 2);
        List<GtoRangeGameHeroAction> actions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GtoRangeGameHeroAction action = new GtoRangeGameHeroAction();
            action.setType(types.get(i));
            action.setAmount(amounts.get(i));
            action.setFrequency(BigDecimal.valueOf(thousandths[i], 3).stripTrailingZeros());
            action.setEvLoss(losses[i].negate());
            action.setEv(bestEv.subtract(losses[i]));
            action.setGtoscore(BigDecimal.valueOf(thousandths[i]).divide(BigDecimal.valueOf(thousandths[best]), 2, RoundingMode.HALF_UP));
            action.setAssessmentType(i == best ? GtoRangeGameActionChoiceAssessmentType.CORRECT
                    : i != worst && losses[i].compareTo(CLOSE_EV_LOSS) <= 0 ? GtoRangeGameActionChoiceAssessmentType.OK
                    : GtoRangeGameActionChoiceAssessmentType.MISTAKE);
            actions.add(action);
        }
        return actions;
    }

    /** count distinct whole numbers of at least 20 that sum to 1000. */
    private int[] distinctParts(int count) {
        while (true) {
            int[] cuts = new int[count + 1];
            cuts[count] = 1000;
            for (int i = 1; i < count; i++) {
                cuts[i] = 1 + random.nextInt(999);
            }
            Arrays.sort(cuts);
            int[] parts = new int[count];
            boolean usable = true;
            for (int i = 0; i < count; i++) {
                parts[i] = cuts[i + 1] - cuts[i];
                usable &= parts[i] >= 20;
                for (int j = 0; j < i; j++) {
                    usable &= parts[j] != parts[i];
                }
            }
            if (usable) {
                return parts;
            }
        }
    }

    private HoleCards dealHoleCards() {
        List<Card> deck = new ArrayList<>();
        for (CardDigit digit : CardDigit.values()) {
            for (CardSuit suit : CardSuit.values()) {
                deck.add(new Card(digit, suit));
            }
        }
        Collections.shuffle(deck, random);
        Card first = deck.get(0);
        Card second = deck.get(1);
        // CardDigit runs from ace down, so the lower ordinal is the higher card; it is shown first.
        return first.getDigit().ordinal() <= second.getDigit().ordinal() ? new HoleCards(first, second) : new HoleCards(second, first);
    }

    /** For example AKs, AKo, QQ; hands starting with a digit carry the _a prefix (_a99, _a98s). */
    private static NashHand nashHandOf(HoleCards holeCards) {
        Card high = holeCards.getCard1();
        Card low = holeCards.getCard2();
        String key = high.getDigit().getEvaluatableStringRepresentation() + low.getDigit().getEvaluatableStringRepresentation();
        if (high.getDigit() != low.getDigit()) {
            key += high.getSuit() == low.getSuit() ? "s" : "o";
        }
        return NashHand.valueOf(Character.isDigit(key.charAt(0)) ? "_a" + key : key);
    }

    private static GtoRangeGameMetadata metadata(String key, String name, GameType gameType, int averageStack, int tablesize, BigDecimal ante,
                                                 HrcMttMetadata mtt, HrcCashMetadata cash, HrcSpinsMetadata spins) {
        GtoRangeGameMetadata metadata = new GtoRangeGameMetadata();
        metadata.setKey(key);
        metadata.setName(name);
        metadata.setGameType(gameType);
        metadata.setAverageStacksize(averageStack);
        metadata.setTablesize(tablesize);
        metadata.setBigBlindRaw(BIG_BLIND);
        metadata.setSmallBlindRaw(SMALL_BLIND);
        metadata.setAnteRaw(plain(ante));
        metadata.setAnteBigBlind(plain(ante));
        metadata.setAnteType(AnteType.REGULAR);
        metadata.setMtt(mtt);
        metadata.setCash(cash);
        metadata.setSpins(spins);
        return metadata;
    }

    private HrcMetadata hrcMetadata(String key, String name, GameType gameType, int averageStack, int tablesize, BigDecimal ante,
                                    HrcMttMetadata mtt, HrcCashMetadata cash, HrcSpinsMetadata spins,
                                    Map<SeatPosition, StacksizeClassification> classifications, Map<SeatPosition, BigDecimal> startingStacks) {
        HrcMetadata metadata = new HrcMetadata(key, gameType, averageStack, tablesize, BIG_BLIND, SMALL_BLIND, plain(ante));
        metadata.setName(name);
        metadata.setDescription("Dealt by the game-server stand-in");
        metadata.setMtt(mtt);
        metadata.setCash(cash);
        metadata.setSpins(spins);
        if (gameType == GameType.TOURNAMENT_WSOP) {
            HrcTournamentWsopMetadata wsop = new HrcTournamentWsopMetadata();
            wsop.setEvent(pick(HrcTournamentWsopEvent.values()));
            wsop.setStage(pick(HrcTournamentWsopStage.values()));
            metadata.setTournamentWsop(wsop);
        }
        metadata.setStacksizeClassifications(classifications);
        metadata.getStartingStacksizes().putAll(startingStacks);
        return metadata;
    }

    private HrcMttMetadata mtt() {
        HrcMttMetadata mtt = new HrcMttMetadata();
        mtt.setType(pick(HrcMttMetadataType.values()));
        return mtt;
    }

    private HrcCashMetadata cash() {
        HrcCashMetadata cash = new HrcCashMetadata();
        cash.setType(HrcCashMetadataType.CLASSIC);
        cash.setRake(pick(HrcCashMetadataRake.values()));
        return cash;
    }

    private static HrcSpinsMetadata spins() {
        HrcSpinsMetadata spins = new HrcSpinsMetadata();
        spins.setType(HrcSpinsMetadataType.CLASSIC);
        return spins;
    }

    private int tablesizeFor(GameType gameType) {
        switch (gameType) {
            case HEADS_UP:
                return 2;
            case SPIN_AND_GO:
                return 2 + random.nextInt(2);
            default:
                return 2 + random.nextInt(8);
        }
    }

    private int averageStackFor(GameType gameType) {
        switch (gameType) {
            case CASH:
                return 100;
            case SPIN_AND_GO:
                return 10 + random.nextInt(16);
            case HEADS_UP:
                return 20 + random.nextInt(81);
            default:
                return 10 + random.nextInt(51);
        }
    }

    /** Whole big blinds, at least 6, so every open and blind fits. */
    private BigDecimal stackAround(int averageStack, GameType gameType) {
        if (gameType == GameType.CASH) {
            return BigDecimal.valueOf(averageStack);
        }
        return BigDecimal.valueOf(Math.max(6, Math.round(averageStack * (0.5 + random.nextDouble()))));
    }

    private static StacksizeClassification classify(BigDecimal stack) {
        for (StacksizeClassification classification : StacksizeClassification.values()) {
            if (stack.intValue() < classification.getMaximumStacksizeExclusive()) {
                return classification;
            }
        }
        return StacksizeClassification.LARGE;
    }

    private static GtoRangeGamePastSequence pastSequence(String node, int order, SeatPosition seat, OptimisedActionType type, BigDecimal amount) {
        GtoRangeGamePastSequence step = new GtoRangeGamePastSequence();
        step.setNode(node);
        step.setSequenceOrder(order);
        step.setSeat(seat);
        step.setType(type);
        step.setAmount(amount);
        return step;
    }

    /** Node paths grow by the index of the action taken: fold 0, call 1, raise 2. */
    private static int childIndex(OptimisedActionType type) {
        return type == OptimisedActionType.F ? 0 : type == OptimisedActionType.C ? 1 : 2;
    }

    /** Plain notation without trailing zeros (24.875, 24, 0.5), never an exponent. */
    private static BigDecimal plain(BigDecimal value) {
        BigDecimal stripped = value.stripTrailingZeros();
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }

    @SafeVarargs
    private final <T> T pick(T... options) {
        return options[random.nextInt(options.length)];
    }
}

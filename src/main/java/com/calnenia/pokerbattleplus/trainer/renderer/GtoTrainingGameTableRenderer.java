/*
 * Draws a poker training table into a new bitmap on each call: a rounded outline, centred title,
 * pot and ante text, the opponents at fixed slots around the edge and the hero at the bottom
 * centre. The constructor derives all geometry once from the given width and height and loads the
 * colours and dimensions from resources. render goes through doRender, which draws the outline
 * with drawTable, then the middle text, then the seats through renderSeats. The outline's bounds
 * are passed on as a RenderedTableLayout so that the seats sit on the drawn outline. renderSeats
 * rotates the seat order so the hero is at the bottom, ranks the bets into chip-size labels, and
 * draws the hero last.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerbattleplus.spots.metadata.HrcAdditionalGeneralMetadata;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.trainer.game.GameType;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the precomputed geometry and colours for one canvas size; a different table size needs a
 * new instance.
 */
public class GtoTrainingGameTableRenderer {

	private static final float CHIPS_WIDTH_FACTOR = 22;
	/**
	 * Seat circle diameter is the canvas width divided by this, so a 900 px canvas gets 100 px
	 * circles.
	 */
	private static final int NUMBER_OF_CIRCLES_IN_WIDTH = 9;
	/**
	 * A user-named title keeps adding words until it grows past this many characters.
	 */
	private static final int MAX_CHARACTERS_PER_LINE = 16;

	/**
	 * Maps the table size to the slots for every seat except the hero's, running up the left side,
	 * across the top and down the right side; each list holds one key fewer than its table size,
	 * and only sizes 2 through 9 have an entry.
	 */
	private static final Map<Integer, List<SeatIndexCoOrdinateKey>> tablesizeToSeatIndexCoOrdinateKeys = new HashMap<Integer, List<SeatIndexCoOrdinateKey>>();

	static {
		tablesizeToSeatIndexCoOrdinateKeys.put(2, Arrays.asList(SeatIndexCoOrdinateKey.TOP_MID));
		tablesizeToSeatIndexCoOrdinateKeys.put(3, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.RIGHT_TOP));
		tablesizeToSeatIndexCoOrdinateKeys.put(4, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_MID));
		tablesizeToSeatIndexCoOrdinateKeys.put(5, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.TOP_RIGHT, SeatIndexCoOrdinateKey.RIGHT_MID));
		tablesizeToSeatIndexCoOrdinateKeys.put(6, Arrays.asList(SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID));
		tablesizeToSeatIndexCoOrdinateKeys.put(7,
				Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.TOP_RIGHT, SeatIndexCoOrdinateKey.RIGHT_MID, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
		tablesizeToSeatIndexCoOrdinateKeys.put(8,
				Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_MID, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
		tablesizeToSeatIndexCoOrdinateKeys.put(9,
				Arrays.asList(SeatIndexCoOrdinateKey.LEFT_BOTTOM, SeatIndexCoOrdinateKey.LEFT_MID, SeatIndexCoOrdinateKey.LEFT_TOP, SeatIndexCoOrdinateKey.TOP_LEFT, SeatIndexCoOrdinateKey.TOP_RIGHT, SeatIndexCoOrdinateKey.RIGHT_TOP, SeatIndexCoOrdinateKey.RIGHT_MID, SeatIndexCoOrdinateKey.RIGHT_BOTTOM));
	}

	private final int widthPixels;
	private final int heightPixels;

	private final int tableCornerRadius;
	private final int seatCircleDiameter;
	private final int seatCircleRadius;

	private final int startYTable;
	private final int endYTable;
	private final int startXTable;
	private final int endXTable;

	private final int tableCenterX;
	private final int tableCenterY;

	private final int dimen_render_training_table_border_width;
	private final int render_training_table_seat_border_width;
	private final int color_render_training_table_border_line;

	private final int background_primary;

	private int color_render_training_seat_circle_on;
	private int color_render_training_seat_circle_off;

	private int hero_seat_circle_stroke_color;

	private final int render_training_text_normal;
	private final int render_training_text_hint;

	private final CardRenderer cardRenderer;

	private final SeatPositionLabelTypeService seatPositionLabelTypeService;
	private final Context context;
	private final BitmapUtil bitmapUtil;

	public GtoTrainingGameTableRenderer(Context c, int w, int h) {
		PokerBattlePlusLogger.i("Game table width/height : [" + w + "/" + h + "]");
		this.context = c;
		this.cardRenderer = new CardRenderer(c);
		this.seatPositionLabelTypeService = new SeatPositionLabelTypeService(c);
		this.bitmapUtil = new BitmapUtil(c);

		this.widthPixels = w;
		this.heightPixels = h;

		// With a 900 px width the corner radius is 360 px, which is what gives the outline its
		// oval ends.
		this.tableCornerRadius = (int) (widthPixels / 2.5f);
		this.seatCircleDiameter = w / NUMBER_OF_CIRCLES_IN_WIDTH;

		// The outline is inset by one and a half seat radii so that circles drawn on it stay
		// inside the bitmap; for a 900 x 600 canvas the radius is 50, the inset is 75 and the
		// outline runs from 75 to 525 vertically.
		this.seatCircleRadius = seatCircleDiameter / 2;
		// table
		this.startYTable = (int) (seatCircleRadius * 1.5);// spacing between
															// the table
															// line and the seat
															// circles
		this.endYTable = heightPixels - startYTable;
		// The horizontal inset reuses the vertical one, so the gap is the same on all four sides;
		// at width 900 the outline runs from 75 to 825.
		this.startXTable = startYTable;
		this.endXTable = widthPixels - startXTable;

		// The text in the middle is centred on this point, not on the outline's bounds, which
		// works because the insets are symmetric.
		this.tableCenterX = widthPixels / 2;
		this.tableCenterY = heightPixels / 2;

		// Dimension resources are read as whole pixels for the outline and seat strokes.
		this.dimen_render_training_table_border_width = c.getResources().getDimensionPixelSize(R.dimen.render_training_table_border_width);
		this.render_training_table_seat_border_width = c.getResources().getDimensionPixelSize(R.dimen.render_training_table_seat_border_width);

		this.color_render_training_table_border_line = c.getResources().getColor(R.color.render_training_table_border_line);

		this.background_primary = c.getResources().getColor(R.color.background_primary);

		this.color_render_training_seat_circle_on = c.getResources().getColor(R.color.render_training_seat_circle_on);
		this.color_render_training_seat_circle_off = c.getResources().getColor(R.color.render_training_seat_circle_off);

		// The hero's circle is stroked in the secondary colour so that it stands apart from the
		// on/off colours of the other seats.
		this.hero_seat_circle_stroke_color = c.getResources().getColor(R.color.secondary);

		// text colours
		this.render_training_text_normal = c.getResources().getColor(R.color.render_training_text_normal);
		this.render_training_text_hint = c.getResources().getColor(R.color.render_training_text_hint);

	}

	/**
	 * Renders a fresh bitmap for the game and wraps it with the seat coordinate list in a
	 * GtoTableBitmaps.
	 */
	public GtoTableBitmaps render(GtoRangeGame game) {
		GtoGameTable gameTable = doRender(game);

		return new GtoTableBitmaps(gameTable.getGameTableBitmap(), gameTable.getGameTableBitmap(), gameTable.getSeatCoOrdinates());

	}

	/**
	 * The drawing order matters: the outline comes first so that the text and the seat circles are
	 * painted over it.
	 */
	private GtoGameTable doRender(GtoRangeGame game) {

		List<GameSeatCoOrdinate> seatCoOrdinates = new ArrayList<GameSeatCoOrdinate>();

		// ARGB_8888 keeps an alpha channel; only the outline is stroked, so the area outside the
		// drawn shapes stays empty.
		Bitmap result = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);

		// The returned layout holds the same bounds as the stroked outline, and every seat slot is
		// computed from it.
		RenderedTableLayout renderedTableLayout = drawTable(c);

		renderMiddleStats(c, game);

		renderSeats(game, c, renderedTableLayout);

		return new GtoGameTable(result, seatCoOrdinates);
	}

	/**
	 * Stacks three lines around the table centre: the title above, the pot in big blinds on the
	 * centre baseline, and the total ante below in the hint colour.
	 */
	private void renderMiddleStats(Canvas c, GtoRangeGame game) {

		String potSizeInBb = new BigBlindValue(game.getPotSize()).getLabel(1) + " BB";

		// With a 100 px seat circle the pot and title text is 23 px, the ante text 18 px and the
		// small gap (int)(2.3) = 2 px.
		int textSizePotSize = (int) (seatCircleDiameter * 0.23f);
		int textSizeAnte = (int) (seatCircleDiameter * 0.18f);

		int textSizeAnteAddition = (int) (textSizePotSize * 0.1);// make text sit
																	// close to
																	// each
																	// other's

		String middleTitle = game.getHrcMetadata().getGameType().getLabel().toUpperCase();

		// The event label is appended only when the game is a WSOP tournament and the tournament
		// data is present.
		if (game.getHrcMetadata().getGameType() == GameType.TOURNAMENT_WSOP && game.getHrcMetadata().getTournamentWsop() != null) {
			middleTitle += " " + game.getHrcMetadata().getTournamentWsop().getEvent().getLabel().toUpperCase();
		}

		// For user spots the game-type title is replaced by the leading words of the spot's own
		// name.
		if (game.getHrcMetadata().getGameType() == GameType.USER) {
			String title = game.getMetadata().getName();

			LinkedList<String> separatedTitleList = new LinkedList<String>(Arrays.asList(StringUtils.split(title, " ")));

			Iterator<String> iter = separatedTitleList.iterator();
			String parsedMiddleTitle = "";
			// Each word is added with a leading space and removed from the list; for "My Custom
			// Deep Stack Spot" the lengths go 3, 10, 15, 21, so the loop stops after "Stack" and
			// the title becomes " MY CUSTOM DEEP STACK". The word that crosses the limit is kept.
			while (iter.hasNext()) {
				parsedMiddleTitle += " " + iter.next();
				iter.remove();

				if (parsedMiddleTitle.length() > MAX_CHARACTERS_PER_LINE) {// limit
																			// to
																			// so
																			// many
																			// chars
					break;
				}
			}

			middleTitle = parsedMiddleTitle.toUpperCase();

			String middleTitle2 = StringUtils.abbreviate((StringUtils.join(separatedTitleList, " ")), 24).toUpperCase();
		}

		// The title baseline sits one text height plus two gaps above the centre: with the sizes
		// above, 27 px above tableCenterY.
		drawText(c, middleTitle, textSizePotSize, tableCenterX, tableCenterY - textSizePotSize - textSizeAnteAddition * 2, render_training_text_normal);

		drawText(c, potSizeInBb, textSizePotSize, tableCenterX, tableCenterY, render_training_text_normal);

		// The ante baseline sits one pot text height plus one gap below the centre, 25 px lower in
		// the 100 px example.
		String anteSizeLabel = new BigBlindValue(game.getTotalAnte()).getLabel(1) + " BB ANTE";
		drawText(c, anteSizeLabel, textSizeAnte, tableCenterX, tableCenterY + textSizePotSize + textSizeAnteAddition, render_training_text_hint);
	}

	@SuppressWarnings("unused")
	private void drawPotChipsAt(Canvas c) {
		// Scales the pot chips image to the double-stack width, then centres it horizontally with
		// its bottom edge on the table's centre line.
		Bitmap chipPotBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.chips_pot_orange);
		int widthChipsPot = getDoubleStackChipWidth();
		chipPotBitmap = bitmapUtil.resizeBitmapWithWidth(chipPotBitmap, widthChipsPot);

		c.drawBitmap(chipPotBitmap, tableCenterX - (widthChipsPot / 2), tableCenterY - chipPotBitmap.getHeight(), null);
	}

	private int getDoubleStackChipWidth() {
		// Chip widths come from the canvas width: 880 px gives 80 px for a double stack and 40 px
		// for a single stack.
		return (int) (widthPixels / 11.0f);
	}

	/**
	 * A single stack is half of a double stack, so 40 px at an 880 px width.
	 */
	private int getSingleStackChipWidth() {
		return getDoubleStackChipWidth() / 2;
	}

	/**
	 * Centres the text horizontally on centerX; baselineY is the text baseline, so glyphs rise
	 * above it rather than being centred on it.
	 */
	private void drawText(Canvas c, String text, int textSize, float centerX, int baselineY, int fillColor) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// The width is measured with the same size and bold typeface used for drawing; otherwise
		// the centring would drift.
		float textWidth = paint.measureText(text);
		c.drawText(text, centerX - (textWidth / 2), baselineY, paint);
	}

	/**
	 * Builds all nine seat slots, keeps those for the table size, pairs them with the seat
	 * positions after rotating so that the hero is excluded, works out a chip-size label for each
	 * seat with chips in the pot, then renders the opponents and finally the hero.
	 */
	private void renderSeats(GtoRangeGame game, Canvas c, RenderedTableLayout renderedTableLayout) {

		// keep it a map because we still add states on top of them
		Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> seatCoOrdinateMap = createSeatIndexCoOrdinateMap(renderedTableLayout);

		// This yields table size minus one slot; the loop below pairs slot i with seat position i,
		// so both lists must have that length.
		List<SeatIndexCoOrdinateKey> seatCoOrdinateKeys = tablesizeToSeatIndexCoOrdinateKeys.get(game.getMetadata().getTablesize());

		List<SeatIndexCoOrdinate> seatCoOrdinates = new LinkedList<SeatIndexCoOrdinate>();

		for (SeatIndexCoOrdinateKey seatCoOrdinateKey : seatCoOrdinateKeys) {
			seatCoOrdinates.add(seatCoOrdinateMap.get(seatCoOrdinateKey));
		}

		SeatPosition seatPositionOfHero = game.getHero().getSeat();
		LinkedList<SeatPosition> seatPositionsForTablesize = new LinkedList<SeatPosition>(seatPositionLabelTypeService.getSeatsForTablesize(game.getMetadata().getTablesize()));

		// the hero is always at the bottom, so every other seat's position
		// is moved relative to the hero

		List<SeatPosition> seatPositionsToUse = seatPositionsForTablesize;
		List<SeatPosition> updatedSeatPositionsForTablesize = new ArrayList<SeatPosition>();

		// When the hero is first or last, removing the hero gives the same order the rotation
		// below would give; in these branches seatPositionsToUse is this same list, so the removal
		// is what shapes it.
		if (seatPositionsForTablesize.getFirst() == seatPositionOfHero) {//nothing to change
			seatPositionsForTablesize.remove(seatPositionOfHero);
		} else if (seatPositionsForTablesize.getLast() == seatPositionOfHero) {
			seatPositionsForTablesize.remove(seatPositionOfHero);
		} else {
			// Rotation example: for [A, B, C, D, E, F] with the hero at C (index 2), the result is
			// [D, E, F, A, B], so the seat after the hero takes the first slot, LEFT_BOTTOM or its
			// equivalent.
			int positionOfHero = seatPositionsForTablesize.indexOf(seatPositionOfHero);
			// seats after the hero first, then the seats before the hero
			updatedSeatPositionsForTablesize.addAll(seatPositionsForTablesize.subList(positionOfHero + 1, seatPositionsForTablesize.size()));
			updatedSeatPositionsForTablesize.addAll(seatPositionsForTablesize.subList(0, positionOfHero));
			seatPositionsToUse = updatedSeatPositionsForTablesize;
		}

		Map<SeatPosition, SeatPositionRelativeChipsInPotSize> chipSizeSeatMap = new HashMap<SeatPosition, SeatPositionRelativeChipsInPotSize>();

		List<GtoRangeGameCurrentSeatState> seatStatesWithPot = new ArrayList<GtoRangeGameCurrentSeatState>();

		// Only seats that have put chips in are ranked; all other seats get no chip-size label and
		// the map returns null for them.
		for (GtoRangeGameCurrentSeatState currentSeatState : game.getCurrentSeatStates()) {
			if (currentSeatState.getChipsInPotInBigBlinds().floatValue() > 0f) {
				seatStatesWithPot.add(currentSeatState);
			}
		}

		// sort from low to high
		Collections.sort(seatStatesWithPot, new Comparator<GtoRangeGameCurrentSeatState>() {

			@Override
			public int compare(GtoRangeGameCurrentSeatState lhs, GtoRangeGameCurrentSeatState rhs) {
				return lhs.getChipsInPotInBigBlinds().compareTo(rhs.getChipsInPotInBigBlinds());
			}

		});

		// A working copy of the normal bet labels; labels are consumed from the front as new bet
		// values appear.
		LinkedList<SeatPositionRelativeChipsInPotSize> remainingBetSizes = new LinkedList<SeatPositionRelativeChipsInPotSize>(SeatPositionRelativeChipsInPotSize.getAllNormalBets());

		// Captured before any removal, so it stays the last label even after the list has been
		// emptied.
		SeatPositionRelativeChipsInPotSize maxBetSizeLabel = remainingBetSizes.getLast();

		Map<SeatPosition, GtoRangeGameCurrentSeatState> currentSeatStatesBySeat = game.getMapOfCurrentSeatStates();

		// determine the chip sizes for each current Seat state...
		Map<BigBlindValue, SeatPositionRelativeChipsInPotSize> valuesToSize = new HashMap<BigBlindValue, SeatPositionRelativeChipsInPotSize>();
		// Distinct bet values get labels in ascending order: with labels [S1, S2, S3] and bets
		// 0.5, 1, 1, 3, the seats get S1, S2, S2 (reused through valuesToSize) and S3. A later
		// fifth value finds the list empty and gets S3 again. A seat with a zero stack gets ALL_IN
		// before any of this and consumes no label.
		for (GtoRangeGameCurrentSeatState seatState : seatStatesWithPot) {
			// here check whether we have all in yet, in an earlier betting
			// round...
			if (new BigBlindValue(seatState.getStacksizeInBigBlinds()).isEquivalentTo(BigBlindValue.ZERO())) {
				chipSizeSeatMap.put(seatState.getSeat(), SeatPositionRelativeChipsInPotSize.ALL_IN);// shortcut for
																									// rendering...
			} else if (remainingBetSizes.isEmpty()) {// too large..
				chipSizeSeatMap.put(seatState.getSeat(), maxBetSizeLabel);// shortcut for rendering...
			} else {
				// Equal bets share a label only when BigBlindValue matches them as a HashMap key.
				BigBlindValue betSize = new BigBlindValue(seatState.getChipsInPotInBigBlinds());
				SeatPositionRelativeChipsInPotSize chipsInPotSize = valuesToSize.get(betSize);
				if (chipsInPotSize == null) {
					// remove lowest value
					chipsInPotSize = remainingBetSizes.remove(0);

					valuesToSize.put(betSize, chipsInPotSize);

					chipSizeSeatMap.put(seatState.getSeat(), chipsInPotSize);
				}

				chipSizeSeatMap.put(seatState.getSeat(), chipsInPotSize);
			}
		}

		// now link the seatstates
		HrcAdditionalGeneralMetadata generalMetadata = game.getHrcMetadata().getGeneralMetadata();

		// loop over seat coordinates...
		for (int i = 0; i < seatCoOrdinates.size(); i++) {
			// The slot and the seat position share index i, which is what puts the rotated seat
			// order around the table.
			SeatIndexCoOrdinate currentSeatCoOrdinate = seatCoOrdinates.get(i);
			SeatPosition seatPositionForCurrentOrdinate = seatPositionsToUse.get(i);

			currentSeatCoOrdinate.setSeatPosition(seatPositionForCurrentOrdinate);

			// May be null when the game has no current state for that seat; it is passed to the
			// coordinate unchanged.
			GtoRangeGameCurrentSeatState seatState = currentSeatStatesBySeat.get(seatPositionForCurrentOrdinate);
			currentSeatCoOrdinate.setCurrentSeatState(seatState);

			// Bounties are set only when the metadata carries a seat bounty map; a seat missing
			// from that map gets null.
			if (generalMetadata != null && (generalMetadata.getSeatBounties() != null)) {
				BigDecimal bountyAmountOnSeatPosition = generalMetadata.getSeatBounties().get(seatPositionForCurrentOrdinate);
				currentSeatCoOrdinate.setBounty(bountyAmountOnSeatPosition);
			}

			currentSeatCoOrdinate.setRelativeChipsInPotSize(chipSizeSeatMap.get(seatPositionForCurrentOrdinate));

		}

		// Every opponent is drawn before the hero, so the hero's circle and chips overlap theirs
		// where they meet.
		for (SeatIndexCoOrdinate seatCoOrdinate : seatCoOrdinates) {
			seatCoOrdinate.render(c);
		}

		// render hero on top of the rest...
		int background_color__render_training_bounty_bg = context.getResources().getColor(R.color.render_training_bounty_bg);

		// The hero sits at the horizontal centre of the outline's bottom edge, uses the secondary
		// stroke colour and a slightly darker fill, and gets the same chip widths as the other
		// seats.
		SeatHeroCoOrdinate heroCoOrdinate = new SeatHeroCoOrdinate(renderedTableLayout.getStartX() + (renderedTableLayout.getWidth() / 2), renderedTableLayout.getEndY(), seatCircleDiameter,
				hero_seat_circle_stroke_color, render_training_table_seat_border_width, context.getResources().getColor(R.color.secondarySlightlyDarker), render_training_text_normal,
				render_training_text_hint, background_color__render_training_bounty_bg, context, getSingleStackChipWidth(), getDoubleStackChipWidth(), game.getHero());

		// The hero gets the same chip-size label, state and bounty lookups as the other seats,
		// keyed by the hero's own seat position.
		heroCoOrdinate.setRelativeChipsInPotSize(chipSizeSeatMap.get(seatPositionOfHero));

		heroCoOrdinate.setSeatPosition(seatPositionOfHero);
		GtoRangeGameCurrentSeatState currentSeatStateHero = currentSeatStatesBySeat.get(seatPositionOfHero);
		heroCoOrdinate.setCurrentSeatState(currentSeatStateHero);

		if (generalMetadata != null && (generalMetadata.getSeatBounties() != null)) {
			BigDecimal bountyAmountOnSeatPosition = generalMetadata.getSeatBounties().get(seatPositionOfHero);
			heroCoOrdinate.setBounty(bountyAmountOnSeatPosition);
		}

		heroCoOrdinate.render(c);
	}

	/**
	 * Creates all nine possible slots each time, whatever the table size; renderSeats then picks
	 * the keys it needs. Every slot shares the same diameter, colours and chip widths and differs
	 * only in its anchor point and key.
	 */
	private Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> createSeatIndexCoOrdinateMap(RenderedTableLayout renderedTableLayout) {

		Map<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate> seatmap = new HashMap<SeatIndexCoOrdinateKey, SeatIndexCoOrdinate>();

		// Chip widths are computed once here and passed to every slot so that all seats draw chips
		// at the same scale.
		int singleStackChipWidth = getSingleStackChipWidth();

		int doubleStackChipWidth = getDoubleStackChipWidth();

		int background_color_render_training_folded = context.getResources().getColor(R.color.render_training_folded);

		int background_color_render_training_bounty_bg = context.getResources().getColor(R.color.render_training_bounty_bg);

		int background_color_render_training_seat_circle_fill = context.getResources().getColor(R.color.render_training_seat_circle_fill);

		// Corner slots are pulled in from the outline's corner by 0.6 diameters horizontally and
		// 0.8 vertically to follow the rounded ends; with a 100 px circle LEFT_BOTTOM is at startX
		// + 60, endY - 80.
		SeatIndexCoOrdinate leftBot = new SeatIndexCoOrdinate((int) (renderedTableLayout.getStartX() + (seatCircleDiameter * 0.6)), (int) (renderedTableLayout.getEndY() - seatCircleDiameter * 0.8),
				seatCircleDiameter, color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth, doubleStackChipWidth,
				SeatIndexCoOrdinateKey.LEFT_BOTTOM, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.LEFT_BOTTOM, leftBot);

		// The middle slots on the left and right sit on the side edges, half the layout height
		// above the bottom edge.
		SeatIndexCoOrdinate leftMid = new SeatIndexCoOrdinate(renderedTableLayout.getStartX(), renderedTableLayout.getEndY() - renderedTableLayout.getHeight() / 2, seatCircleDiameter,
				color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.LEFT_MID, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.LEFT_MID, leftMid);

		SeatIndexCoOrdinate leftTop = new SeatIndexCoOrdinate((int) (renderedTableLayout.getStartX() + (seatCircleDiameter * 0.6)),
				(int) (renderedTableLayout.getStartY() + (seatCircleDiameter * 0.8)), seatCircleDiameter, color_render_training_seat_circle_on, color_render_training_seat_circle_off,
				render_training_table_seat_border_width, background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint,
				background_color_render_training_bounty_bg, context, singleStackChipWidth, doubleStackChipWidth, SeatIndexCoOrdinateKey.LEFT_TOP, background_color_render_training_folded,
				background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.LEFT_TOP, leftTop);

		// The top-left and top-right slots sit on the top edge, 2.5 diameters in from either side:
		// 250 px with a 100 px circle.
		SeatIndexCoOrdinate topLeft = new SeatIndexCoOrdinate((int) (renderedTableLayout.getStartX() + (seatCircleDiameter * 2.5)), renderedTableLayout.getStartY(), seatCircleDiameter,
				color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.TOP_LEFT, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.TOP_LEFT, topLeft);

		SeatIndexCoOrdinate topRight = new SeatIndexCoOrdinate((int) (renderedTableLayout.getEndX() - (seatCircleDiameter * 2.5)), renderedTableLayout.getStartY(), seatCircleDiameter,
				color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.TOP_RIGHT, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.TOP_RIGHT, topRight);

		// TOP_MID is on the top edge at the horizontal centre, directly opposite the hero's
		// position at the bottom.
		SeatIndexCoOrdinate topMid = new SeatIndexCoOrdinate(renderedTableLayout.getStartX() + renderedTableLayout.getWidth() / 2, renderedTableLayout.getStartY(), seatCircleDiameter,
				color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.TOP_MID, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.TOP_MID, topMid);

		// The right-hand slots mirror the left-hand ones, measuring inward from endX instead of
		// outward from startX.
		SeatIndexCoOrdinate rightBot = new SeatIndexCoOrdinate((int) (renderedTableLayout.getEndX() - (seatCircleDiameter * 0.6)),
				(int) (renderedTableLayout.getEndY() - seatCircleDiameter * 0.8), seatCircleDiameter, color_render_training_seat_circle_on, color_render_training_seat_circle_off,
				render_training_table_seat_border_width, background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint,
				background_color_render_training_bounty_bg, context, singleStackChipWidth, doubleStackChipWidth, SeatIndexCoOrdinateKey.RIGHT_BOTTOM, background_color_render_training_folded,
				background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.RIGHT_BOTTOM, rightBot);

		SeatIndexCoOrdinate rightMid = new SeatIndexCoOrdinate(renderedTableLayout.getEndX(), renderedTableLayout.getEndY() - renderedTableLayout.getHeight() / 2, seatCircleDiameter,
				color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.RIGHT_MID, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.RIGHT_MID, rightMid);

		SeatIndexCoOrdinate rightTop = new SeatIndexCoOrdinate((int) (renderedTableLayout.getEndX() - (seatCircleDiameter * 0.6)), (int) (renderedTableLayout.getStartY() + (seatCircleDiameter * 0.8)),
				seatCircleDiameter, color_render_training_seat_circle_on, color_render_training_seat_circle_off, render_training_table_seat_border_width,
				background_color_render_training_seat_circle_fill, render_training_text_normal, render_training_text_hint, background_color_render_training_bounty_bg, this.context, singleStackChipWidth,
				doubleStackChipWidth, SeatIndexCoOrdinateKey.RIGHT_TOP, background_color_render_training_folded, background_primary);

		seatmap.put(SeatIndexCoOrdinateKey.RIGHT_TOP, rightTop);
		return seatmap;
	}

	/**
	 * Strokes the rounded-rectangle outline without filling it and returns its bounds, which the
	 * seat placement uses.
	 */
	private RenderedTableLayout drawTable(final Canvas c) {
		float[] outerR = new float[8];

		// The eight values are x/y radius pairs for the four corners; since all of them are equal,
		// every corner gets the same radius.
		outerR[0] = tableCornerRadius;
		outerR[1] = tableCornerRadius;
		outerR[2] = tableCornerRadius;
		outerR[3] = tableCornerRadius;
		outerR[4] = tableCornerRadius;
		outerR[5] = tableCornerRadius;
		outerR[6] = tableCornerRadius;
		outerR[7] = tableCornerRadius;//to have 8 radii for fancy rect...

		Path tablePath = new Path();
		RectF outerRect = new RectF(startXTable, startYTable, endXTable, endYTable);
		tablePath.addRoundRect(outerRect, outerR, Path.Direction.CW);

		Paint smallStrokeTableBlack = new Paint();
		smallStrokeTableBlack.setStyle(Paint.Style.STROKE);
		smallStrokeTableBlack.setColor(color_render_training_table_border_line);
		smallStrokeTableBlack.setStrokeWidth(dimen_render_training_table_border_width);

		// Only the outline is drawn in the border colour and stroke width; nothing fills the
		// inside.
		c.drawPath(tablePath, smallStrokeTableBlack);

		return new RenderedTableLayout(startXTable, startYTable, endXTable, endYTable);
	}

}

/*
 * Renders the stub game from the raw resource at every table size from 2 to 9, with the hero
 * placed in each seat in turn. The only check on each render is that the default table image has
 * the 800 by 600 size the renderer was built with. Seats come from SeatPositionLabelTypeService.
 * Every seat gets a stack of 20, with blinds posted only by SB and BB.
 */
package com.calnenia.pokerbattleplus.trainer.renderer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerbattleplus.spots.metadata.SeatPosition;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerbattleplus.util.JsonHandler;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GtoTrainingGameTableRendererTest {

    /** The other seats are laid out around the hero, who sits at the bottom, for every table size. */
    @Test
    public void everyTableSizeIsLaidOutWithTheHeroInAnySeat() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String json = IOUtils.toString(context.getResources().openRawResource(R.raw.stub_game), StandardCharsets.UTF_8);
        // One renderer serves all 44 renders (2 + 3 + … + 9 seats across the sizes).
        GtoTrainingGameTableRenderer renderer = new GtoTrainingGameTableRenderer(context, 800, 600);
        for (int tablesize = 2; tablesize <= 9; tablesize++) {
            List<SeatPosition> seats = new SeatPositionLabelTypeService(context).getSeatsForTablesize(tablesize);
            // The service must give exactly one seat per player, or the seat states below would
            // not match the table size.
            assertEquals(tablesize, seats.size());
            List<GtoRangeGameCurrentSeatState> states = new ArrayList<>();
            for (SeatPosition seat : seats) {
                // BB posts 1, SB 0.5 and every other seat 0.
                BigDecimal blind = seat == SeatPosition.BB ? BigDecimal.ONE : seat == SeatPosition.SB ? new BigDecimal("0.5") : BigDecimal.ZERO;
                states.add(new GtoRangeGameCurrentSeatState(seat, new BigDecimal(20), blind));
            }
            for (SeatPosition heroSeat : seats) {
                // The stub is parsed afresh for each hero seat, so settings from the previous
                // render cannot carry over.
                GtoRangeGame game = JsonHandler.fromJson(json, GtoRangeGame.class);
                game.getMetadata().setTablesize(tablesize);
                game.getHero().setSeat(heroSeat);
                game.setCurrentSeatStates(states);
                Bitmap table = renderer.render(game).getDefaultTableImage();
                assertEquals(800, table.getWidth());
                assertEquals(600, table.getHeight());
            }
        }
    }
}

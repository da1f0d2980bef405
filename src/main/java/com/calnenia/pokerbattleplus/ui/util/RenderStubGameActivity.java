/*
 * Debug screen that loads a game bundled as a raw JSON resource, renders its table on a worker
 * thread and shows the resulting bitmap. The bitmap is as wide as the screen and three quarters as
 * tall. Only the UI-thread callback touches the ImageView, after rendering finishes.
 */
package com.calnenia.pokerbattleplus.ui.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.trainer.game.GtoRangeGame;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTableBitmaps;
import com.calnenia.pokerbattleplus.trainer.renderer.GtoTrainingGameTableRenderer;
import com.calnenia.pokerbattleplus.util.CloseableUtility;
import com.calnenia.pokerbattleplus.util.JsonHandler;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Renders a game board from a stub game.
 */
public class RenderStubGameActivity extends AbstractPokerRangesPlusActivity {

	private ImageView train_me_table_view;
    private GtoTrainingGameTableRenderer gameTableRenderer;
	private int widthPixels;
	private int heightOfTableBitmap;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		train_me_table_view = (ImageView) findViewById(R.id.train_me_table_view);
		
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        
        float density  = getResources().getDisplayMetrics().density;
        int heightPixels = outMetrics.heightPixels;
        widthPixels = outMetrics.widthPixels;
        
        PokerBattlePlusLogger.d( "Screen width/height is : [" + widthPixels+"/"+heightPixels + "] pixels");
        
        // The table keeps a 4:3 shape tied to screen width, e.g. a 1080 px wide screen gives an
        // 810 px tall bitmap.
        heightOfTableBitmap = (int) (widthPixels * 0.75d);
        gameTableRenderer = new GtoTrainingGameTableRenderer(this, widthPixels, heightOfTableBitmap);
        
        
        // Divides pixels by density to log density-independent sizes, e.g. 1080 px at density 3.0
        // is 360 dp.
        PokerBattlePlusLogger.d( "Screen width/height is : [" + (int)(widthPixels/density)+"/"+(int) (heightPixels/density) + "]dp");
        
        
        gameTableRenderer = new GtoTrainingGameTableRenderer(this, widthPixels, heightOfTableBitmap);
        
        // Reading, parsing and rendering run off the main thread, so onCreate returns without
        // waiting for them.
        Thread t = new Thread() {
        	@Override
        	public void run() {
        		InputStream stubGameStream = getResources().openRawResource(R.raw.stub_game);
        		try {
					// The whole resource is read as one UTF-8 string and then mapped onto
					// GtoRangeGame.
					GtoRangeGame gameState = JsonHandler.fromJson(IOUtils.toString(stubGameStream, "UTF-8"), GtoRangeGame.class);
					final GtoTableBitmaps gameTableBitmap = gameTableRenderer.render(gameState);

					// Show the rendered table on the UI thread
		        	runOnUiThread(new Runnable() {
		    			@Override
		    			public void run() {
		    				Bitmap defaultTableBitmap = gameTableBitmap.getDefaultTableImage();
		    				train_me_table_view.setImageBitmap(defaultTableBitmap);
		    	        	train_me_table_view.setVisibility(View.VISIBLE);
		    			}
		    		});
				} catch (IOException e) {
					// The IOException is rethrown unchecked, so a read failure ends the worker
					// thread uncaught and no image is shown.
					throw new RuntimeException(e);
				} finally {
					// The finally block closes the raw resource stream whether parsing and
					// rendering succeed or throw.
					CloseableUtility.close(stubGameStream);
				}
        	}
        };
        t.start();
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.battle_game;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.in_app_name;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}

package com.calnenia.pokerbattleplus.trainer.renderer;

/**
 * The rectangle, in bitmap pixels, that the table was drawn in; seats are placed relative to it.
 */
public class RenderedTableLayout {
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;

    public RenderedTableLayout(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    /**
     * End minus start: a table drawn from x 40 to 320 is 280 wide. The result is negative if end
     * lies before start.
     */
    public int getWidth() {
        return endX - startX;
    }

    public int getHeight() {
        return endY - startY;
    }
}

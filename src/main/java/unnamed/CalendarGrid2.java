/*
 * Paints an integer as large block digits, each a 3-by-5 grid of square cells from digitGlyphs
 * with bevelled corners. onSizeChanged derives the cell size from the item's height and shrinks it
 * if the width is too small. computeStartX places the whole number by alignment. paint clears the
 * item, picks the digit colour from the owner's current date and draws each cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a number as large block digits.
 */
public final class CalendarGrid2 extends FormItem {
    /**
     * Side of one glyph cell in pixels, recomputed by onSizeChanged.
     */
    private int cellSize = 1;
    private int value = 1;
    private String text = "1";
    // 0 = center, 1 = left, 2 = right
    private byte alignment = 0;
    private byte[ ][] digitGlyphs = {
			// bevel bits: 1 left-top, 2 right-top, 4 left-bottom, 8 right-bottom; 99 = empty cell
			{1,0,2 , 0,99,0 , 0,99,0 , 0,99,0 , 4,0,8},  // 0
			{99,1,99 , 99,0,99 , 99,0,99 , 99,0,99 , 99,0,99},  // 1
			{1,0,2 , 99,99,0 , 1,0,8 , 0,99,99 , 4,0,8},  // 2
			{1,0,2 , 99,99,0 , 5,0,0 , 99,99,0 , 4,0,8},  // 3
			{2,99,1 , 0,99,0 , 4,0,0 , 99,99,0 , 99,99,8},  // 4
			{0,0,2 , 0,99,99 , 0,0,2 , 99,99,0 , 4,0,8},  // 5
			{1,0,2 , 0,99,99 , 0,0,2 , 0,99,0 , 4,0,8},  // 6
			{1,0,2 , 8,99,0 , 99,99,0 , 99,99,0 , 99,99,4},  // 7
			{1,0,2 , 0,99,0 , 0,0,0 , 0,99,0 , 4,0,8},  // 8
			{1,0,2 , 0,99,0 , 4,0,0 , 99,99,0 , 4,0,8},  // 9		
		};

    public CalendarGrid2(LayoutCanvas owner, int value) {
        this(owner, value, 0, 0);
        this.height = super.font.getHeight() + super.anchorY;
    }
    
    public CalendarGrid2(LayoutCanvas owner, int value, int x, int y) {
        super.owner = owner;
        this.value = value;
        super.posX = x;
        super.posY = y;
        this.text = String.valueOf(value);
        super.anchorX = 8;
        super.anchorY = 8;
        super.height = super.font.getHeight() + super.anchorY;
        super.backgroundColor = owner.backgroundColor;
        super.dirty = false;
    }
    
    public final void onSizeChanged(int w, int h) {
        // Fits five cell rows between the top and bottom margins. If six cells plus gap and side
        // margins are too wide, the width sets the cell size instead and anchorY recentres
        // vertically. Height 48, width 40, anchors 8: cell 32/5 = 6 needs 55 px, so the cell
        // becomes 21/6 = 3 and anchorY becomes 33/2 = 16.
        this.cellSize = (super.height - 2 * super.anchorY)/5;

        if((6 * this.cellSize + 3 + 2 * super.anchorX) > super.width)
        {
            // This case must be set suitably cell, and anchor
            this.cellSize = (super.width - 3 - 2 * super.anchorX)/6;
            super.anchorY = (byte)((super.height - 5 * this.cellSize)/2);
        }
    }
    
    public final void setValue(int value) {
        this.value = value;
        this.text = String.valueOf(value);
    }
    
    private int computeStartX(int number) {
        // Three cells per digit plus a 3-pixel gap between digits, matching the 3*(cellSize + 1)
        // step in drawDigits; "12" at cell 4 is 24 + 3 = 27 px.
        int i = this.text.length()*3*this.cellSize + (this.text.length() - 1)*3; // 3 pixel for gap
        
        switch (this.alignment) {
            case 0:
                return (super.width - i)/2;
            case 1:
                return super.anchorX;
            case 2:
                return super.width - i - super.anchorX;
            default:
                return super.anchorX;
        }
    }
    
    private void drawCell(Graphics g, byte b, int x, int y)
    {
        // 99 and anything outside 0..98 mark empty cells, which leave the background showing.
        if( b < 0 || b >= 99 ) return;

        // Corners are cut by triangles in the background colour with legs a third of the cell; the
        // bottom ones reach one pixel further.
        int len = this.cellSize/3;

        g.setColor(super.foregroundColor);
        g.fillRect(x, y, this.cellSize, this.cellSize);
        g.setColor(super.backgroundColor);

        if( (b & 1) == 1 )
            g.fillTriangle(x, y, x + len, y, x, y + len);
        if( (b & 2) == 2 )
            g.fillTriangle(x + this.cellSize - len, y, x + this.cellSize, y, x + this.cellSize, y + len);
        if( (b & 4) == 4 )
            g.fillTriangle( x, y + this.cellSize - len - 1, x, y + this.cellSize, x + len + 1, y + this.cellSize );
        if( (b & 8) == 8 )
            g.fillTriangle( x + this.cellSize, y + this.cellSize - len - 1,
                            x + this.cellSize - len - 1, y + this.cellSize,
                            x + this.cellSize, y + this.cellSize
                        );
    }
    
    private void drawDigits(Graphics g, int x, int y) {
        int i;

        for( int j = 0; j < this.text.length(); j++ )
        {
            // Every character must be a digit, so the value must not be negative: a '-' makes
            // parseInt throw NumberFormatException.
            i = Integer.parseInt( this.text.substring(j, j+1) );
            for(int k = 0; k < 15; k++)
            {
                // Cell k sits at column k % 3 and row k / 3 of its glyph.
                drawCell(g, digitGlyphs[i][k], x + (k%3)*this.cellSize + j*3*(this.cellSize + 1), y + (k/3)*this.cellSize );
            }
        }
    }
    
    public final void paint(Graphics g) {
        g.setColor(super.backgroundColor);
        g.fillRect(super.posX, super.posY, super.width, super.height);

        // Today or a holiday is drawn in the owner's cursor colour, any other date in black.
        if( super.owner.calendar.curDate.isToday() || 
			super.owner.calendar.curDate.isCurrentHoliday() )
            super.foregroundColor = super.owner.cursorColor;
        else
            super.foregroundColor = 0x0;

        this.drawDigits(g, super.posX + this.computeStartX(this.value),
                        super.posY + super.anchorY + 2 // 2 pixel for under border/ above border
                       );
    }
}

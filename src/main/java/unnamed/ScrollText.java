/*
 * Draws a text label in one of two ways: a single unwrapped line, or a wrapped block that scrolls.
 * Setting visibleLines to 0, which setSelected does and setText does on a multi-line item, makes
 * the next paint recount its rows from the height. In the wrapped path, paint calls wrapText to
 * turn the text into a string of line end offsets, then walks those offsets to draw each row. It
 * picks colors from marker characters and splits rows at '~'. scrollUp and scrollDown move
 * scrollPos within the wrapped lines, and in layout modes 0 and 1 an unselected item with
 * non-empty text sets its width to fit its text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Multiline label control
 */
public final class ScrollText extends FormItem {

    /**
     * Places the label at 0,0, one line of the current font high.
     */
    public ScrollText(LayoutCanvas _parentCanvas, String _text)
    {
        this(_parentCanvas, _text, 0, 0);
        height = lineHeight = font.getHeight();
    }

    /**
     * Starts as a single-line label (visibleLines 1) with 2 pixels of padding and the parent's
     * background color; width is not set here, only by setText and setAlignment in layout modes 0
     * and 1.
     */
    public ScrollText(
        LayoutCanvas _parentCanvas, final String _text, int _x, int _y)
    {
        this.owner = _parentCanvas;
        this.text = _text;

        // top left corner
        this.posX = _x;
        this.posY = _y;

        // padding x,y in pixels
        this.anchorX = 2;
        this.anchorY = 2;

        height = lineHeight = font.getHeight();

        // The color value is copied once, so a later change to the canvas color needs a new
        // assignment, as SettingForm's applyColors does.
        this.backgroundColor = _parentCanvas.backgroundColor;
        this.dirty = false;
    }

    /**
     * Only a selected item in layout mode 4 recomputes its line count on resize, as paint does.
     * Example: height 50, anchorY 2 and lineHeight 12 give (50-4)/12 = 3 lines.
     */
    public void onSizeChanged(int w, int h)
    {
        if( layoutMode == 4 &&
            selected) {

            visibleLines = (this.height - 2*anchorY)/lineHeight;
        }
    }

    public boolean scrollUp()
    {
        // Returns false at the top, where scrollPos is 0, and leaves the position unchanged.
        if( scrollPos > 0 ) {

            scrollPos--;
            return true;
        }
        return false;
    }

    public boolean scrollDown()
    {
        // scrollPos stops at lineCount - visibleLines, so the last line fills the bottom row: with
        // 5 lines and 3 visible it goes 0, 1, 2 and then returns false.
        if( scrollPos+visibleLines < lineCount ) {

            scrollPos++;
            return true;
        }
        return false;
    }

    public void setText(String _text)
    {
        this.text = _text;

        if( (layoutMode == 0 ||
            layoutMode == 1) &&
            !selected && _text.length() > 0) {

            // layout mode 0 sticks to the left side, 1 to the right side
            if( layoutMode == 1 )
                posX += (width-(font.stringWidth(_text)+2*anchorX));

            // Mode 1 above moves posX by the old width minus the new one, which keeps the right
            // edge fixed: old width 50, a text 30 pixels wide and anchorX 2 give width 34 and posX
            // + 16.
            width = font.stringWidth(_text) + 2*anchorX;
        }
        // Clearing wrappedText makes paint rewrap the new text, and visibleLines 0 makes it
        // recount lines from the height. A single-line item (visibleLines 1) has no wrap to clear.
        if( selected || visibleLines != 1 ) {

            wrappedText = null;
            // The new text is shown from its first row, and colorMode 0 keeps a color carried over
            // from the old text's last marker off its first rows.
            scrollPos = 0;
            colorMode = 0;
            visibleLines = 0;
        }
    }

    public void setFont(int faceCode, int styleCode, int fontSize)
    {
        this.font = Font.getFont(faceCode, styleCode, fontSize);

        // Every branch sets height to one line of the new font; only medium fonts get one extra
        // pixel per line.
        if( fontSize == Font.SIZE_LARGE ) {

            lineHeight = font.getHeight();
            height = lineHeight;
        }
        else
        if( fontSize == Font.SIZE_MEDIUM ) {

            lineHeight = font.getHeight()+1;
            height = lineHeight;
        }
        else {

            lineHeight = font.getHeight();
            height = lineHeight;
        }
    }

    public Font getFont()
    {
        return this.font;
    }

    public void setSelected(boolean state)
    {
        // visibleLines 0 makes the next paint recount rows from the height; the wrap itself is
        // redone only when wrappedText is null.
        selected = state;
        visibleLines = 0;
    }

    public void setAlignment(byte _alignment)
    {
        alignment = _alignment;

        // Alignment does not move the box; it only refits the width the way setText does. text
        // must be non-null here, since its length is read.
        if( (layoutMode == 0 ||
            layoutMode == 1) &&
            !selected && text.length() > 0)
            width = font.stringWidth(text)+2*anchorX;
    }

    private int alignOffset(String lineItem)
    {
        // An empty line sits at the left padding whatever the alignment; this also covers
        // single-line mode with empty text.
        if(lineItem.length() == 0)
            return anchorX; //default to left+ alignment

        switch(alignment) {
            case 0: // centre
                if( (selected=(lineCount > visibleLines)) )
                    return (width-font.stringWidth(lineItem))/2-scrollBarWidth;
                else
                    return (width-font.stringWidth(lineItem))/2;
            case 1: // left
            default:
                return anchorX;
            case 2: // right
                if( (selected=(lineCount > visibleLines)) )
                    return width-font.stringWidth(lineItem)-anchorX-scrollBarWidth;
                else
                    return width-font.stringWidth(lineItem)-anchorX;
        }
    }

    /**
     * The result is a string of line end offsets into text, each followed by a space; empty text
     * gives one empty line, "0 ". Example: "Hi\nthere" gives "2 8 ".
     * The second line starts on the newline, which paint strips. Lines may use width - 2*(anchorX
     * + scrollBarWidth) pixels, which is 90 for width 100.
     */
    private void wrapText()
    {
        //if it starts with a newline, get rid of it
        if(text.length() > 0 && text.charAt(0) == '\n')
            text = text.substring(1);

        int wPos = 0; int breakAt = -1;
        int wLen = text.length(); int aLen = 0;

        // line end offsets, separated by spaces
        wrappedText = "";
        lineCount = 0;
        do {
            // start a new line
            aLen = 0;
            breakAt = -1;
            // The line grows one character at a time until it reaches the end of the text or its
            // width reaches the limit. Along the way breakAt holds the index just after the last
            // space or period, -1 if there is none yet, and -2 once a newline is met.
            while( !(wPos+aLen >= wLen ||
                    font.stringWidth(
                        text.substring(wPos,wPos+aLen)) >=
                            width-2*(this.anchorX+this.scrollBarWidth) )) {

                // A newline ends the line at once: its own index is recorded as the line end, and
                // wPos then skips past it.
                if(text.charAt(wPos+aLen) == '\n') {

                    breakAt = -2;
                    wPos += aLen;
                    wrappedText += wPos + " ";
                    wPos++;
                    break; //line-break!
                }
                else
                if(text.charAt(wPos+aLen) == ' ' ||
                    text.charAt(wPos+aLen) == '.') {

                    breakAt = wPos + aLen + 1;
                }
                aLen++;
            }
            if( breakAt != -2 ) {

                // The line is cut hard at the limit when it holds no space or period, or ends
                // where the text runs out; otherwise it ends after its last space or period.
                // Example: if "one two three" overflows at "thr", breakAt is 8 and the next line
                // begins with "three".
                if( breakAt == -1 || wPos+aLen >= wLen ) {

                    wPos += aLen;
                    wrappedText += wPos + " ";
                }
                else {

                    wrappedText += breakAt + " ";
                    wPos = breakAt;
                }
            }
            lineCount++;
        } while(wPos < wLen);

        // The step splits the height into (hidden lines + 2) parts, leaving the thumb in paint
        // about two steps tall: height 50 with 8 lines and 3 visible gives 50/7 = 7 and a thumb of
        // 50 - 35 = 15 pixels.
        if( lineCount > visibleLines ) {

            scrollStep = height / ((lineCount-visibleLines) + 2);
        }
    }

    public void paint(Graphics g)
    {
        // setup the font
        g.setFont(font);

        // Any value other than 1 takes the wrapped, scrollable path.
        if(visibleLines != 1) {

            // The line count comes first, since wrapText sizes the scroll step from it.
            if(visibleLines == 0)
                visibleLines = (this.height-2*this.anchorY)/lineHeight;

            if(wrappedText == null)
                wrapText();

            // Only a selected item clears its box first; an unselected multi-line item draws over
            // what is already there.
            if( this.selected ) {

                g.setColor(backgroundColor);
                g.fillRect(posX, posY, width, height);
            }

            // The lines are walked from the first entry on every paint, including those scrolled
            // above the view, so a color marker on a hidden line still sets colorMode for the rows
            // shown.
            lineEnd = 0;
            lineStart = 0;
            drawLine = 0;

            do {
                prevStart = lineStart;
                // prevStart is the previous space in wrappedText and lineStart the next one, so
                // the trimmed text between them is this line's end offset, and the line runs from
                // the previous end to it; when no space is left the loop ends.
                lineStart = wrappedText.indexOf(" ", prevStart+1);
                if(lineStart > 0) {

                    try {
                        prevEnd = lineEnd;
                        lineEnd = Integer.parseInt(
                            wrappedText.substring(prevStart, lineStart).trim());
                    }
                    catch (NumberFormatException nfe) {
                        // A bad entry stops drawing the lines, but the scroll bar below is still
                        // drawn.
                        break;
                    }

                    lineText = text.substring(prevEnd, lineEnd);

                    // if starts with a newline (intentionally)
                    if( lineText.length() > 0 && lineText.charAt(0) == '\n' )
                        lineText = lineText.substring(1);

                    // an empty line is a blank row: nothing is drawn on it
                    if( lineText.length() == 0 )
                        continue;

                    // A leading '*' or '#' picks a color that also holds for following lines that
                    // have no marker, and a leading space goes back to the foreground color; the
                    // marker itself is drawn as part of the text.
                    if( lineText.charAt(0) == '*' ) {

                        g.setColor(owner.cursorColor);
                        // set colorMode for multi-line (same color) rendering
                        colorMode = 1;
                    }
                    else
                    if( lineText.charAt(0) == '#' ) {

                        g.setColor(owner.focusBorderColor);
                        colorMode = 2;
                    }
                    else
                    if( lineText.charAt(0) == ' ' ) {

                        colorMode = 0; //turn off colorMode and setColor(foregroundColor)
                        g.setColor(foregroundColor);
                    }
                    else { // no marker character, use colorMode

                        if( colorMode == 1 )
                            g.setColor(owner.cursorColor);
                        else
                        if( colorMode == 2 )
                            g.setColor(owner.focusBorderColor);
                        else
                            g.setColor(foregroundColor);
                    }

                    // Only a '~' after the first character splits a line, and only at its first
                    // occurrence. With left alignment, "A~B" draws "A" in the current color and
                    // then "B" in the foreground color, 2 pixels after the end of "A".
                    int i2 = lineText.indexOf("~");

                    // Rows above scrollPos are parsed but not drawn. Row r is drawn at posY +
                    // 2*anchorY + r*lineHeight + 1, so the second visible row, with anchorY 2 and
                    // lineHeight 12, is at posY + 17.
                    if( drawLine-scrollPos >= 0 ) {
                        if( i2 > 0 ) {
                            // draw the part before the first '~',
                            // then the rest in the foreground color
                            g.drawString(
                                lineText.substring(0, i2),
                                this.posX + alignOffset(lineText.substring(0, i2)),
                                this.posY + 2*this.anchorY + (drawLine-scrollPos)*lineHeight + 1,
                                Graphics.LEFT | Graphics.TOP);

                            g.setColor(foregroundColor);
                            g.drawString(
                                lineText.substring(i2+1),
                                this.posX + alignOffset(lineText.substring(i2+1)) + font.stringWidth(lineText.substring(0, i2)) + 2,
                                this.posY + 2*this.anchorY + (drawLine-scrollPos)*lineHeight + 1,
                                Graphics.LEFT | Graphics.TOP);
                        }
                        else {
                            g.drawString(
                                lineText,
                                this.posX + alignOffset(lineText),
                                this.posY + 2*this.anchorY + (drawLine-scrollPos)*lineHeight + 1,
                                Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    if( i2 > 0 ) {
                        colorMode = 0; // reset colorMode after a split line
                    }
                }
                else
                    break;

            } while(++drawLine-scrollPos < visibleLines);

            // The track fills the rightmost scrollBarWidth pixels in the accent color. The thumb
            // moves scrollStep pixels down for each scrolled line and reaches the bottom when
            // scrollPos equals lineCount - visibleLines.
            if(lineCount > visibleLines) {
                g.setColor(owner.accentColor);
                g.fillRect(
                    this.posX + this.width - scrollBarWidth,
                    this.posY, scrollBarWidth, this.height);

                g.setColor(owner.cursorColor);
                g.fillRect(
                    this.posX + this.width - scrollBarWidth,
                    this.posY + scrollStep * scrollPos, scrollBarWidth,
                    this.height - scrollStep * ( lineCount - visibleLines ) );
            }
        }
        else {
            // Single-line mode always clears its box and draws the whole text unwrapped, one pixel
            // below the top.
            g.setColor(backgroundColor);
            g.fillRect(posX, posY, width, height);

            g.setColor(foregroundColor);
            g.drawString(
                text,
                this.posX + alignOffset(text),
                this.posY + 1,
                Graphics.LEFT | Graphics.TOP);

        } // visibleLines == 1
        // A dirty item gets an outline in the canvas border color; SettingForm sets this on its
        // title.
        if(dirty) {

            g.setColor(owner.borderColor);
            g.drawRect(posX, posY, width-1, height);
        }
    }

    private String text = null;
    private String lineText = null;
    /**
     * Stays null until paint calls wrapText; setting it back to null forces a new wrap.
     */
    private String wrappedText = null;
    private int scrollPos = 0;
    private int drawLine = 0;
    private int lineCount = 0;
    /**
     * 1 means single-line drawing, 0 means recount from the height at the next paint, and any
     * other value is the number of rows in view.
     */
    private int visibleLines = 1;
    /**
     * Set by setSelected, and also overwritten by alignOffset for centre and right alignment.
     */
    private boolean selected = false;
    /**
     * 0 is the foreground color, 1 the cursor color and 2 the focus border color. The value
     * carries across lines and across paints until a space marker, a split line or setText resets
     * it.
     */
    private int colorMode = 0;
    /**
     * 0 is centre, 1 left and 2 right; any other value draws as left.
     */
    private byte alignment = 1;
    /**
     * Reads font while the fields are initialized, which happens after the superclass constructor,
     * so font must already be set by then.
     */
    private int lineHeight = font.getHeight();
    private int scrollStep;
    private int scrollBarWidth = 3;

    /**
     * Parse positions kept across the iterations of paint's loop: prevStart and lineStart index
     * spaces in wrappedText, while prevEnd and lineEnd index text.
     */
    private int prevStart, lineStart, prevEnd, lineEnd;
}

/*
 * Draws a string either as a single line (visibleLines 1) or wrapped over several rows with
 * scrolling and a scrollbar. In multi-line mode, paint computes visibleLines when it is 0 and
 * calls wrapText when wrapOffsets is null; wrapText records each row's end offset. paint then
 * parses those offsets back, cuts rows from text and draws them from scrollPos on. scrollUp and
 * scrollDown move scrollPos and return whether it changed. A leading '*' or '#' sets a colour that
 * carries to later rows, a leading space clears it, and '~' splits a row into two colours.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel extends Component {
    /**
     * wrapText may drop one leading newline from this.
     */
    private String text = null;
    private String line = null;
    // End offsets of the wrapped lines, each followed by a space
    private String wrapOffsets = null;
    private int scrollPos = 0;
    private int lineIndex = 0;
    private int lineCount = 0;
    /**
     * 1 selects single-line drawing, and 0 asks paint to recompute the count from the height.
     */
    private int visibleLines = 1;
    /**
     * When true, multi-line paint clears the background first and setText always resets wrapping;
     * getTextX also assigns it.
     */
    private boolean highlighted = false;
    /**
     * 0 means normal colour, 1 follows a '*' row and 2 a '#' row; the value carries from row to
     * row during paint.
     */
    private int styleMode = 0;
    /**
     * 0 centres, 1 aligns left and 2 aligns right; see getTextX.
     */
    private byte alignment = 1;
    private int lineHeight = super.font.getHeight() + super.paddingY;
    /**
     * Pixels the scrollbar thumb moves per scroll position, set by wrapText.
     */
    private int scrollStep;
    /**
     * Width of the scrollbar, also kept as an extra inset on wrapped text.
     */
    private int padding = 3;
    /**
     * prevOffset and offset are positions in wrapOffsets; startOffset and endOffset are positions
     * in text.
     */
    private int prevOffset;
    private int offset;
    private int startOffset;
    private int endOffset;

    public TextPanel(final BaseCanvas baseCanvas, final String text) {
        this(baseCanvas, text, 0, 0);
        // The two-argument form drops the extra pixel the four-argument form adds to the height.
        height = this.lineHeight = super.font.getHeight() + super.paddingY;
    }

    public TextPanel(final BaseCanvas keycodeHandler, final String text, final int i, final int j) {
        this.canvas = keycodeHandler;
        this.text = text;
        this.x = i;
        this.y = j;
        super.paddingX = 2;
        super.paddingY = 3;
        this.height = this.lineHeight = super.font.getHeight() + super.paddingY + 1;
        this.backColor = keycodeHandler.bgColor;
        this.focused = false;
    }

    public final void updateLayout(final int n, final int n2) {
        if (super.layoutMode == 4 && this.highlighted) {
            // Example: height 100, paddingY 3 and lineHeight 18 give 94/18 = 5 rows.
            this.visibleLines = (this.height - 2 * super.paddingY) / this.lineHeight;
        }
    }

    public final boolean scrollUp() {
        if (this.scrollPos > 0) {
            --this.scrollPos;
            return true;
        }
        return false;
    }

    public final boolean scrollDown() {
        // Example: with 8 lines and 5 visible, scrollPos stops at 3.
        if (this.scrollPos + this.visibleLines < this.lineCount) {
            ++this.scrollPos;
            return true;
        }
        return false;
    }

    public final void setText(final String text) {
        this.text = text;
        if ((super.layoutMode == 0 || super.layoutMode == 1) && !this.highlighted && text.length() > 0) {
            if (super.layoutMode == 1) {
                // Layout mode 1 keeps the right edge fixed. Example: width 100, text 60 wide and
                // paddingX 2 give a new width of 64 and move x right by 36.
                super.x += super.width - (super.font.stringWidth(text) + 2 * super.paddingX);
            }
            super.width = super.font.stringWidth(text) + 2 * super.paddingX;
        }
        // Makes the next paint rewrap the new text and show it from the first row, unless the
        // panel draws a single line (visibleLines 1).
        if (this.highlighted || this.visibleLines != 1) {
            this.wrapOffsets = null;
            this.scrollPos = 0;
            this.styleMode = 0;
            this.visibleLines = 0;
        }
    }

    public final void setFont(final int n, final int n2, final int n3) {
        super.font = Font.getFont(n, n2, n3);
        // 16 is the large size, which gets paddingY+1 of spacing; other sizes get 2 pixels.
        if (n3 != 16) {
            this.height = this.lineHeight = super.font.getHeight() + 2;
        } else {
            this.height = this.lineHeight = super.font.getHeight() + super.paddingY + 1;
        }
    }

    public final Font getFont() {
        return super.font;
    }

    public final void setHighlighted(final boolean highlighted) {
        this.highlighted = highlighted;
        // 0 makes the next paint recompute visibleLines, which also leaves single-line mode.
        this.visibleLines = 0;
    }

    public final void setAlignment(final byte alignment) {
        this.alignment = alignment;
        if ((super.layoutMode == 0 || super.layoutMode == 1) && !this.highlighted && this.text.length() > 0) {
            // Unlike setText, this never moves x.
            super.width = super.font.stringWidth(this.text) + 2 * super.paddingX;
        }
    }

    private int getTextX(final String s) {
        if (s.length() == 0) {
            return super.paddingX;
        }
        switch (this.alignment) {
            case 0: {
                // The assignment stores whether the text overflows, so centred and right-aligned
                // rows leave room for the scrollbar and update highlighted as a side effect.
                // Example: width 100 and a 40-wide string give 30, or 27 when overflowing.
                if (this.highlighted = (this.lineCount > this.visibleLines)) {
                    return (super.width - super.font.stringWidth(s)) / 2 - this.padding;
                }
                return (super.width - super.font.stringWidth(s)) / 2;
            }
            case 1: {
                return super.paddingX;
            }
            case 2: {
                if (this.highlighted = (this.lineCount > this.visibleLines)) {
                    return super.width - super.font.stringWidth(s) - super.paddingX - this.padding;
                }
                return super.width - super.font.stringWidth(s) - super.paddingX;
            }
            default: {
                return super.paddingX;
            }
        }
    }

    // Breaks the text at newlines, or after the last space or dot that still fits the width
    private void wrapText() {
        // Only one leading newline is dropped. Empty text gives one empty line.
        if (this.text.length() > 0 && this.text.charAt(0) == '\n') {
            this.text = this.text.substring(1);
        }
        // The usable width leaves paddingX and the scrollbar inset on both sides.
        int n = super.width - 2 * (super.paddingX + this.padding);
        int n2 = 0;
        int length = this.text.length();
        // Example: "ab cd\nef" within the width records "5 " at the newline and "8 " at the end,
        // giving two lines. Empty text records "0 " and one line.
        this.wrapOffsets = "";
        this.lineCount = 0;
    Label_0091:
        while (true) {
            int n3 = 0;
            int n4 = -1;
            while (true) {
                // Grows the candidate row while its prefix is narrower than n; n4 keeps the
                // position just after the last space or dot.
                while (n2 + n3 < length && super.font.stringWidth(this.text.substring(n2, n2 + n3)) < n) {
                    if (this.text.charAt(n2 + n3) != '\n') {
                        if (this.text.charAt(n2 + n3) == ' ' || this.text.charAt(n2 + n3) == '.') {
                            n4 = n2 + n3 + 1;
                        }
                        ++n3;
                    }
                    else {
                        // A newline records its own offset as the row's end, so the next row's
                        // slice starts with '\n', which paint strips. n2 skips past it, and -2
                        // marks the row done.
                        n2 += n3;
                        this.wrapOffsets = new StringBuffer().append(this.wrapOffsets).append(String.valueOf(n2)).append(" ").toString();
                        ++n2;
                        n4 = -2;
                        break;
                    }
                }
                if (n4 != -2) {
                    // When the width runs out, the row breaks after the last space or dot if text
                    // remains; otherwise it is cut at the limit or at the end of text.
                    if (n4 != -1 && n2 + n3 < length) {
                        this.wrapOffsets = new StringBuffer().append(this.wrapOffsets).append(String.valueOf(n4)).append(" ").toString();
                        n2 = n4;
                    }
                    else {
                        n2 += n3;
                        this.wrapOffsets = new StringBuffer().append(this.wrapOffsets).append(String.valueOf(n2)).append(" ").toString();
                    }
                }
                ++this.lineCount;
                if (n2 < length) {
                    continue Label_0091;
                }
                break;
            }
            break;
        }
        if (this.lineCount > this.visibleLines) {
            // Example: height 100, 8 lines and 5 visible give scrollStep 100/5 = 20 and a thumb
            // 100-20*3 = 40 high, so at scrollPos 3 the thumb spans 60 to 100.
            this.scrollStep = this.height / (this.lineCount - this.visibleLines + 2);
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        graphics.setFont(super.font);
        if (this.visibleLines != 1) {
            if (this.visibleLines == 0) {
                this.visibleLines = (this.height - 2 * super.paddingY) / this.lineHeight;
            }
            if (this.wrapOffsets == null) {
                this.wrapText();
            }
            if (this.highlighted) {
                graphics.setColor(this.backColor);
                graphics.fillRect(this.x, this.y, super.width, this.height);
            }
            final int n = 0;
            this.endOffset = n;
            this.offset = n;
            this.lineIndex = 0;
            while (true) {
                this.prevOffset = this.offset;
                // Example: for "5 8 " the first token is substring(0,1) = "5" and the next is
                // substring(1,3) = " 8", trimmed to 8. No space follows index 4, so the loop ends.
                this.offset = this.wrapOffsets.indexOf(" ", this.prevOffset + 1);
                if (this.offset <= 0) {
                    break;
                }
                try {
                    // Each row runs from the previous end offset to this one.
                    this.startOffset = this.endOffset;
                    this.endOffset = Integer.parseInt(this.wrapOffsets.substring(this.prevOffset, this.offset).trim());
                }
                catch (NumberFormatException ex) {
                    break;
                }
                this.line = this.text.substring(this.startOffset, this.endOffset);
                if (this.line.length() > 0 && this.line.charAt(0) == '\n') {
                    this.line = this.line.substring(1);
                }
                // An empty line is a blank row: nothing is drawn on it.
                if (this.line.length() == 0) {
                    // Rows above scrollPos are counted and still update styleMode but are not
                    // drawn, so a style started off screen carries into visible rows.
                    if (++this.lineIndex - this.scrollPos >= this.visibleLines) {
                        break;
                    }
                    continue;
                }
                // A leading '*' or '#' starts a colored style that lasts until a line starts with a space
                if (this.line.charAt(0) == '*') {
                    graphics.setColor(super.canvas.textColor);
                    this.styleMode = 1;
                }
                else if (this.line.charAt(0) == '#') {
                    graphics.setColor(super.canvas.selectedColor);
                    this.styleMode = 2;
                }
                else if (this.line.charAt(0) == ' ') {
                    this.styleMode = 0;
                    graphics.setColor(super.foreColor);
                }
                else if (this.styleMode == 1) {
                    graphics.setColor(super.canvas.textColor);
                }
                else if (this.styleMode == 2) {
                    graphics.setColor(super.canvas.selectedColor);
                }
                else {
                    graphics.setColor(super.foreColor);
                }
                // Text after '~' is drawn in the normal color
                final int index;
                // A '~' at index 0 does not split the row. The second part is placed after the
                // first part's width plus 2 pixels.
                if ((index = this.line.indexOf("~")) > 0) {
                    if (this.lineIndex - this.scrollPos >= 0) {
                        graphics.drawString(this.line.substring(0, index), this.x + this.getTextX(this.line.substring(0, index)), this.y + 2 * super.paddingY + (this.lineIndex - this.scrollPos) * this.lineHeight + 1, 20);
                        graphics.setColor(super.foreColor);
                        graphics.drawString(this.line.substring(index + 1), this.x + this.getTextX(this.line.substring(index + 1)) + super.font.stringWidth(this.line.substring(0, index)) + 2, this.y + 2 * super.paddingY + (this.lineIndex - this.scrollPos) * this.lineHeight + 1, 20);
                    }
                }
                else if (this.lineIndex - this.scrollPos >= 0) {
                    graphics.drawString(this.line, this.x + this.getTextX(this.line), this.y + 2 * super.paddingY + (this.lineIndex - this.scrollPos) * this.lineHeight + 1, 20);
                }
                if (index > 0) {
                    // A split row ends any '*' or '#' style.
                    this.styleMode = 0;
                }
                ++this.lineIndex;
                // Stops once visibleLines rows counted from scrollPos have been laid out.
                if (this.lineIndex - this.scrollPos >= this.visibleLines) {
                    break;
                }
            }
            // Draws the scrollbar only when the text overflows: a dimColor track on the right edge
            // and a textColor thumb starting scrollStep*scrollPos below the top.
            if (this.lineCount > this.visibleLines) {
                graphics.setColor(super.canvas.dimColor);
                graphics.fillRect(this.x + super.width - this.padding, this.y, this.padding, this.height);
                graphics.setColor(super.canvas.textColor);
                graphics.fillRect(this.x + super.width - this.padding, this.y + this.scrollStep * this.scrollPos, this.padding, this.height - this.scrollStep * (this.lineCount - this.visibleLines));
            }
        }
        else {
            // Single-line mode does no wrapping or markup and draws the whole text at y+1.
            graphics.setColor(this.backColor);
            graphics.fillRect(this.x, this.y, super.width, this.height);
            graphics.setColor(super.foreColor);
            graphics.drawString(this.text, this.x + this.getTextX(this.text), this.y + 1, 20);
        }
        // The focus border is drawn last, over the text.
        if (super.focused) {
            graphics.setColor(super.canvas.highlightColor);
            graphics.drawRect(this.x, this.y, super.width - 1, this.height);
        }
    }
}

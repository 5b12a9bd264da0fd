/*
 * Edits a short string of digits with a cursor and a horizontally scrolling window, drawn through
 * an offscreen image. Key codes from the owner canvas enter handleKey, which inserts digits,
 * deletes, moves the cursor, steps the value through a cyclic range or reports to
 * owner.onItemAction. Each edit changes text, cursorPos and the window bounds firstVisible and
 * lastVisible together, then asks the owner to repaint this item's index. onSizeChanged, which the
 * owner's layout calls, sizes the field from maxLength and builds the buffer, so it must run
 * before paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberField extends FormItem {

    /**
     * Digits entered so far; setText replaces the whole buffer rather than editing it in place.
     */
    private StringBuffer text;
    /**
     * Most digits accepted. With the default 0, handleKey refuses every digit, so setRange must
     * set it; onSizeChanged also sizes the field from it.
     */
    private int maxLength = 0;
    /**
     * minValue and maxValue bound the up and down stepping; while either stays negative the step
     * keys do nothing.
     */
    private int minValue = -1;
    private int maxValue = -1;
    private boolean hideCursor;
    /**
     * Pixel offset of the cursor from the first visible character. paint recomputes it from
     * cursorPos, so the stored value mainly drives the scroll tests in moveCursor.
     */
    private int cursorPixelX;
    private int cursorPos;
    /**
     * firstVisible and lastVisible bound the drawn slice of text as a half-open index range;
     * cursorPos is an index into text, normally inside that range.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Offscreen image of width by height, rebuilt on each onSizeChanged; paint draws the whole
     * field here and copies it with one drawImage.
     */
    private Image bufferImage;
    private Graphics bufferGraphics;

    public NumberField(LayoutCanvas parent, String text, int posX, int posY) {

        this.owner = parent;
        this.text = new StringBuffer(text == null ? "" : text);
        super.editable = true;
        this.posX = posX;
        this.posY = posY;
        // width and height are still 0 at this point, so the field starts as wide as the canvas
        // and 20 pixels high; onSizeChanged later narrows the width to fit maxLength.
        this.width = width != 0 ? width :parent.getWidth();
        this.height = height != 0 ? height : 20;
        cursorPixelX = 0;
        lastVisible = 0;
        firstVisible = 0;
        cursorPos = 0;
        // Puts the cursor after the last character and scrolls so the tail of the text is in view.
        recalcScroll();
        parent.markItemDirty(itemIndex);
    }
    public final void setRange(int maxLength, int minValue, int maxValue) {
        this.maxLength = maxLength;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
    public final int getValue() {
        if (getText().length() == 0) {
            return 0;
        }
        // Empty text reads as 0, which MonthForm treats as no entry.
        return Integer.parseInt(getText());
    }
    public final void setNumber(int value) {
        setText(String.valueOf(value));
    }
    /**
     * The cursor ends up after the last character, so typing after setText appends. The repaint
     * request here is what setNumber and the step keys rely on.
     */
    public final void setText(String text) {
        this.text = new StringBuffer(text == null ? "" : text);
        cursorPixelX = 0;
        lastVisible = 0;
        firstVisible = 0;
        cursorPos = 0;
        recalcScroll();
        owner.markItemDirty(itemIndex);
    }
    public final String getText() {
        return text.toString();
    }
    public final void setPosX(int x) {
        posX = x;
    }
    public final int getWidth() {
        return width;
    }
    public final void paint(Graphics g) {
        // Clipping to the buffer size makes getClipWidth and getClipHeight equal width and height,
        // which the fill and both border rectangles are measured from.
        bufferGraphics.setClip(0, 0, width, height);
        // paint the background
        bufferGraphics.setColor(backgroundColor);
        bufferGraphics.fillRect(1, 1, bufferGraphics.getClipWidth() - 3, bufferGraphics.getClipHeight() - 3);

        bufferGraphics.setColor(foregroundColor);
        bufferGraphics.setFont(font);
        // paint the text
        char[] chars = null;
        if ((chars = text.toString().toCharArray()) != null) {
            // Centers the text vertically: with height 20 and a 14-pixel font, offsetY is 3.
            int offsetY = (height - font.getHeight()) / 2;
            bufferGraphics.setFont(font);
            // Only the window slice is drawn, starting 3 pixels in, which leaves room for the two
            // border lines.
            bufferGraphics.drawChars(chars, firstVisible,
                    lastVisible - firstVisible,
                    3, offsetY,
                    Graphics.LEFT| Graphics.TOP);
        }
        // paint the cursor
        if (super.editable && !hideCursor) {
            bufferGraphics.setColor(owner.cursorColor);
            // Measured from firstVisible, so the bar follows the visible characters left of the
            // cursor; it is 2 pixels wide, 2 pixels right of that point, and as tall as the font
            // baseline.
            cursorPixelX =
                    font.substringWidth(
                            text.toString(),
                            firstVisible,
                            cursorPos - firstVisible);
            bufferGraphics.fillRect(
                    cursorPixelX + 2, 3,
                    2, font.getBaselinePosition());
        }
        // paint the border
        bufferGraphics.setColor(owner.focusBorderColor);
        // Two nested rectangles: the outer in the owner's focus border color, the inner in its
        // cursor color, so a theme change shows without touching the field's own colors.
        bufferGraphics.drawRect(
                0, 0,
                bufferGraphics.getClipWidth() - 1,
                bufferGraphics.getClipHeight() - 1);
        bufferGraphics.setColor(owner.cursorColor);
        bufferGraphics.drawRect(
                1, 1,
                bufferGraphics.getClipWidth() - 3,
                bufferGraphics.getClipHeight() - 3);
        // Anchor 0 places the buffer's top-left corner at posX, posY.
        g.drawImage(bufferImage, posX, posY, 0);
    }

    // tính lại đoạn chữ hiển thị, đưa con trỏ về cuối chuỗi
    private void recalcScroll() {
        // Starts with the whole text in view and drops characters from the left until its width
        // plus 2 fits in width - 4; with width 35 the visible text may be at most 29 pixels wide.
        firstVisible = 0;
        lastVisible = text.length();
        cursorPos = lastVisible;
        int textWidth = font.stringWidth(text.toString());
        while (textWidth + 2 > width - 4) {
            firstVisible++;
            textWidth =
                    font.substringWidth(
                            text.toString(),
                            firstVisible,
                            lastVisible - firstVisible);
        }
        cursorPixelX = textWidth;
    }

    private void moveCursor(int offset) {
        // Moving right inside the window adds the width of the character being passed. At the
        // window's right edge it widens the window by one character and drops characters from the
        // left until the text fits again.
        if (offset > 0) {
            if (cursorPos < lastVisible) {
                cursorPixelX += font.charWidth(text.charAt(cursorPos));
                cursorPos += offset;
                while (cursorPixelX + 2 > width - 4) {
                    firstVisible += offset;
                    cursorPixelX =
                            font.substringWidth(
                                    text.toString(),
                                    firstVisible,
                                    lastVisible - firstVisible);
                }
            } else if (cursorPos == lastVisible
                    && cursorPos < text.length()
                    && cursorPixelX <= width - 4) {
                cursorPos += offset;
                lastVisible += offset;
                int textWidth =
                        font.substringWidth(
                                text.toString(),
                                firstVisible,
                                lastVisible - firstVisible);
                while (textWidth + 2 > width - 4) {
                    firstVisible += offset;
                    textWidth =
                            font.substringWidth(
                                    text.toString(),
                                    firstVisible,
                                    lastVisible - firstVisible);
                }
                cursorPixelX = textWidth;
            }
        } else if (offset < 0) {
            // Moving left inside the window subtracts the width of the character stepped over. At
            // the window start with the cursor at pixel 0, the window moves one character left and
            // is trimmed on the right to fit.
            if (cursorPos > firstVisible) {
                cursorPos += offset;
                cursorPixelX -= font.charWidth(text.charAt(cursorPos));
            } else if (cursorPos == firstVisible && cursorPos > 0 && cursorPixelX == 0) {
                cursorPos += offset;
                firstVisible = firstVisible + offset;
                cursorPixelX = 0;
                int textWidth =
                        font.substringWidth(
                                text.toString(),
                                firstVisible,
                                lastVisible - firstVisible);
                while (textWidth + 2 > width - 4) {
                    lastVisible += offset;
                    textWidth =
                            font.substringWidth(
                                    text.toString(),
                                    firstVisible,
                                    lastVisible - firstVisible);
                }
            }
        }
    }

    // xóa ký tự đứng trước con trỏ
    private void backspace() {
        if (firstVisible >= 0) {
            // At index 0 nothing is deleted and no repaint is requested.
            if (cursorPos == 0) {
                return;
            }
            // Cursor inside the window: the character before it is removed, lastVisible is clamped
            // to the shorter text, and the window is trimmed from the right until it fits width -
            // 5.
            if (cursorPos > firstVisible) {
                cursorPixelX -= font.charWidth(text.charAt(cursorPos - 1));
                text.deleteCharAt(--cursorPos);
                lastVisible = (lastVisible > text.length()) ? text.length() : lastVisible;

                int textWidth =
                        font.substringWidth(
                                text.toString(),
                                firstVisible, lastVisible - firstVisible);

                while (textWidth + 2 > width - 5) {
                    lastVisible--;
                    textWidth =
                            font.substringWidth(
                                    text.toString(),
                                    firstVisible, lastVisible - firstVisible);
                }
            } else {
                text.deleteCharAt(--cursorPos);
                // At the window start the window rewinds up to 5 characters, keeping context left
                // of the cursor: 8 becomes 3, 4 becomes 0. lastVisible is then grown, up to the text
                // end, or trimmed to fill width - 5.
                firstVisible = firstVisible > 5 ? firstVisible - 5 : 0;
                cursorPixelX = font.substringWidth(
                        text.toString(),
                        firstVisible,
                        cursorPos - firstVisible);
                lastVisible = (lastVisible > text.length()) ? text.length() : lastVisible;
                int textWidth =
                        font.substringWidth(
                                text.toString(),
                                firstVisible,
                                lastVisible - firstVisible);
                if (textWidth + 2 > width - 5) {
                    while (textWidth + 2 > width - 5) {
                        lastVisible--;
                        textWidth =
                                font.substringWidth(
                                        text.toString(),
                                        firstVisible,
                                        lastVisible - firstVisible);
                    }
                } else if (textWidth + 2 < width - 5) {
                    while (textWidth + 2 < width - 5 && lastVisible < text.length()) {
                        lastVisible++;
                        textWidth =
                                font.substringWidth(
                                        text.toString(),
                                        firstVisible,
                                        lastVisible - firstVisible);
                    }
                }
            }
        }
        // Every path that deletes ends here, so the owner repaints this item once per backspace.
        owner.markItemDirty(itemIndex);
    }

    public final void insertChar(char key) {
        // Inserts at the cursor and grows the window by one, assuming the new character lands
        // inside it.
        text.insert(cursorPos++, key);
        lastVisible++;
        int textWidth = font.stringWidth(text.toString());
        // If the whole text fits width - 5, no scrolling is needed and the cursor moves right by
        // the new character's width.
        if (textWidth < width - 5) {
            cursorPixelX += font.charWidth(key);
            return;
        }
        textWidth =
                font.substringWidth(
                        text.toString(),
                        firstVisible, lastVisible - firstVisible);
        if (textWidth + 2 > width - 5) {
            // Cursor left of the window end: characters are dropped on the right so the cursor
            // stays in view. Cursor at the end: characters are dropped on the left, scrolling the
            // text as recalcScroll does.
            if (cursorPos < lastVisible) {
                while (textWidth + 2 > width - 5) {
                    lastVisible--;
                    textWidth =
                            font.substringWidth(
                                    text.toString(),
                                    firstVisible, lastVisible - firstVisible);
                }
                cursorPixelX = font.substringWidth(text.toString(),
                        firstVisible,
                        cursorPos - firstVisible);
            } else if (cursorPos == lastVisible) {
                while (textWidth + 2 > width - 5) {
                    firstVisible++;
                    textWidth = font.substringWidth(
                            text.toString(),
                            firstVisible,
                            lastVisible - firstVisible);
                }
                cursorPixelX = textWidth;
            }
        } else {
            cursorPixelX = font.substringWidth(
                    text.toString(),
                    firstVisible,
                    cursorPos - firstVisible);
        }
    }

    private void insertDigit(int key) {
        // Canvas.KEY_NUM0 to KEY_NUM9 are the character codes of '0' to '9', so the cast gives the
        // digit itself; KEY_NUM7 becomes '7'.
        insertChar((char) key);
    }

    public final void handleKey(int action) {
        if (!super.editable) {
            return;
        }
        if (action >= 0) {
            // The length check comes before the digit test, so a full field ignores every
            // non-negative key.
            if (maxLength >= 0 && text.length() >= maxLength) {
                return;
            }
            if (action >= Canvas.KEY_NUM0 && action <= Canvas.KEY_NUM9) {
                insertDigit(action);
                owner.markItemDirty(itemIndex);
            }
        } else {
            // Backspace requests its own repaint, hence the early return.
            if (action == -8) {     // phím xóa
                backspace();
                return;
            }
            switch (action) {
                case -4:
                    moveCursor(+1);
                    owner.markItemDirty(itemIndex);
                    break;
                case -3:
                    moveCursor(-1);
                    owner.markItemDirty(itemIndex);
                    break;
                case -2:
                    // Steps up cyclically within minValue..maxValue. For the month range 1..12, 5
                    // becomes 6 and 12 wraps to (12 % 12) + 1 = 1; an empty field reads 0 and
                    // becomes 1.
                    if (minValue >= 0 && maxValue >= 0) {
                        setNumber((getValue() + 1 - minValue) % (maxValue + 1 - minValue) + minValue);
                    }
                    break;
                case -1:
                    // Steps down cyclically. Adding maxValue - minValue before the modulo keeps
                    // the left side non-negative for values in range: month 1 gives (1 + 12 - 2) %
                    // 12 + 1 = 12, 5 gives 4, and year 1000 wraps to 9999.
                    if (minValue >= 0 && maxValue >= 0) {
                        setNumber((getValue() + maxValue - 2 * minValue) % (maxValue + 1 - minValue) + minValue);
                    }
                    break;
                // -6 and -7 are passed on unchanged, and -5 sends the current value, 0 when empty.
                // MonthForm clears non-empty text on -6 or -7 and hides an empty field; a value
                // above 0 becomes the chosen month or year.
                case -6:
                    owner.onItemAction(this, -6, true);
                    break;
                case -5:
                    owner.onItemAction(this, getValue(), true);
                    break;
                case -7:
                    owner.onItemAction(this, -7, true);
                    break;
            }
        }
    }
    public final void onSizeChanged(int width, int height) {
        // Ignores the canvas size passed in. The width holds maxLength zero digits plus anchorX on
        // each side and 1 pixel: with anchorX 3 and a 7-pixel '0', four digits give 6 + 28 + 1 =
        // 35.
        this.width = super.anchorX * 2 + maxLength * font.charWidth('0') + 1;
        // The buffer is remade at the new size on every layout. paint needs it, and
        // LayoutCanvas.paint lays items out before it draws them on the first pass.
        bufferImage = Image.createImage(this.width, this.height);
        bufferGraphics = bufferImage.getGraphics();
    }
}

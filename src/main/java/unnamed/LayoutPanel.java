/*
 * Holds child items and places each one, by its layout mode, in a free rectangle that shrinks as
 * children are placed. onSizeChanged resets that rectangle to the whole panel and clears laidOut.
 * The next paint fills the background, calls layoutChild for every child in insertion order, then
 * paints each visible child, and later paints reuse those positions until onSizeChanged runs
 * again. Left and top modes move the cursor and shrink the free area, right and bottom modes only
 * shrink it, and mode 4 takes what is left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LayoutPanel extends FormItem {
    /**
     * Children in the order they were added, which is also the order in which they take space from
     * the free area.
     */
    public Vector children;
    /**
     * Top-left corner of the free area in canvas coordinates; only modes 0 and 2 move it.
     */
    public int cursorX;
    public int cursorY;
    /**
     * Size of the free area: modes 0 to 3 subtract the child's size plus its margins, and mode 4
     * sets both to 0.
     */
    public int remainingWidth;
    public int remainingHeight;
    /**
     * False until the first paint after onSizeChanged.
     */
    public boolean laidOut;

    public LayoutPanel(LayoutCanvas owner, int width, int height) {
        this(owner, 0, 0, width, height);
    }

    public LayoutPanel(LayoutCanvas owner, int x, int y, int width, int height) {
        super(owner, x, y, width, height);
        this.children = new Vector();
    }

    /**
     * Only records the mode; the child gets a position during the next layout pass in paint.
     */
    public final void addChild(FormItem child, byte layoutMode) {
        child.layoutMode = layoutMode;
        this.children.addElement(child);
    }

    public final void onSizeChanged(int w, int h) {
        // Sets the free area to the whole panel; layoutChild then consumes it on the next paint.
        this.cursorX = super.posX;
        this.cursorY = super.posY;
        this.remainingWidth = super.width;
        this.remainingHeight = super.height;
        this.laidOut = false;

        // Children take the panel's itemIndex, so a dirty mark a child makes through its own index
        // targets the panel.
        for (int i = 0; i < this.children.size(); ++i) {
            ((FormItem) this.children.elementAt(i)).itemIndex = super.itemIndex;
        }

    }

    // Modes: 0 left, 1 right, 2 top, 3 bottom, 4 fill the rest, 5 pinned to the panel bottom
    public final void layoutChild(FormItem item, byte layoutMode) {
        // Example of mode 0 on a 100-pixel-wide panel at x 0, with a 30-pixel child and side
        // margins of 2: posX = 2, cursorX becomes 34 and remainingWidth 66. Mode 1 on the same
        // panel gives posX = 100 - 30 + 0 - 2 = 68 and leaves cursorX at 0.
        switch (layoutMode) {
            case 0:
                item.posX = this.cursorX + item.marginLeft;
                item.posY = this.cursorY + item.marginTop;
                item.height = this.remainingHeight - (item.marginBottom + item.marginTop);
                this.cursorX += item.width + item.marginLeft + item.marginRight;
                this.remainingWidth -= item.width + item.marginLeft + item.marginRight;
                break;
            case 1:
                item.posX = this.remainingWidth - item.width + this.cursorX - item.marginRight;
                item.posY = this.cursorY + item.marginTop;
                item.height = this.remainingHeight - item.marginBottom - item.marginTop;
                this.remainingWidth -= item.width + item.marginLeft + item.marginRight;
                break;
            case 2:
                item.posX = this.cursorX + item.marginLeft;
                item.posY = this.cursorY + item.marginTop;
                item.width = this.remainingWidth - (item.marginLeft + item.marginRight);
                this.cursorY += item.height + item.marginTop + item.marginBottom;
                this.remainingHeight -= item.height + item.marginTop + item.marginBottom;
                break;
            case 3:
                item.posX = this.cursorX + item.marginLeft;
                item.posY = this.remainingHeight - item.height + this.cursorY - item.marginBottom;
                item.width = this.remainingWidth - (item.marginLeft + item.marginRight);
                this.remainingHeight -= item.height + (item.marginTop + item.marginBottom);
                break;
            case 4:
                item.posX = this.cursorX + item.marginLeft;
                item.posY = this.cursorY + item.marginTop;
                item.width = this.remainingWidth - (item.marginLeft + item.marginRight);
                item.height = this.remainingHeight - (item.marginTop + item.marginBottom);
                this.remainingHeight = 0;
                this.remainingWidth = 0;
                break;
            case 5:
                // Pinned to the panel's own bottom edge, in canvas coordinates like the other
                // modes, and the free area is left untouched.
                item.posX = super.posX + item.marginLeft;
                item.posY = super.posY + this.height - item.height - item.marginBottom;
                item.width = this.width - (item.marginLeft + item.marginRight);
        }

        // The child receives the panel's width and height, not its own; a nested LayoutPanel
        // ignores both and only resets its free area.
        item.onSizeChanged(super.width, super.height);
        item.layoutMode = layoutMode;
    }

    public final void paint(Graphics g) {
        g.setFont(super.font);
        g.setColor(super.backgroundColor);
        // The background is filled first so the children paint over it.
        g.fillRect(super.posX, super.posY, super.width, super.height);

        for (int i = 0; i < this.children.size(); ++i) {
            FormItem item = (FormItem) this.children.elementAt(i);
            // Layout happens only during the first paint after the panel is laid out on the
            // canvas, child by child in Vector order. Later paints reuse the positions.
            if (!this.laidOut) {
                this.layoutChild(item, item.layoutMode);
            }

            if (item.visible) {
                item.paint(g);
            }
        }

        this.laidOut = true;
    }
}

/*
 * Base for a scrolling list of strings with optional images, plus an optional 20-pixel header
 * strip at the bottom of the canvas for left and right labels. onSizeChanged decides whether the
 * header shows, how many rows fit and which row is on top. paint reruns it lazily after addItem or
 * setSelectedIndex set needsLayout. moveSelection wraps the selection, scrolls it into view and
 * asks the owner to redraw. When rows overflow and a label was set, the header also shows two
 * arrows tinted by how many rows lie beyond the selection each way.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ChoiceBase extends FormItem
{
    private Vector items, images;
    private boolean showHeader, compactHeader;
    public boolean titleChanged;
    private boolean needsLayout;
    public int selectedIndex = -1;
    private String titleLeft = "";
    private String titleRight = "";
    public int topIndex = 0;
    public int visibleCount = 0;
    public int canvasWidth, canvasHeight;
    public int textHeight = super.font.getBaselinePosition() + 1;
    public byte gap = 1;
    public byte padding = 2;
    /**
     * With a baseline of 12, textHeight is 13 and each row is 13 + 2*2 + 2 = 19 pixels.
     */
    public byte rowHeight = (byte)(this.textHeight + 2*this.padding + 2);
    
    private int rowsAbove, rowsBelow;
    /**
     * Last computed arrow colour channels, reused for both arrows.
     */
    private int r, g, b;
    /**
     * Each is 1 when the matching channel of color is exactly 0xff, else 0; they pick the channels
     * that saturate first in the arrow tint.
     */
    private int redMax, greenMax, blueMax;
    private int step;
	private int premul_1;
	private int premul_2;
    
    /// Tint of the scroll arrows drawn in the header
    private int color = 0xff;

    public ChoiceBase()
    {
        this.items = new Vector();
        this.images = new Vector();
        this.setColor(this.color);
    }

    private void setColor(int rgb)
    {
        this.color = rgb;
        // A tint of 0 is treated as white.
        if (this.color == 0) this.color = 0xffffff;
        
        this.redMax = (this.color & 0xff0000) == 0xff0000 ? 1 : 0;
        this.greenMax = (this.color & 0xff00) == 0xff00 ? 1 : 0;
        this.blueMax = (this.color & 0xff) == 0xff ? 1 : 0;
    }

    public final void onSizeChanged(int w, int h)
    {
        this.canvasWidth = w;
        this.canvasHeight = h;

        this.compactHeader = false;

        // set if need display title
        if (titleLeft.length() > 0 || titleRight.length() > 0) this.showHeader = true;
        else this.showHeader = false;

        // An empty list has no selection; a missing or stale index resets to the first row with
        // the view at the top.
        int total = this.items.size();
        if (total <= 0)
        {
            this.selectedIndex = -1;
        }
        else if ((this.selectedIndex == -1) || (this.selectedIndex >= total))
        {
            this.selectedIndex = 0;
            this.topIndex = 0;
        }

        // The row area excludes both vertical margins and, when shown, the header; it gains 4
        // pixels while no label has been set.
        int availH = this.getAvailableHeight(false);

        if (!this.titleChanged) availH += 4;

        // The row count is computed only while it is 0, so paint zeroes it first to force a
        // recount. For example, 10 rows of 19 px in 100 px give 5 visible rows.
        if (this.visibleCount == 0)
        {
            if (total*this.rowHeight > availH)
            {
                // This item always show max items what it can do
                this.visibleCount = availH / this.rowHeight;

                if (this.titleChanged)
                {
                    // show 2 arrow on the header
                    this.compactHeader = true;
                    this.showHeader = true;
                }
            }
            else
            {
                this.visibleCount = total;
            }
        }

        // Keeps the selection visible: with 5 visible rows and topIndex 0, selecting row 7 moves
        // topIndex to 3.
        if (this.selectedIndex < this.topIndex)
        {
            this.topIndex = this.selectedIndex;
        }
        else if (this.selectedIndex >= this.topIndex + this.visibleCount)
        {
            this.topIndex = this.selectedIndex - this.visibleCount + 1;
        }
    }

    public void addItem(String item)
    {
        this.items.addElement(item);
        this.needsLayout = true;
    }

    public final void setItem(int i, String item)
    {
        // needsLayout is left alone because the row count is unchanged.
        this.items.setElementAt(item, i);
    }

    public final void setSelectedIndex(int index)
    {
        // Indices wrap: -1 selects the last row, and the list size selects the first.
        if (index < 0)
        {
            index = this.items.size() - 1;
        }
        if (index >= this.items.size())
        {
            index = 0;
        }
        this.selectedIndex = index;
        this.needsLayout = true;
    }

    public final int getItemCount()
    {
        return this.items.size();
    }

    public final String getItem(int i)
    {
        if (i > -1 && i < this.items.size())
        {
            return (String)this.items.elementAt(i);
        }
        else
        {
            // An out-of-range index gives an empty string instead of an exception.
            return "";
        }
    }

    public final void addImages(Vector vec)
    {
        for (int i = 0; i < vec.size(); i++)
        {
            this.images.addElement(vec.elementAt(i));
        }
    }

    public final Image getImage(int i)
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the images.
        return (Image)this.images.elementAt(i);
    }

    public final void setLeftLabel(String title)
    {
        this.titleLeft = title;
        // Nothing in this class clears titleChanged; it turns on the compact arrows and removes
        // the 4-pixel bonus in onSizeChanged.
        this.titleChanged = true;
    }

    public final void setRightLabel(String title)
    {
        this.titleRight = title;
        this.titleChanged = true;
    }

    public final int getAvailableHeight(boolean includePadding)
    {
        int n = 0;
        if (!includePadding)
            n = 2 * super.anchorY;
        if (this.showHeader)
            return (super.height - 20) - n;
        else
            return super.height - n;
    }

    public final void moveSelection(int i)
    {
        // Moves wrap at both ends, then topIndex is adjusted the same way as in onSizeChanged.
        this.selectedIndex += i;
        if (i < 0)
        {
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = getItemCount() - 1;
            }
        }
        else
        {
            if (this.selectedIndex >= this.getItemCount())
            {
                this.selectedIndex = 0;
            }
        }
        if (this.selectedIndex < this.topIndex)
        {
            this.topIndex = this.selectedIndex;
        }
        else if (this.selectedIndex >= this.topIndex + this.visibleCount)
        {
            this.topIndex = this.selectedIndex - this.visibleCount + 1;
        }
        // Items with layoutMode 5 are redrawn through the owner's showOverlay; the others only
        // mark their own slot dirty.
        if (super.layoutMode == 5)
        {
            super.owner.showOverlay(this);
        }
        else
        {
            super.owner.markItemDirty(super.itemIndex);
        }
    }

    public synchronized void handleKey(int i)
    {
        // -1 moves the selection up one row and -2 down one row; other codes are ignored.
        if (i == -1)
            moveSelection(-1);
        else
        if (i == -2)
            moveSelection(1);
    }

    public void paint(Graphics g)
    {
        g.setFont(super.font);
        g.setColor(super.backgroundColor);
        g.fillRect(super.posX, super.posY, super.width, getAvailableHeight(true));
        // Deferred relayout after the items or the selection changed.
        if (this.needsLayout)
        {
            this.needsLayout = false;
            this.visibleCount = 0;
            onSizeChanged(this.canvasWidth, this.canvasHeight);
        }
        if (this.showHeader)
        {
            g.setColor(super.owner.focusBorderColor);
            // The strip spans the full canvas width along its bottom 20 pixels.
            g.fillRect(0, this.canvasHeight - 20, this.canvasWidth, 20);
            g.setColor(super.foregroundColor);
            if (this.titleLeft.length() > 0)
                g.drawString(this.titleLeft, super.anchorX, this.canvasHeight - 20 + 1, Graphics.TOP | Graphics.LEFT);
            if (this.titleRight.length() > 0)
                g.drawString(this.titleRight, this.canvasWidth - super.anchorX, this.canvasHeight - 20 + 1, Graphics.TOP | Graphics.RIGHT);
            if (this.compactHeader)
            {
                g.setColor(0xffffff);
                g.fillArc(this.width / 2 - 5 - 4, this.canvasHeight - 20 + 1, 19, 15, 0, 360);
                // With one item or none, step 255 and both counts of 1 push every channel to 255
                // or more for any tint, so both arrows come out white on the white disc.
                if (this.getItemCount() <= 1)
                {
                	step = 255;
                    rowsAbove = 1;
                    rowsBelow = 1;
                }
                else
                {
                	// rowsAbove and rowsBelow count the rows above and below the selection. For
                	// example, 6 items with row 1 selected give step 51, rowsAbove 1 and rowsBelow 4.
                	step = 255 / (this.getItemCount() - 1);
                	rowsBelow = this.getItemCount() - this.selectedIndex - 1;
                	rowsAbove = this.selectedIndex;                 
                }

                premul_1 = (this.color == 0xffffff) ? 1 : 2;
                premul_2 = (2*step*rowsBelow) < 0xff ? 0 : 1;
                // Tint-max channels double and clamp at 0xff. Other channels stay 0 until 2*step*w
                // reaches 0xff. Since step*w never exceeds 255, they need no clamp. Tint 0xff with
                // step*rowsBelow = 204 gives (204, 204, 255).
                this.r = (premul_2 + redMax*(premul_1 - premul_2))*step*rowsBelow;
                if (redMax*this.r > 0xff) this.r = 0xff;
                this.g = (premul_2 + greenMax*(premul_1 - premul_2))*step*rowsBelow;
                if (greenMax*this.g > 0xff) this.g = 0xff;
                this.b = (premul_2 + blueMax*(premul_1 - premul_2))*step*rowsBelow;
                if (blueMax*this.b > 0xff) this.b = 0xff;

                g.setColor(this.r, this.g, this.b);
                // Upward arrow near the top of the strip, tinted by rowsBelow.
                g.fillTriangle(this.width / 2, this.canvasHeight - 20 + 1, this.width / 2 - 5 - 1,
                               this.canvasHeight - 20 + 5 + 2, this.width / 2 + 5 + 1,
                               this.canvasHeight - 20 + 5 + 2);

                // Same formula with rowsAbove: with the default tint 0xff, 6 items and row 1
                // selected, 2*51 = 102 < 255 gives (0, 0, 102).
                premul_1 = (this.color == 0xffffff) ? 1 : 2;
                premul_2 = (2*step*rowsAbove) < 0xff ? 0 : 1;
                this.r = (premul_2 + redMax*(premul_1 - premul_2))*step*rowsAbove;
                if (redMax*this.r > 0xff) this.r = 0xff;
                this.g = (premul_2 + greenMax*(premul_1 - premul_2))*step*rowsAbove;
                if (greenMax*this.g > 0xff) this.g = 0xff;
                this.b = (premul_2 + blueMax*(premul_1 - premul_2))*step*rowsAbove;
                if (blueMax*this.b > 0xff) this.b = 0xff;

                g.setColor(this.r, this.g, this.b);

                // Downward arrow at the bottom of the strip, tinted by rowsAbove.
                g.fillTriangle(this.width / 2, this.canvasHeight - 20 + 10 + 5, this.width / 2 - 5 - 1,
                               this.canvasHeight - 20 + 5 + 4, this.width / 2 + 5 + 1,
                               this.canvasHeight - 20 + 5 + 4);
            }
        }
    }
}

/*
 * Shows a popup list whose bottom edge sits at a given y. It draws a frame, a highlight bar on the
 * selected item and visibleCount items from topIndex, and it reports picks and cancels to its
 * owning LayoutCanvas through onItemAction. show must run before paint or handleKey, since it sets
 * the owner both of them read. Keys not handled here go on to ChoiceBase.handleKey.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class NumberedMenu extends ChoiceBase
{
    public NumberedMenu() {
        super.visible = false;
    }
    
    public final void show(final LayoutCanvas canvas, final int rows, final boolean enabled, final int bottom) {
        this.owner = canvas;
        super.visible = enabled;
        // The height covers the rows, anchorY margins at top and bottom, and 27 more pixels, 23 of
        // which paint leaves outside the frame. posY puts the bottom edge at bottom.
        super.height = rows * super.rowHeight + 2 * super.anchorY + 23 + 4;
        super.posY = bottom - super.height;
        this.visibleCount = rows;
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(this.getFont());
        graphics.setColor(this.owner.borderColor);
        // Draws an outer border in borderColor and an inner ring one pixel inside it in
        // cursorColor.
        graphics.drawRect(super.posX, super.posY, super.width - 1, super.height - 1 - 23);
        graphics.setColor(this.owner.cursorColor);
        graphics.drawRect(super.posX + 1, super.posY + 1, super.width - 3, super.height - 3 - 23);
        final int selected = this.selectedIndex;
        // With no selection, only the frame is drawn, with no bar and no item text.
        if (selected == -1) {
            return;
        }
        graphics.setColor(this.owner.accentColor);
        graphics.fillRect(super.posX + super.anchorX, super.posY + super.rowHeight * (selected - super.topIndex) + super.anchorY + 1, super.width - 2 * super.anchorX, super.rowHeight);
        graphics.setColor(super.foregroundColor);
        // getItem must accept every index from topIndex to topIndex + visibleCount - 1.
        for (int i = super.topIndex; i < super.visibleCount + super.topIndex; ++i) {
            graphics.drawString(super.getItem(i), super.posX + super.anchorX + super.padding, super.posY + super.rowHeight * (i - super.topIndex) + super.anchorY + super.padding, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    @Override
	public final void handleKey(final int keyCode) {
        switch (keyCode) {
            // Reports the current selection, which is -1 when nothing is selected.
            case -5:
            case -7: {
                this.owner.onItemAction(this, this.selectedIndex, true);
                break;
            }
            // Reports -1 to the owner.
            case -6: {
                this.owner.onItemAction(this, -1, true);
                break;
            }
            // Number keys 1 to 9 pick the matching item
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: {
                // Key 1 picks index 0, so key 3 picks index 2. Keys past the item count are
                // ignored.
                if (keyCode - Canvas.KEY_NUM1 < this.getItemCount()) {
                    this.owner.onItemAction(this, keyCode - Canvas.KEY_NUM1, true);
                }
                break;
            }
            default: {
                super.handleKey(keyCode);
                break;
            }
        }
    }
}

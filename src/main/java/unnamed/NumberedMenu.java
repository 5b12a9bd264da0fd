package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Popup list anchored at a bottom edge, whose items can also be picked with the number keys.
 */
public final class NumberedMenu extends ListComponent
{
    public NumberedMenu() {
        super.enabled = false;
    }
    
    public final void show(final BaseCanvas canvas, final int rows, final boolean enabled, final int bottom) {
        this.canvas = canvas;
        super.enabled = enabled;
        // The extra 23 pixels lie below the framed area, and the frames drawn in paint leave them
        // out.
        super.height = rows * super.itemHeight + 2 * super.paddingY + 23 + 4;
        // Places the bottom edge of the menu at the given bottom.
        super.y = bottom - super.height;
        this.visibleRows = rows;
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(this.getFont());
        graphics.setColor(this.canvas.highlightColor);
        graphics.drawRect(super.x, super.y, super.width - 1, super.height - 1 - 23);
        graphics.setColor(this.canvas.textColor);
        graphics.drawRect(super.x + 1, super.y + 1, super.width - 3, super.height - 3 - 23);
        final int selected = this.selectedIndex;
        // With no selection, only the frame is drawn.
        if (selected == -1) {
            return;
        }
        graphics.setColor(this.canvas.dimColor);
        graphics.fillRect(super.x + super.paddingX, super.y + super.itemHeight * (selected - super.firstVisible) + super.paddingY + 1, super.width - 2 * super.paddingX, super.itemHeight);
        graphics.setColor(super.foreColor);
        for (int i = super.firstVisible; i < super.visibleRows + super.firstVisible; ++i) {
            graphics.drawString(super.getItem(i), super.x + super.paddingX + super.textOffsetX, super.y + super.itemHeight * (i - super.firstVisible) + super.paddingY + super.textOffsetY, 20);
        }
    }
    
    @Override
	public final void handleKey(final int n) {
        switch (n) {
            case -5:
            case -7: {
                this.canvas.onItemChanged(this, this.selectedIndex, true);
                break;
            }
            case -6: {
                // Reports -1 instead of an item index.
                this.canvas.onItemChanged(this, -1, true);
                break;
            }
            // Number keys 1 to 9 pick the matching item
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                // 49 is Canvas.KEY_NUM1, so key 3 (51) picks index 2. Keys past the item count are
                // ignored.
                if (n - 49 < this.getItemCount()) {
                    this.canvas.onItemChanged(this, n - 49, true);
                }
                break;
            }
            default: {
                super.handleKey(n);
                break;
            }
        }
    }
}

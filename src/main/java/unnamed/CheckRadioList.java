/*
 * Draws and edits a list of rows, each with a check or radio mark, an optional icon and a text,
 * and keeps one Boolean flag per row in checkStates. Bit 0 of style picks the mode: when set,
 * checking a row first clears the first checked one; when clear, each row toggles on its own. The
 * constructor sizes the item from the row count and title flag and loads the two mark images.
 * paint draws visibleCount rows from topIndex, plus the highlighted cursor row while editable, and
 * handleKey and setChecked change the flags and tell the owner canvas what to redraw. A
 * collapsible list shows one row until setExpanded(true) grows it to every row.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckRadioList extends ChoiceBase {
    /**
     * Check flags read by item index; addItem appends FALSE for each new item, and later changes
     * remove and reinsert at the same index, so the Vector size does not change after items are
     * added.
     */
    private Vector checkStates;
    /**
     * Only bit 0 is read: set means radio images and single-check behavior, clear means check-box
     * images and independent toggling.
     */
    private byte style;
    private boolean collapsible;
    /**
     * Number of rows shown when expanded; visibleCount drops to 1 while collapsed.
     */
    private int rowCount;
    /**
     * Horizontal distance in pixels from anchorX to the mark image; the icon and text x offsets of
     * 15 and 30 are added on top of it.
     */
    private byte markerOffset;
    /**
     * Adds one pixel of row padding and 20 pixels of height below the rows; paint leaves those 20
     * pixels out of the focus border.
     */
    private boolean titled;

    public CheckRadioList(LayoutCanvas owner, byte style, int rows, boolean titled, boolean collapsible) {
        // Titled rows get 2 pixels of padding, others 1.
        int rowPadding = titled ? 2 : 1;
        this.owner = owner;
        this.style |= style;
        this.checkStates = new Vector();
        this.markerOffset = (byte) 8;
        this.gap = (byte) 1;
        // gap must be set before this line. Example: textHeight 12 and gap 1, titled,
        // gives 12 + 2 + 2 = 16.
        this.rowHeight = (byte) (this.textHeight + 2 * this.gap + rowPadding);
        this.rowCount = rows;
        this.titled = titled;
        this.collapsible = collapsible;
        if (collapsible) {
            this.visibleCount = 1;
        } else {
            this.visibleCount = rows;
        }
        // Example with anchorY 2 and three visible rows: titled with rowHeight 16 gives 48 + 4 +
        // 20 = 72; untitled with rowHeight 15 gives 45 + 4 - 3 = 46.
        if (titled) {
            this.height = this.visibleCount * this.rowHeight + 2 * this.anchorY + 20;
        } else {
            this.height = this.visibleCount * this.rowHeight + 2 * this.anchorY - 3;
        }
        // Needs style already set, because the image pair is chosen from bit 0.
        this.loadImages();
    }

    public final void setExpanded(boolean expanded) {
        // For a non-collapsible list, or when the state does not change, this only switches
        // editing and repaints. The size stays the same.
        if (!this.collapsible || this.editable == expanded) {
            super.editable = expanded;
            this.owner.markItemDirty(super.itemIndex);
        } else {
            if (expanded) {
                this.visibleCount = this.rowCount;
                this.topIndex = 0;
            } else {
                // While expanded, visibleCount equals rowCount, so this keeps the full count for
                // the next expand.
                this.rowCount = this.visibleCount;
                this.visibleCount = 1;
                // The single collapsed row shows the checked item, or the first when none is.
                this.topIndex = this.findCheckedIndex();
                if (this.topIndex < 0) {
                    this.topIndex = 0;
                }
                super.selectedIndex = this.topIndex;
            }
            // Same height formula as the constructor, so height follows visibleCount on every
            // collapse or expand.
            if (this.titled) {
                this.height = this.visibleCount * this.rowHeight + 2 * this.anchorY + 20;
            } else {
                this.height = this.visibleCount * this.rowHeight + 2 * this.anchorY - 3;
            }
            // The height changed, so the owner re-lays out and marks every item dirty rather than
            // only this one; editable is stored after that.
            this.owner.resetLayout();
            this.owner.markAllDirty();
            super.editable = expanded;
        }
    }

    /**
     * paint draws getImage(0) for an unchecked row and getImage(1) for a checked one, so the
     * unchecked image is added first. An IOException is caught and ignored, and addImages is then
     * not called.
     */
    private void loadImages() {
        Vector images = new Vector();
        try {
            if ((this.style & 1) == 0) {
                images.addElement(Image.createImage("/Image/check1.png"));
                images.addElement(Image.createImage("/Image/check2.png"));
            } else {
                images.addElement(Image.createImage("/Image/radio1.png"));
                images.addElement(Image.createImage("/Image/radio2.png"));
                this.checkStates.addElement(Boolean.TRUE);
            }

            super.addImages(images);
        } catch (IOException e) {
        }
    }

    /**
     * The base class stores the text first; then an unchecked flag is appended for it.
     */
    public final void addItem(String item) {
        super.addItem(item);
        this.checkStates.addElement(Boolean.FALSE);
    }

    /**
     * Row i is drawn at posY + anchorY + rowHeight * (i - topIndex), so the first visible row sits
     * at offset 0. After the rows, and only while editable, the cursor row is filled with
     * backgroundColor and its text is drawn again in the owner's cursorColor.
     */
    public final void paint(Graphics g) {
        g.setFont(super.font);
        super.paint(g);
        g.setColor(this.foregroundColor);
        int i;
        int divIdx;
        int imageIndex;
        // Only visibleCount rows from topIndex are drawn, so topIndex + visibleCount must not exceed the
        // item count.
        for (i = this.topIndex; i < this.visibleCount + this.topIndex; ++i) {
            // An item may be "imageIndex\ttext": the image is drawn between the mark and the text
            if ((divIdx = this.getItem(i).indexOf("\t")) != -1) {
                String imgIdx = this.getItem(i).substring(0, divIdx);
                String label = this.getItem(i).substring(divIdx + 1);
                // The part before the tab must be a decimal image index; otherwise parseInt throws
                // NumberFormatException.
                imageIndex = Integer.parseInt(imgIdx, 10);
                boolean checked = ((Boolean) this.checkStates.elementAt(i)).booleanValue();
                if (checked) {
                    // The marker is centered vertically on the row.
                    g.drawImage(this.getImage(1), super.posX + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.rowHeight / 2 - 1, Graphics.VCENTER | Graphics.LEFT);
                } else {
                    g.drawImage(this.getImage(0), super.posX + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.rowHeight / 2 - 1, Graphics.VCENTER | Graphics.LEFT);
                }

                g.drawImage(this.getImage(imageIndex), super.posX + 15 + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.rowHeight / 2 - 1, Graphics.VCENTER | Graphics.LEFT);
                // The text moves from x offset 15 to 30 to make room for the icon.
                g.drawString(label, super.posX + 30 + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.gap / 2, Graphics.TOP | Graphics.LEFT);
            } else {
                boolean checked = ((Boolean) this.checkStates.elementAt(i)).booleanValue();
                if (checked) {
                    g.drawImage(this.getImage(1), super.posX + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.rowHeight / 2 - 1, Graphics.VCENTER | Graphics.LEFT);
                } else {
                    g.drawImage(this.getImage(0), super.posX + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.rowHeight / 2 - 1, Graphics.VCENTER | Graphics.LEFT);
                }

                g.drawString(this.getItem(i), super.posX + 15 + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (i - this.topIndex) + this.anchorY + this.gap / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        if (!this.editable) {
            return;
        }

        int cursor = this.selectedIndex;
        g.setColor(this.backgroundColor);
        // The fill starts just right of the mark image, so the mark stays visible under the cursor
        // highlight.
        g.fillRect(super.posX + this.anchorX + this.markerOffset + this.getImage(0).getWidth(), super.posY + this.rowHeight * (cursor - this.topIndex) + this.anchorY, this.width - 2 * this.anchorX - this.markerOffset - this.getImage(0).getWidth(), this.rowHeight);
        g.setColor(this.owner.cursorColor);
        // i is reused here for the tab position; text after the tab is drawn at offset 30, as in
        // the row loop.
        if ((i = this.getItem(cursor).indexOf("\t")) != -1) {
            g.drawString(this.getItem(cursor).substring(i + 1), super.posX + 30 + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (cursor - this.topIndex) + this.anchorY + this.gap / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(this.getItem(cursor), super.posX + 15 + this.anchorX + this.markerOffset, super.posY + this.rowHeight * (cursor - this.topIndex) + this.anchorY + this.gap / 2, Graphics.TOP | Graphics.LEFT);
        }

        // The border is drawn only while dirty is set; for a titled list it stops 20 pixels short
        // of the bottom.
        if (this.dirty) {
            if (this.editable) {
                g.setColor(this.owner.cursorColor);
            } else {
                g.setColor(this.backgroundColor);
            }

            if (this.titled) {
                g.drawRect(super.posX, super.posY, this.width - 1, this.height - 1 - 20);
            } else {
                g.drawRect(super.posX, super.posY, this.width - 1, this.height - 1);
            }
        }

    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside checkStates.
     */
    public final boolean isChecked(int index) {
        return ((Boolean) this.checkStates.elementAt(index)).booleanValue();
    }

    /**
     * Linear scan over getItemCount rows that returns the first checked index, or -1 when no row
     * is checked or the list is empty.
     */
    public final int findCheckedIndex() {
        for (int i = 0; i < this.getItemCount(); ++i) {
            if (this.isChecked(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * In radio mode the checked argument is ignored: the first checked row is cleared and index is
     * set to TRUE. In check mode the flag is stored as given. For a collapsible list that is not
     * being edited, the visible row and the cursor then move to index; for example, setChecked(3,
     * true) sets both topIndex and selectedIndex to 3.
     */
    public final void setChecked(int index, boolean checked) {
        int selected;
        if ((this.style & 1) != 0) {
            for (selected = 0; selected < this.getItemCount(); ++selected) {
                if (this.isChecked(selected)) {
                    this.checkStates.removeElementAt(selected);
                    this.checkStates.insertElementAt(Boolean.FALSE, selected);
                    break;
                }
            }

            this.checkStates.removeElementAt(index);
            this.checkStates.insertElementAt(Boolean.TRUE, index);
        } else {
            this.checkStates.removeElementAt(index);
            this.checkStates.insertElementAt(new Boolean(checked), index);
        }

        if (this.collapsible && !this.editable) {
            selected = index;
            this.topIndex = selected;
            super.selectedIndex = selected;
        }

    }

    /**
     * Key -7 reports index -1 to the owner without changing any flag. Keys -6 and -5 check the
     * cursor row in radio mode or flip it in check mode, then ask for a redraw and report the
     * cursor index. Digit keys act only in radio mode; in check mode they do nothing, and every
     * other key goes to the base class.
     */
    public final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.owner.onItemAction(this, -1, true);
                return;
            case -6:
            case -5:
                if ((this.style & 1) != 0) {
                    for (int oldChecked = 0; oldChecked < this.getItemCount(); ++oldChecked) {
                        if (this.isChecked(oldChecked)) {
                            this.checkStates.removeElementAt(oldChecked);
                            this.checkStates.insertElementAt(Boolean.FALSE, oldChecked);
                            break;
                        }
                    }

                    this.checkStates.removeElementAt(super.selectedIndex);
                    this.checkStates.insertElementAt(Boolean.TRUE, super.selectedIndex);
                } else {
                    Boolean previous = (Boolean) this.checkStates.elementAt(super.selectedIndex);
                    this.checkStates.removeElementAt(super.selectedIndex);
                    this.checkStates.insertElementAt(new Boolean(!previous.booleanValue()), super.selectedIndex);
                }

                // Items in mode 5 are redrawn as an overlay; others are redrawn by marking
                // their index.
                if (super.layoutMode == 5) {
                    this.owner.showOverlay(this);
                } else {
                    this.owner.markItemDirty(super.itemIndex);
                }

                // Reported after the flag change and the redraw request, so the owner reads the
                // new state.
                this.owner.onItemAction(this, super.selectedIndex, true);
                return;
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                // Digit keys 1-9 pick a radio item directly
                if ((this.style & 1) != 0) {
                    // Key '1' maps to index 0, so '3' picks item 2. A digit past the item
                    // count, or the already checked cursor row, does nothing.
                    int index = keyCode - Canvas.KEY_NUM1;
                    if (index < this.getItemCount() && (super.selectedIndex != index || !this.isChecked(super.selectedIndex))) {
                        super.selectedIndex = index;
                        this.setChecked(super.selectedIndex, true);
                        this.owner.onItemAction(this, super.selectedIndex, true);
                        return;
                    }
                }
                break;
            default:
                super.handleKey(keyCode);
        }
    }
}

/*
 * Keeps one Boolean in checkStates per item index, alongside the labels held by the ListComponent
 * base. Bit 1 of flags picks radio mode, which allows a single checked item, over independent
 * check boxes. The choice of mode decides which mark images load and how selection keys update
 * checkStates. Changes are reported to the owner through onItemChanged, and redraws go through
 * markDirty or showPopup. A compact list changes its own height when focus changes, so it asks the
 * owner to lay out and repaint the whole canvas.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List of items drawn with check boxes, or with radio buttons when only one
 * item may be checked at a time. In compact mode only one row is shown until
 * the list gets the focus. An item of the form "n\tlabel" is drawn with
 * image n in front of its label.
 */
public final class OptionList extends ListComponent {

	/**
	 * Entries are replaced through removal and insertion, never changed in place.
	 */
	private Vector checkStates;
	/**
	 * The constructor's type bits are ORed in; bit 1 set means radio mode.
	 */
	private byte flags = 0;
	private int savedRows;
	private boolean compact;


	/**
	 * Example: fontHeight 14 and gap 1 give rowHeight 18 when titled. Four rows with paddingY 2
	 * then give a height of 72 + 4 + 23 = 99. An untitled list subtracts 3 instead of adding 23.
	 */
	public OptionList(BaseCanvas owner, byte type, int rows, boolean titled, boolean compact) {
		this.owner = owner;
		flags |= type;
		this.checkStates = new Vector();
		this.indent = 8;
		this.gap = 1;

		if (titled) {
			this.rowHeight = (byte) (fontHeight + 2 * gap + 2);
		} else {
			this.rowHeight = (byte) (fontHeight + 2 * gap + 1);
		}

		this.savedRows = rows;
		this.titled = titled;
		this.compact = compact;

		if (compact) {
			this.visibleRows = 1;
		} else {
			this.visibleRows = rows;
		}

		if (titled) {
			this.height = visibleRows * rowHeight + 2 * paddingY + 23;
		} else {
			this.height = visibleRows * rowHeight + 2 * paddingY - 3;
		}

		// Must run last, because it reads flags and appends to checkStates.
		loadImages();
	}

	/**
	 * Compact lists expand to savedRows on focus and start from the top. On losing focus they
	 * collapse to one row showing the checked item, or the first item when none is checked.
	 */
	public final void setFocused(boolean focused) {
		if (compact && this.focused != focused) {
			if (focused) {
				visibleRows = savedRows;
				topIndex = 0;
			} else {
				savedRows = visibleRows;
				visibleRows = 1;
				topIndex = findCheckedIndex();
				if (topIndex < 0) {
					topIndex = 0;
				}
				focusIndex = topIndex;
			}

			if (titled) {
				height = visibleRows * rowHeight + 2 * paddingY + 23;
			} else {
				height = visibleRows * rowHeight + 2 * paddingY - 3;
			}

			// The height changed, so the whole canvas is laid out and repainted again. focused is
			// stored only after the comparison above has used the old value.
			owner.resetLayout();
			owner.markAllDirty();
			this.focused = focused;
		} else {
			this.focused = focused;
			owner.markDirty(index);
		}
	}

	private void loadImages() {
		Vector images = new Vector();

		try {
			// flag bit 1: single choice with radio buttons
			if ((flags & 1) == 0) {
				// Images 0 and 1 are the unchecked and checked marks for either mode.
				images.addElement(Image.createImage("/Image/check1.png"));
				images.addElement(Image.createImage("/Image/check2.png"));
			} else {
				images.addElement(Image.createImage("/Image/radio1.png"));
				images.addElement(Image.createImage("/Image/radio2.png"));
				// One true entry is added before any items, so item 0 starts checked, and
				// checkStates stays one entry longer than the item list.
				checkStates.addElement(new Boolean(true));
			}
			// If an image fails to load, the list is left without images.
			setImages(images);
		} catch (IOException e) {
			// Ignore
		} // try
	}

	public final void addItem(String item) {
		super.addItem(item);
		// Keeps checkStates aligned with the items; a new item starts unchecked.
		checkStates.addElement(new Boolean(false));
	}

	public final void paint(Graphics g) {
		g.setFont(font);
		super.paint(g);
		g.setColor(foreColor);
		int index;

		// Draws rows topIndex through topIndex + visibleRows - 1, so at least that many items must
		// exist.
		for (int i = topIndex; i < visibleRows + topIndex; i++) {
			Boolean flag;

			if ((index = getItem(i).indexOf("\t")) != -1) {
				String image = getItem(i).substring(0, index);
				String label = getItem(i).substring(index + 1);
				// The part before the tab, parsed in base 10, is an image index; 0 and 1 would
				// pick the mark images.
				int number = Integer.parseInt(image, 10);

				if (flag = (Boolean) checkStates.elementAt(i)) {
					g.drawImage(getImage(1), x + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY +
							(rowHeight) / 2 - 1, Graphics.LEFT | Graphics.VCENTER);
				} else {
					g.drawImage(getImage(0), x + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY +
							(rowHeight) / 2 - 1, Graphics.LEFT | Graphics.VCENTER);
				}

				g.drawImage(getImage(number), x + paddingX + indent + 15, y + rowHeight * (i - topIndex) + paddingY +
						(rowHeight) / 2-1, Graphics.LEFT | Graphics.VCENTER);
				g.drawString(label, x + paddingX + indent + 30, y + rowHeight * (i - topIndex) + paddingY - 2, Graphics.LEFT | Graphics.TOP);
			} else {
				if (flag = (Boolean) checkStates.elementAt(i)) {
					g.drawImage(getImage(1), x + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY +
							(rowHeight) / 2 - 1, Graphics.LEFT | Graphics.VCENTER);
				} else {
					g.drawImage(getImage(0), x + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY +
							(rowHeight) / 2 - 1, Graphics.LEFT | Graphics.VCENTER);
				}

				g.drawString(getItem(i), x + paddingX + indent + 15, y + rowHeight * (i - topIndex) + paddingY - 2, Graphics.LEFT | Graphics.TOP);
			}
		}

		// The focus highlight below is drawn only while the list has focus.
		if (!focused) {
			return;
		}

		int i;
		i = focusIndex;
		g.setColor(focusColor);
		// The fill starts right of the mark image, and the focused label is then redrawn over it.
		g.fillRect(x + paddingX + indent + getImage(0).getWidth(), y + rowHeight * (i - topIndex) + paddingY,
				width - 2 * paddingX - indent - getImage(0).getWidth(), rowHeight);
		g.setColor(owner.textColor);

		if ((index = getItem(i).indexOf("\t")) != -1) {
			String ignored; 
			ignored = getItem(i).substring(0, index);
			g.drawString(getItem(i).substring(index + 1), x + 30 + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY - 2, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawString(getItem(i), x + 15 + paddingX + indent, y + rowHeight * (i - topIndex) + paddingY - 2, Graphics.LEFT | Graphics.TOP);
		}

		if (bordered) {
			if (focused) {
				g.setColor(owner.textColor);
			} else {
				g.setColor(focusColor);
			}
			if (titled) {
				// A titled list's border leaves out the 23 px added to its height.
				g.drawRect(x, y, width-1, height - 1-23);
			} else {
				g.drawRect(x, y, width-1, height - 1);
			}
		}
	}

	public final boolean isChecked(int index) {
		Boolean flag;
		flag = (Boolean) checkStates.elementAt(index);
		return flag;
	}

	/**
	 * Returns the first checked index, or -1 when none is checked.
	 */
	public final int findCheckedIndex() {
		for (int i = 0; i < getCount(); i++) {
			if (isChecked(i)) {
				return i; 
			}
		}
		return -1;
	}

	public final void setChecked(int index, boolean value) {
		// Radio mode clears the first checked entry, then checks index whatever value is.
		if ((flags & 1) != 0) {
			for (int i = 0; i < getCount(); i++) {
				if (isChecked(i)) {
					checkStates.removeElementAt(i);
					checkStates.insertElementAt(new Boolean(false), i);
					break;
				}
			}
			checkStates.removeElementAt(index);
			checkStates.insertElementAt(new Boolean(true), index);
		} else { 
			checkStates.removeElementAt(index);
			checkStates.insertElementAt(new Boolean(value), index);
		}
		// A collapsed compact list scrolls its single row to the changed item.
		if (compact && !focused) {
			topIndex = index;
			focusIndex = topIndex;
		}
	}

	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case -7:
			// Reports -1 as the item, meaning no particular item changed.
			owner.onItemChanged(this, -1, true);
			break;
		case -6:
		case -5:
			// Radio mode moves the check to the focused item; check boxes flip the focused item.
			if ((flags & 1) != 0) {
				for (int i = 0; i < getCount(); i++) {
					if (isChecked(i)) {
						checkStates.removeElementAt(i);
						checkStates.insertElementAt(new Boolean(false), i);
						break;
					}
				}
				checkStates.removeElementAt(focusIndex);
				checkStates.insertElementAt(new Boolean(true), focusIndex);
			} else {
				Boolean flag;
				flag = (Boolean) checkStates.elementAt(focusIndex);
				boolean selected;
				selected = flag.booleanValue();
				checkStates.removeElementAt(focusIndex);
				checkStates.insertElementAt(new Boolean(!selected), focusIndex);
			}
			// layout mode 5: popup at the bottom of the screen
			if (layoutMode == 5) {
				// A list in the bottom popup slot is redrawn alone through showPopup.
				owner.showPopup(this);
			} else {
				owner.markDirty(index);
			}
			owner.onItemChanged(this, focusIndex, true);
			break;
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// Digits check items only in radio mode. Example: KEY_NUM3 - KEY_NUM1 = 2 checks item
			// 2, if it exists and is not already the focused checked item.
			if ((flags & 1) != 0) {
				if (keyCode - Canvas.KEY_NUM1 < getCount()) {
					if (focusIndex != keyCode - Canvas.KEY_NUM1 || !isChecked(focusIndex)) {
						focusIndex = keyCode - Canvas.KEY_NUM1;
						setChecked(focusIndex, true);
						owner.onItemChanged(this, focusIndex, true);
					}
				}
			}
			break;
		default:
			super.handleKey(keyCode);
		}
	}
}; // OptionList.java

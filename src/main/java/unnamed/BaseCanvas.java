/*
 * Lays out a list of components border-style on a full-screen canvas and repaints only the ones
 * marked dirty. Components are registered in order with a layout mode. On the first full paint
 * after resetLayout, each one is placed by layoutComponent, which carves its slot out of a free
 * rectangle that shrinks as components are placed. markDirty, markAllDirty and showPopup each
 * request a repaint. The repainting and repaintQueued flags fold any requests made while a paint
 * is pending into one follow-up repaint. A popup request makes the next paint draw only that
 * component.
 */
package unnamed;

import TordeDor.LunarCalendar;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas {

	public LunarCalendar calendar;

	/**
	 * Used only as the top-left corner of the full background fill.
	 */
	public int originX;
	public int originY;

	public int screenWidth;

	public int screenHeight;
	/**
	 * cursorX and cursorY are the top-left corner of the free area still open for layout.
	 */
	public int cursorX;

	public int cursorY;
	/**
	 * bottomY is the height of the free area below cursorY, not an absolute y; contentWidth is its
	 * width.
	 */
	public int bottomY;
	public int contentWidth;
	public int bgColor;
	public int lineColor;
	public int textColor;
	public int highlightColor;
	public int selectedColor;
	public int dimColor;
	public Vector components;
	/**
	 * One flag per component index, null until the first markDirty or markAllDirty.
	 */
	private boolean[] dirtyFlags;
	/**
	 * Starts true so the first paint clears the whole screen to bgColor before drawing components.
	 */
	private boolean repaintAll = true;
	/**
	 * True from a repaint request until paint ends; requests arriving in that window set
	 * repaintQueued instead of calling repaint again.
	 */
	private boolean repainting;
	private boolean repaintQueued;
	private Component popupComponent;
	private boolean popupShown;
	/**
	 * While false, the next full paint lays out every component again from the current free area.
	 */
	public boolean laidOut;


	public BaseCanvas() {
		// Full-screen mode is set before reading the size, so the width and height cover the whole
		// display.
		super.setFullScreenMode(true);
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();
		originY = 0;
		originX = 0;
		cursorY = 0;
		cursorX = 0;
		contentWidth = screenWidth;
		bottomY = screenHeight;
		components = new Vector();
	}

	
	/**
	 * Sets all six colors together; any index other than 1 to 4 selects the last set.
	 */
	public final void applyTheme(int idx) {

		if (idx == 1) {

			bgColor = -2097174;
			lineColor = -17;
			textColor = -1703936;
			highlightColor = -32640;
			selectedColor = -32640;
			dimColor = -10795;
		} else if (idx == 2) {

			bgColor = -3606;
			lineColor = -1510687;
			textColor = -10975687;
			highlightColor = -8275621;
			selectedColor = -8275621;
			dimColor = -4531802;
		} else if (idx == 3) {

			bgColor = -1245697;
			lineColor = -3362;
			textColor = -5076480;
			highlightColor = -14228;
			selectedColor = -14228;
			dimColor = -463950;
		} else if (idx == 4) {

			bgColor = -2949122;
			lineColor = -1316609;
			textColor = -8781668;
			highlightColor = -4045590;
			selectedColor = -4045590;
			dimColor = -2180353;
		} else {

			bgColor = -1;
			lineColor = -2429702;
			textColor = -16750934;
			highlightColor = -16742689;
			selectedColor = -16742689;
			dimColor = -6764047;
			return;
		}
	}

	/**
	 * Resets the free area size but not the cursor or laidOut, so placement changes only after
	 * resetLayout.
	 */
	public final void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		contentWidth = screenWidth;
		bottomY = screenHeight;
	}

	public final void resetLayout() {
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();
		originY = 0;
		originX = 0;
		cursorY = 0;
		cursorX = 0;
		contentWidth = screenWidth;
		bottomY = screenHeight;
		laidOut = false;
	}

	
	/**
	 * The component is only recorded here; it is placed on the next full paint, in the order
	 * added. Its index is its position, and markDirty uses it as the key.
	 */
	public final void addComponent(Component comp, byte layout) {
		comp.layoutMode = layout;
		comp.index = (byte) components.size();
		components.addElement(comp);
	}


	/**
	 * Components are placed in the order they were added. West example: with cursorX 0, width 50
	 * and margins 2 and 2, x becomes 2, cursorX becomes 54, and a 240 free width drops to 186.
	 * East does not move cursorX, because it takes space from the right end. Center zeroes the
	 * free area, so components placed after it get zero sizes. Mode 5 ignores the free area and
	 * pins the component to the screen bottom.
	 */
	public final void layoutComponent(Component comp, byte layout) {
		switch (layout) {

		case 0: // west
			comp.x = cursorX + comp.marginLeft;
			comp.y = cursorY + comp.marginTop;
			comp.height = bottomY - (comp.marginBottom + comp.marginTop);
			cursorX += comp.width + comp.marginLeft + comp.marginRight;
			contentWidth -= comp.width + comp.marginLeft + comp.marginRight;
			break;

		case 1: // east
			comp.x = contentWidth - comp.width + cursorX - comp.marginRight;
			comp.y = cursorY + comp.marginTop;
			comp.height = bottomY - comp.marginBottom - comp.marginTop;
			contentWidth -= comp.width + comp.marginLeft + comp.marginRight;
			break;

		case 2: // north
			comp.x = cursorX + comp.marginLeft;
			comp.y = cursorY + comp.marginTop;
			comp.width = contentWidth - (comp.marginLeft + comp.marginRight);
			cursorY += comp.height + comp.marginTop + comp.marginBottom;
			bottomY -= comp.height + comp.marginTop + comp.marginBottom;
			break;

		case 3: // south
			comp.x = cursorX + comp.marginLeft;
			comp.y = bottomY - comp.height + cursorY - comp.marginBottom;
			comp.width = contentWidth - (comp.marginLeft + comp.marginRight);
			bottomY -= comp.height + comp.marginTop + comp.marginBottom;
			break;

		case 4: // center, takes the remaining space
			comp.x = cursorX + comp.marginLeft;
			comp.y = cursorY + comp.marginTop;
			comp.width = contentWidth - (comp.marginLeft + comp.marginRight);
			comp.height = bottomY - (comp.marginTop + comp.marginBottom);
			bottomY = 0;
			contentWidth = 0;
			break;

		case 5: // popup at the bottom of the screen
			comp.x = comp.marginLeft;
			comp.y = screenHeight - (comp.height) - comp.marginBottom;
			comp.width = screenWidth - (comp.marginLeft + comp.marginRight);
			break;

		default:
			break;
		}

		// Runs for every mode, including unknown ones, which keep their current position.
		comp.layoutGrid(screenWidth, screenHeight);
		comp.layoutMode = layout;
	}

	
	public final void markDirty(byte idx) {

		// An index at or beyond the component count is ignored.
		if (idx >= components.size()) {
			return;
		}

		// The array is made on the first mark, and again only when the component count has
		// changed, so earlier marks stay.
		if (dirtyFlags == null || dirtyFlags.length != components.size()) {
			dirtyFlags = new boolean[components.size()];
		}

		dirtyFlags[idx] = true;

		// A paint is already pending, so the flag set above is drawn by it or by the queued
		// follow-up.
		if (repainting) {
			repaintQueued = true;
			return;
		}

		repainting = true;
		repaint();
	}

	
	/**
	 * The popup is drawn alone on the next paint, unless another request is queued by then.
	 */
	public final void showPopup(Component comp) {
		popupComponent = comp;
		popupShown = true;

		if (repainting) {
			repaintQueued = true;
			return;
		}
		repainting = true;
		repaint();
	}

	
	public final void markAllDirty() {
		if (dirtyFlags == null || dirtyFlags.length != components.size()) {
			dirtyFlags = new boolean[components.size()];
		}

		for (int i = 0; i < components.size(); i++) {
			dirtyFlags[i] = true;
		}
		// Forces the background clear, so components that became invisible are wiped.
		repaintAll = true;

		if (repainting) {
			repaintQueued = true;
			return;
		}
		repainting = true;
		repaint();
	}

	public final void paint(Graphics g) {

		// A queued request sends this paint down the full path; the popup then stays set for a
		// later paint.
		if (popupShown && !repaintQueued) {
			g.setColor(popupComponent.backColor);
			// The popup's rectangle is cleared with its own backColor before it draws, even when
			// it is invisible.
			g.fillRect(popupComponent.x, popupComponent.y, popupComponent.width, popupComponent.height);

			if (popupComponent.visible) {
				popupComponent.paint(g);
			}

			popupComponent = null;
			popupShown = false;
		} else {

			if (repaintAll) {
				g.setColor(bgColor);
				g.fillRect(originX, originY, screenWidth, screenHeight);
				repaintAll = false;
			}

			for (int i = 0; i < components.size(); i++) {
				Component comp = (Component) components.elementAt(i);

				// Layout happens here, inside paint, the first time after resetLayout.
				if (!laidOut) {
					layoutComponent(comp, comp.layoutMode);
				}

				// A paint before any mark, when the canvas is first shown, draws every component.
				if (dirtyFlags == null || dirtyFlags[i]) {
					if (comp.visible) {
						comp.paint(g);
					}
					if (dirtyFlags != null) {
						dirtyFlags[i] = false;
					}
				}
			}
			laidOut = true;
		}

		// Cleared before the queue check, so that the follow-up repaint below can mark itself
		// pending again.
		repainting = false;

		if (repaintQueued) {
			repaintQueued = false;
			repainting = true;
			repaint();
		}
	}

	
	/**
	 * Components call this to report a changed item, with -1 when no item applies; it does nothing
	 * here.
	 */
	public void onItemChanged(Component component, int index, boolean repaint) {

	}
}

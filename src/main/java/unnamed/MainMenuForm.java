package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Full-screen form with a bold date bar on top, a title bar at the bottom and a highlighted panel
 * filling the space left between them.
 */
public final class MainMenuForm extends LayoutCanvas {

    public ScrollText dateSelector;
    public ScrollText titleSelector;
    public ScrollText okSelector;

    public MainMenuForm(LunarCalendar cal) {
        this.calendar = cal;
        initComponents();
    }

    private void initComponents() {
        titleSelector = new ScrollText(this, " ");
        titleSelector.setAlignment((byte) 0);

        dateSelector = new ScrollText(this, " ", 0, 0);
        dateSelector.setMargins(0, 0, 1, 0);
        dateSelector.setAlignment((byte) 0);
        dateSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 16);
        dateSelector.dirty = true;

        okSelector = new ScrollText(this, " ", 0, 0);
        okSelector.setMargins(4, 4, 3, 3);
        okSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        okSelector.setSelected(true);
        okSelector.setAlignment((byte) 1);

        // layout modes: 2 = north, 3 = south, 4 = center
        addItem(dateSelector, (byte) 2);
        addItem(titleSelector, (byte) 3);
        addItem(okSelector, (byte) 4);

        syncColors();
    }

    /**
     * The panels keep copies of the canvas colors, so this must run again after the theme changes.
     * The date bar swaps text and background colors to read inverted.
     */
    public final void syncColors() {
        dateSelector.backgroundColor = cursorColor;
        dateSelector.foregroundColor = backgroundColor;
        okSelector.backgroundColor = backgroundColor;
        titleSelector.backgroundColor = focusBorderColor;
    }

    public final synchronized void keyPressed(int keyCode) {
        // Non-negative codes, which include the digit keys, are ignored.
        if (keyCode >= 0) return;
        switch (keyCode) {
            case -5: // Fire/OK
                calendar.switchMainForm();
                break;
            case -1: // Up
                // The panel alone is redrawn, and only when the scroll actually moved.
                if (okSelector.scrollUp()) showOverlay(okSelector);
                break;
            case -2: // Down
                if (okSelector.scrollDown()) showOverlay(okSelector);
                break;
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        // Repeats of Fire (-5) and lower codes are dropped, so holding OK does not switch forms
        // over and over. Only Up and Down act on repeat.
        if (keyCode >= 0 || keyCode <= -5) return;
        keyPressed(keyCode);
    }
}

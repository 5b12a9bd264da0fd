package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Full-screen form with a bold title bar on top, a back bar at the bottom and a highlighted panel
 * filling the space left between them.
 */
public final class MainMenuForm extends LayoutCanvas {

    public ScrollText titleLabel;
    public ScrollText backLabel;
    public ScrollText bodyText;

    public MainMenuForm(LunarCalendar cal) {
        this.calendar = cal;
        initComponents();
    }

    private void initComponents() {
        backLabel = new ScrollText(this, " ");
        backLabel.setAlignment((byte) 0);

        titleLabel = new ScrollText(this, " ", 0, 0);
        titleLabel.setMargins(0, 0, 1, 0);
        titleLabel.setAlignment((byte) 0);
        titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleLabel.dirty = true;

        bodyText = new ScrollText(this, " ", 0, 0);
        bodyText.setMargins(4, 4, 3, 3);
        bodyText.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        bodyText.setSelected(true);
        bodyText.setAlignment((byte) 1);

        // layout modes: 2 = north, 3 = south, 4 = center
        addItem(titleLabel, (byte) 2);
        addItem(backLabel, (byte) 3);
        addItem(bodyText, (byte) 4);

        syncColors();
    }

    /**
     * The panels keep copies of the canvas colors, so this must run again after the theme changes.
     * The title bar swaps text and background colors to read inverted.
     */
    public final void syncColors() {
        titleLabel.backgroundColor = cursorColor;
        titleLabel.foregroundColor = backgroundColor;
        bodyText.backgroundColor = backgroundColor;
        backLabel.backgroundColor = focusBorderColor;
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
                if (bodyText.scrollUp()) showOverlay(bodyText);
                break;
            case -2: // Down
                if (bodyText.scrollDown()) showOverlay(bodyText);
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

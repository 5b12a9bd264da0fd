package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Like the main menu form, but with a year bar stacked under the date bar.
 */
public final class OptionsForm extends LayoutCanvas {

    public ScrollText dateSelector;
    public ScrollText yearSelector;
    public ScrollText titleSelector;
    public ScrollText okSelector;

    public OptionsForm(LunarCalendar cal) {
        this.calendar = cal;
        initComponents();
    }

    private void initComponents() {
        titleSelector = new ScrollText(this, " ");
        titleSelector.setAlignment((byte) 0);

        dateSelector = new ScrollText(this, " ", 0, 0);
        dateSelector.setMargins(0, 0, 1, 0);
        dateSelector.setAlignment((byte) 0);
        dateSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        dateSelector.dirty = true;

        yearSelector = new ScrollText(this, " ", 0, 0);
        yearSelector.setMargins(1, 1, 2, 0);
        yearSelector.setAlignment((byte) 0);
        yearSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        okSelector = new ScrollText(this, " ", 0, 0);
        okSelector.setMargins(4, 4, 3, 3);
        okSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        okSelector.setSelected(true);
        okSelector.setAlignment((byte) 1);

        // layout modes: 2 = north, 3 = south, 4 = center
        addItem(dateSelector, (byte) 2);
        // Both bars use north layout, and north places components in the order they are added. So
        // the year bar lands directly below the date bar, and swapping these two lines swaps them
        // on screen.
        addItem(yearSelector, (byte) 2);
        addItem(titleSelector, (byte) 3);
        addItem(okSelector, (byte) 4);

        syncColors();
    }

    /**
     * The panels hold copies of the colors, so call this again after the theme changes.
     */
    public final void syncColors() {
        dateSelector.backgroundColor = cursorColor;
        dateSelector.foregroundColor = backgroundColor;
        yearSelector.backgroundColor = accentColor;
        yearSelector.foregroundColor = cursorColor;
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
                // The panel alone is redrawn, and only when the scroll moved.
                if (okSelector.scrollUp()) showOverlay(okSelector);
                break;
            case -2: // Down
                if (okSelector.scrollDown()) showOverlay(okSelector);
                break;
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        // Fire (-5) and lower codes are not repeated, so holding OK switches forms only once.
        if (keyCode >= 0 || keyCode <= -5) return;
        keyPressed(keyCode);
    }
}

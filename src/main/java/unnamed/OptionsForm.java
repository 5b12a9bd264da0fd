package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Like the main menu form, but with a lunar day bar stacked under the title bar.
 */
public final class OptionsForm extends LayoutCanvas {

    public ScrollText titleLabel;
    public ScrollText lunarDayLabel;
    public ScrollText backLabel;
    public ScrollText bodyText;

    public OptionsForm(LunarCalendar cal) {
        this.calendar = cal;
        initComponents();
    }

    private void initComponents() {
        backLabel = new ScrollText(this, " ");
        backLabel.setAlignment((byte) 0);

        titleLabel = new ScrollText(this, " ", 0, 0);
        titleLabel.setMargins(0, 0, 1, 0);
        titleLabel.setAlignment((byte) 0);
        titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        titleLabel.dirty = true;

        lunarDayLabel = new ScrollText(this, " ", 0, 0);
        lunarDayLabel.setMargins(1, 1, 2, 0);
        lunarDayLabel.setAlignment((byte) 0);
        lunarDayLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        bodyText = new ScrollText(this, " ", 0, 0);
        bodyText.setMargins(4, 4, 3, 3);
        bodyText.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        bodyText.setSelected(true);
        bodyText.setAlignment((byte) 1);

        // layout modes: 2 = north, 3 = south, 4 = center
        addItem(titleLabel, (byte) 2);
        // Both bars use north layout, and north places components in the order they are added. So
        // the lunar day bar lands directly below the title bar, and swapping these two lines swaps
        // them on screen.
        addItem(lunarDayLabel, (byte) 2);
        addItem(backLabel, (byte) 3);
        addItem(bodyText, (byte) 4);

        syncColors();
    }

    /**
     * The panels hold copies of the colors, so call this again after the theme changes.
     */
    public final void syncColors() {
        titleLabel.backgroundColor = cursorColor;
        titleLabel.foregroundColor = backgroundColor;
        lunarDayLabel.backgroundColor = accentColor;
        lunarDayLabel.foregroundColor = cursorColor;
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
                // The panel alone is redrawn, and only when the scroll moved.
                if (bodyText.scrollUp()) showOverlay(bodyText);
                break;
            case -2: // Down
                if (bodyText.scrollDown()) showOverlay(bodyText);
                break;
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        // Fire (-5) and lower codes are not repeated, so holding OK switches forms only once.
        if (keyCode >= 0 || keyCode <= -5) return;
        keyPressed(keyCode);
    }
}

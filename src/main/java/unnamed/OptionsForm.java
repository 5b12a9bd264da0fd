package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Like the main menu form, but with a year bar stacked under the date bar.
 */
public final class OptionsForm extends BaseCanvas {

    public TextPanel dateSelector;
    public TextPanel yearSelector;
    public TextPanel titleSelector;
    public TextPanel okSelector;

    public OptionsForm(LunarCalendar cal) {
        this.calendar = cal;
        initComponents();
    }

    private void initComponents() {
        titleSelector = new TextPanel(this, " ");
        titleSelector.setAlignment((byte) 0);

        dateSelector = new TextPanel(this, " ", 0, 0);
        dateSelector.setInsets(0, 0, 1, 0);
        dateSelector.setAlignment((byte) 0);
        dateSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        dateSelector.bordered = true;

        yearSelector = new TextPanel(this, " ", 0, 0);
        yearSelector.setInsets(1, 1, 2, 0);
        yearSelector.setAlignment((byte) 0);
        yearSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

        okSelector = new TextPanel(this, " ", 0, 0);
        okSelector.setInsets(4, 4, 3, 3);
        okSelector.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        okSelector.setHighlighted(true);
        okSelector.setAlignment((byte) 1);

        // layout modes: 2 = north, 3 = south, 4 = center
        addComponent(dateSelector, (byte) 2);
        // Both bars use north layout, and north places components in the order they are added. So
        // the year bar lands directly below the date bar, and swapping these two lines swaps them
        // on screen.
        addComponent(yearSelector, (byte) 2);
        addComponent(titleSelector, (byte) 3);
        addComponent(okSelector, (byte) 4);

        syncColors();
    }

    /**
     * The panels hold copies of the colors, so call this again after the theme changes.
     */
    public final void syncColors() {
        dateSelector.backColor = textColor;
        dateSelector.foreColor = bgColor;
        yearSelector.backColor = dimColor;
        yearSelector.foreColor = textColor;
        okSelector.backColor = bgColor;
        titleSelector.backColor = selectedColor;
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
                if (okSelector.scrollUp()) showPopup(okSelector);
                break;
            case -2: // Down
                if (okSelector.scrollDown()) showPopup(okSelector);
                break;
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        // Fire (-5) and lower codes are not repeated, so holding OK switches forms only once.
        if (keyCode >= 0 || keyCode <= -5) return;
        keyPressed(keyCode);
    }
}

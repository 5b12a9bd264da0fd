/*
 * Sets up a screen of three ScrollText items: a bold medium title, a status line and an italic
 * date text with margins on every side but one. They are added with modes 2, 3 and 4 in that order
 * and then colored from the canvas. Keys -2 and -1 scroll the date text, with an overlay redraw
 * only when the scroll changed something, and key -5 returns to the calendar's main form. Repeated
 * keys are forwarded only for codes -4 to -1, so the form switch never repeats.
 */
package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

public final class LunarDatePickerForm extends LayoutCanvas {
    public ScrollText titleItem;
    public ScrollText dateItem;
    public ScrollText statusItem;

    public LunarDatePickerForm(LunarCalendar calendar) {
        this.calendar = calendar;
        this.initComponents();
    }

    private void initComponents() {
        this.statusItem = new ScrollText(this, " ");
        this.statusItem.setAlignment((byte) 0);

        this.titleItem = new ScrollText(this, "Lunar Calendar", 0, 0);
        this.titleItem.setMargins(0, 0, 1, 0);
        this.titleItem.setAlignment((byte) 0);
        this.titleItem.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.titleItem.dirty = true;

        this.dateItem = new ScrollText(this, " ", 0, 0);
        this.dateItem.setMargins(2, 1, 2, 2);
        this.dateItem.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        this.dateItem.setSelected(true);
        this.dateItem.setAlignment((byte) 1);

        this.addItem(this.titleItem, (byte) 2);
        this.addItem(this.statusItem, (byte) 3);
        this.addItem(this.dateItem, (byte) 4);
        // Colors are copied as values, so after the canvas colors change this must run again for
        // the items to follow.
        this.syncColors();
    }

    public final void syncColors() {
        // The title background takes the canvas cursor color and its text takes the canvas
        // background, which inverts it against the date area.
        this.titleItem.backgroundColor = this.cursorColor;
        this.titleItem.foregroundColor = this.backgroundColor;
        this.dateItem.backgroundColor = this.backgroundColor;
        this.statusItem.backgroundColor = this.focusBorderColor;
    }

    public final synchronized void keyPressed(int keyCode) {
        // Only codes -1, -2 and -5 do anything; all other codes fall through unhandled.
        if (keyCode < 0) {
            switch (keyCode) {
                case -2:
                    if (this.dateItem.scrollDown()) {
                        this.showOverlay(this.dateItem);
                    }
                    return;
                case -1:
                    if (this.dateItem.scrollUp()) {
                        this.showOverlay(this.dateItem);
                    }
                    return;
                case -5:
                    this.calendar.switchMainForm();
                    return;
            }
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        if (keyCode < 0 && keyCode > -5) {
            this.keyPressed(keyCode);
        }
    }
}

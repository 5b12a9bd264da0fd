/*
 * Builds a settings screen of four option lists (theme, calendar type, character set, backlight),
 * each under a header, with a title and a soft-key bar, and ties it to the calendar passed to the
 * constructor. loadSettings checks each list from the calendar's stored indexes. While the user
 * works through the lists, onItemAction applies the theme, character set and backlight at once.
 * Key -7 copies the checked indexes back with saveSettings and has the calendar store them, while
 * -6 puts back the stored backlight and re-applies theme and character set before leaving. Keys -1
 * and -2 move the expanded list through the cycle theme, calendar type, character set, backlight.
 */
package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

/**
 * Settings page
 */
public final class SettingForm extends LayoutCanvas {

    public SettingForm(
        LunarCalendar _parentCalendar) {

        super.calendar = _parentCalendar;

        // Every item is built and colored here, so loadSettings, applyColors and the key handlers
        // find all fields set once the constructor returns.
        buildItems();

    }

    private void buildItems()
    {

        /*** setup controls ***/

        // titleLabel
        titleLabel = new ScrollText(this, "Lunar Calendar", 0, 0);
        titleLabel.setMargins(0, 0, 1, 0);
        titleLabel.setAlignment((byte)0);
        titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // dirty makes ScrollText.paint draw a border around the title.
        titleLabel.dirty = true;

        // themeHeader
        themeHeader = new ScrollText(this, " ", 0, 0);
        themeHeader.setMargins(2, 2, 1, 0);

        // themeChoice
        themeChoice = new CheckRadioList(this, (byte)1, 5, false, true);
        // Each list starts with single-space entries, and the second number passed to each
        // constructor equals its entry count: five themes, three calendar types, three character
        // sets and two backlight choices.
        themeChoice.setMargins(2, 2, -2, 0);
        themeChoice.addItem(" ");
        themeChoice.addItem(" ");
        themeChoice.addItem(" ");
        themeChoice.addItem(" ");
        themeChoice.addItem(" ");
        // Only the theme list starts expanded; the key handlers move the expansion from list to
        // list.
        themeChoice.setExpanded(true);

        // calTypeHeader
        calTypeHeader = new ScrollText(this, " ", 0, 0);
        calTypeHeader.setMargins(2, 2, 1, 0);

        // calTypeChoice
        calTypeChoice = new CheckRadioList(this, (byte)1, 3, false, true);
        calTypeChoice.setMargins(2, 2, -2, 0);
        calTypeChoice.addItem(" ");
        calTypeChoice.addItem(" ");
        calTypeChoice.addItem(" ");

        // charSetHeader
        charSetHeader = new ScrollText(this, " ", 0, 0);
        charSetHeader.setMargins(2, 2, 1, 0);

        // charSetChoice
        charSetChoice = new CheckRadioList(this, (byte)1, 3, false, true);
        charSetChoice.setMargins(2, 2, -2, 0);
        charSetChoice.addItem(" ");
        charSetChoice.addItem("VIQR");
        charSetChoice.addItem("Unicode");

        // backLightHeader
        backLightHeader = new ScrollText(this, " ", 0, 0);
        backLightHeader.setMargins(2, 2, 1, 0);

        // backLightChoice
        backLightChoice = new CheckRadioList(this, (byte)1, 2, false, true);
        backLightChoice.setMargins(2, 2, -1, 0);
        backLightChoice.addItem(" ");
        backLightChoice.addItem(" ");

        // leftLabel
        leftLabel = new ScrollText(this, " ");
        leftLabel.setMargins(1, 0, 0, 0);
        leftLabel.setAlignment((byte)1);

        // centerLabel
        centerLabel = new ScrollText(this, " ");
        centerLabel.setAlignment((byte)0);

        // rightLabel
        rightLabel = new ScrollText(this, " ");
        rightLabel.setMargins(0, 1, 0, 0);
        rightLabel.setAlignment((byte)2);

        // softKeyBar
        softKeyBar = new LayoutPanel(this, this.width, 20);
        softKeyBar.addChild(leftLabel, (byte)0);
        softKeyBar.addChild(rightLabel, (byte)1);
        softKeyBar.addChild(centerLabel, (byte)4);

        /*** add items ***/

        addItem(titleLabel, (byte)2);
        // The lists are added in the same order as the cycle the key handlers follow.
        addItem(themeHeader, (byte)2);
        addItem(themeChoice, (byte)2);
        addItem(calTypeHeader, (byte)2);
        addItem(calTypeChoice, (byte)2);
        addItem(charSetHeader, (byte)2);
        addItem(charSetChoice, (byte)2);
        addItem(backLightHeader, (byte)2);
        addItem(backLightChoice, (byte)2);
        addItem(softKeyBar, (byte)3);

        // Runs last because it writes to every item field.
        applyColors();
    }

    /**
     * Copies the canvas colors into the items. The title is inverted, with the cursor color behind
     * it and the canvas background as its text color; the soft-key bar and its labels use the
     * focus border color, and all other items use the canvas background. The values are copied, so
     * the items keep them until this runs again.
     */
    public final void applyColors()
    {
        titleLabel.backgroundColor = cursorColor;
        titleLabel.foregroundColor = backgroundColor;

        themeHeader.backgroundColor = backgroundColor;

        themeChoice.backgroundColor = backgroundColor;

        calTypeHeader.backgroundColor = backgroundColor;

        calTypeChoice.backgroundColor = backgroundColor;

        charSetHeader.backgroundColor = backgroundColor;

        charSetChoice.backgroundColor = backgroundColor;

        backLightHeader.backgroundColor = backgroundColor;

        backLightChoice.backgroundColor = backgroundColor;

        leftLabel.backgroundColor = focusBorderColor;

        centerLabel.backgroundColor = focusBorderColor;

        rightLabel.backgroundColor = focusBorderColor;

        softKeyBar.backgroundColor = focusBorderColor;
    }

    public final void loadSettings()
    {
        // restore settings
        themeChoice.setChecked(this.calendar.nThemes, true);
        calTypeChoice.setChecked(this.calendar.nCalType, true);
        charSetChoice.setChecked(this.calendar.nCharSets, true);
        backLightChoice.setChecked(this.calendar.nBackLight, true);
    }

    private void saveSettings()
    {
        // save settings
        this.calendar.nThemes       = this.themeChoice.findCheckedIndex();
        this.calendar.nCalType      = this.calTypeChoice.findCheckedIndex();
        this.calendar.nCharSets     = this.charSetChoice.findCheckedIndex();
        this.calendar.nBackLight    = this.backLightChoice.findCheckedIndex();
    }

    /**
     * synchronized like keyRepeated, so the two key handlers never run at the same time on this
     * form. A case that returns consumes the key; a break passes it on to an editable list below.
     */
    public final synchronized void keyPressed(int keyCode) {

        switch (keyCode) {
            case -2:
                // At the last entry of an editable list, -2 expands the next list in the cycle and
                // selects its first entry, wrapping from backlight to theme. The tests run in
                // order, so only the first list that matches moves.
                if( themeChoice.editable &&
                    themeChoice.selectedIndex == themeChoice.getItemCount()-1) {

                    calTypeChoice.setExpanded(true);
                    calTypeChoice.setSelectedIndex(0);
                    themeChoice.setExpanded(false);
                    return;
                }
                else
                if( calTypeChoice.editable &&
                    calTypeChoice.selectedIndex == calTypeChoice.getItemCount()-1) {

                    charSetChoice.setExpanded(true);
                    charSetChoice.setSelectedIndex(0);
                    calTypeChoice.setExpanded(false);
                    return;
                }
                else
                if( charSetChoice.editable &&
                    charSetChoice.selectedIndex == charSetChoice.getItemCount()-1) {

                    backLightChoice.setExpanded(true);
                    backLightChoice.setSelectedIndex(0);
                    charSetChoice.setExpanded(false);
                    return;
                }
                else
                if( backLightChoice.editable &&
                    backLightChoice.selectedIndex == backLightChoice.getItemCount()-1) {

                    themeChoice.setExpanded(true);
                    themeChoice.setSelectedIndex(0);
                    backLightChoice.setExpanded(false);
                    return;
                }
                break;

            case -1:
                // The mirror of -2: at the first entry, -1 expands the previous list and selects
                // its last entry, wrapping from theme to backlight.
                if( backLightChoice.editable &&
                    backLightChoice.selectedIndex == 0) {

                    charSetChoice.setExpanded(true);
                    charSetChoice.setSelectedIndex(charSetChoice.getItemCount()-1);
                    backLightChoice.setExpanded(false);
                    return;
                }
                else
                if( charSetChoice.editable &&
                    charSetChoice.selectedIndex == 0) {

                    calTypeChoice.setExpanded(true);
                    calTypeChoice.setSelectedIndex(calTypeChoice.getItemCount()-1);
                    charSetChoice.setExpanded(false);
                    return;
                }
                else
                if( calTypeChoice.editable &&
                    calTypeChoice.selectedIndex == 0) {

                    themeChoice.setExpanded(true);
                    themeChoice.setSelectedIndex(themeChoice.getItemCount()-1);
                    calTypeChoice.setExpanded(false);
                    return;
                }
                else
                if( themeChoice.editable &&
                    themeChoice.selectedIndex == 0) {

                    backLightChoice.setExpanded(true);
                    backLightChoice.setSelectedIndex(backLightChoice.getItemCount()-1);
                    themeChoice.setExpanded(false);
                    return;
                }
                break;

            case -6:
                // discard changes and return
                this.calendar.backLight.backlightOn = (this.calendar.nBackLight == 1);
                this.calendar.refreshThemes();
                this.calendar.setCharSets();
                this.calendar.switchMainForm();
                return;

            // The chosen settings are already in effect from onItemAction; this stores the
            // checked indexes and writes them to the record store.
            case -7:
                saveSettings();
                this.calendar.saveDataRMS();
                this.calendar.switchMainForm();
                return;

            default:
                break;
        }

        // Only the first editable list, in the order theme, calendar type, character set,
        // backlight, receives the key.
        if( themeChoice.editable ) {

            themeChoice.handleKey(keyCode);
            return;
        }
        else
        if( calTypeChoice.editable ) {

            calTypeChoice.handleKey(keyCode);
            return;
        }
        else
        if( charSetChoice.editable ) {

            charSetChoice.handleKey(keyCode);
            return;
        }
        else
        if( backLightChoice.editable ) {

            backLightChoice.handleKey(keyCode);
            return;
        }
    }

    public final synchronized void keyRepeated(int keyCode) {

        // A held -1 or -2 jumps straight to the previous or next list in the same cycle as
        // keyPressed, without touching any selected index.
        if(keyCode == -1) {

            if( backLightChoice.editable ) {

                charSetChoice.setExpanded(true);
                backLightChoice.setExpanded(false);
            }
            else
            if( charSetChoice.editable ) {

                calTypeChoice.setExpanded(true);
                charSetChoice.setExpanded(false);
            }
            else
            if( calTypeChoice.editable ) {

                themeChoice.setExpanded(true);
                calTypeChoice.setExpanded(false);
            }
            else
            if( themeChoice.editable ) {

                backLightChoice.setExpanded(true);
                themeChoice.setExpanded(false);
            }
        }
        else
        if(keyCode == -2) {

            if( themeChoice.editable ) {

                calTypeChoice.setExpanded(true);
                themeChoice.setExpanded(false);
            }
            else
            if( calTypeChoice.editable ) {

                charSetChoice.setExpanded(true);
                calTypeChoice.setExpanded(false);
            }
            else
            if( charSetChoice.editable ) {

                backLightChoice.setExpanded(true);
                charSetChoice.setExpanded(false);
            }
            else
            if( backLightChoice.editable ) {

                themeChoice.setExpanded(true);
                backLightChoice.setExpanded(false);
            }
        }
    }

    /**
     * Theme and character set take effect at once, and every item is marked dirty so the whole
     * form repaints. The calendar type list only marks itself dirty, by its own itemIndex.
     */
    public final void onItemAction(FormItem item, int index, boolean repaint)
    {
        if (item == charSetChoice) {
            this.calendar.setCharSets(index);
            markAllDirty();
        }
        else
        if (item == themeChoice) {
            this.calendar.refreshThemes(index);
            markAllDirty();
        }
        else
        if (item == calTypeChoice) {
            markItemDirty(calTypeChoice.itemIndex);
        }
        else
        if (item == backLightChoice) {
            // The backlight switches at once, on for index 1 and off for 0; nBackLight itself
            // changes only in saveSettings.
            this.calendar.backLight.backlightOn = index == 1;
        }
    }

    public ScrollText titleLabel;

    public ScrollText calTypeHeader;

    public ScrollText themeHeader;

    public CheckRadioList calTypeChoice;

    public ScrollText charSetHeader;

    public CheckRadioList charSetChoice;

    public ScrollText backLightHeader;

    public CheckRadioList backLightChoice;

    public CheckRadioList themeChoice;

    public LayoutPanel softKeyBar;

    public ScrollText leftLabel;

    public ScrollText centerLabel;

    public ScrollText rightLabel;
}

/*
 * Main month screen: a title, a header row with month and year labels and a menu marker, a day
 * grid, and three overlays (the shared menu list and hidden month and year number fields).
 * keyPressed hands every key to a visible overlay; otherwise it moves curDate by a day, a week or
 * a month, or opens an overlay. onItemAction applies the overlays' results or switches screens,
 * then hides them. refresh recomputes the date, rebuilds the grid and labels, and can mark
 * everything dirty.
 */
package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

public final class WeekForm extends LayoutCanvas {
   public ScrollText titleLabel;
   public LayoutPanel headerRow;
   public ScrollText monthLabel;
   public ScrollText menuLabel;
   public ScrollText yearLabel;
   public MonthGrid dayGrid;
   public NumberField monthField;
   public NumberField yearField;

   public WeekForm(LunarCalendar calendar) {
      super.calendar = calendar;
      buildUi();
   }

   private void buildUi() {
      this.titleLabel = new ScrollText(this, "Lunar Calendar", 0, 0);
      this.titleLabel.setMargins(0, 0, 1, 1);
      this.titleLabel.setAlignment((byte) 0);
      this.titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.titleLabel.dirty = true;

      this.monthLabel = new ScrollText(this, " ");
      this.monthLabel.setAlignment((byte) 1);
      this.monthLabel.setMargins(2, 2, 0, 0);

      this.menuLabel = new ScrollText(this, "[M]");
      this.menuLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      this.menuLabel.setAlignment((byte) 0);

      this.yearLabel = new ScrollText(this, " ");
      this.yearLabel.setAlignment((byte) 1);
      this.yearLabel.setMargins(2, 2, 0, 0);

      // Each header child is placed by the slot byte passed with it.
      this.headerRow = new LayoutPanel(this, this.width, 20);
      this.headerRow.addChild(this.monthLabel, (byte) 0);
      this.headerRow.addChild(this.yearLabel, (byte) 1);
      this.headerRow.addChild(this.menuLabel, (byte) 4);

      this.dayGrid = new MonthGrid(this);
      this.dayGrid.setMargins(1, 1, 2, 1);

      // Both number fields start hidden and are opened by keys -6 and -7 in keyPressed.
      this.monthField = new NumberField(this, null, 0, 0);
      this.monthField.setRange(2, 1, 12);
      this.monthField.visible = false;

      this.yearField = new NumberField(this, null, 0, 0);
      this.yearField.setRange(4, 1000, 9999);
      this.yearField.visible = false;

      this.addItem(this.titleLabel, (byte) 2);
      this.addItem(this.headerRow, (byte) 3);
      this.addItem(this.dayGrid, (byte) 4);
      this.addItem(super.calendar.menuList, (byte) 5);
      this.addItem(this.monthField, (byte) 5);
      this.addItem(this.yearField, (byte) 5);

      // Applies the theme colours now that every item exists.
      updateLayout();
   }

   public final void updateLayout() {
       // Set theme of calendar
       this.titleLabel.backgroundColor = super.cursorColor;
       // The title uses inverted colours: the cursor colour behind and the background colour for
       // the text.
       this.titleLabel.foregroundColor = super.backgroundColor;
       this.headerRow.backgroundColor = super.focusBorderColor;
       this.monthLabel.backgroundColor = super.focusBorderColor;
       this.menuLabel.backgroundColor = super.focusBorderColor;
       this.yearLabel.backgroundColor = super.focusBorderColor;
       super.calendar.menuList.backgroundColor = super.textColor;
       this.monthField.backgroundColor = super.textColor;
       this.yearField.backgroundColor = super.textColor;
   }

   public final synchronized void keyPressed(int key) {
      // A visible overlay takes every key, checked in the order menu, month field, year field, so
      // the date keys below do nothing while one is open.
      if (super.calendar.menuList.visible) {
         super.calendar.menuList.handleKey(key);
      }
      else if (this.monthField.visible) {
         this.monthField.handleKey(key);
      }
      else if (this.yearField.visible) {
         this.yearField.handleKey(key);
      }
      else if (key < 0) {
          // -1 and -2 step one day and -3 and -4 one week, each through addDays, which clamps to
          // the date range.
          switch (key) {
            case -1:
               super.calendar.curDate.addDays(-1);
               refresh(true);
               break;
            case -2:
               super.calendar.curDate.addDays(1);
               refresh(true);
               break;
            case -3:
               super.calendar.curDate.addDays(-7);
               refresh(true);
               break;
            case -4:
               super.calendar.curDate.addDays(7);
               refresh(true);
               break;
            case -5:
               // -5 opens the menu list; -6 and -7 open the month or year field filled with the
               // current value.
               super.calendar.menuList.show(this, 5, true, this.height);
               this.markAllDirty();
               break;
            case -6:
               this.monthField.visible = true;
               this.monthField.setText(String.valueOf(super.calendar.curDate.month));
               // The month field sits just right of the width of the label's literal prefix.
               this.monthField.setPosX(this.monthLabel.getFont().stringWidth("Thang ") + 1);
               this.markAllDirty();
               break;
            case -7:
               this.yearField.visible = true;
               this.yearField.setText(String.valueOf(super.calendar.curDate.year));
               this.yearField.setPosX(this.width - this.yearField.getWidth());
               this.markAllDirty();
               break;
         }
      } else if (key >= '2' && key <= '8') { 
         // Keys 2 to 8 move by key - '2' - dayGrid.weekStart days, so '5' with weekStart 1 moves 2
         // days ahead.
         super.calendar.curDate.addDays(key - '2' - this.dayGrid.weekStart);
         refresh(true);
      } else {
         if (key == '*' || key == '#') {
            // '*' goes back one month and '#' forward one.
            super.calendar.curDate.addMonths(key == '*' ? (-1)
               : (+1));
            refresh(true); 
         } else {
            if( key == '0' )
            {
                // '0' returns to the system date without the range clamp.
                super.calendar.curDate.resetToToday();
                refresh(true);
            }
         }
      }
   }

   public final synchronized void keyReleased(int key) {
   }

   public final synchronized void keyRepeated(int key) {
      // A held key repeats the action of a single press.
      keyPressed(key);
   }

   public final void onItemAction(FormItem item, int result, boolean repaint) {
      // The menu is hidden before its result is used; -1 cancels and repaints only when asked.
      if (item == super.calendar.menuList) {
         super.calendar.menuList.visible = false;
         switch (result) {
            case -1:
               if(repaint) this.markAllDirty();
               break;
            case 0:  // lunar information
               super.calendar.switchInfoForm();
               break;
            case 1:  // help
               super.calendar.switchHelpForm();
               break;
            case 2:
               super.calendar.switchAboutForm();
               break;
            case 3:
               super.calendar.switchSettingForm();
               break;
            case 4:
               // destroyApp(true) runs the MIDlet cleanup before notifyDestroyed tells the
               // platform the application has ended.
               super.calendar.destroyApp(true);
               super.calendar.notifyDestroyed();
               break;
            default:
               break;
         }
      } else if (item == this.monthField || item == this.yearField) {
         // A positive result is the entered value, applied through setMonth or setYear, which
         // clamp it; 0 closes the field with no change.
         if (result >= 0) {
            if (result > 0) {
               if( item == this.monthField )
                    super.calendar.curDate.setMonth(result);
               else
                    super.calendar.curDate.setYear(result);

               refresh( false );
            }
         }
         else {
            // A -6 from the month field or -7 from the year field first clears any typed text and
            // returns with the field still open; only with the text already empty does it fall
            // through and close.
            if (item == this.monthField && result == -6) {
               if (this.monthField.getText().length() > 0) {
                  this.monthField.setText("");
                  return;
               }
            }
            else if (item == this.yearField && result == -7) {
               if (this.yearField.getText().length() > 0) {
                  this.yearField.setText("");
                  return;
               }
            }
         }
         
         item.visible = false;
         if(repaint) this.markAllDirty();
      }
    }

    // refresh: cap nhat label cho title text, lich thang
    public final void refresh(boolean repaint) 
    {
		// Must come first, because the grid and both labels read the recomputed date.
		super.calendar.curDate.computeCurrentDate();
		
        this.dayGrid.refresh(); // Refresh calender items
		this.monthLabel.setText(super.calendar.getMonth()); // Refresh month label
        this.yearLabel.setText(super.calendar.getYear()); // Refresh year label
        if( repaint ) 
            this.markAllDirty();
    }
}

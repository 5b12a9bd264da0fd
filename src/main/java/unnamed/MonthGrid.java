/*
 * Draws a seven-row panel for the week around the calendar's current date. The left half shows
 * weekday labels, solar day numbers and lunar day numbers, and the right half shows one centered
 * header text per row. refresh pulls lunar texts and the current date from the owner's calendar
 * and fills the day arrays. Together with setHeaderTexts it must fill all seven header entries,
 * and it must run before paint, because drawDays parses every day text and drawHeaderTexts reads
 * every header entry. onSizeChanged derives the row height, the padding and the split between the
 * two halves.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MonthGrid extends FormItem {
   /**
    * Starts as the font's baseline position and is replaced by height / 7 in onSizeChanged.
    */
   private int rowHeight;
   /**
    * X position of the solar day numbers; drawGrid sets it on each paint from the width of a
    * weekday label.
    */
   private int dayX;
   private int topPadding;
   private int splitX;
   /**
    * One text per row, index equal to row; header rows 0, 2 and 4 come from setHeaderTexts and
    * rows 1, 3, 5 and 6 from refresh.
    */
   private String[] solarDayTexts;
   private String[] lunarDayTexts;
   private String[] headerTexts;
   /**
    * Row that holds the current date. The other rows are the days before and after it in the same
    * week.
    */
   public int weekStart;
   /**
    * Row at the month boundary inside the week, or -1 when all seven rows are in the current
    * month; lunarFirstRow does the same for lunar months.
    */
   private int firstRow;
   private int lunarFirstRow;
   private String lunarDayMonth;
   private Font bigFont;
   private Font smallFont;
   private Font boldFont;
   private static final String[] weekdayLabels = new String[]{"T.2", "T.3", "T.4", "T.5", "T.6", "T.7", "C.N"};

   public MonthGrid(LayoutCanvas canvas) {
      this(canvas, 0, 0);
   }

   public MonthGrid(LayoutCanvas canvas, int x, int y) {
      this.rowHeight = super.font.getBaselinePosition();
      this.dayX = 0;
      this.topPadding = 0;
      this.splitX = 0;
      this.weekStart = 1;
      this.firstRow = 0;
      this.lunarFirstRow = 0;
      this.bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
      this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      this.owner = canvas;
      super.posX = x;
      super.posY = y;
      this.backgroundColor = canvas.backgroundColor;
      this.dirty = false;
      this.solarDayTexts = new String[7];
      this.lunarDayTexts = new String[7];
      this.headerTexts = new String[7];
   }

   public final void setHeaderTexts(String first, String second, String third) {
      this.headerTexts[0] = first;
      this.headerTexts[2] = second;
      this.headerTexts[4] = third;
   }

   public final void refresh() {
      this.headerTexts[1] = super.owner.calendar.getLunarDay();
      this.headerTexts[3] = super.owner.calendar.getLunarMonth();
      this.headerTexts[5] = super.owner.calendar.getLunarYear();
      this.headerTexts[6] = super.owner.calendar.getTietTrungKhi();
      this.fillSolarDays(super.owner.calendar.curDate.day, super.owner.calendar.curDate.weekday());
      this.fillLunarDays(super.owner.calendar.curDate.dayOfMonth, super.owner.calendar.curDate.monthIndex);
   }

   private void fillSolarDays(int day, int weekday) {
      // Weekday values 2 to 7 land on rows 0 to 5 and 1 lands on row 6, for example (1 + 5) % 7 =
      // 6. Row r then shows date day - weekStart + r.
      this.weekStart = (weekday + 5) % 7;
      int monthDays = super.owner.calendar.curDate.daysInCurrentMonth();
      int previousMonthDays = 31;
      // The previous month's length is fetched only when the week reaches back before day 1, the
      // only case in which it is used.
      if (day - this.weekStart < 1) {
         previousMonthDays = super.owner.calendar.curDate.daysInPreviousMonth();
      }

      // first row that belongs to another month, or -1 if the whole week is in this month
      if (day - this.weekStart < 1) {
         // The week reaches into the previous month. With day 3 and weekStart 4, this gives 2: row
         // 2 is the 1st, and rows 0 and 1 show the previous month's last two days, such as 30 and
         // 31.
         this.firstRow = this.weekStart - day + 1;
      } else if (monthDays - day + this.weekStart + 1 <= 6) {
         // The week runs past the month's end. With 30 days, day 28 and weekStart 2, row 5 holds
         // 28 - 2 + 5 = 31, shown as 1, so the boundary is row 5.
         this.firstRow = monthDays - day + this.weekStart + 1;
      } else {
         this.firstRow = -1;
      }

      for(int row = 0; row < 7; ++row) {
         if (day - this.weekStart + row < 1) {
            // A computed date of 0 becomes the previous month's last day, -1 the day before that,
            // and so on.
            this.solarDayTexts[row] = String.valueOf(previousMonthDays + (day - this.weekStart + row));
         } else if (day - this.weekStart + row > monthDays) {
            this.solarDayTexts[row] = String.valueOf(day - this.weekStart + row - monthDays);
         } else {
            this.solarDayTexts[row] = String.valueOf(day - this.weekStart + row);
         }
      }

   }

   private void fillLunarDays(int day, int month) {
      // Same row arithmetic as fillSolarDays, with lunar month lengths from curDate and 30 as the
      // default previous length.
      int monthDays = super.owner.calendar.curDate.getMonthDays();
      int previousMonthDays = 30;
      if (day - this.weekStart < 1) {
         previousMonthDays = this.owner.calendar.curDate.getPreviousMonthDays();
      }

      if (day - this.weekStart < 1) {
         this.lunarFirstRow = this.weekStart - day + 1;
      } else if (monthDays - day + this.weekStart + 1 <= 6) {
         this.lunarFirstRow = monthDays - day + this.weekStart + 1;
      } else {
         this.lunarFirstRow = -1;
      }

      for(int row = 0; row < 7; ++row) {
         if (day - this.weekStart + row < 1) {
            this.lunarDayTexts[row] = String.valueOf(previousMonthDays + (day - this.weekStart + row));
         } else if (day - this.weekStart + row > monthDays) {
            this.lunarDayTexts[row] = String.valueOf(day - this.weekStart + row - monthDays);
         } else {
            this.lunarDayTexts[row] = String.valueOf(day - this.weekStart + row);
         }
      }

      // Shown in place of the plain lunar day number in the current date's row.
      this.lunarDayMonth = this.owner.calendar.getLunarDayMonth();
   }

   public final void onSizeChanged(int newWidth, int newHeight) {
      // Ignores its arguments and reads the item's own height and width. A height of 100 gives
      // rowHeight 14 and topPadding 1, which centers the 98 pixels of rows.
      this.rowHeight = super.height / 7;
      this.topPadding = (super.height - 7 * this.rowHeight) / 2;
      this.splitX = super.width / 2;
   }

   public final void drawGrid(Graphics g) {
      g.setColor(super.owner.focusBorderColor);
      // Left half in focusBorderColor, right half in the background color, then a divider at
      // splitX and an outline around the item.
      g.fillRect(super.posX, super.posY, this.splitX, super.height);
      g.setColor(super.owner.backgroundColor);
      g.fillRect(super.posX + this.splitX + 1, super.posY, super.width - this.splitX - 1, super.height);
      g.setColor(super.owner.cursorColor);
      g.drawLine(super.posX + this.splitX, super.posY + 1, super.posX + this.splitX, super.posY + super.height - 2);
      g.drawRect(super.posX, super.posY, super.width - 1, super.height - 1);
      g.setFont(this.bigFont);

      for(int row = 0; row < 7; ++row) {
         if (row != this.weekStart) {
            g.setColor(super.owner.accentColor);
            g.fillRect(super.posX + 2, super.posY + row * this.rowHeight + this.topPadding + 1, this.splitX - 2, this.rowHeight - 1);
         } else {
            g.setColor(super.owner.backgroundColor);
            // The current row gets the background color and is one pixel wider, so it covers the
            // divider in that row and opens onto the right half.
            g.fillRect(super.posX + 2, super.posY + row * this.rowHeight + this.topPadding + 1, this.splitX - 1, this.rowHeight - 1);
         }

         // Labels in rows 5 and 6 are red (0xFF0000); the other rows are white (0xFFFFFF), except
         // the current row, which uses borderColor.
         if (row >= 5) {
            g.setColor(16711680);
         } else if (row != this.weekStart) {
            g.setColor(16777215);
         } else {
            g.setColor(super.owner.borderColor);
         }

         g.drawString(weekdayLabels[row], super.posX + super.anchorX, super.posY + row * this.rowHeight + this.topPadding + 1, Graphics.TOP | Graphics.LEFT);
      }

      // Measured with bigFont, which is still the current font here, so dayX sits one anchorX gap
      // past the width of label 6.
      this.dayX = super.posX + 2 * super.anchorX + g.getFont().stringWidth(weekdayLabels[6]);
   }

   public final void drawDays(Graphics g) {
      for(int row = 0; row < 7; ++row) {
         g.setFont(super.font);
         // rows outside the current month refer to the next or previous month
         int solarMonthOffset = 0;
         // A row belongs to another month when it lies on the other side of the boundary row from
         // weekStart. If weekStart is before the boundary, the later rows are next month (+1);
         // otherwise the earlier rows are previous month (-1). With firstRow 2 and weekStart 4,
         // rows 0 and 1 get -1.
         if (this.firstRow >= 0 && (row < this.firstRow ^ this.weekStart < this.firstRow)) {
            if (this.weekStart < this.firstRow) {
               solarMonthOffset = 1;
            } else {
               solarMonthOffset = -1;
            }
         }

         // Red when isSameDate or isHoliday holds for this row's day and adjusted month; otherwise
         // foreground, or cursorColor in the current row.
         if (super.owner.calendar.curDate.isSameDate(Integer.parseInt(this.solarDayTexts[row]), super.owner.calendar.curDate.month + solarMonthOffset, super.owner.calendar.curDate.year)) {
            g.setColor(16711680);
         } else if (super.owner.calendar.curDate.isHoliday(Integer.parseInt(this.solarDayTexts[row]), super.owner.calendar.curDate.month + solarMonthOffset)) {
            g.setColor(16711680);
         } else if (row != this.weekStart) {
            g.setColor(super.foregroundColor);
         } else {
            g.setColor(super.owner.cursorColor);
         }

         g.drawString(this.solarDayTexts[row], this.dayX, super.posY + row * this.rowHeight + this.topPadding + 3, Graphics.TOP | Graphics.LEFT);
         int lunarMonthOffset = 0;
         if (this.lunarFirstRow >= 0 && (row < this.lunarFirstRow ^ this.weekStart < this.lunarFirstRow)) {
            if (this.weekStart < this.lunarFirstRow) {
               lunarMonthOffset = 1;
            } else {
               lunarMonthOffset = -1;
            }
         }

         g.setFont(this.smallFont);
         // Other rows draw the lunar day in the small font, right-aligned to end 2 pixels before x
         // = splitX, red on a lunar holiday and white otherwise. The current row draws
         // lunarDayMonth instead, ending 3 pixels past that x.
         if (row != this.weekStart) {
            if (super.owner.calendar.curDate.isHolidayOn(Integer.parseInt(this.lunarDayTexts[row]), super.owner.calendar.curDate.monthIndex + lunarMonthOffset)) {
               g.setColor(16711680);
            } else {
               g.setColor(16777215);
            }

            g.drawString(this.lunarDayTexts[row], this.splitX - g.getFont().stringWidth(this.lunarDayTexts[row]) - 2, super.posY + row * this.rowHeight + this.topPadding + 5, Graphics.TOP | Graphics.LEFT);
         } else {
            if (super.owner.calendar.curDate.isHolidayOn(Integer.parseInt(this.lunarDayTexts[row]), super.owner.calendar.curDate.monthIndex + lunarMonthOffset)) {
               g.setColor(16711680);
            } else {
               g.setColor(super.owner.borderColor);
            }

            g.drawString(this.lunarDayMonth, this.splitX - g.getFont().stringWidth(this.lunarDayMonth) + 3, super.posY + row * this.rowHeight + this.topPadding + 5, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   public final void drawHeaderTexts(Graphics g) {
      for(int row = 0; row < 7; ++row) {
         // Empty texts are skipped. Each text is centered in the right half, which is width / 2
         // wide, and shifted 2 pixels right of splitX.
         if (this.headerTexts[row].length() > 0) {
            // Row 6 uses the small font in red, even rows the big font in the foreground color,
            // and odd rows the bold font in cursorColor, each with its own vertical offset.
            if (row == 6) {
               g.setColor(16711680);
               g.setFont(this.smallFont);
               g.drawString(this.headerTexts[row], this.splitX + (super.width / 2 - g.getFont().stringWidth(this.headerTexts[row])) / 2 + 2, super.posY + row * this.rowHeight + this.topPadding + 4, Graphics.TOP | Graphics.LEFT);
            } else if (row % 2 == 0) {
               g.setColor(super.foregroundColor);
               g.setFont(this.bigFont);
               g.drawString(this.headerTexts[row], this.splitX + (super.width / 2 - g.getFont().stringWidth(this.headerTexts[row])) / 2 + 2, super.posY + row * this.rowHeight + this.topPadding + 2, Graphics.TOP | Graphics.LEFT);
            } else {
               g.setColor(super.owner.cursorColor);
               g.setFont(this.boldFont);
               g.drawString(this.headerTexts[row], this.splitX + (super.width / 2 - g.getFont().stringWidth(this.headerTexts[row])) / 2 + 2, super.posY + row * this.rowHeight + this.topPadding + 3, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

   }

   public final void paint(Graphics g) {
      // The grid paints the backgrounds and sets dayX, and the header text goes over the right
      // half last. Keep this order.
      this.drawGrid(g);
      this.drawDays(g);
      this.drawHeaderTexts(g);
   }
}

/*
 * Draws a one-week calendar panel. The left half has seven rows, from "T.2" at row 0 to "C.N" at
 * row 6, and each row holds a label, a solar day number and a lunar day. The right half holds up
 * to seven centred info lines. refresh reads the current date from the canvas calendar, fills the
 * per-row strings and works out todayRow and weekShift; setInfo supplies the remaining right-hand
 * lines. paint runs paintGrid, paintDayNumbers and paintInfo in that order, because paintGrid
 * measures the label column and stores lunarColumnX for paintDayNumbers. Both setInfo and refresh
 * must run before the first paint, since paintInfo reads the length of every info line and
 * paintDayNumbers parses every day number.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarView extends Component {
    /**
     * Holds the font's baseline position until updateLayout replaces it with a seventh of the
     * height less padding.
     */
    private int rowHeight = super.font.getBaselinePosition();
    /**
     * X at which the day numbers are drawn; it stays 0 until paintGrid has run once.
     */
    private int lunarColumnX = 0;
    private int gridTop = 0;
    private int splitX = 0;
    private final static String[] weekdayLabels = new String[]{"T.2", "T.3", "T.4", "T.5", "T.6", "T.7", "C.N"};
    /**
     * One right-hand line per row: setInfo fills entries 0, 2 and 4, and refresh fills 1, 3, 5 and
     * 6.
     */
    private String[] infoLines;
    /**
     * Per-row text for the left half, row 0 first, rebuilt by refresh.
     */
    private String[] dayNumbers;
    private String[] lunarDays;
    private String lunarMonthText;
    /**
     * Row of the current date, from 0 for the T.2 row to 6 for C.N.
     */
    public int todayRow = 1;
    /**
     * Added to solarMonth when looking up holidays in the cells of the neighbouring month.
     */
    public int weekShift = 0;
    /**
     * MIDP font codes: size 16 is large, size 8 is small and style 1 is bold.
     */
    public Font headerFont = Font.getFont(0, 0, 16);
    public Font smallFont = Font.getFont(0, 0, 8);
    public Font boldFont = Font.getFont(0, 1, 0);

    public CalendarView(final BaseCanvas baseCanvas) {
        this(baseCanvas, 0, 0);
    }

    public CalendarView(final BaseCanvas canvas, final int x, final int y) {
        this.canvas = canvas;
        super.x = x;
        super.y = y;
        this.backColor = canvas.bgColor;
        this.focused = false;
        // Each array gets one entry per row; infoLines entries stay null until setInfo and refresh
        // fill them.
        this.dayNumbers = new String[7];
        this.lunarDays = new String[7];
        this.infoLines = new String[7];
    }

    /**
     * The three strings go to rows 0, 2 and 4, which paintInfo draws in the large header font.
     */
    public final void setInfo(final String s, final String s2, final String s3) {
        this.infoLines[0] = s;
        this.infoLines[2] = s2;
        this.infoLines[4] = s3;
    }

    /**
     * Every value comes from the canvas calendar's curDate, so that date must already be set.
     * fillDayNumbers must run before fillLunarDays because it sets todayRow, which fillLunarDays
     * reads.
     */
    public final void refresh() {
        this.infoLines[1] = ((BaseCanvas)this.canvas).calendar.getLunarDay();
        this.infoLines[3] = ((BaseCanvas)this.canvas).calendar.getLunarMonth();
        this.infoLines[5] = ((BaseCanvas)this.canvas).calendar.getLunarYear();
        this.infoLines[6] = ((BaseCanvas)this.canvas).calendar.getTietTrungKhi();
        this.fillDayNumbers(((BaseCanvas)this.canvas).calendar.curDate.solarDay, ((BaseCanvas)this.canvas).calendar.curDate.getDayOfWeek());
        this.fillLunarDays(((BaseCanvas)this.canvas).calendar.curDate.day, ((BaseCanvas)this.canvas).calendar.curDate.month);
    }

    private void fillDayNumbers(final int n, final int n2) {
        // Maps the weekday value to a row: 2 gives (2 + 5) % 7 = 0, and 1 gives 6.
        this.todayRow = (n2 + 5) % 7;
        // Cell k shows day n - todayRow + k. j, the previous month's length, is looked up only
        // when the first cell falls before day 1, which is the only case that reads it.
        final int i = ((BaseCanvas)this.canvas).calendar.curDate.getDaysInMonth();
        int j = 31;
        if (n - this.todayRow < 1) {
            j = ((BaseCanvas)this.canvas).calendar.curDate.getDaysInPrevMonth();
        }
        if (!((BaseCanvas)this.canvas).calendar.curDate.isFixedMonth()) {
            // -1 when the week starts in the previous month, 1 when it runs into the next one, and
            // 0 when it lies wholly in this month.
            this.weekShift = 0;
            if (n - this.todayRow < 1) {
                this.weekShift = -1;
            }
            else if (n - this.todayRow + 7 - 1 > i) {
                this.weekShift = 1;
            }
        }
        else {
            this.weekShift = 0;
        }
        // Example: n=3, todayRow=4 and a 30-day previous month. Cell 0 is 3-4+0=-1, giving
        // 30-1=29; cell 1 gives 30 and cell 2 gives 1. Cells past day i restart at 1.
        for (int k = 0; k < 7; ++k) {
            if (n - this.todayRow + k < 1) {
                this.dayNumbers[k] = String.valueOf(j + (n - this.todayRow + k));
            }
            else if (n - this.todayRow + k > i) {
                this.dayNumbers[k] = String.valueOf(n - this.todayRow + k - i);
            }
            else {
                this.dayNumbers[k] = String.valueOf(n - this.todayRow + k);
            }
        }
    }

    /**
     * Uses the same wrapping as fillDayNumbers, but with lunar days and lunar month lengths; the
     * second argument is not read.
     */
    private void fillLunarDays(final int n, final int n2) {
        final int monthDays = ((BaseCanvas)this.canvas).calendar.curDate.getMonthDays();
        int previousMonthDays = 30;
        if (n - this.todayRow < 1) {
            previousMonthDays = ((BaseCanvas)this.canvas).calendar.curDate.getPreviousMonthDays();
        }
        for (int i = 0; i < 7; ++i) {
            if (n - this.todayRow + i < 1) {
                this.lunarDays[i] = String.valueOf(previousMonthDays + (n - this.todayRow + i));
            }
            else if (n - this.todayRow + i > monthDays) {
                this.lunarDays[i] = String.valueOf(n - this.todayRow + i - monthDays);
            }
            else {
                this.lunarDays[i] = String.valueOf(n - this.todayRow + i);
            }
        }
        // On today's row this text is drawn instead of the lunar day number.
        this.lunarMonthText = ((BaseCanvas)this.canvas).calendar.getLunarDayMonth();
    }

    @Override
	public final void updateLayout(final int n, final int n2) {
        // Example: height 140 and paddingY 3 give rowHeight (140-12)/7=18 and gridTop
        // (140-126)/2=7, which centres the seven rows. The arguments are not read.
        this.rowHeight = (super.height - 4 * super.paddingY) / 7;
        this.gridTop = (super.height - 7 * this.rowHeight) / 2;
        this.splitX = super.width / 2;
    }

    public final void paintGrid(final Graphics graphics) {
        // Fills the left half with selectedColor and the right half with the background, then
        // draws the divider at splitX and the outer border in textColor.
        graphics.setColor(this.canvas.selectedColor);
        graphics.fillRect(super.x, super.y, this.splitX, super.height);
        graphics.setColor(((BaseCanvas)this.canvas).bgColor);
        graphics.fillRect(super.x + this.splitX + 1, super.y, super.width - this.splitX - 1, super.height);
        graphics.setColor(this.canvas.textColor);
        graphics.drawLine(super.x + this.splitX, super.y + 1, super.x + this.splitX, super.y + super.height - 2);
        graphics.drawRect(super.x, super.y, super.width - 1, super.height - 1);
        graphics.setFont(this.headerFont);
        for (int i = 0; i < 7; ++i) {
            // Other rows get a dimColor band. Today's row gets the background colour and is one
            // pixel wider, so it meets the divider.
            if (i != this.todayRow) {
                graphics.setColor(this.canvas.dimColor);
                graphics.fillRect(super.x + 2, super.y + i * this.rowHeight + this.gridTop + 1, this.splitX - 2, this.rowHeight - 1);
            }
            else {
                graphics.setColor(((BaseCanvas)this.canvas).bgColor);
                graphics.fillRect(super.x + 2, super.y + i * this.rowHeight + this.gridTop + 1, this.splitX - 1, this.rowHeight - 1);
            }
            // Weekend rows in red
            if (i >= 5) {
                // The weekend test comes first, so rows 5 and 6 stay red (0xFF0000) even on
                // today's row; other rows use white, 0xFFFFFF.
                graphics.setColor(16711680);
            }
            else if (i != this.todayRow) {
                graphics.setColor(16777215);
            }
            else {
                graphics.setColor(this.canvas.highlightColor);
            }
            graphics.drawString(CalendarView.weekdayLabels[i], super.x + super.paddingX, super.y + i * this.rowHeight + this.gridTop + 3, 20);
        }
        // Measured with the header font set above: day numbers start two paddings plus 2 pixels
        // past the label "C.N".
        this.lunarColumnX = super.x + 2 * super.paddingX + graphics.getFont().stringWidth(CalendarView.weekdayLabels[6]) + 2;
    }

    public final void paintDayNumbers(final Graphics graphics) {
        for (int i = 0; i < 7; ++i) {
            graphics.setFont(super.font);
            // parseInt needs refresh to have filled dayNumbers first. Holidays are drawn in red. A
            // cell of this month counts on from the current date's; the others take weekShift.
            final int day = Integer.parseInt(this.dayNumbers[i]);
            // Example: today is 3 at row 4 with weekShift -1. Cell 0 holds 29, which is not
            // 3+0-4=-1, so it is checked against solarMonth-1. Cell 5 holds 4 = 3+5-4, so it uses
            // shift 0.
            final int shift = day == Integer.parseInt(this.dayNumbers[this.todayRow]) + i - this.todayRow ? 0 : this.weekShift;
            // A holiday is drawn in red, and this takes precedence over today's colour.
            if (((BaseCanvas)this.canvas).calendar.curDate.isHoliday(day, ((BaseCanvas)this.canvas).calendar.curDate.solarMonth + shift, ((BaseCanvas)this.canvas).calendar.curDate.solarYear)) {
                graphics.setColor(16711680);
            }
            else if (i != this.todayRow) {
                graphics.setColor(super.foreColor);
            }
            else {
                graphics.setColor(this.canvas.textColor);
            }
            graphics.drawString(this.dayNumbers[i], this.lunarColumnX, super.y + i * this.rowHeight + this.gridTop + 5, 20);
            graphics.setFont(this.smallFont);
            if (i != this.todayRow) {
                graphics.setColor(16777215);
                // The lunar day is drawn in the small font, right-aligned 5 pixels left of the
                // divider.
                graphics.drawString(this.lunarDays[i], this.splitX - graphics.getFont().stringWidth(this.lunarDays[i]) - 5, super.y + i * this.rowHeight + this.gridTop + 6, 20);
            }
            else {
                graphics.setColor(this.canvas.highlightColor);
                // Today's row shows lunarMonthText instead, with its right edge 1 pixel past the
                // divider.
                graphics.drawString(this.lunarMonthText, this.splitX - graphics.getFont().stringWidth(this.lunarMonthText) + 1, super.y + i * this.rowHeight + this.gridTop + 6, 20);
            }
        }
    }

    public final void paintInfo(final Graphics graphics) {
        for (int i = 0; i < 7; ++i) {
            // Empty lines are skipped, but every entry must be non-null.
            if (this.infoLines[i].length() > 0) {
                // Row 6 is drawn small and red, even rows large in foreColor, and odd rows bold in
                // textColor.
                if (i == 6) {
                    graphics.setColor(16711680);
                    graphics.setFont(this.smallFont);
                    // Centred in the right half. Example: width 200, splitX 100 and text 60 wide
                    // give x = 100+(100-60)/2+2 = 122.
                    graphics.drawString(this.infoLines[i], this.splitX + (super.width / 2 - graphics.getFont().stringWidth(this.infoLines[i])) / 2 + 2, super.y + i * this.rowHeight + this.gridTop + 4, 20);
                }
                else if (i % 2 == 0) {
                    graphics.setColor(super.foreColor);
                    graphics.setFont(this.headerFont);
                    graphics.drawString(this.infoLines[i], this.splitX + (super.width / 2 - graphics.getFont().stringWidth(this.infoLines[i])) / 2 + 2, super.y + i * this.rowHeight + this.gridTop + 2, 20);
                }
                else {
                    graphics.setColor(this.canvas.textColor);
                    graphics.setFont(this.boldFont);
                    graphics.drawString(this.infoLines[i], this.splitX + (super.width / 2 - graphics.getFont().stringWidth(this.infoLines[i])) / 2 + 2, super.y + i * this.rowHeight + this.gridTop + 3, 20);
                }
            }
        }
    }

    @Override
	public final void paint(final Graphics graphics) {
        // The order matters: paintGrid sets the lunarColumnX that paintDayNumbers draws from.
        this.paintGrid(graphics);
        this.paintDayNumbers(graphics);
        this.paintInfo(graphics);
    }
}

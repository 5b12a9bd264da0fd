/*
 * Draws a month view as a seven-column grid whose top row holds weekday labels. paint reads the
 * owner's current date to work out the day count, the blank cells before day 1 and the row count.
 * drawGrid then draws the background, the header band, the shaded first and last columns, the
 * lines and the labels. drawDayNumbers fills in the days, highlights the selected and current day,
 * writes the lunar label under the grid and fills spare cells with grey neighbouring-month
 * numbers. Cell and row sizes come from onSizeChanged, which derives them from the item width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarGrid extends FormItem {

	/**
	 * Counts the header row too; height always reserves seven rows, and drawGrid uses only this
	 * many.
	 */
	private int weekRows = 6;

	
	private int cellWidth = font.getBaselinePosition();

	
	private int rowHeight = font.getBaselinePosition();

	
	/**
	 * Horizontal inset that centres the seven columns inside the width.
	 */
	private int leftOffset = 0;

	
	private int topOffset = 0;

	
	/**
	 * Index i labels column i; columns 0 and 6 are drawn in a different color from the rest.
	 */
	private static final String[] weekLabels = { "C.N", "T.2", "T.3", "T.4", "T.5", "T.6", "T.7" };

	
	public Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	
	public Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	
	public int selectedDay;

	
	public int dayCount;

	
	/**
	 * Number of cells before day 1, which are filled with previous-month days.
	 */
	public int leadingBlanks;


	public CalendarGrid(LayoutCanvas owner) {
		this(owner, 0, 0);
	}

	public CalendarGrid(LayoutCanvas owner, int x, int y) {
		this.owner = owner;
		this.posX = x;
		this.posY = y;
		backgroundColor = owner.backgroundColor;
		// Starts clean, so the grid is not drawn until something marks it.
		dirty = false;
	}

	
	public final void onSizeChanged(int canvasW, int canvasH) {
		// Example: width 176 and anchorX 4 give cellWidth 168 / 7 = 24 and leftOffset (176 - 168)
		// / 2 = 4.
		cellWidth = (width - 2 * anchorX) / 7;
		leftOffset = (width - cellWidth * 7) / 2;

		rowHeight = fontBold.getBaselinePosition() + 8;
		height = rowHeight * 7;

		topOffset = 0;
	}

	public final void drawGrid(Graphics g) {

		g.setColor(owner.backgroundColor);
		// Clears only the rows in use, leaving the unused bottom rows of the reserved height
		// untouched.
		g.fillRect(posX, posY, width, height - rowHeight * (7 - weekRows));

		g.setColor(owner.focusBorderColor);
		g.fillRect(posX + leftOffset, posY + topOffset, cellWidth * 7 + 1, rowHeight);

		g.setColor(owner.accentColor);
		g.fillRect(posX + leftOffset, posY + topOffset + rowHeight, cellWidth, rowHeight * (weekRows - 1));
		g.fillRect(posX + leftOffset + cellWidth * 6, posY + topOffset + rowHeight, cellWidth, rowHeight * (weekRows - 1));

		g.setColor(owner.textColor);
		// Inner lines start at the top of the header, but the two outer lines start below it.
		for (int i = 0; i <= 7; i++) {
			if (i != 0 && i < 7) {
				g.drawLine(posX + leftOffset + i * cellWidth, posY + topOffset + 1, posX + leftOffset + i * cellWidth, posY + topOffset + rowHeight * weekRows);
			} else {
				g.drawLine(posX + leftOffset + i * cellWidth, posY + topOffset + rowHeight, posX + leftOffset + i * cellWidth, posY + topOffset + rowHeight * weekRows);
			}
		}
		for (int i = 1; i <= weekRows; i++) {
			g.drawLine(posX + leftOffset, posY + topOffset + i * rowHeight, posX + leftOffset + cellWidth * 7, posY + topOffset + i * rowHeight);
		}

		g.setColor(owner.cursorColor);
		g.drawRect(posX + leftOffset - 1, posY + topOffset - 1, cellWidth * 7 + 2, rowHeight * weekRows + 2);

		g.setFont(fontBold);

		for (int i = 0; i < 7; i++) {
			if (i != 0 && i < 6) {
				g.setColor(0x00FFFFFF);
			} else {
				g.setColor(0x00FF0000);
			}
			g.drawString(weekLabels[i], posX + leftOffset + i * cellWidth + 2, posY + topOffset, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void drawDayNumbers(Graphics g) {
		g.setFont(fontSmall);
		int i;

		for (i = 0; i < dayCount; i++) {
			int offset = i + leadingBlanks;

			// Precedence is selected day, then the current day, then the first and last columns,
			// then the plain color.
			if (i + 1 == selectedDay) {

				g.setColor(owner.cursorColor);
				g.fillRect(posX + leftOffset + (offset % 7) * cellWidth + 1, posY + topOffset + (offset / 7 + 1) * rowHeight + 1, cellWidth - 1, rowHeight - 1);
				g.setColor(0x00FFFFFF);
			} else if (owner.calendar.curDate.isCurrentDay(i + 1)) {

				g.setColor(owner.borderColor);
				g.fillRect(posX + leftOffset + (offset % 7) * cellWidth + 1, posY + topOffset + (offset / 7 + 1) * rowHeight + 1, cellWidth - 1, rowHeight - 1);
				g.setColor(0x00FFFFFF);
			} else if (offset % 7 == 0 || offset % 7 == 6) {

				g.setColor(owner.cursorColor);
			} else {

				g.setColor(foregroundColor);
			}

			// Cell index offset maps to column offset % 7 and row offset / 7 + 1, the +1 skipping
			// the header. Example: 3 blanks put day 1 at column 3, row 1. The number is
			// right-aligned 4 px from the cell's right edge.
			g.drawString(String.valueOf(i + 1), posX + leftOffset + ((offset % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(i + 1)) - 4,
					posY + topOffset + (offset / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
		}

		String lunarLabel = owner.calendar.getLunarDayMonth();

		int weekday = owner.calendar.curDate.weekday();
		int titleOffset = g.getFont().stringWidth(lunarLabel) - 1;

		// Otherwise the label ends at the left edge of column weekday; for weekday 0 or 1 it
		// starts one cell width left of that edge.
		if (weekday <= 1) {

			titleOffset = cellWidth;
		}

		g.setColor(owner.backgroundColor);
		g.fillRect(posX + leftOffset + weekday * cellWidth - titleOffset - 1, posY + topOffset + weekRows * rowHeight + 2, g.getFont().stringWidth(lunarLabel) + 1, g.getFont().getBaselinePosition() + 2);
		g.setColor(owner.cursorColor);
		g.drawString(lunarLabel, posX + leftOffset + weekday * cellWidth - titleOffset, posY + topOffset + weekRows * rowHeight + 3, Graphics.LEFT | Graphics.TOP);

		g.setColor(0x00ABABAB);

		int displayNum = 1;
		// i continues from dayCount, so these cells follow the month's last day. Example: 30 days,
		// 2 blanks and weekRows 6 give a limit of 35 - 2 = 33, drawing 1 to 3 in cells 32 to 34.
		int dayLimit = 7 * (weekRows - 1) - leadingBlanks;
		for (; i < dayLimit; i++) {
			int postIdx = i + leadingBlanks;

			g.drawString(String.valueOf(displayNum), posX + leftOffset + ((postIdx % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(displayNum)) - 4,
					posY + topOffset + (postIdx / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
			displayNum++;
		}

		if (leadingBlanks > 0) {
			int previousMonthDays = owner.calendar.curDate.daysInPreviousMonth();

			for (int i1 = 0; i1 < leadingBlanks; i1++) {
				// Example: a 31-day previous month with 2 blanks shows 30 and 31 in columns 0 and
				// 1.
				g.drawString(String.valueOf(previousMonthDays - leadingBlanks + i1 + 1), posX + leftOffset + ((i1 % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(previousMonthDays - leadingBlanks + i1 + 1)) - 4,
						posY + topOffset + (i1 / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public final void paint(Graphics g) {
		selectedDay = owner.calendar.curDate.day;

		dayCount = owner.calendar.curDate.daysInCurrentMonth();

		// Example: day 10 with weekday() 3 gives (3 + 7 - 10 % 7) % 7 = (3 + 7 - 3) % 7 = 0
		// blanks.
		leadingBlanks = (owner.calendar.curDate.weekday() + 7 - (owner.calendar.curDate.day) % 7) % 7;

		// Example: 30 days and 2 blanks give 32 / 7 + 1 = 5, and the remainder 4 raises it to 6.
		weekRows = (dayCount + leadingBlanks) / 7 + 1;

		if ((dayCount + leadingBlanks) % 7 != 0) {
			weekRows++;
		}

		drawGrid(g);
		drawDayNumbers(g);
	}
}

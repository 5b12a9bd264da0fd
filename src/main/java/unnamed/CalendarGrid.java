package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Month grid of 7 columns. Row 0 holds the weekday labels and the rows below hold the weeks.
 * Columns 0 and 6 get the dim background.
 */
public final class CalendarGrid extends Component {

	/**
	 * Counts the label row too, so 6 means 5 week rows.
	 */
	private int weekRows = 6;

	
	private int cellWidth = font.getBaselinePosition();

	
	private int rowHeight = font.getBaselinePosition();

	
	private int leftOffset = 0;

	
	private int topOffset = 0;

	
	private static final String[] weekLabels = { "C.N", "T.2", "T.3", "T.4", "T.5", "T.6", "T.7" };

	
	public Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	
	public Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	
	public int selectedDay;

	
	public int dayCount;

	
	public int leadingBlanks;


	public CalendarGrid(BaseCanvas owner) {
		this(owner, 0, 0);
	}

	public CalendarGrid(BaseCanvas owner, int x, int y) {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		this.owner = owner;
		this.x = x;
		this.y = y;
		backColor = owner.bgColor;
		bordered = false;
	}

	
	/**
	 * Example: width 176 and paddingX 2 give cellWidth 172 / 7 = 24 and leftOffset (176 - 168) / 2
	 * = 4. The height always covers 7 rows, the label row plus at most 6 weeks.
	 */
	public final void layoutGrid(int canvasW, int canvasH) {
		cellWidth = (width - 2 * paddingX) / 7;
		leftOffset = (width - cellWidth * 7) / 2;

		rowHeight = fontBold.getBaselinePosition() + 8;
		height = rowHeight * 7;

		topOffset = 0;
	}

	public final void drawGrid(Graphics g) {

		g.setColor(((BaseCanvas)owner).bgColor);
		// Clears only the weekRows rows in use. Rows past them keep their old pixels.
		g.fillRect(x, y, width, height - rowHeight * (7 - weekRows));

		g.setColor(owner.selectedColor);
		g.fillRect(x + leftOffset, y + topOffset, cellWidth * 7 + 1, rowHeight);

		g.setColor(owner.dimColor);
		g.fillRect(x + leftOffset, y + topOffset + rowHeight, cellWidth, rowHeight * (weekRows - 1));
		g.fillRect(x + leftOffset + cellWidth * 6, y + topOffset + rowHeight, cellWidth, rowHeight * (weekRows - 1));

		g.setColor(owner.lineColor);
		for (int i = 0; i <= 7; i++) {
			// Inner lines run through the label row. The two outer edges start below it.
			if (i != 0 && i < 7) {
				g.drawLine(x + leftOffset + i * cellWidth, y + topOffset + 1, x + leftOffset + i * cellWidth, y + topOffset + rowHeight * weekRows);
			} else {
				g.drawLine(x + leftOffset + i * cellWidth, y + topOffset + rowHeight, x + leftOffset + i * cellWidth, y + topOffset + rowHeight * weekRows);
			}
		}
		for (int i = 1; i <= weekRows; i++) {
			g.drawLine(x + leftOffset, y + topOffset + i * rowHeight, x + leftOffset + cellWidth * 7, y + topOffset + i * rowHeight);
		}

		g.setColor(owner.textColor);
		g.drawRect(x + leftOffset - 1, y + topOffset - 1, cellWidth * 7 + 2, rowHeight * weekRows + 2);

		g.setFont(fontBold);

		for (int i = 0; i < 7; i++) {
			if (i != 0 && i < 6) {
				g.setColor(0x00FFFFFF);
			} else {
				g.setColor(0x00FF0000);
			}
			g.drawString(weekLabels[i], x + leftOffset + i * cellWidth + 2, y + topOffset, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final void drawDayNumbers(Graphics g) {
		g.setFont(fontSmall);
		int i;

		for (i = 0; i < dayCount; i++) {
			int offset = i + leadingBlanks;

			if (i + 1 == selectedDay) {

				g.setColor(owner.textColor);
				g.fillRect(x + leftOffset + (offset % 7) * cellWidth + 1, y + topOffset + (offset / 7 + 1) * rowHeight + 1, cellWidth - 1, rowHeight - 1);
				g.setColor(0x00FFFFFF);
			} else if (((BaseCanvas)owner).calendar.curDate.isHighlightedDay(i + 1)) {

				g.setColor(owner.highlightColor);
				g.fillRect(x + leftOffset + (offset % 7) * cellWidth + 1, y + topOffset + (offset / 7 + 1) * rowHeight + 1, cellWidth - 1, rowHeight - 1);
				g.setColor(0x00FFFFFF);
			} else if (offset % 7 == 0 || offset % 7 == 6) {

				g.setColor(owner.textColor);
			} else {

				g.setColor(foreColor);
			}

			// Numbers are right-aligned 4 px inside the cell. The row uses offset / 7 + 1 to skip
			// the label row.
			g.drawString(String.valueOf(i + 1), x + leftOffset + ((offset % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(i + 1)) - 4,
					y + topOffset + (offset / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
		}

		String lunarLabel = ((BaseCanvas)owner).calendar.getLunarDayMonth();

		int mthNum = ((BaseCanvas)owner).calendar.curDate.dayOfWeek();
		int titleOffset = g.getFont().stringWidth(lunarLabel) - 1;

		if (mthNum <= 1) {

			titleOffset = cellWidth;
		}

		// The box clears one pixel around the label before drawing, so a repaint does not overlay
		// older text.
		g.setColor(((BaseCanvas)owner).bgColor);
		g.fillRect(x + leftOffset + mthNum * cellWidth - titleOffset - 1, y + topOffset + weekRows * rowHeight + 2, g.getFont().stringWidth(lunarLabel) + 1, g.getFont().getBaselinePosition() + 2);
		g.setColor(owner.textColor);
		g.drawString(lunarLabel, x + leftOffset + mthNum * cellWidth - titleOffset, y + topOffset + weekRows * rowHeight + 3, Graphics.LEFT | Graphics.TOP);

		g.setColor(0x00ABABAB);

		// Continues i past the month's days, filling the remaining week cells with gray numbers
		// counted from 1.
		int displayNum = 1;
		int dayLimit = 7 * (weekRows - 1) - leadingBlanks;
		for (; i < dayLimit; i++) {
			int postIdx = i + leadingBlanks;

			g.drawString(String.valueOf(displayNum), x + leftOffset + ((postIdx % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(displayNum)) - 4,
					y + topOffset + (postIdx / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
			displayNum++;
		}

		if (leadingBlanks > 0) {
			// The leading cells show the last days of the month this returns. With 30 days and 3
			// blanks they read 28, 29, 30.
			int nextMonthDays = ((BaseCanvas)owner).calendar.curDate.daysInPreviousMonth();

			for (int i1 = 0; i1 < leadingBlanks; i1++) {
				int postIdx1 = i1;

				g.drawString(String.valueOf(nextMonthDays - leadingBlanks + i1 + 1), x + leftOffset + ((postIdx1 % 7) + 1) * cellWidth - g.getFont().stringWidth(String.valueOf(nextMonthDays - leadingBlanks + i1 + 1)) - 4,
						y + topOffset + (postIdx1 / 7 + 1) * rowHeight + 3, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	public final void paint(Graphics g) {
		selectedDay = ((BaseCanvas)owner).calendar.curDate.day;

		dayCount = ((BaseCanvas)owner).calendar.curDate.daysInMonth();

		// Cells before day 1, found by stepping day % 7 back from dayOfWeek. The +7 keeps the
		// value non-negative before % 7. For example, dayOfWeek 2 and day 15 give (2 + 7 - 1) % 7
		// = 1.
		leadingBlanks = (((BaseCanvas)owner).calendar.curDate.dayOfWeek() + 7 - (((BaseCanvas)owner).calendar.curDate.day) % 7) % 7;

		// Example: 31 days and 3 blanks give 34 / 7 + 1 = 5, and the remainder 6 adds one more:
		// the label row plus 5 weeks.
		weekRows = (dayCount + leadingBlanks) / 7 + 1;

		if ((dayCount + leadingBlanks) % 7 != 0) {
			weekRows++;
		}

		drawGrid(g);
		drawDayNumbers(g);
	}
}

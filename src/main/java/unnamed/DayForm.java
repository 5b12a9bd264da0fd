/*
 * Shows one calendar day and lets the keypad change it. The constructor builds labels, two panels,
 * a day-digit grid, the calendar's menu list and two hidden number fields, then colours them from
 * the inherited theme fields. Key presses go to whichever of the menu, month field or year field
 * is visible; only when none is open do they move the shared current date on the calendar object.
 * refreshDisplay then recomputes that date and rewrites every label from the calendar's getters.
 * onItemAction receives results from the menu and fields, hides them, applies an entered month or
 * year, or switches to another form.
 */
package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.lcdui.Font;

import javax.microedition.lcdui.Canvas;

public final class DayForm extends LayoutCanvas
{
	// GUI components
	public ScrollText titleLabel;
	public LayoutPanel dateGroup;     // Panel chứa tháng/năm âm lịch
	public ScrollText lunarMonthLabel;
	public ScrollText lunarYearLabel;
	public ScrollText lunarDayLabel;
	public LayoutPanel monthYearGroup;    // Panel dungs monthLabel yearLabel
	public ScrollText monthLabel;     // Dương lịch
	public ScrollText menuLabel;
	public ScrollText yearLabel;
	public ScrollText solarTermLabel;
	public ScrollText weekdayLabel;
	public CalendarGrid2 dayDigits;
	public NumberField monthInput;
	public NumberField yearInput;

	public DayForm(LunarCalendar lunarCalendar)
	{
		// The calendar must be assigned before initComponents, because that method adds
		// calendar.menuList and layoutComponents colours it.
		super.calendar = lunarCalendar;
		initComponents();
	}

	private void initComponents()
	{
		titleLabel = new ScrollText(this, "Lunar Calendar", 0, 0);
		titleLabel.setMargins(0, 0, 1, 2);
		titleLabel.setAlignment((byte) 0);
		titleLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		titleLabel.dirty = true;

		/* Scrolltext thang trong panel Th. N.*/
		lunarMonthLabel = new ScrollText(this, " ", 0, 0);
		lunarMonthLabel.setAlignment((byte) 1);
		/* Scrolltext năm -  phải panel Th. N.*/
		lunarYearLabel = new ScrollText(this, " ", 0, 0);
		lunarYearLabel.setAlignment((byte) 2);
		// Khởi tạo Panel chứa tháng/năm âm
		dateGroup = new LayoutPanel(this, super.width, 20);
		dateGroup.setMargins(0, 0, 0, 1);
		dateGroup.addChild(lunarMonthLabel, (byte) 0);
		dateGroup.addChild(lunarYearLabel, (byte) 1);

		lunarDayLabel = new ScrollText(this, " ", 0, 0);
		lunarDayLabel.setMargins(1, 1, 0, 2);
		lunarDayLabel.setAlignment((byte) 0);
		lunarDayLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
		monthLabel = new ScrollText(this, " ");
		monthLabel.setAlignment((byte) 1);
		monthLabel.setMargins(2, 2, 0, 0);
		menuLabel = new ScrollText(this, "[M]");
		menuLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		menuLabel.setAlignment((byte) 0);
		yearLabel = new ScrollText(this, " ");
		yearLabel.setAlignment((byte) 1);
		yearLabel.setMargins(2, 2, 0, 0);

		monthYearGroup = new LayoutPanel(this, super.width, 20);
		monthYearGroup.addChild(monthLabel, (byte) 0);
		monthYearGroup.addChild(yearLabel, (byte) 1);
		monthYearGroup.addChild(menuLabel, (byte) 4);
		solarTermLabel = new ScrollText(this, " ", 0, 0);
		solarTermLabel.setMargins(1, 1, 0, 2);
		solarTermLabel.setAlignment((byte) 0);
		solarTermLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
		weekdayLabel = new ScrollText(this, " ", 0, 0);
		weekdayLabel.setAlignment((byte) 0);
		weekdayLabel.setMargins(3, 3, 0, 2);
		weekdayLabel.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		dayDigits = new CalendarGrid2(this, 1);
		dayDigits.setMargins(3, 3, 0, 0);
		monthInput = new NumberField(this, null, 0, 0);
		monthInput.setRange(2, 1, 12);
		// Both number fields start hidden and appear only when keyPressed receives key code -6
		// (month) or -7 (year).
		monthInput.visible = false;
		yearInput = new NumberField(this, null, 0, 0);
		yearInput.setRange(4, 1000, 9999);
		yearInput.visible = false;
		addItem(titleLabel, (byte) 2);
		addItem(dateGroup, (byte) 2);
		addItem(lunarDayLabel, (byte) 2);
		addItem(monthYearGroup, (byte) 3);
		addItem(solarTermLabel, (byte) 3);
		addItem(weekdayLabel, (byte) 3);
		addItem(dayDigits, (byte) 4);
		addItem(super.calendar.menuList, (byte) 5);
		addItem(monthInput, (byte) 5);
		addItem(yearInput, (byte) 5);
		// The colouring runs last so that every component it touches already exists.
		layoutComponents();
	}

	/**
	 * Colours are read from the theme fields at call time, so a later change to those fields shows
	 * only after this method runs again.
	 */
	public final void layoutComponents()
	{
		titleLabel.backgroundColor = super.cursorColor;
		titleLabel.foregroundColor = super.backgroundColor;
		dateGroup.backgroundColor = super.backgroundColor;
		lunarMonthLabel.backgroundColor = super.textColor;
		lunarMonthLabel.foregroundColor = super.cursorColor;
		lunarYearLabel.backgroundColor = super.textColor;
		lunarYearLabel.foregroundColor = super.cursorColor;
		lunarDayLabel.backgroundColor = super.textColor;
		lunarDayLabel.foregroundColor = super.cursorColor;
		monthYearGroup.backgroundColor = super.focusBorderColor;
		monthLabel.backgroundColor = super.focusBorderColor;
		menuLabel.backgroundColor = super.focusBorderColor;
		yearLabel.backgroundColor = super.focusBorderColor;
		solarTermLabel.backgroundColor = super.textColor;
		solarTermLabel.foregroundColor = super.cursorColor;
		weekdayLabel.backgroundColor = super.accentColor;
		weekdayLabel.foregroundColor = super.borderColor;
		dayDigits.backgroundColor = super.accentColor;
		super.calendar.menuList.backgroundColor = super.textColor;
		monthInput.backgroundColor = super.textColor;
		yearInput.backgroundColor = super.textColor;
	}

	/**
	 * The order of checks gives an open menu all keys first, then the month field, then the year
	 * field. The date is edited only when all three are hidden.
	 */
	public final synchronized void keyPressed(int keyCode)
	{
		if (super.calendar.menuList.visible) {
			super.calendar.menuList.handleKey(keyCode);
		}
		else if (monthInput.visible) {
			monthInput.handleKey(keyCode);
		}
		else if (yearInput.visible)
		{
			yearInput.handleKey(keyCode);
		}
		else
		{
			if (keyCode < 0)
			{
				switch (keyCode)
				{
					case -1:
						// Codes -1 and -2 move the date by a week, and -3 and -4 move it by a day.
						// Each then repaints through refreshDisplay(true).
						super.calendar.curDate.addDays(-7);
						refreshDisplay(true);
						break;

					case -2:
						super.calendar.curDate.addDays(7);
						refreshDisplay(true);
						break;

					case -3:
						super.calendar.curDate.addDays(-1);
						refreshDisplay(true);
						break;

					case -4:
						super.calendar.curDate.addDays(1);
						refreshDisplay(true);
						break;

					case -5:
						super.calendar.menuList.show(this, 5, true, super.height);
						// A full repaint is needed so the menu is drawn over the whole screen.
						markAllDirty();
						break;

					case -6:
						monthInput.visible = true;
						monthInput.setText(String.valueOf(super.calendar.curDate.month));
						// Placed just past the width of "Thang " in the month label's font.
						monthInput.setPosX(1 + monthLabel.getFont().stringWidth("Thang "));
						markAllDirty();
						break;

					case -7:
						yearInput.visible = true;
						yearInput.setText(String.valueOf(super.calendar.curDate.year));
						// Right-aligns the year field against the screen edge, using its own
						// width.
						yearInput.setPosX(super.width - yearInput.getWidth());
						markAllDirty();
						break;

					default:
						break;
				}
			}
			else if (keyCode > Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			{
				super.calendar.curDate.setDay(keyCode - Canvas.KEY_NUM0);
				refreshDisplay(true);
			}
			else if (keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND)
			{
				// Star goes back one month and pound goes forward one month.
				super.calendar.curDate.addMonths(keyCode == Canvas.KEY_STAR ? -1 : 1);
				refreshDisplay(true);
			}
			else if (keyCode == Canvas.KEY_NUM0)
			{
				super.calendar.curDate.resetToToday();
				refreshDisplay(true);
			}
		}
	}

	public final synchronized void keyReleased(int keyCode)
	{
	}

	public final synchronized void keyRepeated(int keyCode)
	{
		// A held key repeats as presses, so holding a direction keeps moving the date.
		keyPressed(keyCode);
	}

	/**
	 * For the number fields, action carries the entered value when it is positive. Zero or a
	 * negative value is a control code.
	 */
	public final void onItemAction(FormItem item, int action, boolean repaint)
	{
		// The menu is deactivated before dispatch, so any action closes it. -1 means dismissed and
		// only forces a repaint when repaint is set.
		if (item == super.calendar.menuList)
		{
			super.calendar.menuList.visible = false;
			switch (action)
			{
				case -1:
					if (repaint)
					{
						markAllDirty();
					}
					break;

				case 0:
					super.calendar.switchInfoForm();
					break;

				case 1:
					super.calendar.switchHelpForm();
					break;

				case 2:
					super.calendar.switchAboutForm();
					break;

				case 3:
					super.calendar.switchSettingForm();
					break;

				case 4:
					super.calendar.destroyApp(true);
					super.calendar.notifyDestroyed();
					break;

				default:
					break;
			}
		}
		else if (item == monthInput || item == yearInput)
		{
			if (action >= 0)
			{
				// An action of 0 changes nothing and falls through to close the field.
				if (action > 0)
				{
					if (item == monthInput)
					{
						// The entered number is passed as is. For example, typing 3 in the month
						// field gives action 3 and setMonth(3).
						super.calendar.curDate.setMonth(action);
					}
					else
					{
						super.calendar.curDate.setYear(action);
					}
					// Passes false because the field is closed below and repainted there when
					// repaint is set.
					refreshDisplay(false);
				}
			}
			else
			if (item == monthInput && action == -6)
			{
				if (monthInput.getText().length() > 0)
				{
					monthInput.setText("");
					return;
				}
			}
			else
			if (item == yearInput && action == -7 && yearInput.getText().length() > 0)
			{
				yearInput.setText("");
				return;
			}
			// This point is reached after a confirmed value, after action 0, and after any other
			// negative code.
			item.visible = false;
			if (repaint)
			{
				markAllDirty();
			}
		}
	}

	public final void refreshDisplay(boolean repaint) {
		// The date is recomputed first so that every calendar getter below reads values for the
		// new date.
		super.calendar.curDate.computeCurrentDate();

		monthLabel.setText(super.calendar.getMonth());
		yearLabel.setText(super.calendar.getYear());

		dayDigits.setValue(super.calendar.curDate.day);

		lunarMonthLabel.setText("Th. " + super.calendar.getLunarMonth());
		lunarYearLabel.setText("N. " + super.calendar.getLunarYear());
		if (super.calendar.curDate.isHoliday())
		{
			// Red marks a holiday. Otherwise the colour returns to the cursor colour, so it does
			// not stay red after moving away.
			lunarDayLabel.foregroundColor = 0xff0000;
		}
		else
		{
			lunarDayLabel.foregroundColor = super.cursorColor;
		}
		// The prefix comes from the arrTieuDe row chosen by nCharSets, column 1. The lunar day and
		// getLunarDayMonth in brackets follow it.
		lunarDayLabel.setText(super.calendar.arrTieuDe[super.calendar.nCharSets][1] + " " + super.calendar.getLunarDay() + " (" + super.calendar.getLunarDayMonth() + ")");

		solarTermLabel.setText(super.calendar.getTietTrungKhi());
		weekdayLabel.setText(super.calendar.getDayOfWeek());
		// Callers pass false when they close an item and repaint afterwards themselves.
		if (repaint)
		{
			markAllDirty();
		}
	}

}

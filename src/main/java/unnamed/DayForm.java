package unnamed;

import TordeDor.LunarCalendar;

import javax.microedition.midlet.MIDlet;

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
	public ScrollText monthSuffixLabel;
	public ScrollText yearLabel;
	public ScrollText solarTermLabel;
	public ScrollText weekdayLabel;
	public CalendarGrid2 calendarGrid;
	public NumberField dayInput;
	public NumberField yearInput;

	public DayForm(LunarCalendar lunarCalendar)
	{
		// Must be set before initComponents, which adds calendar.menuList to the canvas.
		super.calendar = lunarCalendar;
		initComponents();
	}

	private void initComponents()
	{
		titleLabel = new ScrollText(this, "Lunar Calendar", 0, 0);
		titleLabel.setMargins(0, 0, 1, 2);
		titleLabel.setAlignment((byte) 0);
		titleLabel.setFont(0, 1, 16);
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
		lunarDayLabel.setFont(0, 2, 8);
		monthLabel = new ScrollText(this, " ");
		monthLabel.setAlignment((byte) 1);
		monthLabel.setMargins(2, 2, 0, 0);
		monthSuffixLabel = new ScrollText(this, "[M]");
		monthSuffixLabel.setFont(0, 1, 0);
		monthSuffixLabel.setAlignment((byte) 0);
		yearLabel = new ScrollText(this, " ");
		yearLabel.setAlignment((byte) 1);
		yearLabel.setMargins(2, 2, 0, 0);

		monthYearGroup = new LayoutPanel(this, super.width, 20);
		monthYearGroup.addChild(monthLabel, (byte) 0);
		monthYearGroup.addChild(yearLabel, (byte) 1);
		monthYearGroup.addChild(monthSuffixLabel, (byte) 4);
		solarTermLabel = new ScrollText(this, " ", 0, 0);
		solarTermLabel.setMargins(1, 1, 0, 2);
		solarTermLabel.setAlignment((byte) 0);
		solarTermLabel.setFont(0, 2, 8);
		weekdayLabel = new ScrollText(this, " ", 0, 0);
		weekdayLabel.setAlignment((byte) 0);
		weekdayLabel.setMargins(3, 3, 0, 2);
		weekdayLabel.setFont(0, 1, 16);
		calendarGrid = new CalendarGrid2(this, 1);
		calendarGrid.setMargins(3, 3, 0, 0);
		dayInput = new NumberField(this, null, 0, 0);
		// Up to two digits, from 1 to 12. Both inputs start inactive and open only through keys -6
		// and -7.
		dayInput.setRange(2, 1, 12);
		((FormItem) (dayInput)).visible = false;
		yearInput = new NumberField(this, null, 0, 0);
		yearInput.setRange(4, 1000, 9999);
		((FormItem) (yearInput)).visible = false;
		((LayoutCanvas) this).addItem(titleLabel, (byte) 2);
		((LayoutCanvas) this).addItem(dateGroup, (byte) 2);
		((LayoutCanvas) this).addItem(lunarDayLabel, (byte) 2);
		((LayoutCanvas) this).addItem(monthYearGroup, (byte) 3);
		((LayoutCanvas) this).addItem(solarTermLabel, (byte) 3);
		((LayoutCanvas) this).addItem(weekdayLabel, (byte) 3);
		((LayoutCanvas) this).addItem(calendarGrid, (byte) 4);
		((LayoutCanvas) this).addItem(super.calendar.menuList, (byte) 5);
		((LayoutCanvas) this).addItem(dayInput, (byte) 5);
		((LayoutCanvas) this).addItem(yearInput, (byte) 5);
		layoutComponents();
	}

	/**
	 * Only assigns colours from the canvas palette. Call it again after palette fields change.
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
		monthSuffixLabel.backgroundColor = super.focusBorderColor;
		yearLabel.backgroundColor = super.focusBorderColor;
		solarTermLabel.backgroundColor = super.textColor;
		solarTermLabel.foregroundColor = super.cursorColor;
		weekdayLabel.backgroundColor = super.accentColor;
		weekdayLabel.foregroundColor = super.borderColor;
		calendarGrid.backgroundColor = super.accentColor;
		super.calendar.menuList.backgroundColor = super.textColor;
		dayInput.backgroundColor = super.textColor;
		yearInput.backgroundColor = super.textColor;
	}

	/**
	 * Only one input gets a key: an active menu list first, then the month field, then the year
	 * field. Date navigation runs only when none of them is active.
	 */
	public final synchronized void keyPressed(int i)
	{
		if (((FormItem) (super.calendar.menuList)).visible) {
			super.calendar.menuList.handleKey(i);
		}
		else if (((FormItem) (dayInput)).visible) {
			dayInput.handleKey(i);
		}
		else if (((FormItem) (yearInput)).visible)
		{
			yearInput.handleKey(i);
		}
		else
		{
			if (i < 0)
			{
				switch (i)
				{
					case -1:
						// -1 and -2 move a week back or forward; -3 and -4 move a single day.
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
						((LayoutCanvas) this).markAllDirty();
						break;

					case -6:
						((FormItem) (dayInput)).visible = true;
						dayInput.setText(String.valueOf(super.calendar.curDate.month));
						// dayInput edits the month. It is placed just past the width of "Thang "
						// in the month label's font.
						dayInput.setPosX(1 + monthLabel.getFont().stringWidth("Thang "));
						((LayoutCanvas) this).markAllDirty();
						break;

					case -7:
						((FormItem) (yearInput)).visible = true;
						yearInput.setText(String.valueOf(super.calendar.curDate.year));
						// Right-aligned to the canvas edge.
						yearInput.setPosX(super.width - yearInput.getWidth2());
						((LayoutCanvas) this).markAllDirty();
						break;

					default:
						break;
				}
			}
			else if (i > 48 && i <= 57)
			{
				// '1'..'9' arrive as codes 49..57 and pass 1..9. '0' (48) is excluded here and
				// resets the date below.
				super.calendar.curDate.setDay(i - 48);
				refreshDisplay(true);
			}
			else if (i == 42 || i == 35)
			{
				// '*' (42) shifts back by one and '#' (35) forward by one.
				super.calendar.curDate.addMonths(i == 42 ? -1 : 1);
				refreshDisplay(true);
			}
			else if (i == 48)
			{
				super.calendar.curDate.resetToToday();
				refreshDisplay(true);
			}
		}
	}

	public final synchronized void keyReleased(int i)
	{
	}

	public final synchronized void keyRepeated(int i)
	{
		// A held key repeats the same navigation as a single press.
		keyPressed(i);
	}

	public final void onItemAction(FormItem item, int action, boolean repaint)
	{
		// The menu is deactivated before dispatch, so any action closes it. -1 means dismissed and
		// only forces a repaint when repaint is set.
		if (item == super.calendar.menuList)
		{
			((FormItem) (super.calendar.menuList)).visible = false;
			switch (action)
			{
				case -1:
					if (repaint)
					{
						((LayoutCanvas) this).markAllDirty();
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
					// destroyApp does not end the MIDlet by itself, so notifyDestroyed must follow
					// it.
					super.calendar.destroyApp(true);
					((MIDlet) (super.calendar)).notifyDestroyed();
					break;

				default:
					break;
			}
		}
		else if (item == dayInput || item == yearInput)
		{
			// A positive value is applied to the date. 0 closes the field with no change.
			if (action >= 0)
			{
				if (action > 0)
				{
					if (item == dayInput)
					{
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
			if (item == dayInput && action == -6)
			{
				// The first -6 only clears typed text and keeps the field open. A second -6 on an
				// empty field closes it. -7 works the same way for the year.
				if (dayInput.getText().length() > 0)
				{
					dayInput.setText("");
					return;
				}
			}
			else
			if (item == yearInput && action == -7 && yearInput.getText().length() > 0)
			{
				yearInput.setText("");
				return;
			}
			item.visible = false;
			if (repaint)
			{
				((LayoutCanvas) this).markAllDirty();
			}
		}
	}

	public final void refreshDisplay(boolean repaint) {
		// Must run first; every label below reads values derived from curDate.
		super.calendar.curDate.computeCurrentDate();

		monthLabel.setText(super.calendar.getMonth());
		yearLabel.setText(super.calendar.getYear());

		calendarGrid.setValue(super.calendar.curDate.day);

		lunarMonthLabel.setText((new StringBuffer()).append("Th. ").append(super.calendar.getLunarMonth()).toString());
		lunarYearLabel.setText((new StringBuffer()).append("N. ").append(super.calendar.getLunarYear()).toString());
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
		lunarDayLabel.setText((new StringBuffer()).append(super.calendar.arrTieuDe[super.calendar.nCharSets][1]).append(" ").append(super.calendar.getLunarDay()).append(" (").append(super.calendar.getLunarDayMonth()).append(")").toString());

		solarTermLabel.setText(super.calendar.getTietTrungKhi());
		weekdayLabel.setText(super.calendar.getDayOfWeek());
		if (repaint)
		{
			((LayoutCanvas) this).markAllDirty();
		}
	}

}

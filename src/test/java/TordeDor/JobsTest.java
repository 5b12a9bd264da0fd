/*
 * Runs the lunar calendar MIDlet end to end through Phone, which starts it in a headless emulator,
 * presses keys on whatever screen is current and waits until each key is handled before the next
 * assertion. Each test begins with Phone.start, which ends any MIDlet left by an earlier test and
 * deletes the record store, so no test sees settings saved by another. Most tests first call
 * goTo(10, 2, 2024), which makes the lunar labels and grid numbers fixed expectations. Private
 * state is read by reflection through Phone.field and Phone.text.
 */
package TordeDor;

import static TordeDor.Phone.DOWN;
import static TordeDor.Phone.FIRE;
import static TordeDor.Phone.LEFT;
import static TordeDor.Phone.LEFT_SOFT;
import static TordeDor.Phone.RIGHT;
import static TordeDor.Phone.RIGHT_SOFT;
import static TordeDor.Phone.UP;
import static TordeDor.Phone.field;
import static TordeDor.Phone.record;
import static TordeDor.Phone.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import unnamed.CalendarGrid;
import unnamed.DayForm;
import unnamed.MainMenuForm;
import unnamed.MonthForm;
import unnamed.NumberedMenu;
import unnamed.OptionsForm;
import unnamed.SettingForm;
import unnamed.WeekForm;

/** One test a job of the MIDlet, each driven by keys on the screen that a user sees. */
public class JobsTest {

    /**
     * Day, month and year are compared as one "d/m/y" string, so a failure shows the whole
     * expected and actual date at once rather than only the first field that differs.
     */
    static void assertDate(LunarCalendar app, int day, int month, int year) {
        assertEquals(day + "/" + month + "/" + year, app.curDate.day + "/" + app.curDate.month + "/" + app.curDate.year);
    }

    static void assertToday(LunarCalendar app) {
        // Calendar.MONTH counts from zero, so one is added to match curDate.month, which runs from
        // 1 to 12 in every other assertion here.
        Calendar now = Calendar.getInstance();
        assertDate(app, now.get(Calendar.DATE), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
    }

    @Test
    public void startOpensTheDayViewOnToday() throws Exception {
        Phone phone = Phone.start();
        LunarCalendar app = phone.app();
        // With no saved settings the MIDlet opens in the day view on today; the year label is
        // built from curDate, so the check holds in any year.
        assertSame(app.dayForm, phone.screen());
        assertToday(app);
        assertEquals("Lịch Âm Dương", text(app.dayForm.titleLabel));
        assertEquals("Năm " + app.curDate.year, text(app.dayForm.yearLabel));
    }

    @Test
    public void dayViewShowsTheDateAndMovesByItsKeys() throws Exception {
        Phone phone = Phone.start().goTo(10, 2, 2024);
        LunarCalendar app = phone.app();
        DayForm day = app.dayForm;
        assertEquals("Ngày Giáp Thìn (1/1)", text(day.lunarDayLabel));
        // The lunar day reads 1/1 and is drawn in red 0xff0000; once the date moves, that label
        // takes the cursor color instead.
        assertEquals(0xff0000, day.lunarDayLabel.foregroundColor);
        assertEquals("Th. Bính Dần", text(day.lunarMonthLabel));
        assertEquals("N. Giáp Thìn", text(day.lunarYearLabel));
        assertEquals("Thứ Bảy", text(day.weekdayLabel));
        assertEquals("Tháng 2   ", text(day.monthLabel));
        assertEquals("Năm 2024", text(day.yearLabel));
        assertEquals(10, field(day.dayDigits, "value"));
        phone.keys(RIGHT);
        assertDate(app, 11, 2, 2024);
        assertEquals(day.cursorColor, day.lunarDayLabel.foregroundColor);
        // In the day view, LEFT and RIGHT move one day and DOWN moves a week, so 11 - 1 + 7 = 17.
        phone.keys(LEFT, DOWN);
        assertDate(app, 17, 2, 2024);
        // UP goes back a week to the 10th, and '#' moves one month on while keeping the day.
        phone.keys(UP, '#');
        assertDate(app, 10, 3, 2024);
        // '*' steps back a month to 10/2, then the digit 5 jumps straight to day 5 of that month.
        phone.keys('*', '5');
        assertDate(app, 5, 2, 2024);
        phone.keys('0');
        assertToday(app);
    }

    @Test
    public void weekViewShowsTheWeekAndMovesByItsKeys() throws Exception {
        // settingsAt(1) reaches the calendar type list, typing 2 checks the week view, and
        // RIGHT_SOFT saves and leaves the settings.
        Phone phone = Phone.start().goTo(10, 2, 2024).settingsAt(1).type("2").keys(RIGHT_SOFT);
        LunarCalendar app = phone.app();
        WeekForm week = app.weekForm;
        assertSame(week, phone.screen());
        // In the week view the digit 2 moves the date from the 10th to the 5th, and that week row
        // then starts on the selected date, at weekStart 0.
        phone.type("2");
        assertDate(app, 5, 2, 2024);
        assertEquals(0, week.dayGrid.weekStart);
        assertArrayEquals(new String[] {"5", "6", "7", "8", "9", "10", "11"}, (String[]) field(week.dayGrid, "solarDayTexts"));
        // The lunar day numbers turn over from 30 to 1 between the 9th and the 10th, matching the
        // 1/1 shown for 10/2.
        assertArrayEquals(new String[] {"26", "27", "28", "29", "30", "1", "2"}, (String[]) field(week.dayGrid, "lunarDayTexts"));
        assertArrayEquals(new String[] {"Ngày", "Kỷ Hợi", "Tháng", "Ất Sửu", "Năm", "Quý Mão", ""},
                (String[]) field(week.dayGrid, "headerTexts"));
        // Here DOWN moves only one day, and weekStart follows the selected column, so 6/2 gives 1.
        phone.keys(DOWN);
        assertDate(app, 6, 2, 2024);
        assertEquals(1, week.dayGrid.weekStart);
        // In the week view RIGHT moves a week: UP returns to the 5th, then 5 + 7 + 7 = 19.
        phone.keys(UP, RIGHT, RIGHT);
        assertDate(app, 19, 2, 2024);
        assertEquals("Vũ thủy", ((String[]) field(week.dayGrid, "headerTexts"))[6]);
        phone.keys(LEFT, '#');
        assertDate(app, 12, 3, 2024);
        // '*' goes back to 12/2; LEFT_SOFT twice opens and then clears the month field, 5 is typed
        // and FIRE applies it, keeping day 12.
        phone.keys('*', LEFT_SOFT, LEFT_SOFT).type("5").keys(FIRE);
        assertDate(app, 12, 5, 2024);
        assertEquals("Tháng 5   ", text(week.monthLabel));
        phone.keys('0');
        assertToday(app);
        // FIRE opens the menu over the week view and records that view as its owner; LEFT_SOFT
        // closes it without leaving the view.
        phone.keys(FIRE);
        assertSame(week, app.menuList.owner);
        phone.keys(LEFT_SOFT);
        assertFalse(app.menuList.visible);
        assertSame(week, phone.screen());
    }

    @Test
    public void monthViewShowsTheMonthGridAndMovesByItsKeys() throws Exception {
        Phone phone = Phone.start().goTo(10, 2, 2024).settingsAt(1).type("3").keys(RIGHT_SOFT);
        LunarCalendar app = phone.app();
        MonthForm month = app.monthForm;
        assertSame(month, phone.screen());
        CalendarGrid grid = month.calendarGrid;
        assertEquals(10, grid.selectedDay);
        assertEquals(29, grid.dayCount);
        // February 2024 has 29 days, and four blank cells come before the 1st.
        assertEquals(4, grid.leadingBlanks);
        assertEquals("Ngày Giáp Thìn (1/1)", text(month.lunarDayLabel));
        assertEquals("Th. Bính Dần", text(month.lunarMonthLabel));
        // RIGHT adds one day and DOWN a week: 10 + 1 + 7 = 18.
        phone.keys(RIGHT, DOWN);
        assertDate(app, 18, 2, 2024);
        assertEquals(18, grid.selectedDay);
        phone.keys('#');
        assertDate(app, 18, 3, 2024);
        assertEquals(31, grid.dayCount);
        // March keeps day 18 but has 31 days and five leading blanks, so the grid is rebuilt for
        // each month.
        assertEquals(5, grid.leadingBlanks);
        // As with the month field, the first RIGHT_SOFT opens the year field and the second clears
        // it before typing.
        phone.keys(RIGHT_SOFT, RIGHT_SOFT).type("2025").keys(FIRE);
        assertDate(app, 18, 3, 2025);
        assertEquals("Năm 2025", text(month.yearLabel));
        phone.keys('0');
        assertToday(app);
        // FIRE then '1' picks the first menu item, info; FIRE on info returns to the view it was
        // opened from.
        phone.keys(FIRE, '1');
        assertSame(app.infoForm, phone.screen());
        phone.keys(FIRE);
        assertSame(month, phone.screen());
    }

    @Test
    public void monthAndYearFieldsSetTheDate() throws Exception {
        Phone phone = Phone.start().goTo(10, 2, 2024);
        LunarCalendar app = phone.app();
        DayForm day = app.dayForm;
        // The first LEFT_SOFT opens the month field holding the current month; a second press
        // clears it for typing.
        phone.keys(LEFT_SOFT);
        assertTrue(day.monthInput.visible);
        assertEquals("2", day.monthInput.getText());
        phone.keys(LEFT_SOFT);
        assertTrue(day.monthInput.visible);
        assertEquals("", day.monthInput.getText());
        phone.type("11").keys(FIRE);
        assertFalse(day.monthInput.visible);
        assertDate(app, 10, 11, 2024);
        assertEquals("Tháng 11  ", text(day.monthLabel));
        // Once the year field is open, DOWN raises 2024 to 2025 and each UP lowers it by one, so
        // UP, UP, FIRE sets 2023.
        phone.keys(RIGHT_SOFT, DOWN);
        assertEquals("2025", day.yearInput.getText());
        phone.keys(UP, UP, FIRE);
        assertDate(app, 10, 11, 2023);
        // Three RIGHT_SOFT presses open, clear and close the field with no FIRE, so the date stays
        // as it was.
        phone.keys(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT);
        assertFalse(day.yearInput.visible);
        assertDate(app, 10, 11, 2023);
    }

    @Test
    public void menuOpensOverTheViewAndPicksItsItems() throws Exception {
        Phone phone = Phone.start();
        LunarCalendar app = phone.app();
        NumberedMenu menu = app.menuList;
        assertFalse(menu.visible);
        phone.keys(FIRE);
        assertTrue(menu.visible);
        assertSame(app.dayForm, menu.owner);
        assertEquals("1. Thông tin", menu.getItem(0));
        assertEquals("5. Thoát", menu.getItem(4));
        phone.keys(DOWN, DOWN);
        // selectedIndex counts from zero, so two DOWN presses select the third item.
        assertEquals(2, menu.selectedIndex);
        phone.keys(LEFT_SOFT);
        assertFalse(menu.visible);
        assertSame(app.dayForm, phone.screen());
        phone.keys(FIRE, UP, FIRE);
        // aboutForm serves both help and about, as the next test shows, so this checks only which
        // form opens.
        assertSame(app.aboutForm, phone.screen());
        phone.keys(FIRE, FIRE, UP, RIGHT_SOFT);
        assertSame(app.infoForm, phone.screen());
        // A digit picks its numbered item at once: '4' opens the settings and closes the menu
        // without FIRE.
        phone.keys(FIRE, FIRE, '4');
        assertSame(app.settingForm, phone.screen());
        assertFalse(menu.visible);
    }

    @Test
    public void infoShowsTheGoodAndBadDayTextOfTheMonthAndBranch() throws Exception {
        Phone phone = Phone.start().goTo(10, 2, 2024).keys(FIRE, '1');
        LunarCalendar app = phone.app();
        OptionsForm info = app.infoForm;
        assertSame(info, phone.screen());
        assertEquals("Tháng Hai - Ngày Thìn", text(info.titleLabel));
        assertEquals("Ngày Giáp Thìn (1/1)", text(info.lunarDayLabel));
        assertEquals("* Ngày hoàng đạo (Kim Quỹ)\n* Giờ hoàng đạo:\n - Dần (3-5)\n - Thìn (7-9)\n - Tỵ (9-11)"
                + "\n - Thân (15-17)\n - Dậu (17-19)\n - Hợi (21-23)", text(info.bodyText));
        assertEquals("OK: Trở về", text(info.backLabel));
        phone.keys(FIRE);
        assertSame(app.dayForm, phone.screen());
    }

    @Test
    public void helpAndAboutShowTheirTextsAndScroll() throws Exception {
        Phone phone = Phone.start().keys(FIRE, '2');
        LunarCalendar app = phone.app();
        MainMenuForm about = app.aboutForm;
        assertSame(about, phone.screen());
        // Item 2 fills the shared form with the help text at alignment 1, and each DOWN or UP
        // scrolls it by one step.
        assertTrue(text(about.bodyText).startsWith("* Xem theo ngày, tháng:\n - Trái/Phải: lùi/tới một ngày\n"));
        assertEquals((byte) 1, field(about.bodyText, "alignment"));
        phone.keys(DOWN, DOWN);
        assertEquals(2, field(about.bodyText, "scrollPos"));
        phone.keys(UP);
        assertEquals(1, field(about.bodyText, "scrollPos"));
        phone.keys(FIRE);
        assertSame(app.dayForm, phone.screen());
        phone.keys(FIRE, '3');
        assertSame(about, phone.screen());
        // Item 3 puts UniConvert.aboutText into the same form and resets alignment and scroll
        // position to 0, so the help text's scroll is not carried over.
        assertEquals(app.uniConvert.aboutText, text(about.bodyText));
        assertEquals((byte) 0, field(about.bodyText, "alignment"));
        assertEquals(0, field(about.bodyText, "scrollPos"));
    }

    @Test
    public void settingsTakeEffectAtOnceAndAreSavedOrPutBack() throws Exception {
        Phone phone = Phone.start().keys(FIRE, '4');
        LunarCalendar app = phone.app();
        SettingForm settings = app.settingForm;
        assertSame(settings, phone.screen());
        assertEquals("Giao diện", text(settings.themeHeader));
        assertEquals("Hồng", settings.themeChoice.getItem(1));
        assertEquals("Tuần", settings.calTypeChoice.getItem(1));
        assertEquals("Không dấu", settings.charSetChoice.getItem(0));
        assertEquals("Trở về", text(settings.leftLabel));
        // DOWN then FIRE checks the second theme, and its background shows at once, before
        // anything is saved.
        phone.keys(DOWN, FIRE);
        assertEquals(0xFFDFFFEA, app.dayForm.backgroundColor);
        // LEFT_SOFT leaves without saving: nThemes stays 0 and the background is put back.
        phone.keys(LEFT_SOFT);
        assertSame(app.dayForm, phone.screen());
        assertEquals(0, app.nThemes);
        assertEquals(0xFFFFFFFF, app.dayForm.backgroundColor);
        phone.keys(FIRE, '4');
        assertEquals(0, settings.themeChoice.findCheckedIndex());
        // Typing 3 checks the third theme and RIGHT_SOFT saves it; the record holds the theme,
        // calendar type and character set indexes, here {2, 0, 2}.
        phone.type("3").keys(RIGHT_SOFT);
        assertSame(app.dayForm, phone.screen());
        assertEquals(2, app.nThemes);
        assertEquals(0xFFFFF1EA, app.dayForm.backgroundColor);
        assertArrayEquals(new byte[] {2, 0, 2}, record());
    }

    @Test
    public void savedSettingsAreUsedOnTheNextStart() throws Exception {
        // Each typed digit n checks item n - 1 of its list. Leaving through menu item 5 saves
        // them, and restart keeps the phone's record store, so the second run opens in the month
        // view with theme 2 and character set 1.
        Phone phone = Phone.start().settingsAt(0).type("3").settingsAt(1).type("3").settingsAt(2).type("2").keys(RIGHT_SOFT);
        assertArrayEquals(new byte[] {2, 2, 1}, record());
        phone.keys(FIRE, '5');
        LunarCalendar app = phone.restart().app();
        assertEquals(2, app.nThemes);
        assertEquals(2, app.nCalType);
        assertEquals(1, app.nCharSets);
        assertSame(app.monthForm, phone.screen());
        assertEquals(0xFFFFF1EA, app.monthForm.backgroundColor);
        assertTrue(text(app.monthForm.monthLabel).startsWith("Tha'ng "));
    }

    @Test
    public void everyLabelAndTextFollowsTheCharacterSet() throws Exception {
        // Character set 1, typed as 2, writes each diacritic as ASCII marks after its letter; set
        // 0, typed as 1, drops them. Labels, menu, help and info all follow without a restart.
        Phone phone = Phone.start().goTo(10, 2, 2024).settingsAt(2).type("2").keys(RIGHT_SOFT);
        LunarCalendar app = phone.app();
        DayForm day = app.dayForm;
        assertEquals("Li.ch A^m Du+o+ng", text(day.titleLabel));
        assertEquals("Nga`y Gia'p Thi`n (1/1)", text(day.lunarDayLabel));
        assertEquals("Thu+' Ba?y", text(day.weekdayLabel));
        assertEquals("Tha'ng 2   ", text(day.monthLabel));
        assertEquals("1. Tho^ng tin", app.menuList.getItem(0));
        phone.settingsAt(2).type("1").keys(RIGHT_SOFT);
        assertEquals("Lich Am Duong", text(day.titleLabel));
        assertEquals("Ngay Giap Thin (1/1)", text(day.lunarDayLabel));
        assertEquals("Thu Bay", text(day.weekdayLabel));
        phone.keys(FIRE, '2');
        assertTrue(text(app.aboutForm.bodyText).startsWith("* Xem theo ngay, thang:"));
        phone.keys(FIRE, FIRE, '1');
        assertEquals("Thang Hai - Ngay Thin", text(app.infoForm.titleLabel));
        assertTrue(text(app.infoForm.bodyText).startsWith("* Ngay hoang dao (Kim Quy)"));
    }

    @Test
    public void backlightFlashesEverySecondWhileOn() throws Exception {
        Phone phone = Phone.start();
        LunarCalendar app = phone.app();
        assertFalse(app.backLight.backlightOn);
        phone.settingsAt(3).type("2");
        // Typing 2 in the backlight list turns it on at once; after 1.1 seconds the task's
        // scheduled time has moved on by at least 1000 ms, so it repeats every second.
        assertTrue(app.backLight.backlightOn);
        long first = app.backLight.scheduledExecutionTime();
        Thread.sleep(1100);
        assertTrue(app.backLight.scheduledExecutionTime() - first >= 1000);
        // LEFT_SOFT leaves the settings without saving and turns the backlight off again.
        phone.keys(LEFT_SOFT);
        assertFalse(app.backLight.backlightOn);
    }

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        // Menu item 5 ends the MIDlet and saves even the unchanged defaults, {0, 0, 2}.
        Phone phone = Phone.start().keys(FIRE, '5');
        assertFalse(phone.current() instanceof LunarCalendar);
        assertArrayEquals(new byte[] {0, 0, 2}, record());
    }
}

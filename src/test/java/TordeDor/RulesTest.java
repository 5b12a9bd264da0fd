/*
 * Checks the calendar rules through the app a Phone harness starts: lunar dates, solar terms and
 * NTX texts against expected strings, the supported date range, the month and year fields, lunar
 * days in the week grid, and the data readers. The on helper writes a solar date straight into
 * curDate and recomputes. The lunar helper joins the lunar getters into one string. The Phone's
 * app is shared, so every call to on moves the date seen through any earlier reference to it.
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
import static TordeDor.JobsTest.assertDate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import unnamed.DayForm;
import unnamed.GzipInflater;
import unnamed.UniConvert;

/** The rules that the jobs rest on: the lunar conversion, the terms, the NTX lookup, bounds and fields. */
public class RulesTest {

    /** Sets the solar date as the views do, and computes the lunar date from it. */
    private static LunarCalendar on(Phone phone, int day, int month, int year) {
        LunarCalendar app = phone.app();
        // All three fields are set before computeCurrentDate runs, because the getters read what
        // it derives from them.
        app.curDate.day = day;
        app.curDate.month = month;
        app.curDate.year = year;
        app.curDate.computeCurrentDate();
        return app;
    }

    private static String lunar(Phone phone, int day, int month, int year) {
        LunarCalendar app = on(phone, day, month, year);
        // The string is lunar day/month, then the day, month and year names, as in "1/1 Giáp Thìn,
        // Bính Dần, Giáp Thìn"; a leap month adds "n" after its number and "(n)" after the month
        // name.
        return app.getLunarDayMonth() + " " + app.getLunarDay() + ", " + app.getLunarMonth() + ", " + app.getLunarYear();
    }

    @Test
    public void lunarDatesMatchPublishedVietnameseCalendars() throws Exception {
        Phone phone = Phone.start();
        assertEquals("1/1 Giáp Thìn, Bính Dần, Giáp Thìn", lunar(phone, 10, 2, 2024));
        assertEquals("30/12 Quý Mão, Ất Sửu, Quý Mão", lunar(phone, 9, 2, 2024));
        assertEquals("1/1 Canh Thìn, Giáp Dần, Quý Mão", lunar(phone, 22, 1, 2023));
        assertEquals("25/11 Mậu Ngọ, Bính Tý, Kỷ Mão", lunar(phone, 1, 1, 2000));
        // Tet 1985 fell on 21 January in Vietnam, a month before China's (UTC+7 against UTC+8)
        assertTrue(lunar(phone, 21, 1, 1985).startsWith("1/1 ") && lunar(phone, 21, 1, 1985).endsWith(", Ất Sửu"));
        assertTrue(lunar(phone, 29, 1, 1968).startsWith("1/1 ") && lunar(phone, 29, 1, 1968).endsWith(", Mậu Thân"));
        assertTrue(lunar(phone, 17, 2, 2007).startsWith("1/1 ") && lunar(phone, 17, 2, 2007).endsWith(", Đinh Hợi"));
        // leap months: 2nd of 2023, 4th of 2020, 6th of 2025
        assertTrue(lunar(phone, 21, 3, 2023).startsWith("30/2 "));
        // The day after 30/2 opens the leap month, which keeps the number 2 of the month before
        // it, as lunarMonths in MakeLunarData numbers leap months.
        assertTrue(lunar(phone, 22, 3, 2023).startsWith("1/2n "));
        assertTrue(lunar(phone, 22, 3, 2023).contains(", Ất Mão(n), "));
        assertTrue(lunar(phone, 6, 6, 2020).startsWith("15/4n "));
        assertTrue(lunar(phone, 21, 6, 2020).startsWith("1/5 "));
        assertTrue(lunar(phone, 25, 7, 2025).startsWith("1/6n "));
    }

    @Test
    public void solarTermsFallOnTheirDays() throws Exception {
        Phone phone = Phone.start();
        // These days match termDigits: a January tiet on day 6 is stored as the digit 6, and Xuân
        // phân on day 20 is stored as 5 once 15 is taken off.
        assertEquals("Tiểu hàn", on(phone, 6, 1, 2024).getTietTrungKhi());
        assertEquals("Lập xuân", on(phone, 4, 2, 2024).getTietTrungKhi());
        assertEquals("Xuân phân", on(phone, 20, 3, 2024).getTietTrungKhi());
        assertEquals("Hạ chí", on(phone, 21, 6, 2024).getTietTrungKhi());
        assertEquals("Đông chí", on(phone, 21, 12, 2024).getTietTrungKhi());
        assertTrue(on(phone, 21, 12, 2024).isTietTrungKhi());
        // The day after a term gives an empty name and false, so a term marks one day, not a span.
        assertEquals("", on(phone, 5, 2, 2024).getTietTrungKhi());
        assertFalse(on(phone, 5, 2, 2024).isTietTrungKhi());
    }

    @Test
    public void goodDayTextGoesByMonthAndDayBranch() throws Exception {
        Phone phone = Phone.start();
        assertTrue(on(phone, 18, 2, 2024).getContentNTX().startsWith("* Ngày hoàng đạo (Thanh Long)\n"));
        assertTrue(on(phone, 17, 2, 2024).getContentNTX().startsWith("* Ngày hắc đạo (Câu Trận)\n"));
        // ntxRecord(1) gives termMonth 12 and firstStar 10, the index of Tuất, so in the first
        // record the Tuất day is Thanh Long.
        assertEquals("Tháng Một - Ngày Tuất", on(phone, 11, 1, 2024).getTitleNTX());
        assertTrue(on(phone, 11, 1, 2024).getContentNTX().startsWith("* Ngày hoàng đạo (Thanh Long)\n"));
        assertEquals("Tháng Mười Hai - Ngày Thân", on(phone, 10, 12, 2024).getTitleNTX());
        // For the Thân branch (index 8), firstHour is (8 + 2 * 2) % 12 = 0, so the good hours are
        // stars 0, 1, 4, 5, 7 and 10 counted from Tý, ending with Thìn, Tỵ, Mùi and Tuất.
        assertTrue(on(phone, 10, 12, 2024).getContentNTX().endsWith("\n - Thìn (7-9)\n - Tỵ (9-11)\n - Mùi (13-15)\n - Tuất (19-21)"));
    }

    @Test
    public void datesStayWithinFirstMarch1700AndTheEndOf2099() throws Exception {
        Phone phone = Phone.start().goTo(15, 6, 2024);
        LunarCalendar app = phone.app();
        // A year typed below the range lands on the first supported day rather than being refused.
        phone.keys(RIGHT_SOFT, RIGHT_SOFT).type("1650").keys(FIRE);
        assertDate(app, 1, 3, 1700);
        // Stepping back by a day, a week and a month from the lower bound leaves the date where it
        // is.
        phone.keys(LEFT, UP, '*');
        assertDate(app, 1, 3, 1700);
        assertEquals("Năm 1700", Phone.text(app.dayForm.yearLabel));
        // A year typed above the range lands on the last supported day.
        phone.keys(RIGHT_SOFT, RIGHT_SOFT).type("2150").keys(FIRE);
        assertDate(app, 31, 12, 2099);
        phone.keys(RIGHT, DOWN, '#');
        assertDate(app, 31, 12, 2099);
    }

    @Test
    public void monthAndYearFieldsCycleKeepTheirLengthAndIgnoreAnEmptyEntry() throws Exception {
        Phone phone = Phone.start().goTo(10, 2, 2024);
        LunarCalendar app = phone.app();
        DayForm day = app.dayForm;
        // Opening the month field and confirming it empty closes it and keeps the date.
        phone.keys(LEFT_SOFT, LEFT_SOFT, FIRE);
        assertFalse(day.monthInput.visible);
        assertDate(app, 10, 2, 2024);
        // UP lowers the month and wraps from 1 to 12; DOWN wraps back from 12 to 1.
        phone.keys(LEFT_SOFT, UP);
        assertEquals("1", day.monthInput.getText());
        phone.keys(UP);
        assertEquals("12", day.monthInput.getText());
        phone.keys(DOWN);
        assertEquals("1", day.monthInput.getText());
        // With "1" in the field, typing 2 and then 3 leaves "12".
        phone.type("23");
        assertEquals("12", day.monthInput.getText());
        phone.keys(FIRE);
        // Only the month changes on FIRE; the day and year are kept.
        assertDate(app, 10, 12, 2024);
        phone.keys(RIGHT_SOFT, RIGHT_SOFT).type("9999").keys(DOWN);
        // DOWN on 9999 wraps to 1000 and keeps four digits; FIRE then raises 1000 to the lower
        // bound.
        assertEquals("1000", day.yearInput.getText());
        phone.keys(FIRE);
        assertDate(app, 1, 3, 1700);
    }

    @Test
    public void weekRowsBeforeTheLunarNewYearComeFromTheYearBefore() throws Exception {
        // After this settings change is saved, the grid starts at index 6, and the row holding
        // this date shows days 26 to 30 of the old lunar year before days 1 and 2 of the new one.
        Phone phone = Phone.start().goTo(11, 2, 2024).settingsAt(1).type("2").keys(RIGHT_SOFT);
        LunarCalendar app = phone.app();
        assertEquals(6, app.weekForm.dayGrid.weekStart);
        assertArrayEquals(new String[] {"26", "27", "28", "29", "30", "1", "2"}, (String[]) field(app.weekForm.dayGrid, "lunarDayTexts"));
        assertDate(app, 11, 2, 2024);
        assertEquals("2/1", app.getLunarDayMonth());
        // the month before lunar month 1 is the last of the year before (Quý Mão's 12th, 30 days)
        assertEquals(30, on(phone, 20, 2, 2024).curDate.getPreviousMonthDays());
        // app is the object that on just changed, so it now reads the new date's lunar day.
        assertEquals("11/1", app.getLunarDayMonth());
    }

    /**
     * The timeout ends the test if a reader loops instead of stopping at the end of its input.
     */
    @Test(timeout = 10000)
    public void dataReadersTakeEveryValidGzipAndStopAtTheEndOfAShortFile() throws Exception {
        // a dynamic block whose one run of code lengths goes on from the literal into the distance codes
        byte[] gzip = {31, -117, 8, 0, 0, 0, 0, 0, 0, -1, 13, -125, -123, 0, 0, 0, 0, -128, 88, -53, 31, -94, -59, 13, -108,
            111, 52, -41, 5, 0, 0, 0};
        // inflate returns bytes, which are decoded as UTF-8 before the comparison.
        assertEquals("ababa", new String(GzipInflater.inflate(gzip), "UTF-8"));
        // a data file cut short after its header and 100 bytes is read as far as it goes
        InputStream lmq = LunarCalendar.class.getResourceAsStream("LunarCalendar.lmq");
        // The header is 14 bytes: two base-125 digits for each of the seven sections that
        // MakeLunarData writes.
        byte[] header = new byte[14];
        byte[] rest = new byte[100];
        // The counts are asserted because InputStream.read may return fewer bytes than were asked
        // for.
        assertEquals(14, lmq.read(header));
        assertEquals(100, lmq.read(rest));
        lmq.close();
        // UniConvert gets the full header but only 100 bytes of sections, so the lengths in the
        // header run past its input; its notes must come out empty, with no exception.
        assertEquals("", new UniConvert(new ByteArrayInputStream(rest), header, new String[10]).notes);
    }
}

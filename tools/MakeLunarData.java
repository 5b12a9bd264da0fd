/*
 * Writes the data files that the MIDlet loads:
 *   src/main/resources/TordeDor/LunarCalendar.lmq  labels, term digits, year table, character set
 *   src/main/resources/TordeDor/LunarCalendar.ntx  good and bad days, one record a month
 *   src/main/resources/Image/radio1.png, radio2.png  radio markers, unchecked and checked
 *
 * Run from the project root: java -cp <time4j-base jar> tools/MakeLunarData.java
 * (the README has the command). Time4J gives the moments of the new moons and the sun's
 * apparent longitude; the rules of the Vietnamese calendar are applied here, at UTC+7.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import net.time4j.Moment;
import net.time4j.calendar.astro.JulianDay;
import net.time4j.calendar.astro.MoonPhase;
import net.time4j.calendar.astro.StdSolarCalculator;
import net.time4j.scale.TimeScale;

/**
 * All state is static: buildLetters must run before encode, the token list or any section is
 * built, because they read the letters and viqr lists it fills.
 */
public class MakeLunarData {

    static final int ZONE = 7 * 3600;                  // UTC+7, in seconds
    /**
     * Lunar months and the year table cover 1700 to 2199, the term digits only 1700 to 2099.
     */
    static final int FIRST_YEAR = 1700, LAST_YEAR = 2199, LAST_TERM_YEAR = 2099;
    static final String PREFIX = "LMQDATA";            // the 7 bytes before each GZIP'd text

    // ---------------------------------------------------------------- astronomy

    /** Days since 1970-01-01 of the local (UTC+7) date of a moment. */
    static long localDay(Moment m) {
        // floorDiv is used rather than / because moments before 1970 have negative POSIX time: a
        // moment one second before local midnight of day 0 gives -1, where / would give 0.
        return Math.floorDiv(m.getPosixTime() + ZONE, 86400L);
    }

    /** The sun's apparent longitude in degrees at the start of a local day. */
    static double sunAtMidnight(long day) {
        // Local midnight of a day is day * 86400 - ZONE seconds in UTC; the longitude is asked for
        // at that moment's Julian day in ephemeris time.
        Moment m = Moment.of(day * 86400L - ZONE, TimeScale.POSIX);
        return StdSolarCalculator.TIME4J.getFeature(JulianDay.ofEphemerisTime(m).getValue(), "solar-longitude");
    }

    /** True when the sun reaches longitude deg on a local day from start to end (exclusive). */
    static boolean reaches(long start, long end, double deg) {
        double from = sunAtMidnight(start);
        // Both differences are brought into 0 to 360, so the wrap at 0 is handled: from 355 to 5
        // gives a span of 10, and deg 0 gives 5, which is less, so it is reached. A deg equal to
        // from counts; one equal to the end longitude does not.
        double span = ((sunAtMidnight(end) - from) % 360 + 360) % 360;
        return ((deg - from) % 360 + 360) % 360 < span;
    }

    static boolean hasMajorTerm(long start, long end) {
        // Each 30-degree sector has its own index, so the indexes differ when a multiple of 30 is
        // crossed, including 359 to 1 (11 against 0).
        int before = (int) Math.floor(sunAtMidnight(start) / 30);
        int after = (int) Math.floor(sunAtMidnight(end) / 30);
        return before != after;
    }

    static long epochDay(int y, int m, int d) {
        return LocalDate.of(y, m, d).toEpochDay();
    }

    // ---------------------------------------------------------------- lunar months

    /** One lunar month: its first local day, its number 1..12, leap or not, and its lunar year. */
    static final class Month {
        /**
         * The first local day, counted in days since 1970.
         */
        long start;
        /**
         * Stays 0 for months outside the spans that lunarMonths numbers, and yearTable skips
         * those.
         */
        int number;
        boolean leap;
        int year;
        /**
         * The gap to the next month's start; the last month found keeps 0.
         */
        int length;
    }

    static List<Month> lunarMonths() {
        List<Month> months = new ArrayList<>();
        // New moons are gathered from October two years before the first year to March two years
        // after the last, so that months 11 exist on both sides of each year in range.
        Moment moon = MoonPhase.NEW_MOON.atOrAfter(Moment.of(epochDay(FIRST_YEAR - 2, 10, 1) * 86400L, TimeScale.POSIX));
        Moment last = Moment.of(epochDay(LAST_YEAR + 2, 3, 1) * 86400L, TimeScale.POSIX);
        while (moon.isBefore(last)) {
            Month m = new Month();
            m.start = localDay(moon);
            months.add(m);
            moon = MoonPhase.NEW_MOON.after(moon);
        }
        for (int i = 0; i + 1 < months.size(); i++) {
            months.get(i).length = (int) (months.get(i + 1).start - months.get(i).start);
        }
        // month 11 holds the winter solstice
        List<Integer> elevens = new ArrayList<>();
        for (int i = 0; i + 1 < months.size(); i++) {
            // The solstice is longitude 270, looked for between this month's start and the next.
            if (reaches(months.get(i).start, months.get(i + 1).start, 270)) {
                elevens.add(i);
            }
        }
        for (int k = 0; k + 1 < elevens.size(); k++) {
            // a and b index two successive months 11; b - a is 12 for a common span and 13 when
            // the span holds a leap month.
            int a = elevens.get(k), b = elevens.get(k + 1);
            // a year of 13 months leaps at its first month without a major term
            int leapAt = -1;
            if (b - a == 13) {
                // Only months after a are searched, and the search stops at the first month
                // without a major term.
                for (int i = a + 1; i < b; i++) {
                    if (!hasMajorTerm(months.get(i).start, months.get(i + 1).start)) {
                        leapAt = i;
                        break;
                    }
                }
            }
            // Numbering starts at 11 in the Gregorian year where month 11 begins. Each later month
            // adds 1, with 12 wrapping to 1 and the year going up by one, and the leap month
            // repeats the number before it. With leapAt = a + 4, the span reads 11, 12, 1, 2, 2
            // leap, 3.
            int number = 11;
            int year = LocalDate.ofEpochDay(months.get(a).start).getYear();
            for (int i = a; i < b; i++) {
                Month m = months.get(i);
                if (i == leapAt) {
                    m.leap = true;
                } else if (i > a) {
                    number = number % 12 + 1;
                    if (number == 1) {
                        year++;
                    }
                }
                m.number = number;
                m.year = year;
            }
        }
        return months;
    }

    /** Four base-125 digits a year, as decodeYearInfo in LunarCalendarTable reads them. */
    static byte[] yearTable(List<Month> months) {
        // 500 years at 4 bytes each gives 2000 bytes.
        byte[] table = new byte[(LAST_YEAR - FIRST_YEAR + 1) * 4];
        for (int y = FIRST_YEAR; y <= LAST_YEAR; y++) {
            int info = 0;
            long newYear = 0;
            for (Month m : months) {
                // Only the numbered months of lunar year y count.
                if (m.year != y || m.number == 0) {
                    continue;
                }
                int longMonth = m.length == 30 ? 1 : 0;
                if (m.length != 29 && m.length != 30) {
                    throw new IllegalStateException("month of " + m.length + " days in " + y);
                }
                if (m.leap) {
                    // A leap month puts its number in bits 0 to 3 and its 30-day flag in bit 16.
                    info |= m.number | longMonth << 16;
                } else {
                    // Month n puts its 30-day flag in bit 16 - n: month 1 in bit 15, month 12 in
                    // bit 4.
                    info |= longMonth << (16 - m.number);
                    if (m.number == 1) {
                        newYear = m.start;
                    }
                }
            }
            // The offset of lunar new year's day from 1 January of y, stored from bit 17 up.
            long dayOfYear = newYear - epochDay(y, 1, 1);
            info |= (int) dayOfYear << 17;
            // Digits are written from k = 3 down, so byte 0 is the most significant: info 1000000
            // gives 0, 64, 0, 0.
            for (int k = 3, v = info; k >= 0; k--, v /= 125) {
                table[(y - FIRST_YEAR) * 4 + k] = (byte) (v % 125);
            }
        }
        return table;
    }

    /** For each month from January 1700: the day of its tiet, and the day of its trung khi less 15. */
    static String termDigits() {
        StringBuilder digits = new StringBuilder();
        // 400 years of 12 months at 2 digits each gives 9600 digits.
        for (int y = FIRST_YEAR; y <= LAST_TERM_YEAR; y++) {
            for (int m = 1; m <= 12; m++) {
                long first = epochDay(y, m, 1);
                int length = LocalDate.of(y, m, 1).lengthOfMonth();
                // The tiet for month m sits at 285 + 30(m - 1) degrees: 285 for January, 315 for
                // February, and 255 (615 mod 360) for December; its trung khi lies 15 degrees
                // further.
                int tiet = 285 + 30 * (m - 1);
                digits.append(termDay(first, length, tiet % 360));
                // A trung khi day from 15 to 24 becomes one digit here: day 20 is written as 5.
                digits.append(termDay(first, length, (tiet + 15) % 360) - 15);
            }
        }
        return digits.toString();
    }

    static int termDay(long first, int length, double deg) {
        for (int d = 0; d < length; d++) {
            // Each local day of the month is checked in turn, from its midnight to the next.
            if (reaches(first + d, first + d + 1, deg)) {
                int day = d + 1;
                // Only days 1 to 9 and 15 to 24 pass, the ranges that termDigits can write as one
                // digit each.
                if (day % 15 > 9 || day > 24) {
                    throw new IllegalStateException("term " + deg + " on day " + day);
                }
                return day;
            }
        }
        throw new IllegalStateException("no term " + deg);
    }

    // ---------------------------------------------------------------- text

    static final String[] BRANCHES = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
    static final String[] STEMS = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};

    /**
     * These comma lists go into the first lmq section in the order of the tables array in main.
     */
    static final String TIEU_DE = "Thứ,Ngày,Tuần,Tháng,Năm,Âm lịch,Dương lịch,Lịch Âm Dương";
    static final String CHU_SO = "Chủ Nhật,Một,Hai,Ba,Tư,Năm,Sáu,Bảy,Tám,Chín,Mười,Mười Một,Mười Hai";
    static final String TIET_KHI = "Tiểu hàn,Lập xuân,Kinh trập,Thanh minh,Lập hạ,Mang chủng,"
            + "Tiểu thử,Lập thu,Bạch lộ,Hàn lộ,Lập đông,Đại tuyết";
    static final String TRUNG_KHI = "Đại hàn,Vũ thủy,Xuân phân,Cốc vũ,Tiểu mãn,Hạ chí,"
            + "Đại thử,Xử thử,Thu phân,Sương giáng,Tiểu tuyết,Đông chí";
    static final String NHAN_NUT = "Trở về,Đồng ý,Giao diện,Đèn nền,Bảng mã,Kiểu lịch,"
            + "Xanh dương,Hồng,Xanh lá,Cam,Tím,Không dấu,"
            + "1. Thông tin,2. Trợ giúp,3. Giới thiệu,4. Cài đặt,5. Thoát,OK: Trở về";
    /**
     * '|' separates sections and ';' separates lines within a section; encodeSections keeps each
     * '|' literal.
     */
    static final String HELP = "* Xem theo ngày, tháng:"
            + ";Trái/Phải: lùi/tới một ngày;Lên/Xuống: lùi/tới một tuần"
            + ";Phím * và #: lùi/tới một tháng;Phím 0: về hôm nay;Phím 1..9: chọn ngày"
            + "|Xem theo tuần:;Lên/Xuống: lùi/tới một ngày;Trái/Phải: lùi/tới một tuần"
            + ";Phím 2..8: chọn thứ trong tuần;Phím * và #: lùi/tới một tháng;Phím 0: về hôm nay"
            + "|Chọn tháng, năm:;Phím mềm trái: nhập tháng;Phím mềm phải: nhập năm"
            + ";Lên/Xuống: đổi số;Phím giữa: xem ngày đó;Phím mềm lần nữa: xóa, rồi đóng"
            + "|Menu:;Phím giữa: mở menu;Lên/Xuống và phím giữa, hoặc phím 1..5: chọn mục"
            + ";Phím mềm trái: đóng menu"
            + "|Cài đặt:;Lên/Xuống: chọn, phím giữa: đánh dấu;Phím mềm phải: lưu;Phím mềm trái: bỏ qua";
    static final String[] STARS = {"Thanh Long", "Minh Đường", "Thiên Hình", "Chu Tước", "Kim Quỹ", "Kim Đường",
            "Bạch Hổ", "Ngọc Đường", "Thiên Lao", "Huyền Vũ", "Tư Mệnh", "Câu Trận"};
    /**
     * Hour ranges in branch order, with index 0 for Tý.
     */
    static final String HOURS = "23-1,1-3,3-5,5-7,7-9,9-11,11-13,13-15,15-17,17-19,19-21,21-23";

    /** The letters that the tokens stand for: every Vietnamese letter outside ASCII, and '|'. */
    static final List<String> letters = new ArrayList<>();
    /**
     * Each index of viqr holds the spelling of the letter at the same index in letters.
     */
    static final List<String> viqr = new ArrayList<>();

    static void buildLetters() {
        String[] vowels = {"a", "ă", "â", "e", "ê", "i", "o", "ô", "ơ", "u", "ư", "y"};
        String[] vowelViqr = {"a", "a(", "a^", "e", "e^", "i", "o", "o^", "o+", "u", "u+", "y"};
        String[] tones = {"", "\u0301", "\u0300", "\u0309", "\u0303", "\u0323"};
        String[] toneViqr = {"", "'", "`", "?", "~", "."};
        // Lower case comes first, then upper. Each pass gives 12 vowels times 6 tones, less the 6
        // plain ASCII vowels, plus đ or Đ: 67 letters, and 135 with the closing '|'.
        for (int upper = 0; upper < 2; upper++) {
            for (int v = 0; v < vowels.length; v++) {
                for (int t = 0; t < tones.length; t++) {
                    // NFC joins a vowel and its tone mark into one character; the length check
                    // stops the build if any pair stays two characters.
                    String letter = Normalizer.normalize(vowels[v] + tones[t], Normalizer.Form.NFC);
                    String spelling = vowelViqr[v] + toneViqr[t];
                    if (upper == 1) {
                        letter = letter.toUpperCase();
                        // Only the first character of the spelling is upper-cased, so "a(" becomes
                        // "A(" and the marks stay.
                        spelling = spelling.substring(0, 1).toUpperCase() + spelling.substring(1);
                    }
                    if (letter.length() != 1) {
                        throw new IllegalStateException(letter);
                    }
                    // Plain ASCII vowels need no token and are left out.
                    if (letter.charAt(0) > 127) {
                        letters.add(letter);
                        viqr.add(spelling);
                    }
                }
            }
            letters.add(upper == 1 ? "Đ" : "đ");
            viqr.add(upper == 1 ? "DD" : "dd");
        }
        letters.add("|");
        viqr.add("|");
    }

    /** Token n stands for letter n: '{' and two lower-case letters, so no token holds another. */
    static String token(int n) {
        // Two base-26 letters allow up to 676 tokens; 134, the index of '|', gives "{fe".
        return "{" + (char) ('a' + n / 26) + (char) ('a' + n % 26);
    }

    static String encode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            // Every character is looked up in letters, '|' included, so a '|' in text passed to
            // encode becomes a token.
            int n = letters.indexOf(c);
            if (n >= 0) {
                out.append(token(n));
            } else if (c.charAt(0) < 128 && c.charAt(0) != '{') {
                out.append(c);
            } else {
                throw new IllegalStateException("no token for " + c);
            }
        }
        return out.toString();
    }

    /** The help text keeps its '|' section marks as they are; UniConvert replaces them before decoding. */
    static String encodeSections(String text) {
        StringBuilder out = new StringBuilder();
        // Each section is encoded alone and joined by a literal '|', which encode would otherwise
        // turn into a token.
        for (String section : text.split("\\|")) {
            out.append(out.length() > 0 ? "|" : "").append(encode(section));
        }
        return out.toString();
    }

    /** One NTX record for a month: whether each day branch is hoang dao, and its good hours. */
    static String ntxRecord(int month) {
        // Month 1 gives 12, month 2 gives 1, and month 12 gives 11.
        int termMonth = (month + 10) % 12 + 1;           // February is the month of Lap xuan, month 1
        int firstStar = 2 * (termMonth - 1) % 12;        // the branch of the Thanh Long day
        String[] hours = HOURS.split(",");
        StringBuilder record = new StringBuilder("|");
        for (int b = 0; b < 12; b++) {
            // Stars count from the Thanh Long branch: for month 1, firstStar is 10, so Tuất is
            // star 0 and Tý (index 0) is star 2.
            int star = (b - firstStar + 12) % 12;
            StringBuilder field = new StringBuilder();
            field.append(isGood(star) ? "Ngày hoàng đạo (" : "Ngày hắc đạo (").append(STARS[star]).append(")");
            field.append("$Giờ hoàng đạo:");
            // b = 8 gives (8 + 4) % 12 = 0, so the Thanh Long hour of that day is Tý.
            int firstHour = (8 + 2 * (b % 6)) % 12;      // the Thanh Long hour of this day branch
            for (int h = 0; h < 12; h++) {
                if (isGood((h - firstHour + 12) % 12)) {
                    field.append("#").append(BRANCHES[h]).append(" (").append(hours[h]).append(")");
                }
            }
            // The record opens with '|' and each of the 12 fields ends with one, giving 13 in all.
            record.append(field).append("|");
        }
        return record.toString();
    }

    static boolean isGood(int star) {
        // Six of the twelve stars count as good.
        return star == 0 || star == 1 || star == 4 || star == 5 || star == 7 || star == 10;
    }

    // ---------------------------------------------------------------- files

    static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        // The prefix sits inside the compressed stream, ahead of the UTF-8 text.
        out.write(PREFIX.getBytes(StandardCharsets.US_ASCII));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return bytes.toByteArray();
    }

    static void write(File file, byte[] data) throws IOException {
        // Parent directories are made first, so writing works in a fresh tree.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    static void marker(File file, boolean checked) throws IOException {
        // An 11 by 11 ARGB image, so the pixels outside the ring stay transparent.
        BufferedImage image = new BufferedImage(11, 11, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.DARK_GRAY);
        g.drawOval(0, 0, 10, 10);
        if (checked) {
            // The filled dot sits inside the ring only on the checked marker.
            g.fillOval(3, 3, 5, 5);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    public static void main(String[] args) throws IOException {
        // This must come first, because encode and the token list read letters and viqr.
        buildLetters();
        File resources = new File("src/main/resources");

        StringBuilder ntx = new StringBuilder();
        // offsets starts at 0 and gets the running length after each encoded record, 13 numbers in
        // all, so record m spans offsets m - 1 to m. The text is ASCII, so characters and bytes
        // count alike.
        StringBuilder offsets = new StringBuilder("0");
        for (int m = 1; m <= 12; m++) {
            ntx.append(encode(ntxRecord(m)));
            offsets.append(",").append(ntx.length());
        }

        // The order here fixes the order of the tables after the offsets in the first section.
        String[] tables = {TIEU_DE, CHU_SO, String.join(",", BRANCHES), String.join(",", STEMS), TIET_KHI, TRUNG_KHI, NHAN_NUT};
        StringBuilder first = new StringBuilder(offsets);
        for (String table : tables) {
            first.append("|").append(encode(table));
        }
        StringBuilder tokens = new StringBuilder();
        for (int n = 0; n < letters.size(); n++) {
            // Each token is followed by a space, in the order of letters.
            tokens.append(token(n)).append(" ");
        }

        List<Month> months = lunarMonths();
        // Seven sections in a fixed order; only the year table is stored without gzip.
        byte[][] sections = {
            gzip(first.toString()),
            gzip(termDigits()),
            yearTable(months),
            gzip(String.join("", letters)),
            gzip(String.join(" ", viqr)),
            gzip(tokens.toString()),
            gzip(encodeSections(HELP)),
        };
        ByteArrayOutputStream lmq = new ByteArrayOutputStream();
        for (byte[] section : sections) {
            // Each length is written as two base-125 digits, so it must be under 15625: 300 bytes
            // are written as 2 and 50.
            if (section.length >= 125 * 125) {
                throw new IllegalStateException("section of " + section.length + " bytes");
            }
            lmq.write(section.length / 125);
            lmq.write(section.length % 125);
        }
        // All 14 length bytes come first, then the sections in the same order.
        for (byte[] section : sections) {
            lmq.write(section);
        }
        write(new File(resources, "TordeDor/LunarCalendar.lmq"), lmq.toByteArray());
        // The NTX file holds only the encoded records; their offsets are kept in the first lmq
        // section.
        write(new File(resources, "TordeDor/LunarCalendar.ntx"), ntx.toString().getBytes(StandardCharsets.US_ASCII));
        marker(new File(resources, "Image/radio1.png"), false);
        marker(new File(resources, "Image/radio2.png"), true);
    }
}

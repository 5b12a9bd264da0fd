/*
 * Converts the inherited solar date into a lunar day, month and leap flag, and derives cyclic stem
 * and branch indices. Year data comes from yearTable, four characters per year. loadYear decodes
 * that data into monthDays, yearDays and leapMonth, and year doubles as the cache key, so a year
 * already held is not decoded again. normalize must run after the solar date changes and before
 * day, month, leapFlag or the month-length getters are read, and yearTable must be set before
 * that.
 */
package unnamed;

public final class LunarCalendar2 extends SolarDate {
    /**
     * Slot i is month i+1 when there is no leap month. With leapMonth m, slot m is the leap month
     * and every later slot shifts by one.
     */
    private int[] monthDays = new int[14];
    // Offset of the lunar new year within the solar year
    private int yearDays;
    public int day;
    public int month;
    private int year;
    private int leapMonth;
    public boolean leapFlag;
    public String yearTable;

    /**
     * The final slot is index 11 in a twelve-month year and index 12 when a leap month adds a
     * thirteenth.
     */
    private int getLastMonthDays() {
        if (this.leapMonth == 0) {
            return this.monthDays[11];
        }
        return this.monthDays[12];
    }

    public final int getMonthDays() {
        // Example with leapMonth 4: regular month 4 reads slot 3, leap month 4 reads slot 4 and
        // month 5 reads slot 5.
        if (this.leapMonth == 0 || (this.month <= this.leapMonth && !this.leapFlag)) {
            return this.monthDays[this.month - 1];
        }
        return this.monthDays[this.month];
    }

    public final int getPreviousMonthDays() {
        boolean b = true;
        if (this.month <= 1) {
            // Loads the months of the preceding lunar year, reads the last length, then loads the
            // current year again. The date itself does not move.
            this.loadYear(this.year - 1);
            final int lastMonthDays = this.getLastMonthDays();
            // loadYear has just set year to one less, so year + 1 is the original year.
            this.loadYear(this.year + 1);
            return lastMonthDays;
        }
        // Example with leapMonth 4: leap month 4 reads slot 3 (regular month 4), and month 5 reads
        // slot 4 (the leap month).
        if (this.leapMonth == 0 || (this.month <= this.leapMonth && !this.leapFlag)) {
            b = false;
        }
        if (!b) {
            return this.monthDays[this.month - 2];
        }
        return this.monthDays[this.month - 1];
    }

    public final int getYearStem() {
        // Example: year 2024 gives stem 2030 % 10 = 0 and branch 2032 % 12 = 4.
        return (this.year + 6) % 10;
    }

    public final int getYearBranch() {
        return (this.year + 8) % 12;
    }

    public final int getMonthStem() {
        final int n;
        // Reducing mod 60 first does not change the result, because 10 and 12 both divide 60.
        return (n = (12 * this.year + this.month - 47) % 60) % 10;
    }

    public final int getMonthBranch() {
        final int n;
        return (n = (12 * this.year + this.month - 47) % 60) % 12;
    }

    // Based on the Julian day number of the solar date
    public final int getDayStem() {
        final int n;
        // (solarMonth - 14) / 12 truncates to -1 for January and February and to 0 otherwise, so
        // those two months count as months 13 and 14 of the previous year. The day number is
        // offset by 11 before the mod 60.
        return (n = 1461 * (this.solarYear + 4800 + (this.solarMonth - 14) / 12) / 4 + 367 * (this.solarMonth - 2 - 12 * ((this.solarMonth - 14) / 12)) / 12 - 3 * ((this.solarYear + 4900 + (this.solarMonth - 14) / 12) / 100) / 4 + this.solarDay - 32075 - 11) % 60 % 10;
    }

    public final int getDayBranch() {
        final int n;
        return (n = 1461 * (this.solarYear + 4800 + (this.solarMonth - 14) / 12) / 4 + 367 * (this.solarMonth - 2 - 12 * ((this.solarMonth - 14) / 12)) / 12 - 3 * ((this.solarYear + 4900 + (this.solarMonth - 14) / 12) / 100) / 4 + this.solarDay - 32075 - 11) % 60 % 12;
    }

    /**
     * n2 is a 1-based day count from lunar new year. Example with slots 30 and 29: n2=45 leaves 15
     * after slot 1 and goes negative in slot 2, so the result is month 2, day 15.
     */
    private void setDayOfYear(int n, int n2) {
        int n3 = 1;
        int n4 = 1;
        while (n2 > 0) {
            this.loadYear(n);
            n4 = n2;
            n2 -= this.monthDays[n3 - 1];
            ++n3;
        }
        this.year = n;
        this.month = n3 - 1;
        this.day = n4;
        this.leapFlag = false;
        // Slot leapMonth+1 is the leap month itself: it keeps the previous month's number and sets
        // leapFlag. Every later slot steps back one.
        if (this.leapMonth != 0 && this.month > this.leapMonth) {
            if (this.month == this.leapMonth + 1) {
                this.leapFlag = true;
            }
            --this.month;
        }
    }

    public final void normalize() {
        // yearDays + 1 is the day of the solar year on which the lunar year starts. Days before it
        // belong to the lunar year that began in the previous solar year.
        final int n = this.getDayOfYear();
        this.loadYear(super.solarYear);
        final int newYearDay = this.yearDays + 1;
        if (n < newYearDay) {
            final int c = super.solarYear - 1;
            this.loadYear(c);
            final int yearDays2 = this.yearDays;
            final int n2;
            if (!isLeapYear(c)) {
                // Example: previous year not leap, yearDays2 30 and n 10 give 365-31+10+1 = 345.
                // The previous year's day 31 is day 1, and its day 365 is day 335.
                n2 = 365 - (yearDays2 + 1) + n + 1;
            } else {
                n2 = 366 - (yearDays2 + 1) + n + 1;
            }
            this.setDayOfYear(c, n2);
            return;
        }
        this.setDayOfYear(super.solarYear, n - newYearDay + 1);
    }

    private void loadYear(final int year) {
        if (this.year == year) {
            return;
        }
        this.year = year;
        this.decodeYearInfo(this.getYearInfo(year));
    }

    private int getYearInfo(final int n) {
        final int century;
        // Only years 1700 to 2199 have data. Any other year gives 0, which decodes to twelve
        // 29-day months, no leap month and yearDays 0.
        if ((century = n / 100 - 17) >= 0 && century < 5) {
            return this.readYearInfo(century, n % 100);
        }
        return 0;
    }

    // Each year is stored as four base-125 digits
    private int readYearInfo(final int n, final int n2) {
        // Example: year 2024 is century index 3, so its entry starts at (300+24)*4 = 1296.
        final int n3 = (n * 100 + n2) * 4;
        int n4;
        return n4 = 1953125 * this.yearTable.charAt(n3) + 15625 * this.yearTable.charAt(n3 + 1) + 125 * this.yearTable.charAt(n3 + 2) + this.yearTable.charAt(n3 + 3);
    }

    private void decodeYearInfo(final int n) {
        int leapDays = 0;
        final int[] array = {29, 30};
        // Bits 17 and up hold yearDays, and bit 16 picks the leap month's length. Bits 15 down to
        // 4 give months 1 to 12 as 29 or 30 days, and bits 0 to 3 hold the leap month number.
        this.yearDays = n >> 17;
        this.leapMonth = (n & 0xF);
        if (this.leapMonth != 0) {
            leapDays = array[n >> 16 & 0x1];
        }
        final int[] array2 = new int[13];
        int n3 = n >> 4;
        for (int i = 0; i < 12; ++i) {
            array2[12 - i - 1] = array[n3 & 0x1];
            n3 >>= 1;
        }
        // With no leap month, the thirteenth slot of array2 stays 0.
        if (this.leapMonth == 0) {
            this.monthDays = array2;
            return;
        }
        for (int j = 0; j < this.leapMonth; ++j) {
            this.monthDays[j] = array2[j];
        }
        this.monthDays[this.leapMonth] = leapDays;
        for (int k = this.leapMonth + 1; k < 13; ++k) {
            this.monthDays[k] = array2[k - 1];
        }
    }
}

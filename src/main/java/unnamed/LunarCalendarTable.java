package unnamed;

/**
 * Convert date between lunar and solar calendars
 * using an encoded lunar year lookup table
 */
public final class LunarCalendarTable extends CalendarBase {

    /**
    * Get number of days in the last lunar month of the loaded year
    */
    private int lastMonthDays()
    {
        // A year with a leap month has 13 entries, so its last month is at index 12.
        if( leapMonth == 0 )
            return monthDays[11];
        else
            return monthDays[12];
    }

    /**
     * monthIndex is 1-based. With a leap month after month 4, month 4 reads monthDays[3], the leap
     * month reads monthDays[4] and month 5 reads monthDays[5].
     */
    public int getMonthDays()
    {
        // if it's after the 'leap month' or 'is the leap month'
        if( leapMonth != 0 &&
            (monthIndex > leapMonth || isLeapMonth) )
            return monthDays[monthIndex]; // get days
        else
            return monthDays[monthIndex-1]; // no change, decrement
    }

    /**
     * In month 1 the previous month lies in the previous lunar year. That year's table is loaded to
     * read it, then the current year's again; the date itself does not move.
     */
    public int getPreviousMonthDays()
    {
        if( monthIndex <= 1 ) {

            loadYear(currentYear - 1);

            int si = lastMonthDays();

            loadYear(currentYear + 1);

            return si;
        }
        else
        // if it's after the 'leap month' or 'is the leap month'
        if( leapMonth != 0 &&
            (monthIndex > leapMonth || isLeapMonth) )
            return monthDays[monthIndex-1]; // get days
        else
            return monthDays[monthIndex-2]; // no change, decrement
    }

    /**
    *
    * return the ganzhi of Year
    * @return subcategory
    */
    public int getYearStem() {return (currentYear + 6) % 10;}
    /**
     * For 2024 the stem is (2024+6)%10 = 0 and the branch (2024+8)%12 = 4.
     */
    public int getYearBranch() {return (currentYear + 8) % 12;}

    /**
    *
    * return the ganzhi computed from the lunar year and month
    * @return subcategory
    */
    public int getMonthStem()
    {
        // Depends only on year and month. For 2024 month 1: 12*2024 + 1 - 47 = 24242, and 24242 %
        // 60 = 2.
        return (12*currentYear + monthIndex - 47) % 60 % 10;
    }

    public int getMonthBranch()
    {
        return (12*currentYear + monthIndex - 47) % 60 % 12;
    }

    //
    //via Julian Day
    public int getDayStem()
    {
        int JD, cY, cM, cD;

        cY = year;
        cM = month;
        cD = day;
        // Julian day number of the solar date
        JD = (1461 * (cY + 4800 + (cM - 14) / 12)) / 4 +
            (367 * (cM - 2 - 12 * ((cM - 14) / 12))) / 12 -
             (3 * ((cY + 4900 + (cM - 14) / 12) / 100)) / 4 + cD - 32075;

        JD -= 11;

        return (JD % 60) % 10;
    }

    public int getDayBranch()
    {
        int JD, cY, cM, cD;

        cY = year;
        cM = month;
        cD = day;
        JD = (1461 * (cY + 4800 + (cM - 14) / 12)) / 4 +
            (367 * (cM - 2 - 12 * ((cM - 14) / 12))) / 12 -
             (3 * ((cY + 4900 + (cM - 14) / 12) / 100)) / 4 + cD - 32075;

        JD -= 11;

        return (JD % 60) % 12;
    }

    /**
     * Subtracts month lengths until dayOffset is used up; what remained before the last
     * subtraction is the day of the month. Example: offset 45 with months of 30 and 29 days gives
     * month 2, day 15. A dayOffset of 0 or less leaves month 0, day 1.
     */
    private void initYear(int iY, int dayOffset)
    {
        int iC, SYDays, iMonthDay = 1;

        SYDays = dayOffset; //lunar offset

        for(iC = 1; SYDays > 0; iC++) {
            loadYear(iY); //parse
            iMonthDay = SYDays; //save

            SYDays -= monthDays[iC-1]; //decrement
        }

        // store the result
        currentYear = iY;
        monthIndex = iC-1;

        dayOfMonth = iMonthDay;

        isLeapMonth = false;

        //total lunar months greater than 'leap month'
        if( leapMonth != 0 && monthIndex > leapMonth ) {
            if( monthIndex == leapMonth+1)
                isLeapMonth = true; //Lunar Leap Month
            monthIndex--;
        }
    }

    public void computeCurrentDate()
    {
        int dayOfYear = dayOfYear();

        loadYear(year);

        int sY = newYearOffset + 1; //first day of the lunar year in the solar year

        // Days before the lunar new year belong to the previous lunar year. Example: day 10 after
        // a non-leap solar year whose lunar new year fell on day 50 is day 365 - 50 + 10 + 1 = 326
        // of that lunar year.
        if(dayOfYear < sY) {
            // last year (check total days for that year)
            loadYear(year-1);
            sY = newYearOffset + 1;

            if(isLeapYear(year-1))
                dayOfYear = 366-sY + dayOfYear + 1;
            else
                dayOfYear = 365-sY + dayOfYear + 1;

            // shift back to last year
            initYear(year-1, dayOfYear);
        }
        else {
            initYear(year, dayOfYear-sY + 1);
        }
    }

    /**
    * Parse the encoded lunar year info from the lookup table
    */
    private void loadYear(int year)
    {
        // currentYear is also set by initYear, so the decoded monthDays stay cached for that year.
        if( currentYear == year )
            return; // already loaded

        currentYear = year; // update current
        // parse encoded year info from tables
        decodeYearInfo(getYearInfo(year));
    }

    /**
     * @param year year to look up
     */
    private int getYearInfo(int year)
    {
        int si, idx = 0;

        // The table covers years 1700 to 2199. Other years decode from 0 as twelve 29-day months,
        // no leap month and offset 0.
        idx = year / 100 - 17;
        if( idx >= 0 && idx < 5 )
            si = readYearData(idx, year%100);
        else
            si = 0;

        return si;
    }

    private int readYearData(int segmentIndex, int yearOffsetWithinSegment)
    {
        int [] scale = {1, 125, 15625, 1953125};

        int k, i = 0, j = 0, n = 0;
        // four base-125 digits per year, most significant first
        n = (segmentIndex*100 + yearOffsetWithinSegment)*4;

        // j runs 0 to -3, so the scales apply as 125^3, 125^2, 125, 1. Year 1900 reads characters
        // 800 to 803, and the largest value, 125^4 - 1, fits an int.
        for (k = 0, j = 0; k<4; k++, j--)
            i += (yearTable.charAt(n+k) * scale[j+3]);

        return i;
    }

    /*****
    * Encoded year info:
    *
    *   bits 0-3   leap month; 0 means none, otherwise the leap
    *              month follows this month
    *   bits 4-15  month lengths, month 12 in bit 4 up to month 1
    *              in bit 15 (1 = 30 days, 0 = 29 days)
    *   bit 16     length of the leap month
    *   bits 17-   offset of the lunar new year in the solar year
    ******/

    private void decodeYearInfo(int yearData)
    {
        // define tmp lookup months
        final int SHORTMONTH = 29; //'0'
        final int LONGMONTH = 30; //'1'
        final int [] monthLengths = {SHORTMONTH, LONGMONTH};

        int j;
        int monthLength = 0;

        newYearOffset = yearData >> 17; //offset of the lunar new year
        leapMonth = yearData & 0xF; //leap month, low 4 bits

        if (leapMonth != 0) //Leap Month Length (if enabled)
            monthLength = monthLengths[(yearData >> 16) & 1];

        int [] tmpMonthDays = new int[(12 + 1)]; //a lookup table for this year
        j = yearData >> 4; //each month is a bit

        for(int i = 0; i < 12; i++) {

            // check the bits (either 0 or 1), and translate it to monthLengths day length
            tmpMonthDays[(12 - i - 1)] = monthLengths[j & 1];

            j >>= 1; // right bit-shift the variable
        }

        // no leap month: use the table as is
        if (leapMonth == 0) {
            // The 13-entry array replaces monthDays, with index 12 left 0. A leap year instead
            // overwrites monthDays in place.
            monthDays = tmpMonthDays;

            return;
        }
        else {
            //copy existing items into current lookup table
            for(int i = 0; i < leapMonth; i++) {
                // With leapMonth 4, indexes 0 to 3 are months 1 to 4, index 4 is the leap month
                // and 5 to 12 are months 5 to 12.
                monthDays[i] = tmpMonthDays[i];
            }
            // insert the leap month into lookup array
            monthDays[leapMonth] = monthLength;

            //copy rest to...
            for(int j2 = (leapMonth + 1); j2 < (12 + 1); j2++) {
                monthDays[j2] = tmpMonthDays[j2 - 1];
            }

            return;
        }
    }

    public boolean isHoliday()
    {
        return isNewYear(dayOfMonth, monthIndex) ||
            isDragonBoat(dayOfMonth, monthIndex) ||
                isMidAutumn(dayOfMonth, monthIndex);
    }

    public boolean isHolidayOn(int dayOfDate, int monthOfDate)
    {
        // Wraps one step past either end, so callers can pass month 0 or 13 from a neighbouring
        // month.
        if (monthOfDate < 1) {
            monthOfDate = 12;
        } else if (monthOfDate > 12) {
            monthOfDate = 1;
        }

        return isNewYear(dayOfDate, monthOfDate) || isDragonBoat(dayOfDate, monthOfDate) ||
            isMidAutumn(dayOfDate, monthOfDate);
    }

    /**
     * All three checks use isLeapMonth of the loaded date, not of the date passed in, so no day
     * counts while in a leap month.
     */
    public boolean isNewYear(int dayOfDate, int monthOfDate)
    {
        return (dayOfDate == 1 && monthOfDate == 1 && !isLeapMonth);
    }

    public boolean isDragonBoat(int dayOfDate, int monthOfDate)
    {
        return (dayOfDate == 5 && monthOfDate == 5 && !isLeapMonth);
    }

    public boolean isMidAutumn(int dayOfDate, int monthOfDate)
    {
        return (dayOfDate == 15 && monthOfDate == 8 && !isLeapMonth);
    }

    // define lookup months
    private int [] monthDays = new int[14]; //monthly lookup table

    private int newYearOffset; //offset of the lunar new year in the solar year
    public int dayOfMonth; //day of the month
    public int monthIndex; //current month

    private int currentYear;
    private int leapMonth;
    public boolean isLeapMonth;

    // define the lookup string
    public String yearTable;
}

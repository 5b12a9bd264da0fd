/*
 * Holds a day, month and year (months 1 to 12) and does Gregorian calendar arithmetic on it: leap
 * years, month lengths, day of year, weekday, and steps by day or month. The no-arg constructor
 * also stores the system date in a separate today instance, which isToday, isCurrentDay and
 * isSameDate compare against. Setters and add methods first adjust the fields, then clampToRange
 * pulls the date into the window given by setMinDate and setMaxDate, so both must be called before
 * any of them.
 */
package unnamed;

import java.util.Calendar;

public class CalendarBase {
   public int year;
   public int month;
   public int day;
   /**
    * Snapshot of the system date, set by the no-arg constructor; the three-argument constructor
    * leaves it and both range bounds null.
    */
   private CalendarBase today = null;
   private CalendarBase minDate = null;
   private CalendarBase maxDate = null;

   public CalendarBase() {
      Calendar calendar = Calendar.getInstance();
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH) + 1; // +1 because MONTH start from 0
      this.day = calendar.get(Calendar.DATE);
	  this.today = new CalendarBase(this.day, this.month, this.year);
   }

   public CalendarBase(int day, int month, int year) {
      this.year = year;
      this.month = month;
      this.day = day;
   }

   public final boolean isToday() {
      if ((this.day == this.today.day) && (this.month == this.today.month)
         && (this.year == this.today.year)) {
         return true;
      }
      return false;
   }

   public final boolean isCurrentDay(int day) {
      if( (day == this.today.day ) && (this.month == this.today.month)
         && (this.year == this.today.year) )
      {
         return true;
      }
      return false;
   }

   /**
    * Month 0 or 13 is first rolled one year back or forward, so isSameDate(31, 0, 2024) tests 31
    * December 2023 against today.
    */
   public final boolean isSameDate(int day, int month, int year) {
      if (month < 1) {
         year--;
         month = 12;
      } else
      if (month > 12) {
         year++;
         month = 1;
      }
      if ((day == this.today.day) && (month == this.today.month)
         && (year == this.today.year)) {
         return true;
      }
      return false;
   }

   public final boolean isLeapYear(int year) {
      // Centuries are leap only when divisible by 400, so 1900 is not and 2000 is; other years are
      // leap when divisible by 4.
      if (year % 100 == 0) {
         if (year % 400 == 0) {
            return true;
         }
         return false;
      }

      if (year % 4 == 0) {
         return true;
      }
      return false;
   }

   public final int daysInMonth(int month, int year) {
      switch (month) {
         case 1: // Jan
         case 3: // Mar
         case 5: // May
         case 7: // July
         case 8: // Aug
         case 10: // Oct
         case 12: // Dec
            return 31;
         case 4: // Apr
         case 6: // June
         case 9: // Sep
         case 11: // Nov
            return 30;
         case 2: // Feb
            if (isLeapYear(year)) {
               return 29;
            }
            return 28;
      }
      return 0;
   }

   public final int daysInCurrentMonth() {
      return daysInMonth(this.month, this.year);
   }

   public final int daysInPreviousMonth() {
      if (this.month == 1) {
         return daysInMonth(12, this.year - 1);
      }
      return daysInMonth(this.month - 1, this.year);
   }

   /**
    * Adds the lengths of all earlier months to the day, e.g. 1 March 2024 gives 31 + 29 + 1 = 61.
    */
   public final int dayOfYear() {
      int i = this.day;
      for (int j = 1; j < this.month; j++) {
         i += daysInMonth(j, this.year);
      }
      return i;
   }

   /**
    * Counts two slots per month from January 1700: January 1700 gives 0, February 1700 gives 2,
    * January 1701 gives 24.
    */
   public final int termIndex() {
      return ((this.year - 1700) * 12 + this.month - 1) * 2;
   }

   /**
    * firstDayOfWeek gives 0..6 for the 1st of the month, and each later day steps once around the
    * week, so the result is 1..7.
    */
   public final int weekday() {
      return (firstDayOfWeek() + this.day - 1) % 7 + 1;
   }

   private int firstDayOfWeek() {
      // The table holds a 28-day February; the leap day is added below only for months after
      // February.
      int[ ] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
      int j = yearStartWeekday(this.year);
      for (int k = 0; k < this.month - 1; k++) {
         j += monthDays[k];
      }
      if ((this.month > 2) && (isLeapYear(this.year))) {
         j++;
      }
      return j % 7;
   }

   /**
    * Each year moves the start weekday by one (365 mod 7), and each leap day in between moves it
    * by one more.
    */
   private int yearStartWeekday(int year) {
      return (5 + year - 1582 + julianOffset(year)) % 7;
   }

   private int julianOffset(int year) {
      // Counts Gregorian leap years from 1582 to year - 1: for 1601 it gives 5 - 1 + 1 = 5, that
      // is 1584 to 1600.
      return (year - 1581) / 4 - (year - 1501) / 100 + (year - 1201) / 400;
   }

   public final void setMinDate(int day, int month, int year) {
      this.minDate = new CalendarBase(day, month, year);
   }

   public final void setMaxDate(int day, int month, int year) {
      this.maxDate = new CalendarBase(day, month, year);
   }

   /**
    * Unlike the setters, this skips clampToRange and leaves the today snapshot as it was.
    */
   public final void resetToToday() {
      Calendar calendar = Calendar.getInstance();
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH) + 1;
      this.day = calendar.get(Calendar.DATE);
   }

   public final void setDay(int day) {
      // The day is forced into 1..length of the current month before the range clamp, so
      // setDay(31) in April stores 30.
      if (day > daysInCurrentMonth()) day = daysInCurrentMonth();
      else if (day <= 0) day = 1;
      this.day = day;
      clampToRange();
   }

   public final void setMonth(int month) {
      // Months outside 1..12 are clamped, not wrapped; a day too long for the new month is trimmed
      // in clampToRange.
      if (month > 12) month = 12;
      else if (month <= 0) month = 1;
      this.month = month;
      clampToRange();
   }

   public final void setYear(int year) {
      this.year = year;
      clampToRange();
   }

   /**
    * Carries into at most one neighbouring month. Going back, the month shifts first so that the
    * previous month's length is added: 1 March 2023 minus 1 gives 0, then February, then 28. Going
    * forward, the current length is subtracted first: 31 January plus 7 gives 38 - 31 = 7
    * February.
    */
   private void shiftDay(int days) {
      this.day += days;
      if (this.day <= 0) {
         shiftMonth(-1);
         this.day += daysInCurrentMonth();
      } else {
         if (this.day > daysInCurrentMonth()) {
            this.day -= daysInCurrentMonth();
            shiftMonth(1);
         }
      }
   }

   public final void addDays(int days) {
      shiftDay(days);
      clampToRange();
   }

   /**
    * An out-of-range month becomes 12 or 1 with a one-year carry, which is exact for single-month
    * steps: January minus one gives December of the previous year.
    */
   private void shiftMonth(int months) {
      this.month += months;
      if (this.month <= 0) {
         this.month = 12;
         shiftYear(-1);
      } else {
         if (this.month > 12) {
            this.month = 1;
            shiftYear(1);
         }
      }
   }

   public final void addMonths(int months) {
      shiftMonth(months);
      clampToRange();
   }

   private void shiftYear(int years) {
      this.year += years;
   }

   /**
    * Sortable key, not a day count: each month takes 31 slots and each year 372, so 15 March 2020
    * gives 751440 + 93 + 15 = 751548. It is computed in int before widening to long.
    */
   public final long toOrdinal() {
      return this.year*12*31 + this.month*31 + this.day;
   }

   /**
    * A date before minDate or after maxDate is replaced by that bound. Otherwise only the day is
    * trimmed to the month length, so 31 May moved to June becomes 30 June.
    */
   private void clampToRange() {
      if (toOrdinal() < this.minDate.toOrdinal()) {
         this.day = this.minDate.day;
         this.month = this.minDate.month;
         this.year = this.minDate.year;
      } else if (toOrdinal() > this.maxDate.toOrdinal()) {
         this.day = this.maxDate.day;
         this.month = this.maxDate.month;
         this.year = this.maxDate.year;
      }
      else if( this.day > daysInCurrentMonth() )
      {
        this.day = daysInCurrentMonth();
      }
   }

   public final boolean isCurrentHoliday() {
      return isHoliday(this.day, this.month);
   }

   /**
    * Month 0 is read as December and 13 as January; the year plays no part.
    */
   public final boolean isHoliday(int day, int month) {
      if (month < 1) {
         month = 12;
      } else if (month > 12) {
         month = 1;
      }
      return isReunificationDay(day, month) || isLabourDay(day, month) || isNationalDay(day, month);
   }

   public final boolean isReunificationDay(int day, int month) {
     if(day == 30 && month == 4)
        return true;
      else
        return false;
   }

   public final boolean isLabourDay(int day, int month) {
     if(day == 1 && month == 5)
        return true;
      else
        return false;
   }

   public final boolean isNationalDay(int day, int month) {
     if(day == 2 && month == 9)
        return true;
      else
        return false;
   }
}

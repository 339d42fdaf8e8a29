package nl.melvizo.kvw.app.android.utility;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.melvizo.kvw.R;

public final class DateUtil {
  private DateUtil() {

  }

  /**
   * Result for future days
   */
  public static final int RESULT_FUTURE = 0;
  /**
   * Result for today
   */
  public static final int RESULT_TODAY = 1;
  /**
   * Result for yesterday
   */
  public static final int RESULT_YESTERDAY = 2;
  /**
   * Result for this week
   */
  public static final int RESULT_THIS_WEEK = 4;
  /**
   * Result for last week
   */
  public static final int RESULT_LAST_WEEK = 8;
  /**
   * Result for this month
   */
  public static final int RESULT_THIS_MONTH = 16;
  /**
   * Result for last month
   */
  public static final int RESULT_LAST_MONTH = 32;
  /**
   * Results from this base and up represent the number of months between the date and the reference,
   * added to this base.
   */
  public static final int RESULT_MONTHS_SINCE = 64;

  /**
   * Given a date (without time, time is ignored) tells what group this date belongs to relative to the given
   * reference date (without time).
   *
   * @param date      date to evaluate.
   * @param reference reference to today (date without time)
   * @return a group that this date belongs to.
   */
  public static int groupDate(final Date date, final Date reference) {
    // Only year, month and day of year are read, so the time of day does not matter. Both
    // calendars use the default time zone.
    final Calendar dateCalendar = Calendar.getInstance();
    dateCalendar.setTime(date);
    final Calendar todayCalendar = Calendar.getInstance();
    todayCalendar.setTime(reference);

    final int year = dateCalendar.get(Calendar.YEAR);
    final int todayYear = todayCalendar.get(Calendar.YEAR);
    final int month = dateCalendar.get(Calendar.MONTH);
    final int todayMonth = todayCalendar.get(Calendar.MONTH);
    final int day = dateCalendar.get(Calendar.DAY_OF_YEAR);
    final int todayDay = todayCalendar.get(Calendar.DAY_OF_YEAR);

    // A date in an earlier calendar year is grouped by month difference only. Months are
    // zero-based, so a November date against a March reference one year later gives 64 + 12 + (2 -
    // 10) = 68.
    int result;

    // Past
    if (year < todayYear) {
      // The difference is expressed in months on top of RESULT_MONTHS_SINCE
      result = RESULT_MONTHS_SINCE + 12 * (todayYear - year) + (todayMonth - month);
    } else if (year <= todayYear && day <= todayDay) {
      // Same year and not later. Day counts are rolling: this week means 2 to 6 days back and last
      // week 7 to 13 days back, not calendar weeks.
      if (day == todayDay) {
        result = RESULT_TODAY;
      } else if (day == todayDay - 1) {
        result = RESULT_YESTERDAY;
      } else if (day > todayDay - 7) {
        result = RESULT_THIS_WEEK;
      } else if (day > todayDay - 14) {
        result = RESULT_LAST_WEEK;
      } else if (month == todayMonth) {
        result = RESULT_THIS_MONTH;
      } else if (month == todayMonth - 1) {
        result = RESULT_LAST_MONTH;
      } else {
        // An earlier month of the same year, so todayMonth - month is positive here.
        result = DateUtil.RESULT_MONTHS_SINCE + 12 * (todayYear - year) + (todayMonth - month);
      }
    } else {
      // Future
      result = RESULT_FUTURE;
    }

    return result;
  }

  /**
   * Get a label for a grouped date
   */
  public static String labelForGroup(final int groupId, final Context context, final Date date) {
    // RESULT_FUTURE and any unknown id give an empty label.
    String sectionName = "";

    if (groupId == RESULT_TODAY) {
      sectionName = context.getString(R.string.date_today);
    } else if (groupId == RESULT_YESTERDAY) {
      sectionName = context.getString(R.string.date_yesterday);
    } else if (groupId == RESULT_THIS_WEEK) {
      sectionName = context.getString(R.string.date_this_week);
    } else if (groupId == RESULT_LAST_WEEK) {
      sectionName = context.getString(R.string.date_last_week);
    } else if (groupId == RESULT_THIS_MONTH) {
      sectionName = context.getString(R.string.date_this_month);
    } else if (groupId == RESULT_LAST_MONTH) {
      sectionName = context.getString(R.string.date_last_month);
    } else if (groupId >= RESULT_MONTHS_SINCE) {
      // The month label is built from date, not from groupId, so date must be the one that was
      // grouped. The month name follows the default locale.
      final Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      final int year = calendar.get(Calendar.YEAR);

      final String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
      sectionName = month + " " + year;
    }

    return sectionName;
  }
}

/*
 * Holds a user's reading goals: engagement this week, the daily read maximum and message target, a
 * per-day message count series and a goal message. Each GoalDay pairs a yyyy-MM-dd day string with
 * a count and can parse that string into a Date. isRTL puts the per-day array in display order for
 * right-to-left layouts by reversing it in place. The reversed field tracks the current order, so
 * repeated calls don't flip the array again.
 */
package com.pelreto.wlnewlifeconnect.model;

import com.pelreto.wlnewlifeconnect.util.Trace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;

public class Goals {

    public static class GoalDay {
        private String day;
        private int count;

        /**
         * One static formatter serves every GoalDay. SimpleDateFormat keeps internal state while
         * parsing, so it should be used by one thread at a time.
         */
        private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        public void setDay(String day) {
            this.day = day;
        }

        public String getDay() {
            return day;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns null after logging when the day string can't be parsed, so callers must handle a
         * null date.
         */
        public Date getDayAsDate() {
            Date dateForDay = null;
            try {
                dateForDay = sdf.parse(this.day);
            } catch (ParseException e) {
                Trace.error("Unable to parse date for a goalday: [%s]... !?", this.day);
            }

            return dateForDay;
        }
    }

    private int engagedThisWeek;
    private int maxDailyRead;
    private int messagesPerDay;

    private GoalDay[] dailyMessageCount;
    private String goalMessage;

    /**
     * Starts false, meaning dailyMessageCount is in the order it was received.
     */
    private Boolean reversed = false;


    public int getEngagedThisWeek() {
        return engagedThisWeek;
    }

    public void setEngagedThisWeek(int engagedThisWeek) {
        this.engagedThisWeek = engagedThisWeek;
    }

    public int getMaxDailyRead() {
        return maxDailyRead;
    }

    public void setMaxDailyRead(int maxDailyRead) {
        this.maxDailyRead = maxDailyRead;
    }

    public int getMessagesPerDay() {
        return messagesPerDay;
    }

    public void setMessagesPerDay(int messagesPerDay) {
        this.messagesPerDay = messagesPerDay;
    }

    public GoalDay[] getDailyMessageCount() {
        return dailyMessageCount;
    }

    public void setDailyMessageCount(GoalDay[] dailyMessageCount) {
        this.dailyMessageCount = dailyMessageCount;
    }

    public String getGoalMessage() {
        return goalMessage;
    }

    public void setGoalMessage(String goalMessage) {
        this.goalMessage = goalMessage;
    }

    public Boolean getReversed() {
        return reversed;
    }

    /**
     * Leaves the array reversed when isRTL is true, so calling it with true again keeps it
     * reversed, and false always restores the original order. A null isRTL throws on unboxing.
     */
    public void isRTL(Boolean isRTL) {
        Boolean state = reversed;

        if (isRTL) {
            reversed = true;
        } else {
            reversed = false;
        }

        // The array is reversed only when the direction actually changes. When the array is null,
        // only the flag is updated.
        if (dailyMessageCount != null && reversed != state) {
            ArrayUtils.reverse(dailyMessageCount);
        }
    }
}

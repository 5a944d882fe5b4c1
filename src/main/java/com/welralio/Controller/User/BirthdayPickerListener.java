/*
 * Handles a date picked in the birthday picker: it works out the age in whole years, asks the
 * activity for the zodiac sign of that month and day, shows both in the activity's age text, and
 * stores the age and sign on the activity before refreshing its save button.
 */
package com.welralio.Controller.User;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class BirthdayPickerListener implements com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener {
    final UserInfoActivity activity;

    BirthdayPickerListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar temp = Calendar.getInstance();
        temp.setTime(date);
        String selectTime;
        // Age is the current year minus the birth year, less one if the birthday has not yet come this year.
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - temp.get(Calendar.YEAR);
        // Example: if the birthday is month 5 day 10 and today is month 5 day 9, the month test
        // ties and the day test holds, so one year is taken off.
        if (now.get(Calendar.MONTH) < temp.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == temp.get(Calendar.MONTH) && now.get(Calendar.DATE) < temp.get(Calendar.DATE))) {
            age--;
        }
        selectTime = age + "岁";
        // Calendar.MONTH is zero-based, so one is added to pass months 1 to 12; a March date has
        // MONTH 2 and passes 3.
        activity.xingzuo =  activity.getZodiac(temp.get(Calendar.MONTH) + 1, temp.get(Calendar.DATE));
        selectTime += " " + activity.xingzuo;
        activity.tvAge.setText(selectTime);
        activity.age = age;
        activity.updateSaveButton();
    }
}

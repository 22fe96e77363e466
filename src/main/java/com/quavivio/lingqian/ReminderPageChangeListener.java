/*
 * Keeps the reminder's tab state in step with its ViewPager. Selecting page 0 or 1 switches the
 * tab through CCM_BillReminder.changeTab and records it in currentTab. Other indexes are ignored,
 * and scroll events do nothing.
 */
package com.quavivio.lingqian;

import android.support.v4.view.ViewPager;

class ReminderPageChangeListener implements ViewPager.OnPageChangeListener {
    final CCM_BillReminder reminder;

    ReminderPageChangeListener(CCM_BillReminder cCM_BillReminder) {
        this.reminder = cCM_BillReminder;
    }

    @Override
    public void onPageSelected(int index) {
        if (index == 0) {
            // changeTab runs while currentTab still holds the previous tab.
            CCM_BillReminder.changeTab(this.reminder, index);
            this.reminder.currentTab = 0;
        } else if (index == 1) {
            CCM_BillReminder.changeTab(this.reminder, index);
            this.reminder.currentTab = 1;
        }
    }

    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

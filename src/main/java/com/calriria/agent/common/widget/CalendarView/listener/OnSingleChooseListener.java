package com.calriria.agent.common.widget.CalendarView.listener;

import android.view.View;

import com.calriria.agent.common.widget.CalendarView.bean.DateBean;

/**
 * Told when a day is tapped.
 */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}

/*
 * Feeds a GridView with day labels, one cell per entry of days and no empty cells before day 1, so
 * the first cell is day 1 whatever its weekday. A cell's background is red when its number appears
 * in absentDays and transparent otherwise.
 */
package com.galrafen.super_merion_mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private Context context;
    private List<String> days;
    private List<Integer> absentDays;

    public CalendarAdapter(Context context, List<String> days, List<Integer> absentDays) {
        this.context = context;
        this.days = days;
        this.absentDays = absentDays;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid offers old cells for reuse; a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.calendar_day, parent, false);
        }

        TextView dayText = convertView.findViewById(R.id.day_text);
        String day = days.get(position);
        dayText.setText(day);

        // Both branches set the background because a reused cell may still carry red from a day it
        // showed before; labels are parsed back to int for the lookup, so days must hold plain
        // numbers.
        if (absentDays.contains(Integer.parseInt(day))) {
            dayText.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_light));
        } else {
            dayText.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        return convertView;
    }

}

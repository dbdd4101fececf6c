/*
 * Shows one month as a grid of day numbers and highlights the days on which absences were
 * recorded. A spinner of month names drives everything: choosing position p rebuilds the grid for
 * month p + 1, and that month's name, taken from the same Mois_options array, is the value matched
 * against mois_presence in the absence_du_jour table. Each rebuild creates a new CalendarAdapter
 * holding the day list and the absent-day list.
 */
package com.galrafen.super_merion_mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends AppCompatActivity {

    private Spinner monthSpinner;
    private GridView calendarGrid;
    private DatabaseHelper dbHelper;
    private CalendarAdapter calendarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        monthSpinner = findViewById(R.id.month_spinner);
        calendarGrid = findViewById(R.id.calendar_grid);
        dbHelper = new DatabaseHelper(this);

        // Remplir le Spinner avec les noms des mois
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.Mois_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 and months at 1, e.g. position 2 gives month 3;
                // updateCalendar and getAbsentDaysForMonth each subtract 1 again.
                updateCalendar(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Rien à faire ici
            }
        });

        // Sélectionner le mois actuel par défaut
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // No first update is called directly; the grid is filled when the spinner reports this
        // selection to the listener above.
        monthSpinner.setSelection(currentMonth - 1);
    }

    private void updateCalendar(int month) {
        List<String> days = new ArrayList<>();
        // The calendar keeps the current year, so the month length follows it, e.g. February gives
        // 29 days in a leap year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month - 1);
        // Setting the day to 1 keeps the date inside the chosen month: on the 31st, choosing month
        // 4 without it would resolve to the 1st of month 5 and give 31 days instead of 30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int day = 1; day <= daysInMonth; day++) {
            days.add(String.valueOf(day));
        }

        // Obtenir la liste des jours avec des absences
        List<Integer> absentDays = getAbsentDaysForMonth(month);
        calendarAdapter = new CalendarAdapter(this, days, absentDays);
        calendarGrid.setAdapter(calendarAdapter);
    }

    private List<Integer> getAbsentDaysForMonth(int month) {
        List<Integer> absentDays = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] months = getResources().getStringArray(R.array.Mois_options);
        // The query matches on the displayed month name, so stored mois_presence values must be
        // spelled exactly as in Mois_options.
        String monthName = months[month - 1];
        String[] selectionArgs = {monthName};
        // try-with-resources closes the cursor even when parsing a stored date throws.
        try (Cursor cursor = db.query("absence_du_jour",
                new String[]{"date_enregistrement"},
                "mois_presence=?",
                selectionArgs,
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String dateEnregistrement = cursor.getString(cursor.getColumnIndexOrThrow("date_enregistrement"));
                    String[] dateParts = dateEnregistrement.split("/");
                    // Only the text before the first slash is read as the day, e.g. a value
                    // starting with "07/" gives 7; the month inside the date is not compared, and
                    // no year filter is applied.
                    int day = Integer.parseInt(dateParts[0]);
                    // Several absences on one day add the same number more than once; the adapter
                    // only tests membership, so repeats change nothing.
                    absentDays.add(day);
                } while (cursor.moveToNext());
            }
        }
        return absentDays;
    }

}

/*
 * Builds the dialog from the platform's DatePicker and TimePicker inside a scroll view, then
 * clamps the picked time into the start–end range and formats it with the same pattern.
 */
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the liuli TimeSelector library (org.feezu.liuli.timeselector.TimeSelector): a
 * dialog that picks a date and time between a start and an end, both "yyyy-MM-dd HH:mm", and
 * hands the picked time in the same format to the ResultHandler.
 */
public class TimeSelector {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        if (start != null) {
            calendar.setTime(start);
        }
        final DatePicker datePicker = new DatePicker(context);
        if (start != null) {
            datePicker.setMinDate(start.getTime());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTime());
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);

        new AlertDialog.Builder(context)
                .setView(scrollView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        Date time = picked.getTime();
                        // The time of day can still fall outside the range on the first or last day.
                        if (start != null && time.before(start)) {
                            time = start;
                        } else if (end != null && time.after(end)) {
                            time = end;
                        }
                        handler.handle(new SimpleDateFormat(FORMAT).format(time));
                    }
                })
                .show();
    }

    /**
     * An unparsable bound gives null here, so that side of the range is left open.
     */
    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FORMAT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

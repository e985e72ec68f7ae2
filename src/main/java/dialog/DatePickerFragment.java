package dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Asks for a day. The chosen day goes to the target fragment's onActivityResult with
 * RESULT_OK and the date as the "selected_date_key" extra.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_DATE = "arg_date";
    private static final String ARG_MAX_DATE = "arg_max_date";

    /**
     * Opens on the date (today for null); any day can be chosen.
     */
    public static DatePickerFragment newInstance(Date date) {
        return newInstance(date, null);
    }

    /**
     * Opens on the date (today for null); no day after maxDate can be chosen.
     */
    public static DatePickerFragment newInstance(Date date, Date maxDate) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_DATE, date);
        arguments.putSerializable(ARG_MAX_DATE, maxDate);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Date date = (Date) requireArguments().getSerializable(ARG_DATE);
        Date maxDate = (Date) requireArguments().getSerializable(ARG_MAX_DATE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    new Intent().putExtra("selected_date_key", calendar.getTime()));
        }
    }
}

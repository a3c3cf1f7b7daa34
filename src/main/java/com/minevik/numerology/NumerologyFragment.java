/*
 * onCreateView builds the calculator, fills the month spinner from MONTHS and, in the background,
 * fills the fields from the user's UserInfo row. Calculate reads day and year through number,
 * takes the month from the spinner position, and calls showReading only when both are positive.
 * showReading works out the five numbers with digitSum and reduce, commits them to the preferences
 * and puts ReadingFragment in the content pane.
 */
package com.minevik.numerology;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.R;
import com.minevik.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

/**
 * Tantric numerology: the reading of a birth date entered on the calculator, which the user's own
 * (from UserInfo) fills. Soul is the day, karma the month, gift the sum of the year's last two digits,
 * destiny the sum of the year's digits and path the sum of all the date's digits; a number above
 * 11 is reduced by adding its digits. The numbers go to the "Reading" preferences that
 * ReadingFragment shows.
 */
public class NumerologyFragment extends Fragment {
	static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	/** The month's short name, as the profile stores it: 1 is "Jan", 12 is "Dec". */
	public static String intToMonth(int month) {
		// A month outside 1 to 12 throws ArrayIndexOutOfBoundsException; 3 gives "Mar".
		return MONTHS[month - 1];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null)
			return null;
		View layout = inflater.inflate(R.layout.calculator, container, false);
		final EditText day = (EditText) layout.findViewById(R.id.day);
		final Spinner month = (Spinner) layout.findViewById(R.id.month);
		final EditText year = (EditText) layout.findViewById(R.id.year);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, MONTHS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		month.setAdapter(adapter);
		((Button) layout.findViewById(R.id.calculate)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields are parsed before the check, so an empty day and an empty year both
				// show their errors at once; spinner positions 0 to 11 become months 1 to 12.
				int d = number(day), y = number(year);
				if (d > 0 && y > 0)
					showReading(d, month.getSelectedItemPosition() + 1, y);
			}
		});
		Utils.setFontAllView((ViewGroup) layout);

		// The user's own birth date, when the profile has one, fills the calculator.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserInfo");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				// The callback can arrive after the fragment has been detached, so getActivity is
				// checked before the fields are touched; without a profile row nothing is filled.
				if (e == null && !objects.isEmpty() && getActivity() != null) {
					ParseObject info = objects.get(0);
					day.setText("" + info.getInt("day"));
					// A month string not in MONTHS gives indexOf -1, which Math.max turns into
					// Jan.
					month.setSelection(Math.max(0, Arrays.asList(MONTHS).indexOf(info.getString("month"))));
					year.setText("" + info.getInt("year"));
				}
			}
		});
		return layout;
	}

	/** The field's number; one that is empty or below 1 puts a field error on it and gives 0. */
	int number(EditText field) {
		try {
			// Empty or non-numeric text throws NumberFormatException and falls through to the
			// error, as do 0 and negative numbers.
			int n = Integer.parseInt(field.getText().toString());
			if (n > 0)
				return n;
		} catch (NumberFormatException e) {
		}
		field.setError(getString(R.string.error_field_required));
		return 0;
	}

	static int digitSum(int n) {
		int sum = 0;
		// Adds the decimal digits: 1987 gives 1+9+8+7 = 25; 0 and negative numbers give 0.
		for (; n > 0; n /= 10)
			sum += n % 10;
		return sum;
	}

	static int reduce(int n) {
		// 11 and below are kept; larger numbers are summed until at most 11: 25 gives 7, 29 gives
		// 11, and 39 gives 12, then 3.
		while (n > 11)
			n = digitSum(n);
		return n;
	}

	/** Stores the reading of the date and shows it. */
	void showReading(int day, int month, int year) {
		SharedPreferences.Editor reading = getActivity().getSharedPreferences("Reading", Context.MODE_PRIVATE).edit();
		reading.putInt("soulNumber", reduce(day));
		reading.putInt("karmaNumber", reduce(month));
		// For 29 Mar 1987: soul 11, karma 3, gift 7+8 = 15 to 6, destiny 25 to 7, and path 11+3+25
		// = 39 to 3.
		reading.putInt("giftNumber", reduce(year % 10 + year / 10 % 10));
		reading.putInt("destinyNumber", reduce(digitSum(year)));
		reading.putInt("pathNumber", reduce(digitSum(day) + digitSum(month) + digitSum(year)));
		reading.putString("reading", "Reading for " + day + " " + intToMonth(month) + " " + year);
		// commit writes synchronously, so the numbers are stored before ReadingFragment reads
		// them.
		reading.commit();
		((MainActivity) getActivity()).switchContent(new ReadingFragment());
	}
}

/*
 * Fills the Progress screen from Progress objects pinned in the local Parse datastore for the
 * current user. onCreateView inflates the layout, applies the app font, starts the query and
 * returns at once. The callback later splits the rows by status and writes two text blocks. With
 * no container it returns null and queries nothing.
 */
package com.minevik.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevik.privotor.R;
import com.minevik.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

/**
 * The Progress screen: the user's sadhanas (Progress), the current ones and the completed ones,
 * each with the days done of its duration.
 */
public class ProfileComplete extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null)
			return null;
		final View layout = inflater.inflate(R.layout.progress, container, false);
		Utils.setFontAllView((ViewGroup) layout);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Progress");
		query.whereEqualTo("user", ParseUser.getCurrentUser());
		query.fromLocalDatastore();
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> sadhanas, ParseException e) {
				// On a query error both text views keep the text from the layout.
				if (e != null)
					return;
				StringBuilder current = new StringBuilder();
				StringBuilder complete = new StringBuilder();
				for (ParseObject sadhana : sadhanas) {
					// Each row becomes one line; for example name Sat Kriya, progress 3 and
					// duration 40 give Sat Kriya: 3 of 40 days, and trim later removes the final
					// newline.
					String line = sadhana.getString("sadhanaName") + ": " + sadhana.getInt("sadhanaProgress")
							+ " of " + sadhana.getInt("sadhanaDuration") + " days\n";
					// Only the exact status Complete counts as completed; any other or missing
					// status is listed as current.
					if ("Complete".equals(sadhana.getString("sadhanaStatus")))
						complete.append(line);
					else
						current.append(line);
				}
				((TextView) layout.findViewById(R.id.currentSadhana)).setText(
						current.length() > 0 ? current.toString().trim() : "No sadhana in progress");
				((TextView) layout.findViewById(R.id.completeSadhana)).setText(
						complete.length() > 0 ? complete.toString().trim() : "No sadhana completed yet");
			}
		});
		return layout;
	}
}

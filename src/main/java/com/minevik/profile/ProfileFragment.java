/*
 * Reuses the settings layout built by SettingsFragment for first-time profile creation. After the
 * parent inflates it, this switches the activity to the settings theme, hides the settings page,
 * shows only the user info form, relabels the submit button and shows a skip link that switches
 * the menu to the kriya listing. The host activity must be MainActivity.
 */
package com.minevik.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.R;
import com.minevik.settings.SettingsFragment;

/**
 * Creates the user's profile (UserInfo): the profile form of the settings, shown on its own, with
 * skip back to the kriya list.
 */
public class ProfileFragment extends SettingsFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// A null view from the parent is passed on without touching any views.
		if (layout == null)
			return null;
		((MainActivity) getActivity()).changeSettingsTheme();
		layout.findViewById(R.id.settings_page).setVisibility(View.GONE);
		layout.findViewById(R.id.user_info).setVisibility(View.VISIBLE);
		((Button) layout.findViewById(R.id.submit)).setText("Create Profile");
		TextView skip = (TextView) layout.findViewById(R.id.skip);
		skip.setVisibility(View.VISIBLE);
		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).getMenuFragment().switchToListing();
			}
		});
		return layout;
	}
}

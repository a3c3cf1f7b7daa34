/*
 * Parses the raw basics JSON into two parallel lists: the full entries in basics and their names
 * in the ListView adapter. A tapped row fills the detail pane from the entry at the same position,
 * and the master and detail views then swap visibility. The activity's in2ndLayout flag is set on
 * that tap and cleared on the way back, so either the pane's back button or the device back key
 * ends in goBack.
 */
package com.minevik.basics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minevik.flatdesign.GoBack;
import com.minevik.flatdesign.MainActivity;
import com.minevik.privotor.R;
import com.minevik.utils.Utils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The Basics: the list of raw/basic_list ({"basics":[{"name", "description", "image"}]}, image
 * naming a drawable) beside a detail pane, in the manner of the store.
 */
public class BasicListingFragment extends Fragment implements AdapterView.OnItemClickListener, GoBack {
	/**
	 * Indexed by list row position, so it must keep the same order as the names handed to the
	 * adapter.
	 */
	private List<JSONObject> basics = new ArrayList<JSONObject>();
	private View master, detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment is not placed in the layout, so no view is built and
		// nothing is parsed.
		if (container == null)
			return null;
		View layout = inflater.inflate(R.layout.basics_master_detail, container, false);
		master = layout.findViewById(R.id.master);
		detail = layout.findViewById(R.id.detail);
		// Clears the activity's flag before swapping panes, so the next device back press leaves
		// the screen instead of calling goBack again.
		detail.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity) getActivity()).setButtonList();
				goBack();
			}
		});
		List<String> names = new ArrayList<String>();
		try {
			JSONObject list = (JSONObject) new JSONParser().parse(
					new InputStreamReader(getResources().openRawResource(R.raw.basic_list)));
			// Each entry goes into both lists in the same pass, which keeps row positions and
			// basics indexes equal.
			for (Object o : (JSONArray) list.get("basics")) {
				basics.add((JSONObject) o);
				names.add((String) ((JSONObject) o).get("name"));
			}
		} catch (Exception e) {
			// A missing or malformed file is only printed; the list shows whatever entries were
			// read before the failure, possibly none.
			e.printStackTrace();
		}
		ListView listView = (ListView) master.findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		Utils.setFontAllView((ViewGroup) layout);
		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes basics directly because the adapter's names were added in the same
		// order.
		JSONObject item = basics.get(position);
		((TextView) detail.findViewById(R.id.text_name)).setText((String) item.get("name"));
		((TextView) detail.findViewById(R.id.text_desc)).setText((String) item.get("description"));
		((ImageView) detail.findViewById(R.id.image)).setImageResource(getResources().getIdentifier(
				(String) item.get("image"), "drawable", getActivity().getPackageName()));
		((MainActivity) getActivity()).in2ndLayout();
		master.setVisibility(View.GONE);
		detail.setVisibility(View.VISIBLE);
	}

	@Override
	public void goBack() {
		detail.setVisibility(View.GONE);
		master.setVisibility(View.VISIBLE);
	}
}

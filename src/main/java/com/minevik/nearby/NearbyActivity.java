/*
 * onCreate shows the still empty list, then takes the last known location, GPS before network, and
 * starts SearchTask, which turns the results into Association entries and shows the list again.
 * Tapping a row starts DetailsTask with that place's reference, and the map button shows every
 * place as a marker around the user. All three screens are set with setContentView on this one
 * activity, and onBackPressed tells them apart by whether the list view exists. Both tasks go
 * through request, which builds the GET URL and parses the JSON reply into the requested class.
 */
package com.minevik.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.minevik.privotor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Places near the user, from the Google Places web service (its address is the setting
 * places_server): the list of names and vicinities, a tapped place's details, and the places as
 * markers on a map.
 */
public class NearbyActivity extends Activity {
	public static final String KEY_REFERENCE = "reference";
	public static final String KEY_NAME = "name";
	public static final String KEY_VICINITY = "vicinity";
	private static final String API_KEY = "YOUR_PLACES_API_KEY";
	private static final String TYPES = "gym";
	private static final int RADIUS = 5000;

	/**
	 * The last search reply, or null when the search failed; the screens read associations
	 * instead.
	 */
	PlacesList nearPlaces;
	/**
	 * One entry per result, in reply order, holding the row map, the marker and the reference;
	 * rebuilt after each good search and read by row position.
	 */
	ArrayList<Association> associations = new ArrayList<Association>();
	Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is shown before any result arrives; associations is still empty here.
		showList();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// getLastKnownLocation gives null when the provider has no fix, so the network provider is
		// tried after GPS.
		if (location == null)
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
			alert("Your location is unknown", "Turn on the location of your device.");
		else
			new SearchTask().execute();
	}

	private void showList() {
		setContentView(R.layout.places_list);
		ListView list = (ListView) findViewById(R.id.list);
		// Each Association's map feeds one row: SimpleAdapter puts the values under reference,
		// name and vicinity into the views reference, name and address.
		List<HashMap> maps = new ArrayList<HashMap>();
		for (Association a : associations)
			maps.add(a.getMap());
		list.setAdapter(new SimpleAdapter(this, (List) maps, R.layout.list_item,
				new String[] {KEY_REFERENCE, KEY_NAME, KEY_VICINITY}, new int[] {R.id.reference, R.id.name, R.id.address}));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes associations because the adapter was built from it in the
				// same order.
				new DetailsTask().execute(associations.get(position).getReference());
			}
		});
		((Button) findViewById(R.id.btn_show_map)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMap();
			}
		});
	}

	private void showMap() {
		setContentView(R.layout.map_places);
		GoogleMap map = ((MapView) findViewById(R.id.map)).getMap();
		map.addMarker(new MarkerOptions().position(location.getLatitude(), location.getLongitude()).title("You are here"));
		for (Association a : associations)
			map.addMarker(a.getMarker());
	}

	@Override
	public void onBackPressed() {
		// The list view exists only on the list layout, so on the map or details screen back
		// restores the list; on the list it leaves the activity.
		if (findViewById(R.id.list) == null)
			showList();
		else
			super.onBackPressed();
	}

	private void alert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
	}

	private <T> T request(String service, Class<T> type, String... params) throws Exception {
		// The server address is looked up by resource name; the URL becomes server plus service
		// plus "/json", with the key and each name and value pair added as query parameters.
		String server = getString(getResources().getIdentifier("places_server", "string", getPackageName()));
		GenericUrl url = new GenericUrl(server + service + "/json");
		url.put("key", API_KEY);
		// params alternate names and values: ("reference", "r1") adds reference=r1; an odd count
		// reads past the end of the array.
		for (int i = 0; i < params.length; i += 2)
			url.put(params[i], params[i + 1]);
		HttpRequest request = new NetHttpTransport().createRequestFactory().buildGetRequest(url);
		request.setParser(new JsonObjectParser(GsonFactory.getDefaultInstance()));
		// The response body is parsed as JSON into type through Gson; an HTTP or parse error is
		// thrown to the caller.
		return request.execute().parseAs(type);
	}

	/** Searches the places near the location, nearest first. */
	class SearchTask extends AsyncTask<Void, Void, PlacesList> {
		@Override
		protected PlacesList doInBackground(Void... v) {
			try {
				// A position of 52.1, 4.3 is sent as location "52.1,4.3", with radius "5000" and
				// types "gym".
				return request("nearbysearch", PlacesList.class, "location", location.getLatitude() + "," + location.getLongitude(),
						"radius", "" + RADIUS, "types", TYPES);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes null, which onPostExecute turns into an alert.
				return null;
			}
		}

		@Override
		protected void onPostExecute(PlacesList places) {
			nearPlaces = places;
			if (places == null) {
				alert("Nearby", "The places could not be reached. Please try again later.");
				return;
			}
			// The service reports an unsuccessful search in status, not as an HTTP error, so
			// anything but OK shows that status and keeps the earlier list.
			if (!"OK".equals(places.status)) {
				alert("Nearby", "No places found: " + places.status);
				return;
			}
			// Cleared only after a good reply, so a failed search leaves the earlier entries in
			// place.
			associations.clear();
			for (Place p : places.results) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_REFERENCE, p.reference);
				map.put(KEY_NAME, p.name);
				map.put(KEY_VICINITY, p.vicinity);
				MarkerOptions marker = new MarkerOptions().position(p.geometry.location.lat, p.geometry.location.lng)
						.title(p.name).snippet(p.vicinity);
				associations.add(new Association(p.reference, map, marker));
			}
			// showList sets the list layout again and builds its adapter from the new
			// associations.
			showList();
		}
	}

	/** Shows the name, address and phone of a place. */
	class DetailsTask extends AsyncTask<String, Void, PlaceDetails> {
		@Override
		protected PlaceDetails doInBackground(String... reference) {
			try {
				return request("details", PlaceDetails.class, "reference", reference[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(PlaceDetails details) {
			// Null means the request failed or the reply held no place.
			if (details == null || details.result == null) {
				alert("Nearby", "The place could not be found.");
				return;
			}
			// The details replace the list layout; back brings the list back through
			// onBackPressed.
			setContentView(R.layout.single_place);
			((TextView) findViewById(R.id.name)).setText(details.result.name);
			((TextView) findViewById(R.id.address)).setText(details.result.formatted_address);
			((TextView) findViewById(R.id.phone)).setText(details.result.formatted_phone_number);
		}
	}
}

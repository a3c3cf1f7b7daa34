/*
 * Drives the nearby-places screen in Robolectric from a faked GPS fix and checks what the Places
 * service gives back: the list sorted nearest first, a detail view, the map markers, and the
 * dialog shown when nothing is near. Each test opens the screen through openAt, which grants the
 * location permission and sets the last known location before the activity is built. It then polls
 * with waitFor until the background lookup has filled the list or raised a dialog. tearDown
 * destroys Parse so the next test's fresh application can initialize it again.
 */
package com.minevik.nearby;

import static com.minevik.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.minevik.privotor.R;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Against the Places stand-in that server/start.sh runs (stubs/places).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	/**
	 * The permission and the last location are set on the shadows first because setup() runs the
	 * activity's lifecycle at once, so anything it reads on start must already be in place.
	 */
	private static NearbyActivity openAt(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return Robolectric.buildActivity(NearbyActivity.class).setup().get();
	}

	/**
	 * Reads each adapter row as a map and takes its KEY_NAME entry, so the result follows the
	 * adapter's order. A row without that key would throw a NullPointerException on toString.
	 */
	private static List<String> names(NearbyActivity nearby) {
		ListView list = (ListView) nearby.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get(NearbyActivity.KEY_NAME).toString());
		return names;
	}

	@Test
	public void listsNearbyPlacesNearestFirstShowsDetailsAndTheMap() {
		NearbyActivity nearby = openAt(37.7749, -122.4194);
		// The lookup answers asynchronously, so the adapter stays empty until the first rows
		// arrive. An assertion made before that would see zero items.
		waitFor(() -> ((ListView) nearby.findViewById(R.id.list)).getAdapter().getCount() > 0);
		// the restaurant is of another type, Oakland is too far
		assertEquals(List.of("Golden Gate Yoga", "Mission Yoga", "Sunset Kundalini Studio"), names(nearby));

		((ListView) nearby.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// Position 1 is the second name listed, Mission Yoga. Its details are shown once the phone
		// view exists, which is what this waits for.
		waitFor(() -> nearby.findViewById(R.id.phone) != null);
		assertEquals("Mission Yoga", ((TextView) nearby.findViewById(R.id.name)).getText().toString());
		assertEquals("2390 Mission St, San Francisco, CA 94110", ((TextView) nearby.findViewById(R.id.address)).getText().toString());
		assertEquals("(415) 555-0102", ((TextView) nearby.findViewById(R.id.phone)).getText().toString());

		// Back leaves the details and returns to the list before the map button is pressed.
		nearby.onBackPressed();
		nearby.findViewById(R.id.btn_show_map).performClick();
		List<MarkerOptions> markers = ((MapView) nearby.findViewById(R.id.map)).getMap().getMarkers();
		// Four markers are shown for three listed places. The list's first place, Golden Gate
		// Yoga, sits at index 1, after one other marker.
		assertEquals(4, markers.size());
		assertEquals("Golden Gate Yoga", markers.get(1).getTitle());
		assertEquals(37.7770, markers.get(1).getLatitude(), 1e-6);
	}

	@Test
	public void nothingNearShowsTheServicesStatus() {
		// A point far from every place the service holds, so the lookup comes back empty with the
		// status ZERO_RESULTS.
		NearbyActivity nearby = openAt(48.8566, 2.3522);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog's message carries the service's status string after a fixed prefix.
		assertEquals("No places found: ZERO_RESULTS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ListView) nearby.findViewById(R.id.list)).getAdapter().getCount());
	}
}

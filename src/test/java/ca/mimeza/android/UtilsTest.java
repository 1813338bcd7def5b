/*
 * Checks Utils helpers against worked values: digit encoding and its inverse, degrees to a
 * minutes-and-seconds string, the geofence command, a point at a distance and bearing, and reading
 * a coordinate from an XML reply. The network-backed helpers are checked only on failure.
 */
package ca.mimeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void encodeAndDecodeShiftEachDigitByItsSeed() {
		assertEquals("6135634", Utils.encodeString("5550002"));
		assertEquals("5550002", Utils.decodeString("6135634"));
		assertEquals("16856325141", Utils.encodeString("00000000000"));
		assertEquals("00000000000", Utils.decodeString("16856325141"));
		// Input with a non-digit gives null.
		assertNull(Utils.encodeString("12a"));
		assertNull(Utils.decodeString(""));
	}

	@Test
	public void degreesBecomeDegreesMinutesSeconds() {
		// 0.5 degrees is 30 minutes. The result is the degrees padded to the given width, a dot,
		// two minute digits, then four digits of seconds times 100.
		assertEquals("43.300000", Utils.convertDecimalToMinSec("43.5", 2));
		// The sign is dropped, and width 3 pads 79 to 079.
		assertEquals("079.150000", Utils.convertDecimalToMinSec("-79.25", 3));
		// 0.123456 degrees is 7 minutes 24.44 seconds, truncated
		assertEquals("05.072444", Utils.convertDecimalToMinSec("5.123456", 2));
	}

	@Test
	public void geofenceNamesBothCornersWithTheirHemispheres() {
		// Each corner is written as latitude then longitude, with the dot removed and N or S, E or
		// W taken from the sign: 43.5 becomes 43300000N and -79.25 becomes 079150000W.
		assertEquals("I1,1,1,,43300000N079150000W43150000N079300000W", Utils.geofence("1", "43.5", "-79.25", "43.25", "-79.5", "1"));
		assertEquals("I1,0,0,,33450000S151150000E33300000S151300000E", Utils.geofence("0", "-33.75", "151.25", "-33.5", "151.5", "0"));
	}

	@Test
	public void pointAtADistanceAndBearing() {
		MapPoint centre = new MapPoint();
		centre.latitude = 43.5;
		centre.longitude = -79.25;
		MapPoint north = Utils.calculatePointWithCoordinate(centre, 1000, 0);
		// 1000 m north is about 0.009 degrees of latitude.
		assertEquals(43.5090, north.latitude, 1e-4);
		assertEquals(-79.25, north.longitude, 1e-7);
		MapPoint west = Utils.calculatePointWithCoordinate(centre, 1000, 90);
		assertEquals(43.5, west.latitude, 1e-4);
		// A bearing of 90 moves the point west here: 1000 m is about 0.0124 degrees of longitude
		// at latitude 43.5.
		assertEquals(-79.2624, west.longitude, 1e-4);
	}

	@Test
	public void googlePointReadsTheGeometryOrMarksAFailure() {
		MapPoint found = Utils.getGooglePoint("<r><status>OK</status><result><geometry><location><lat>43.7</lat><lng>-79.4</lng></location></geometry></result></r>");
		assertEquals(43.7, found.latitude, 0);
		assertEquals(-79.4, found.longitude, 0);
		MapPoint failed = Utils.getGooglePoint(Utils.getXML("http://127.0.0.1:1/nothing"));
		// A failed fetch gives -91 and -181, which lie outside valid latitude and longitude.
		assertEquals(-91, failed.latitude, 0);
		assertEquals(-181, failed.longitude, 0);
	}

	@Test
	public void anImageThatCannotBeLoadedGivesNoBase64() {
		assertNull(Utils.getBase64Image("http://www.vendor.example/none.png"));
	}
}

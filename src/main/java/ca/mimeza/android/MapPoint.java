/*
 * Mutable holder for one latitude and longitude pair in degrees.
 */
package ca.mimeza.android;

public class MapPoint {
	public double latitude;
	public double longitude;
}

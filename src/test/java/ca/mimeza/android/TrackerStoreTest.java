/*
 * Tests TrackerStore on synthetic states in which tracker 0 and tracker 1 hold distinct values in
 * every field, so any value that is lost, reordered or shifted to the wrong tracker shows in the
 * serialized string.
 */
package ca.mimeza.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrackerStoreTest {
	/** 38 fields, field i holding "<tag>i;<tag>i+": two trackers' values. */
	static String fields(String tag) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 38; i++) sb.append(i == 0 ? "" : "|").append(tag).append(i).append(";").append(tag).append(i).append("+");
		return sb.toString();
	}

	@Test
	public void serializeAndUpdateAllKeepEveryField() {
		TrackerStore ts = new TrackerStore();
		String state = fields("f") + "|false";
		ts.updateAll(state);
		assertEquals(state, ts.serialize());
		assertEquals("false", ts.getShowDemoTracker());
		// Only field 2 is searched, so f2+ finds tracker 1 while f3, from another field, finds
		// none.
		assertEquals(1, ts.getTrackerIndex("f2+"));
		assertEquals(-1, ts.getTrackerIndex("f3"));
	}

	@Test
	public void deleteTrackerKeepsTheListsAligned() {
		TrackerStore ts = new TrackerStore();
		ts.updateAll(fields("f") + "|true");
		ts.deleteTracker(0);
		// Removing tracker 0 drops each fN value and its semicolon, leaving fN+ alone in every
		// field.
		assertEquals(fields("f").replaceAll("f(\\d+);", "") + "|true", ts.serialize());
	}

	@Test
	public void emptyStateLeavesTheStoreEmpty() {
		TrackerStore ts = new TrackerStore();
		ts.updateAll("");
		assertEquals(0, ts.numberOfTrackers());
	}
}

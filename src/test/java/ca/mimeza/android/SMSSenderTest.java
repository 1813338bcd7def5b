package ca.mimeza.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 14
@RunWith(RobolectricTestRunner.class)
public class SMSSenderTest {
	@Test
	public void sendsItsTextOnItsOwnThread() throws Exception {
		new SMSSender("5550001", "Hello");
		MimeZaMainTest.waitFor(() -> "5550001 Hello".equals(MimeZaMainTest.lastSms()));
	}
}

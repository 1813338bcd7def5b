/*
 * Checks that constructing an SMSSender is enough to send its text, which goes out from another
 * thread. waitFor pumps the main looper until the shadow SmsManager shows the message. The fake
 * SMS service must be registered before sending.
 */
package ca.mimeza.android;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSSenderTest {
	@Test
	public void sendsItsTextOnItsOwnThread() throws Exception {
		MimeZaMainTest.smsService();
		new SMSSender("5550001", "Hello");
		MimeZaMainTest.waitFor(() -> "5550001 Hello".equals(MimeZaMainTest.lastSms()));
		String longText = String.join("", Collections.nCopies(20, "0123456789"));
		new SMSSender("5550001", longText);
		MimeZaMainTest.waitFor(() -> ("5550001 " + longText).equals(MimeZaMainTest.lastSms()));
		// A 200-character text is split into two parts.
		assertEquals(2, MimeZaMainTest.sms().getLastSentMultipartTextMessageParams().getParts().size());
	}
}

package ca.mimeza.android;

import android.telephony.SmsManager;

public class SMSSender implements Runnable {
	
	private String address;
	private String message;
	
	public SMSSender (String p_address, String p_message) {
		System.out.println("Setting ct variable");
		System.out.println("Setting address variable");
		address = p_address;
		System.out.println("Address = " + address); 
		System.out.println("Setting message variable");
		message = p_message;
		System.out.println("Message = " + message);
		System.out.println("Starting new thead");
		// The send runs on its own thread as soon as the object is built, so callers never wait on
		// it.
		new Thread(this).start();
	}
	
	@Override
	public void run() {
        try {
                SmsManager sms = SmsManager.getDefault();
                // No sent or delivery intents are passed, so no result is reported back; failures
                // are only printed. A text longer than one SMS goes in parts.
                sms.sendMultipartTextMessage(address, null, sms.divideMessage(message), null,null);
                System.out.println("Done Sending Message");
        } catch (Exception ex) {
                ex.printStackTrace();
        }
    }
}

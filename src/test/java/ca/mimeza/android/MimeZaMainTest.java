/*
 * Drives the activity under Robolectric. Each test starts MimeZaMain, optionally with a mimeza
 * link in a VIEW intent, then calls methods on the page's bridge object. It checks three outputs:
 * the URLs handed to the WebView, the SMS the shadow SmsManager last sent, and the TrackerStore in
 * memory or in the mimeza.db file. Telephony and cell state are faked per test, so a test must
 * call telephony() before any call that is expected to send or dial. Threaded work such as
 * geocoding and activation is awaited with waitFor, which pumps the main looper.
 */
package ca.mimeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.android.internal.telephony.ISms;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What the app does, each through MimeZaMain and the bridge object that the page calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MimeZaMainTest {
	// the demo tracker (this phone) and one tracker, as createTracker stores them
	static final String OWN = "5551234", REX = "5559876";

	/**
	 * The application context, fetched again before each test and used for the store file, the
	 * package manager and the connectivity shadow.
	 */
	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Every media source reports a 100 ms length and no prepare delay, so in the demo listen
		// test the ring finishes within the 200 ms the looper is advanced.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The shadow's last message is cleared so lastSms gives null until this test sends one;
		// the tests that assert nothing was sent depend on this.
		sms().clearLastSentMultipartTextMessageParams();
		smsService();
	}

	/** Robolectric has no SMS service, which SmsManager.divideMessage asks for the subscription; this one answers defaults. */
	static void smsService() {
		Binder binder = new Binder();
		// The proxy returns the binder for asBinder, 0 for any int method, false for any boolean
		// method and null for everything else.
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) ->
				method.getName().equals("asBinder") ? binder : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		// Attaching the proxy lets a local interface lookup on the binder return it directly
		// rather than going through a transaction.
		binder.attachInterface(service, ISms.class.getName());
		// Registered under "isms", the name the SMS code asks the service manager for.
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
	}

	MimeZaMain start(String link) {
		Intent intent = new Intent(context, MimeZaMain.class);
		// Without a link the activity starts as a plain launch; with one it gets a VIEW intent
		// whose data it reads as a mimeza link.
		if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
		// setup() runs the creation and resume steps, so the page, the bridge and the store are in
		// place when this returns.
		return Robolectric.buildActivity(MimeZaMain.class, intent).setup().get();
	}

	static MimeZaMain.JavaScriptInterface bridge(MimeZaMain a) {
		// The bridge is the object the activity registered under the name "Android", which is the
		// name the page script calls.
		return (MimeZaMain.JavaScriptInterface) shadowOf(a.mWebView).getJavascriptInterface("Android");
	}

	static List<String> urls(MimeZaMain a) {
		// Every URL loaded so far, in order, from the recording shadow; tests clear this list to
		// look at the output of a single call.
		return ((RecordingWebView) Shadow.extract(a.mWebView)).urls;
	}

	static String lastUrl(MimeZaMain a) {
		// Only the most recent URL, taken from the standard shadow.
		return shadowOf(a.mWebView).getLastLoadedUrl();
	}

	/** Starts the app with the demo tracker and Rex. */
	MimeZaMain startWithTrackers() {
		MimeZaMain a = start(null);
		// Index 0 is the demo tracker and index 1 is Rex; both get type 0 and password 123456, as
		// the saved line in the create, edit and delete test shows.
		bridge(a).createTracker("Demo Tracker", OWN, 0);
		bridge(a).createTracker("Rex", REX, 1);
		return a;
	}

	void telephony() {
		// Without the telephony feature every send or call is refused with a toast, so tests that
		// expect an SMS turn it on first.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	void cellDown() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network is marked disconnected, so ConnectionDetector.isConnectedMobile
		// returns false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	static String lastSms() {
		ShadowSmsManager.TextMultipartParams p = sms().getLastSentMultipartTextMessageParams();
		// The parts are joined so a message split into several SMS compares as one string,
		// prefixed by the destination and a space.
		return p == null ? null : p.getDestinationAddress() + " " + String.join("", p.getParts());
	}

	/** Runs the main looper until the condition holds; the app geocodes and activates on threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 400 rounds of 50 ms, about 20 seconds. The final idle runs anything posted
		// after the last check, and the assert fails the test if the condition never held.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	void writeDb(String content) throws Exception {
		// Replaces the store file in private app storage that the activity reads at start.
		FileOutputStream out = context.openFileOutput("mimeza.db", Context.MODE_PRIVATE);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}

	String readDb() throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput("mimeza.db"), "UTF-8"));
		// Only the first line is read, because the serialized store is one line of pipe-separated
		// fields.
		String s = in.readLine();
		in.close();
		return s;
	}

	@Test
	public void startShowsThePageWithTheBridgeAndTheSavedTrackers() throws Exception {
		// A one-tracker store is written before start, to show that the activity loads its
		// trackers from the file.
		TrackerStore saved = new TrackerStore();
		saved.createTracker();
		saved.setNames("Rex", 0);
		writeDb(saved.serialize());

		MimeZaMain a = start(null);
		WebView webView = a.findViewById(R.id.webview);
		assertSame(webView, a.mWebView);
		// The first URL loaded is the bundled page asset.
		assertEquals("file:///android_asset/mimeza.html", urls(a).get(0));
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(bridge(a) != null);
		assertEquals("Rex", a.ts.getNames());

		String page = new BufferedReader(new InputStreamReader(a.getAssets().open("mimeza.html"))).lines()
				.reduce("", String::concat);
		// The page itself calls LoadData, which is what pushes the store into it in the next test.
		assertTrue(page.contains("Android.LoadData()"));
		// Opening and closing these assets only checks that the bundled script libraries exist; a
		// missing file throws.
		a.getAssets().open("webjars/jquery-mobile/1.4.5/jquery.mobile.min.js").close();
		a.getAssets().open("webjars/jquery/1.11.1/jquery.min.js").close();
	}

	@Test
	public void loadDataSendsEveryArrayAndShowsMain() {
		MimeZaMain a = startWithTrackers();
		// Cleared so that only what LoadData sends is counted.
		urls(a).clear();
		bridge(a).LoadData();
		assertEquals("javascript: showDemoTracker = true;", urls(a).get(0));
		// One setArray per store field: 38, the same field count TrackerStoreTest builds.
		assertEquals(38, urls(a).stream().filter(u -> u.startsWith("javascript: setArray('tracker")).count());
		assertTrue(urls(a).contains("javascript: setArray('trackerNames', 'Demo Tracker\\u003bRex');"));
		assertTrue(lastUrl(a).contains("$.mobile.changePage( \"#main\", \"fade\");"));
	}

	@Test
	public void linkAddsThenUpdatesATrustedTracker() throws Exception {
		// type 2: name, number 5550002 and password 123456, encoded
		MimeZaMain a = start("mimeza://a2!Ann_Lee!6135634!281919");
		// The link from the start intent is processed when the page calls LoadData, which alerts
		// the result and then calls showMain.
		bridge(a).LoadData();
		assertTrue(urls(a).contains("javascript: alert('Tracker Added!');"));
		assertEquals("javascript: showMain();", lastUrl(a));
		assertEquals("2", a.ts.getTrackerType());
		// The underscore in the link's name comes back as a space, and the number and password are
		// decoded.
		assertEquals("Ann Lee", a.ts.getNames());
		assertEquals("5550002", a.ts.getNumbers());
		assertEquals("123456", a.ts.getPasswords());
		// A type 2 tracker comes out both set up and activated.
		assertEquals("1", a.ts.getSetup_Status());
		assertEquals("1", a.ts.getActivation_Status());

		// type 1 carries auto-track, low battery, speed, safe zone status, address, size and direction
		a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mimeza://a1!Ann!6135634!281919!5!20!90!1!!500!0")));
		// A link that arrives while the activity runs is not processed at once; the page is told
		// to call LoadData, and that call processes it.
		assertEquals("javascript: Android.LoadData();", lastUrl(a));
		bridge(a).LoadData();
		// The number matches the existing tracker, so the tracker is updated rather than added a
		// second time.
		assertTrue(urls(a).contains("javascript: alert('Tracker Updated!');"));
		assertEquals("1", a.ts.getTrackerType());
		assertEquals("5", a.ts.getAutoTrack());
		assertEquals("1", a.ts.getAutoTrack_Status());
		assertEquals("20", a.ts.getLowBatt());
		assertEquals("90", a.ts.getSpeedAlert());
		assertEquals("1", a.ts.getSpeedAlert_Status());
		assertEquals("1", a.ts.getSZ_Status());
		assertEquals("500", a.ts.getSZ_Distance());
		assertEquals("0", a.ts.getSZ_Direction());
		// The saved line now starts with type 1 and the same name, number and password, so the
		// update was written to the file.
		assertTrue(readDb().startsWith("1|Ann|5550002|123456|"));
	}

	@Test
	public void linkErrorsAreReturnedAndShown() {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		// Rex is already a type 0 tracker here, and 6134408 is the encoded number syncTrusted
		// produces for REX below, so a trusted link for Rex is refused.
		assertEquals("This phone is already setup as a Primary Phone to the Tracker.  It cannot be added as a Trusted Phone.",
				b.processLink("mimeza://a2!Rex!6134408!281919"));
		// Type 2 needs three values after the command, but only a name and a number are given.
		assertEquals("Validation Error: Parameter does not contain the correct number of parameters. Number counted: 2",
				b.processLink("mimeza://a2!Rex!6134408"));
		assertEquals("Validation Error: String is not long enough", b.processLink("mimeza://a"));
		assertEquals("Invalid command x", b.processLink("mimeza://x1"));
		assertEquals("Error: Invalid protocol used: http://ab", b.processLink("http://abc.example"));
		assertEquals("Error: url is not long enough to process: mimeza://", b.processLink("mimeza://"));
		// None of the failed links added a tracker.
		assertEquals(2, a.ts.numberOfTrackers());

		MimeZaMain c = start("mimeza://a2!Ann!6135634");
		bridge(c).LoadData();
		assertEquals("javascript: alert('Validation Error: Parameter does not contain the correct number of parameters. Number counted: 2');",
				lastUrl(c).replace("\\u003a", ":"));
	}

	@Test
	public void locationAndBoundaryLinksShowOnThePage() {
		MimeZaMain a = start("mimeza://l43.1!-79.2!12!90");
		bridge(a).LoadData();
		// The four values after l reach showMapLocation unchanged, as strings.
		assertTrue(urls(a).contains("javascript: showMapLocation('43.1','-79.2','12','90');"));

		a.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mimeza://v43.5!-79.5!43.6!-79.6!43.4!-79.4")));
		bridge(a).LoadData();
		// A v link carries three coordinate pairs, which are passed to showVirtualBoundary in
		// order.
		assertTrue(urls(a).contains("javascript: showVirtualBoundary('43.5','-79.5','43.6','-79.6','43.4','-79.4');"));
	}

	@Test
	public void backKeyGoesToThePage() {
		MimeZaMain a = start(null);
		// The back key is consumed and handed to the page's back() function.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript: back();", lastUrl(a));
	}

	@Test
	public void trackersAreCreatedEditedAndDeleted() throws Exception {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		// createTracker gives each new tracker the password 123456.
		assertEquals("123456", a.ts.getPasswords().split(";")[1]);
		// The saved line has 38 pipe-separated fields, each holding one value per tracker joined
		// by a semicolon, followed by the demo switch.
		assertEquals("0;0|Demo Tracker;Rex|5551234;5559876|123456;123456|;|;|;|;|;|1;1|;|1;1|;|;|;|;|0;0|0;0|30;30|1;1|0;0|0;0"
				+ "|;|200;200|1;1|0;0|;|;|;|;|;|;|0;0|0;0|;|1;1|0;0|50;50|true", readDb());

		b.saveTracker("Rexy", "5550009", 1);
		assertEquals("Demo Tracker;Rexy", a.ts.getNames());
		assertEquals("javascript: history.go(-1);", lastUrl(a));
		// updateContact puts the original name and number back and then returns the page to main.
		b.updateContact("Rex", REX, 1);
		assertEquals("5551234;5559876", a.ts.getNumbers());
		assertEquals("javascript: $.mobile.changePage( '#main', 'fade');", lastUrl(a));
		b.saveSetupStatus("1", 1);
		b.setShowDemoTracker("false");
		// The demo switch is written to the file at once, as the last field.
		assertTrue(readDb().endsWith("|false"));
		assertEquals("0;1", a.ts.getSetup_Status());

		// a tracker is reset by SMS before it goes
		telephony();
		// Deleting a type 0 tracker first texts it the password followed by RESET!.
		b.deleteTracker(REX, "123456", 1, "0", true);
		assertEquals(REX + " 123456RESET!", lastSms());
		assertEquals("Demo Tracker", a.ts.getNames());

		// a trusted phone is just removed, with no SMS
		b.createTracker("Ann", "5550002", 1);
		// The type is set by hand to 2 so that the next deletion takes the trusted-phone path.
		a.ts.setTrackerType("2", 1);
		// Cleared so the null check below sees only what this deletion sends.
		sms().clearLastSentMultipartTextMessageParams();
		b.deleteTracker("5550002", "123456", 1, "2", false);
		assertNull(lastSms());
		assertEquals(1, a.ts.numberOfTrackers());
	}

	@Test
	public void activationIsRefusedByTheLicenceServer() throws Exception {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		b.activateTracker("ABCD-1234", 1);
		// Activation runs behind a progress dialog, and the dialog's dismissal marks the end of
		// the work.
		waitFor(() -> !b.progressDialog.isShowing());
		assertEquals("0;0", a.ts.getActivation_Status());
		// The refused code is still stored for tracker 1, while its activation status stays 0 in
		// both the store and the page.
		assertEquals("ABCD-1234", a.ts.getActivation_Code().split(";")[1]);
		assertTrue(urls(a).contains("javascript: trackerActivation_Status[1] = 0;"));
		assertEquals("Activation refused: this licence server accepts no code.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commandsAreSentAndStored() {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		telephony();

		b.locate(REX, "123456");
		// Each command goes to the tracker's number as the current password followed by the
		// command text; F is sent for locate.
		assertEquals(REX + " 123456F", lastSms());
		assertEquals("Message Sent!", ShadowToast.getTextOfLatestToast());
		b.savePassword(REX, "123456", "654321", 1);
		// A password change sends H with the new password and stores it, so the later commands
		// start with 654321.
		assertEquals(REX + " 123456H654321", lastSms());
		assertEquals("123456;654321", a.ts.getPasswords());
		b.saveAnswerMode(REX, "654321", "0", 1);
		assertEquals(REX + " 654321U0", lastSms());
		// Only index 1 changes; the demo tracker keeps the default answer mode 1.
		assertEquals("1;0", a.ts.getAnswerMode());
		b.saveVolume(REX, "654321", "5", 1);
		// Volume is padded to three digits, so 5 is sent as 005; the demo tracker keeps the
		// default 50.
		assertEquals(REX + " 654321V005", lastSms());
		assertEquals("50;5", a.ts.getVolume());

		b.saveAuthNums(REX, "654321", "2", "Ann", "5550002", 1);
		// Trusted slot 2 is sent as A2 with the number, and the name and number are stored at
		// index 1 only.
		assertEquals(REX + " 654321A2,5550002", lastSms());
		assertEquals(";Ann", a.ts.getAuthNums2ID());
		assertEquals(";5550002", a.ts.getAuthNums2());
		b.syncTrusted("2", 1, "5550002", "Rex Dog", REX, "654321", "1", "0", "30", "0", "0", "", "200", "1");
		// The link goes to the trusted phone, not the tracker. The name's space becomes an
		// underscore, and the number and password are encoded. Access level 1 gives the short p=2
		// form.
		assertEquals("5550002 MIMEZA!http://www.vendor.example/a/a.aspx?p=2!Rex_Dog!6134408!712884", lastSms());
		b.syncTrusted("2", 1, "5550002", "Rex", REX, "654321", "2", "5", "20", "90", "1", "King St", "500", "0");
		// Access level 2 gives the p=1 form. It also carries auto-track, low battery, speed, safe
		// zone status, address, size and direction, in the same order as the type 1 link in the
		// link test.
		assertEquals("5550002 MIMEZA!http://www.vendor.example/a/a.aspx?p=1!Rex!6134408!712884!5!20!90!1!King_St!500!0", lastSms());
		assertEquals("1;2", a.ts.getAuthNums2AccessLevel());
		// a link longer than one SMS goes in two parts
		b.syncTrusted("2", 1, "5550002", "Rex", REX, "654321", "2", "5", "20", "90", "1", "Apartment 1204, 2300 Yonge Street, North York, Toronto, Ontario, M4P 1E4, Canada", "500", "0");
		// In the address, each comma becomes %2C and each space becomes an underscore.
		assertTrue(lastSms().endsWith("!Apartment_1204%2C_2300_Yonge_Street%2C_North_York%2C_Toronto%2C_Ontario%2C_M4P_1E4%2C_Canada!500!0"));
		assertEquals(2, sms().getLastSentMultipartTextMessageParams().getParts().size());
		b.deleteTrustedPhone(REX, "654321", 2, 1);
		// Deleting a trusted slot sends D in place of a number and clears the stored number.
		assertEquals(REX + " 654321A2,D", lastSms());
		assertEquals(";", a.ts.getAuthNums2());

		b.saveCallNums(REX, "654321", "2", "Mum", "5550004", 1);
		// Call-number slot 2 is sent as A5, while slot 1 goes as A4 in the next test.
		assertEquals(REX + " 654321A5,5550004", lastSms());
		assertEquals(";Mum", a.ts.getCallNums2ID());
		b.deleteCallNums(REX, "654321", "2", 1);
		assertEquals(REX + " 654321A5,D", lastSms());
		assertEquals(";", a.ts.getCallNums2());
		// After a call number is deleted, the page goes back two screens.
		assertEquals("javascript: history.go(-2);", lastUrl(a));

		b.autoTrack(REX, "654321", "5", "1", 1);
		// Auto-track sends the status, a comma, the interval padded to three digits, then M.
		assertEquals(REX + " 654321M1,005M", lastSms());
		assertEquals("0;5", a.ts.getAutoTrack());
		b.lowBatt(REX, "654321", "5", "1", 1, true);
		// The low battery level is padded to two digits, and the speed limit to three.
		assertEquals(REX + " 654321N1,05", lastSms());
		assertEquals("30;5", a.ts.getLowBatt());
		b.speedAlert(REX, "654321", "80", "1", 1, true);
		assertEquals(REX + " 654321J1,080", lastSms());
		assertEquals("0;80", a.ts.getSpeedAlert());
		b.fallAlert(REX, "654321", "7", 1, false);
		// The fall alert command has no status digit, only KL and three digits.
		assertEquals(REX + " 654321KL007", lastSms());
		assertEquals("0;7", a.ts.getFallAlert());
	}

	@Test
	public void commandFormatsForOffAndLargeValues() {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		telephony();
		b.autoTrack(REX, "1", "120", "0", 1);
		// With status 0, auto-track sends 000 and S in place of the interval and M.
		assertEquals(REX + " 1M0,000S", lastSms());
		b.autoTrack(REX, "1", "120", "1", 1);
		assertEquals(REX + " 1M1,120M", lastSms());
		b.lowBatt(REX, "1", "30", "0", 1, true);
		// With status 0, the level is sent as 00 whatever value was given.
		assertEquals(REX + " 1N0,00", lastSms());
		b.lowBatt(REX, "1", "30", "1", 1, true);
		assertEquals(REX + " 1N1,30", lastSms());
		b.speedAlert(REX, "1", "120", "0", 1, true);
		assertEquals(REX + " 1J0,000", lastSms());
		b.speedAlert(REX, "1", "0", "1", 1, true);
		// A speed of 0 is sent as off even when the status is 1.
		assertEquals(REX + " 1J0,000", lastSms());
		b.speedAlert(REX, "1", "120", "1", 1, true);
		assertEquals(REX + " 1J1,120", lastSms());
		b.fallAlert(REX, "1", "0", 1, true);
		assertEquals(REX + " 1KL000", lastSms());
		b.fallAlert(REX, "1", "150", 1, true);
		assertEquals(REX + " 1KL150", lastSms());
		b.saveVolume(REX, "1", "0", 1);
		assertEquals(REX + " 1V000", lastSms());
		b.saveVolume(REX, "1", "50", 1);
		assertEquals(REX + " 1V050", lastSms());
		b.saveVolume(REX, "1", "100", 1);
		// 100 already has three digits, so it needs no padding.
		assertEquals(REX + " 1V100", lastSms());
		b.saveCallNums(REX, "1", "1", "Dad", "5550005", 1);
		assertEquals(REX + " 1A4,5550005", lastSms());

		// the demo tracker gets texts, not commands, and no auto-track
		b.lowBatt(OWN, "1", "20", "1", 0, true);
		// The demo tracker is this phone, so it gets readable texts instead of commands.
		assertEquals(OWN + " Battery Monitor Activated (20 %)!", lastSms());
		b.lowBatt(OWN, "1", "20", "0", 0, true);
		assertEquals(OWN + " Battery Monitor Deactivated!", lastSms());
		b.speedAlert(OWN, "1", "90", "1", 0, true);
		assertEquals(OWN + " Speed Alert Activated (90 Km/h)!", lastSms());
		b.speedAlert(OWN, "1", "90", "0", 0, true);
		assertEquals(OWN + " Speed Alert Deactivated!", lastSms());
		b.autoTrack(OWN, "1", "5", "1", 0);
		// autoTrack on the demo tracker sends nothing, so the last message is still the speed
		// alert.
		assertEquals(OWN + " Speed Alert Deactivated!", lastSms());
		// The demo tracker's interval stays 0, while Rex keeps 120 from the calls above.
		assertEquals("0;120", a.ts.getAutoTrack());
	}

	@Test
	public void nothingIsSentOrStoredWithoutSmsOrCell() {
		MimeZaMain a = startWithTrackers();
		bridge(a).savePassword(REX, "123456", "654321", 1);
		// The telephony feature is checked first.
		assertEquals("Message NOT sent.  SMS not available on this device.", ShadowToast.getTextOfLatestToast());
		telephony();
		cellDown();
		bridge(a).savePassword(REX, "123456", "654321", 1);
		// With telephony present but the mobile network down, the cell check refuses the send.
		assertEquals("Message NOT sent.  Cell connection not available.", ShadowToast.getTextOfLatestToast());
		assertNull(lastSms());
		// Neither refused attempt changed the stored password, so the store is not updated when
		// the SMS is not sent.
		assertEquals("123456;123456", a.ts.getPasswords());
	}

	@Test
	public void listenCallsTheTracker() {
		MimeZaMain a = startWithTrackers();
		bridge(a).listen(REX);
		assertEquals("Error: Cannot call tracker.  Telephone service not available on this device.", ShadowToast.getTextOfLatestToast());
		telephony();
		bridge(a).listen(REX);
		// The call is a direct ACTION_CALL to the tracker's tel: URI.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + REX, call.getDataString());
		cellDown();
		bridge(a).listen(REX);
		assertEquals("Cannot call.  Cell connection not available.", ShadowToast.getTextOfLatestToast());
		// With the cell down, no call activity is started.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void safeZoneFromAnAddressIsGeocodedAndSent() throws Exception {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		urls(a).clear();
		b.saveSafeZone("Toronto, ON", "200", "1", 1);
		// Geocoding runs on a thread while isGeofenceRunning is set.
		waitFor(() -> !a.isGeofenceRunning);
		// The centre is stored as a decimal string at index 1 only.
		assertEquals(43.70011, Double.parseDouble(a.ts.getSZ_Lat(1)), 1e-9);
		assertEquals(-79.4163, Double.parseDouble(a.ts.getSZ_Long(1)), 1e-9);
		// 200 m at 45 degrees: about 0.00127 degrees of latitude and 0.00176 of longitude here
		assertEquals(43.70138, Double.parseDouble(a.ts.getSZ_NWLat(1)), 1e-4);
		assertEquals(-79.41806, Double.parseDouble(a.ts.getSZ_NWLong(1)), 1e-4);
		assertEquals(43.69884, Double.parseDouble(a.ts.getSZ_SELat(1)), 1e-4);
		assertEquals(-79.41454, Double.parseDouble(a.ts.getSZ_SELong(1)), 1e-4);
		assertEquals("Toronto, ON", a.ts.getSZ_Address().split(";")[1]);
		// The latitude array reaches the page with index 0 left empty.
		assertTrue(urls(a).contains("javascript: setArray('trackerSZ_Lat', '\\u003b43.70011');"));
		assertEquals("javascript: history.go(-1);", lastUrl(a));

		telephony();
		b.activateSafeZone(REX, "123456", 1);
		// The tracker gets the password followed by the geofence command built from the stored
		// corners.
		assertEquals(REX + " 123456" + Utils.geofence("1", a.ts.getSZ_NWLat(1), a.ts.getSZ_NWLong(1),
				a.ts.getSZ_SELat(1), a.ts.getSZ_SELong(1), "1"), lastSms());
		assertEquals("0;1", a.ts.getSZ_Status());
		assertEquals("javascript: showSafeZone();", lastUrl(a));
		b.deactivateSafeZone(REX, "123456", 1);
		// Deactivation sends the same command, but its second value drops from 1 to 0.
		assertTrue(lastSms().startsWith(REX + " 123456I1,0,1,,"));
		assertEquals("0;0", a.ts.getSZ_Status());

		// An address with a non-ASCII letter is geocoded the same way.
		b.saveSafeZone("Montr\u00e9al, QC", "200", "1", 1);
		waitFor(() -> !a.isGeofenceRunning);
		assertEquals(45.50884, Double.parseDouble(a.ts.getSZ_Lat(1)), 1e-9);
	}

	@Test
	public void safeZoneTakesCoordinatesAndReportsUnknownPlaces() throws Exception {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		// A latitude and longitude joined by & are stored as given, without any lookup.
		b.saveSafeZone("43.5&-79.25", "100", "0", 0);
		waitFor(() -> !a.isGeofenceRunning);
		assertEquals("43.5;", a.ts.getSZ_Lat());
		assertEquals("-79.25;", a.ts.getSZ_Long());

		telephony();
		b.activateSafeZone(OWN, "123456", 0);
		// For the demo tracker the text carries a link with the four stored corner values.
		assertEquals(OWN + " Virtual Exclusion Boundary Activated!http://www.vendor.example/m/sz.aspx?l1=" + a.ts.getSZ_NWLat(0)
				+ "&lg1=" + a.ts.getSZ_NWLong(0) + "&l2=" + a.ts.getSZ_SELat(0) + "&lg2=" + a.ts.getSZ_SELong(0), lastSms());
		b.deactivateSafeZone(OWN, "123456", 0);
		assertEquals(OWN + " Virtual Exclusion Boundary Deactivated!", lastSms());

		// An address that cannot be found shows a toast, leaves latitude 0 and keeps the zone off.
		b.saveSafeZone("Qwxzv Plokmn", "200", "1", 0);
		waitFor(() -> !a.isGeofenceRunning);
		assertEquals("Address not found.  Please verify address.", ShadowToast.getTextOfLatestToast());
		assertEquals("0;", a.ts.getSZ_Lat());
		assertEquals("0;0", a.ts.getSZ_Status());
	}

	@Test
	public void demoSimulatesTheTrackersMessages() {
		MimeZaMain a = startWithTrackers();
		MimeZaMain.JavaScriptInterface b = bridge(a);
		telephony();
		b.simulateLocate(OWN);
		assertEquals(OWN + " Tracker Located!http://www.vendor.example/m/demo.aspx?cmd=locate", lastSms());
		a.ts.setSZ_NWLat("43.6", 0);
		a.ts.setSZ_NWLong("-79.5", 0);
		a.ts.setSZ_SELat("43.4", 0);
		a.ts.setSZ_SELong("-79.3", 0);
		b.simulateVBAlert(OWN, 0);
		// With the stored direction 1 the breach is reported as a containment breach; after it is
		// set to 0, it is reported as an exclusion breach.
		assertEquals(OWN + " Virtual Containment Boundary Breached!http://vendor.example/m/demo.aspx?cmd=vb&a=43.6&b=-79.5&c=43.4&d=-79.3&dir=1", lastSms());
		a.ts.setSZ_Direction("0", 0);
		b.simulateVBAlert(OWN, 0);
		assertTrue(lastSms().startsWith(OWN + " Virtual Exclusion Boundary Breached!"));
		b.simulateSpeedAlert(OWN, "90");
		assertEquals(OWN + " Speed Limit (90Km/h) Exceeded!http://vendor.example/m/demo.aspx?cmd=speed&speed=90", lastSms());
		b.simulateBatteryAlert(OWN, "30");
		// A battery level of 30 is reported as 27% remaining.
		assertEquals(OWN + " Battery Monitor Alert!Charge Remaining: 27%!http://vendor.example/m/demo.aspx?cmd=battery&battery=30", lastSms());

		b.simulateListen();
		MediaPlayer ring = b.mp;
		// The ring sound plays first; once it completes, a new player loops the children sound,
		// and the 200 ms idle covers the 100 ms ring.
		assertTrue(ring.isPlaying());
		assertEquals(DataSource.toDataSource("android.resource://ca.mimeza.android/" + R.raw.ring), shadowOf(ring).getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(b.mp != ring);
		assertEquals(DataSource.toDataSource("android.resource://ca.mimeza.android/" + R.raw.children), shadowOf(b.mp).getDataSource());
		assertTrue(b.mp.isLooping());
		assertTrue(b.mp.isPlaying());
		b.endSimulateListen();
		// endSimulateListen releases the current player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(b.mp).getState());
	}

	@Test
	public void pageDialogsAreNativeAndConsoleIsLogged() {
		MimeZaMain a = start(null);
		WebChromeClient chrome = shadowOf(a.mWebView).getWebChromeClient();
		boolean[] confirmed = new boolean[1];
		// The JsResult copies the dialog's answer into confirmed[0] so the test can see it.
		JsResult result = new JsResult(r -> confirmed[0] = r.getResult());

		// Returning true means the app shows its own native dialog for the page's alert.
		assertTrue(chrome.onJsAlert(a.mWebView, "file:///android_asset/mimeza.html", "Tracker Added!", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Tracker Added!", shadowOf(alert).getMessage());

		confirmed[0] = false;
		result = new JsResult(r -> confirmed[0] = r.getResult());
		assertTrue(chrome.onJsConfirm(a.mWebView, "file:///android_asset/mimeza.html", "Delete Rex?", result));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Rex?", shadowOf(confirm).getMessage());
		// Nothing is confirmed until the positive button is clicked and the looper runs its
		// handler.
		assertFalse(confirmed[0]);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		chrome.onConsoleMessage(new ConsoleMessage("ready", "mimeza.html", 12, ConsoleMessage.MessageLevel.LOG));
		// Console lines are logged under ShowMote as the message, the source line and the file.
		assertEquals("ready -- From line 12 of mimeza.html", ShadowLog.getLogsForTag("ShowMote").get(0).msg);
	}

	@Test
	public void trackersSurviveARestart() throws Exception {
		MimeZaMain a = start(null);
		bridge(a).createTracker("Zo\u00eb", REX, 0);
		a.finish();
		// After finishing, a new start reads the file back, and the non-ASCII name survives the
		// round trip.
		assertEquals("Zo\u00eb", start(null).ts.getNames());

		// saved before answer mode, fall alert and volume were kept: 35 fields, no demo switch
		writeDb("0;0|A;B|1;2|123456;123456|;|;|;|;|;|1;1|;|1;1|;|;|;|;|0;0|0;0|30;30|1;1|0;0|0;0|;|200;200|1;1|0;0|;|;|;|;|;|;|0;0|0;0|;");
		MimeZaMain b = start(null);
		assertEquals("A;B", b.ts.getNames());
		// The three missing per-tracker fields get the defaults 1, 0 and 50, and the missing demo
		// switch becomes true.
		assertEquals("1;1", b.ts.getAnswerMode());
		assertEquals("0;0", b.ts.getFallAlert());
		assertEquals("50;50", b.ts.getVolume());
		assertEquals("true", b.ts.getShowDemoTracker());
	}
}

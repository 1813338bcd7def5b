/*
 * Reports whether the device has a connected network, either the active one of any type or the
 * mobile one. It asks the system ConnectivityManager, which is fetched from the stored context on
 * each call. A missing NetworkInfo counts as not connected.
 */
package ca.mimeza.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
	
	private Context context;
	
	public ConnectionDetector(Context p_context) {
		context = p_context;
	}
	
	public boolean isConnectedToInternet() {
		NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public boolean isConnectedMobile() {
		NetworkInfo info = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}
	
	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}

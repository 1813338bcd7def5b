/*
 * Static helpers for location, text and image work, with no shared state: every method works only
 * on its arguments. Decimal-degree coordinates go through convertDecimalToMinSec and the
 * hemisphere tests into a comma-separated geofence string. getXML fetches a response body that
 * getGooglePoint searches by plain string matching for a MapPoint, while
 * calculatePointWithCoordinate projects a point a given distance along a bearing. encodeString and
 * decodeString scramble and restore digit strings using the same getSeed offsets. getBase64Image
 * chains an HTTP GET, bitmap decoding and PNG re-encoding into a Base64 string.
 */
package ca.mimeza.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	
	/**
	 * Builds "I1", the enable flag, dir, an empty name, then both corners packed with no
	 * separators. Each coordinate is degree, minute and second digits followed by a hemisphere
	 * letter, e.g. NW latitude "43.5" gives "43300000N".
	 */
	public static String geofence(String enable, String NWlat, String NWlon, String SElat,
			String SElon, String dir) {

		String geofenceNumber = "1";
		String name = "";
		String lat1;
		String long1;
		String lat1NS;
		String long1EW;
		String lat2;
		String long2;
		String lat2NS;
		String long2EW;
		lat1 = convertDecimalToMinSec(NWlat, 2);
		// Removes the dot that convertDecimalToMinSec puts after the degrees, leaving only digits.
		// Latitude degrees are padded to 2 digits and longitude degrees to 3.
		if (lat1.indexOf(".") > 0) {
			lat1 = lat1.substring(0, lat1.indexOf(".")) + lat1.substring(lat1.indexOf(".") + 1);
		}
		lat1NS = determineNS(NWlat);
		long1 = convertDecimalToMinSec(NWlon, 3);
		if (long1.indexOf(".") > 0) {
			long1 = long1.substring(0, long1.indexOf(".")) + long1.substring(long1.indexOf(".") + 1);
		}
		long1EW = determineEW(NWlon);
		lat2 = convertDecimalToMinSec(SElat, 2);
		if (lat2.indexOf(".") > 0) {
			lat2 = lat2.substring(0,lat2.indexOf(".")) + lat2.substring(lat2.indexOf(".") + 1);
		}
		lat2NS = determineNS(SElat);
		long2 = convertDecimalToMinSec(SElon, 3);
		if (long2.indexOf(".") > 0) {
			long2 = long2.substring(0, long2.indexOf(".")) + long2.substring(long2.indexOf(".") + 1);
		}
		long2EW = determineEW(SElon);
		
		return "I" + geofenceNumber + "," + enable + "," + dir + "," + name +
			"," + lat1 + lat1NS + long1 + long1EW + lat2 + lat2NS + long2 + long2EW;

	}

	/**
	 * Example: "-79.25" with pad 3 gives degree "079". The fraction .25 times 60 is 15.0, so the
	 * minutes are "15", and .0 times 60 gives seconds "0000". The result is "079.150000".
	 */
	public static String convertDecimalToMinSec (String coordinate, int leftPadDegree) {
		// The coordinate must contain a '.'. Otherwise indexOf returns -1 and substring throws.
		String degree = coordinate.substring(0, coordinate.indexOf('.'));
		
		// The sign is dropped here because the hemisphere letter comes separately from determineNS
		// or determineEW.
		if(degree.substring(0, 1).compareTo("-") == 0) {
			degree = degree.substring(1);
		}
		while (degree.length() < leftPadDegree)
			degree = "0" + degree;
		String remainder = coordinate.substring(coordinate.indexOf('.'));
		// The integer part of fraction×60 is the minutes. Its remaining fraction feeds the
		// seconds.
		String minute = Double.toString(Double.valueOf(remainder) * 60);
		remainder = minute.substring(minute.indexOf('.'));
		minute = minute.substring(0, minute.indexOf('.'));
		
		while (minute.length() < 2)
			minute = "0" + minute;

		String second = Double.toString(Double.valueOf(remainder) * 60);
		String secondPart1 = second.substring(0, second.indexOf('.'));
		if (secondPart1.length() < 2) secondPart1 = "0" + secondPart1;
		// Keeps at most two decimal digits of the seconds, truncated rather than rounded and
		// right-padded, e.g. 7.5 gives "07" + "50".
		String secondPart2 = second.substring(second.indexOf('.') + 1, Math.min(second.length(), second.indexOf('.') + 3));
		while (secondPart2.length() < 2) {
			secondPart2 = secondPart2 + "0";
		}
		second = secondPart1 + secondPart2;
		
		// The shape is degrees, a dot, two minute digits, then four second digits.
		return degree + "." + minute + second;
	}
	
	 /**
	  * Zero counts as north here, and as east in determineEW.
	  */
	 public static String determineNS(String coordinate) {
		 return Double.parseDouble(coordinate) >= 0 ? "N" : "S";  
	 }
	 
	 public static String determineEW(String coordinate) {
		 return Double.parseDouble(coordinate) >= 0 ? "E" : "W";  
	 }
	 

	/**
	 * Joins all response lines with no separator between them. A URL or I/O failure returns a
	 * fixed fragment with status ERROR, which sends getGooglePoint into its failure branch.
	 */
	public static String getXML(String url) {
		StringBuffer response = new StringBuffer();
		HttpURLConnection urlConnection = null;
		
		try {			
			URL theurl = new URL(url);
			 urlConnection = (HttpURLConnection) theurl.openConnection();
			 
			BufferedReader in = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()));
			String line;
			
			while((line = in.readLine()) != null ) {
				response.append(line);
			}

		}
		catch (UnsupportedEncodingException e) {
			response = new StringBuffer("<status>ERROR</status><msg>Can't connect to server</msg></results>");
			
		}
		catch (MalformedURLException e) {
			response = new StringBuffer("<status>ERROR</status><msg>Can't connect to server</msg></results>");
			
		}
		catch (IOException e) {
			response = new StringBuffer("<status>ERROR</status><msg>Can't connect to server</msg></results>");
			
		}
		finally {
			 // Runs on both success and failure, so the connection is released either way.
			 if(urlConnection!=null) {
				 urlConnection.disconnect();
			 }
		}
		return response.toString();
	}

	
	public static MapPoint getGooglePoint(String xmlResults) {
		MapPoint mp = new MapPoint();
		
		// Adding 8 skips past "<status>". A body without a status element makes endIndex -1, and
		// substring then throws.
		int startIndex = xmlResults.indexOf("<status>") + 8;
		int endIndex = xmlResults.indexOf("</status>");
		
		if(xmlResults.substring(startIndex, endIndex).equals("OK")) {
			 startIndex = xmlResults.indexOf("<geometry>");
			 endIndex = xmlResults.indexOf("</geometry>");
			
			// Narrowing to the geometry block first means lat and lng are searched for only inside
			// it.
			String tempStr = xmlResults.substring(startIndex,endIndex);

			startIndex = tempStr.indexOf("<lat>") + 5;
			endIndex = tempStr.indexOf("</lat>");
			String latA = tempStr.substring(startIndex,endIndex);

			startIndex = tempStr.indexOf("<lng>") + 5;
			endIndex = tempStr.indexOf("</lng>");
			String longA = tempStr.substring(startIndex,endIndex);

			mp.latitude = Double.parseDouble(latA);
			mp.longitude = Double.parseDouble(longA);
		}
		else {
			// These values lie outside valid latitude and longitude ranges and signal that no
			// point was found.
			mp.latitude = -91;
			mp.longitude = -181;
		}
		return mp;
	}

	
	/**
	 * Distance is in meters to match the radius, and bearing is in degrees. A distance of 0 makes
	 * f 0, so the start point comes back unchanged after rounding.
	 */
	public static MapPoint calculatePointWithCoordinate(MapPoint center, int distance, int bearing) {
		double b,lat,lon,f,q,p;
		double latA,longA;
		double e = 0.08181922;
        double EARTH_RADIUS_EQUATOR = 6378140; // in meters;
       
       // RADIAN is degrees per radian: dividing by it converts degrees to radians, and multiplying
       // converts back.
       double RADIAN = 180/Math.PI;
       double R = 0;

		b = bearing/RADIAN;
		lon = center.longitude/RADIAN;
	    lat = center.latitude/RADIAN;
	
		// R is the meridional radius of curvature at the start latitude, from the equatorial
		// radius and eccentricity e. f is then the angular distance in radians.
		R = (EARTH_RADIUS_EQUATOR*(1-e*e)) / Math.pow((1 - e*e*Math.pow(Math.sin(lat),2)), 1.5);
		f = distance/R;
		// q is the colatitude of the start point.
		q = Math.PI/2-lat;
		
		// The spherical law of cosines gives the destination's colatitude, and subtracting it from
		// π/2 turns it into latitude.
		latA = (Math.PI/2-(Math.acos(Math.cos(f)*Math.cos(q)+Math.sin(f)*Math.sin(q)*Math.cos(b))))*RADIAN;
		// p is the sine of the longitude change, from the spherical law of sines.
		p = Math.sin(b)*Math.sin(f)/Math.sin(q);
		longA = (lon-Math.asin(p)) * RADIAN;
		// Rounds to 7 decimals, e.g. 43.12345678 becomes 43.1234568.
		latA = Math.round(latA*10000000)/(double)10000000;
		longA = Math.round(longA*10000000)/(double)10000000;
		
		MapPoint mp = new MapPoint();
		mp.latitude = latA;
		mp.longitude = longA;
		
		return mp;
		
	      
	}

	/**
	 * Keeps only ASCII letters and digits and percent-encodes every other byte in lowercase hex,
	 * e.g. "a b" becomes "a%20b". Null returns null and an empty string returns "".
	 */
	public static String URLEncode(String s) {
		 
        if (s == null)
                return null;
        int b;
        int i=0;
        
        StringBuffer tmp = new StringBuffer();
        try {
            byte[] bytes = s.getBytes("UTF-8");
            while (true) {
                // Masking with 0xFF turns the signed byte into 0–255, so UTF-8 bytes above 127
                // encode as two positive hex digits.
                b = bytes[i++] & 0xFF;
                if (b >= '0' && b <= '9' || b >= 'A' && b <= 'Z' || b >= 'a'
                                && b <= 'z') {
                        tmp.append((char) b);
                } else {
                        tmp.append("%");
                        // Pads to two hex digits, e.g. newline becomes "%0a". Other characters
                        // go as their UTF-8 bytes, e.g. an e with an acute accent becomes "%c3%a9".
                        if (b <= 0xF)
                                tmp.append("0");
                        tmp.append(Integer.toHexString(b));
                }

            }
        } catch (Exception e) {
            // reading past the end of the string ends the loop
        }
        return tmp.toString();
	}
	
	/**
	 * Returns 32 uppercase hex digits of the digest, or null if MD5 is unavailable. getBytes uses
	 * the platform default charset, so non-ASCII input depends on it.
	 */
	public static String MD5(String str) {
        MessageDigest md5 = null;
        String _rs = null;
        try {
                md5 = MessageDigest.getInstance("MD5");

                md5.reset();
        byte[] bytes = str.getBytes();
        md5.update(bytes, 0, bytes.length);
        _rs = new String(convertToHexStr(md5.digest()).getBytes()).toUpperCase();
        } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
        }
        return _rs;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, e.g. byte -93 (0xA3) gives "a3".
     */
    private static String convertToHexStr(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
                // >>> on a negative byte works on the sign-extended int, so the 0x0F mask is what
                // isolates the high nibble.
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                // The loop runs exactly twice: first with the high nibble, then with the low
                // nibble set at the end of the body.
                do {
                        if ((0 <= halfbyte) && (halfbyte <= 9))
                                buf.append((char) ('0' + halfbyte));
                        else
                                buf.append((char) ('a' + (halfbyte - 10)));
                        halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
        }
        return buf.toString();
    }
    
    /**
     * Maps the heading onto sixteen compass points about 22.5 degrees wide, e.g. 45 gives "NE" and
     * 350 gives "N". A speed of 0 or 360 and above gives "N/A" regardless of heading.
     */
    public static String getDirection (double speed, int heading) {
		String direction = "";
		
		if (speed == 0 || speed >= 360) {
			direction = "N/A";
		} else if (heading > 349 || heading <= 11) { // Due North
			direction = "N";
		} else if (heading > 11 && heading <= 33) { // North/Northeast
			direction = "NNE";
		} else if (heading > 33 && heading <= 56) { // NorthEast
			direction = "NE";
		} else if (heading > 56 && heading <= 79) { // East/NorthEast
			direction = "ENE";
		} else if (heading > 79 && heading <= 101) { // Due East
			direction = "E";
		} else if (heading > 101 && heading <= 123) { // East/SouthEast
			direction = "ESE";
		} else if (heading > 123 && heading <= 145) { // SouthEast
			direction = "SE";
		} else if (heading > 145 && heading <= 168) { // South/SouthEast
			direction = "SSE";
		} else if (heading > 168 && heading <= 191) { // Due South
			direction = "S";
		} else if (heading > 191 && heading <= 213) { // South/SouthWest
			direction = "SSW";
		} else if (heading > 213 && heading <= 236) { // SouthWest
			direction = "SW";
		} else if (heading > 236 && heading <= 259) { // West/SouthWest
			direction = "WSW";
		} else if (heading > 259 && heading <= 281) { // Due West
			direction = "W";
		} else if (heading > 281 && heading <= 303) { // West/NorthWest
			direction = "WNW";
		} else if (heading > 303 && heading <= 325) { // NorthWest
			direction = "NW";
		} else if (heading > 325 && heading <= 349) { // North/NorthWest
			direction = "NNW";
		} else {
			direction = "N/A";
		}
		return direction;
	}
    
    /**
     * True only when Long.parseLong accepts the whole string: an optional sign and decimal digits
     * within long range. Null, empty, decimal or over-range input gives false.
     */
    public static boolean isNumeric(String input) {
    	boolean isNumeric = false;
    	try
    	{
    		Long.parseLong(input);
    		isNumeric = true;
    	}
    	catch(NumberFormatException nfe) {}
    	return isNumeric;
    }
    
    public static String decodeSpaceChar(String stringToDecode) {
    	// Swaps underscores back to spaces, undoing encodeSpaceChar. Underscores already in the
    	// original text also come back as spaces.
    	return stringToDecode.replace('_', ' ');
    }
    
 // ********** encoding **********    
    private static int getSeed (int position)       
    {  
    	int seed;		
    	// Offsets repeat every ten positions. The default is reached only for negative positions,
    	// which the encoders never pass.
    	switch (position % 10) 
    	{ 
    		case 0: 
    		case 8: 
    			seed = 1; break;
    		case 1: 
    			seed = 6; break;
    		case 2: 
    			seed = 8; break;
    		case 3: 
    			seed = 5; break;
    		case 4: 
    			seed = 6; break;
    		case 5: 
    			seed = 3; break;
    		case 6: 
    			seed = 2; break;
    		case 7: 
    			seed = 5; break;
    		case 9: 
    			seed = 4; break;
    		default:
    			seed = 0; break;
    	} 
    			
    	return seed;
    } 

    public static String encodeString(String decodedString) 
    {  	
    	int numberToEncode;    	
    	if (isNumeric(decodedString)){    	
    		String strToEncode = decodedString;
    		String s = "";
		
		    	for (int i = 0; i < decodedString.length(); i++) { 
		    		// strToEncode loses one leading character per pass, so its first character is
		    		// always digit i.
		    		numberToEncode = Integer.parseInt(strToEncode.substring(0, 1));
		    		// Example: "123" with offsets 1, 6 and 8 gives 2, 8 and 11 mod 10 = 1, so
		    		// "281".
		    		numberToEncode = (numberToEncode + getSeed(i)) % 10;    
		    		s += numberToEncode;    	 
		    		strToEncode = strToEncode.substring(1); 
		    	} 
		    	return s; 
	    }
    	else
    		return null;
    } 
    
  //********** decoding ********** 
    
    public static String decodeString(String encodedString){   
    	
    	int numberToDecode;    	
    	String s="";
    	if(isNumeric(encodedString))
    	{
    		String strToDecode = encodedString;
		    	for (int i = 0; i < encodedString.length(); i++) { 
		    		numberToDecode = Integer.parseInt(strToDecode.substring(0, 1)); 
		    		// Adding 10 before subtracting the seed keeps the value non-negative before
		    		// the modulo, e.g. "281" gives 11, 12 and 3 mod 10, back to "123".
		    		numberToDecode = (numberToDecode + 10 - getSeed(i)) % 10;    
		    		s += String.valueOf(numberToDecode); 
		    		strToDecode = strToDecode.substring(1); 
		    	}	    		    	
		    	return s; 
	    }
    	else
    		return null;  
    } 
    
 // ********** encoding space character as underscore
    public static String encodeSpaceChar(String stringToEncode) {
    	return stringToEncode.replace(' ', '_');
    }
    
	
	
	 public static void loadImage(String urlStr){
    	 
    	    InputStream input = null;
    	    FileOutputStream output = null;
    	    try {
    	        final URL url = new URL(urlStr);
    	        input = url.openConnection().getInputStream();
    	       
    	        final byte[] data = new byte[1024];
    	        int count;
    	        while ((count = input.read(data)) != -1) {                   
    	          }
    	    } catch (MalformedURLException ex) {
    	        ex.printStackTrace();
    	    } catch (IOException ex) {
    	        ex.printStackTrace();
    	    } finally {
    	        // Closes each stream that was opened, logging close failures without rethrowing
    	        // them.
    	        if (output != null) {
    	            try {
    	                output.close();
    	            } catch (IOException ex) {
    	                ex.printStackTrace();
    	            }
    	        }
    	        if (input != null) {
    	            try {
    	                input.close();
    	            } catch (IOException ex) {
    	                ex.printStackTrace();
    	            }
    	        }
    	    }
	 }
	 
	 /**
	  * Ritorna la stringa base64 della risorsa immagine con indirizzo url definito in url
	  * @param <b>url</b> url della risorsa immagine
	  * @return <b>String</b> immagine codificata base64
	  */
	 public static String getBase64Image(String url){
		 // Returns null when the download or bitmap decoding fails.
		 Bitmap image=LoadImage(url);
		 if (image == null) return null;
		 ByteArrayOutputStream baos=new  ByteArrayOutputStream();
		 // PNG is lossless, so the quality argument has no effect. The Base64 text is of the
		 // re-encoded bitmap, not the bytes as downloaded.
		 image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		 byte[] b=baos.toByteArray();
		 // NO_WRAP keeps the whole Base64 string on one line with no line breaks.
		 return Base64.encodeToString(b,Base64.NO_WRAP);
	 }
	 
	 private static Bitmap LoadImage(String URL)
	 {
	   Bitmap bitmap = null;
	   InputStream in = null;
	   BitmapFactory.Options bmOptions;
	   bmOptions = new BitmapFactory.Options();
	   // A sample size of 1 decodes the image at full resolution.
	   bmOptions.inSampleSize = 1;
	   try {
	       in = OpenHttpConnection(URL);
	       // The stream is null when the server answered with anything but HTTP 200.
	       if (in != null) {
	           bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
	           in.close();
	       }

	   } catch (IOException e1) {
	   }
	   return bitmap;
	 }

	
	/**
	 * Returns the response stream only for HTTP 200, otherwise null, and the caller must close it.
	 * Failures inside the try also yield null. Errors from building the URL or opening the
	 * connection propagate as IOException.
	 */
	private static InputStream OpenHttpConnection(String strURL)throws IOException  {
	        InputStream inputStream = null;
	        URL url = new URL(strURL);
	        URLConnection conn = url.openConnection();

	        try{
	            HttpURLConnection httpConn = (HttpURLConnection)conn;
	            httpConn.setRequestMethod("GET");
	            httpConn.connect();

	            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	                inputStream = httpConn.getInputStream();
	            }
	        } catch (Exception ex) {
	        }
	        return inputStream;
	    }
	
	
}

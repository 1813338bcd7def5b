/*
 * Keeps settings for a set of trackers as parallel string lists, one list per attribute, where
 * position i in every list belongs to the same tracker. createTracker appends a default entry to
 * each list and deleteTracker removes one position from each, so the lists stay aligned;
 * numberOfTrackers reads only the length of the names list. serialize flattens the whole state
 * into one string, joining each list with ';' and the lists with '|', then appends the
 * showDemoTracker flag; updateAll reads that same layout back in the same field order. Bulk
 * setters replace a whole list from a ';' string, and indexed setters change one tracker's entry.
 */
package ca.mimeza.android;

import android.content.Context;

import java.util.ArrayList;

public class TrackerStore
	{
	/**
	 * Each list below holds one string per tracker at the same index. Adding or removing a tracker
	 * must touch every list, as createTracker and deleteTracker do; otherwise later indices would
	 * point at another tracker's data.
	 */
	private ArrayList<String> trackerType = new ArrayList<String>();
	/**
	 * The size of this list is the tracker count that numberOfTrackers and createTracker report.
	 */
	private ArrayList<String> trackerNames = new ArrayList<String>();
	/**
	 * getTrackerIndex searches this list to map a number to its tracker position.
	 */
	private ArrayList<String> trackerNumbers = new ArrayList<String>();
	private ArrayList<String> trackerPasswords = new ArrayList<String>();
	
	
	private ArrayList<String> trackerAuthNums1 = new ArrayList<String>();
	private ArrayList<String> trackerAuthNums2 = new ArrayList<String>();
	private ArrayList<String> trackerAuthNums3 = new ArrayList<String>();
	
	private ArrayList<String> trackerAuthNums1ID = new ArrayList<String>();
	private ArrayList<String> trackerAuthNums2ID = new ArrayList<String>();
	/**
	 * The two access level lists are the only ones createTracker starts at "1" instead of an empty
	 * string.
	 */
	private ArrayList<String> trackerAuthNums2AccessLevel = new ArrayList<String>();
	private ArrayList<String> trackerAuthNums3ID = new ArrayList<String>();
	private ArrayList<String> trackerAuthNums3AccessLevel = new ArrayList<String>();
	
	private ArrayList<String> trackerCallNums1 = new ArrayList<String>();
	private ArrayList<String> trackerCallNums2 = new ArrayList<String>();
	
	private ArrayList<String> trackerCallNums1ID = new ArrayList<String>();
	private ArrayList<String> trackerCallNums2ID = new ArrayList<String>();

	private ArrayList<String> trackerAutoTrack = new ArrayList<String>();
	private ArrayList<String> trackerAutoTrack_Status = new ArrayList<String>();
	private ArrayList<String> trackerLowBatt = new ArrayList<String>();
	private ArrayList<String> trackerLowBatt_Status = new ArrayList<String>();
	private ArrayList<String> trackerSpeedAlert = new ArrayList<String>();
	private ArrayList<String> trackerSpeedAlert_Status = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Address = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Distance = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Lat = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Long = new ArrayList<String>();
	private ArrayList<String> trackerSZ_NWLat = new ArrayList<String>();
	private ArrayList<String> trackerSZ_NWLong = new ArrayList<String>();
	private ArrayList<String> trackerSZ_SELat = new ArrayList<String>();
	private ArrayList<String> trackerSZ_SELong = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Direction = new ArrayList<String>();
	private ArrayList<String> trackerSZ_Status = new ArrayList<String>();
	
	private ArrayList<String> trackerSetup_Status = new ArrayList<String>();
	private ArrayList<String> trackerActivation_Status = new ArrayList<String>();
	private ArrayList<String> trackerActivation_Code = new ArrayList<String>();
	
	private ArrayList<String> trackerAnswerMode = new ArrayList<String>();
	private ArrayList<String> trackerFallAlert = new ArrayList<String>();
	private ArrayList<String> trackerVolume = new ArrayList<String>();
	
	/**
	 * A single flag for the whole store rather than a per-tracker list. serialize writes it as raw
	 * text after the last '|', and updateAll restores it only from the longer saved layout.
	 */
	private String showDemoTracker = "true";
	
	/**
	 * Being static, this field is shared by every TrackerStore instance rather than held per
	 * store.
	 */
	static Context fileContext;
	/**
	 * Appends one entry to every list and returns the new count from trackerNames, so the new
	 * tracker's index is that count minus one. With two trackers present, the call returns 3 and
	 * the new tracker sits at index 2. Entries start empty except the two access levels. Defaults
	 * such as the password "123456" are not applied here; only the indexed setters substitute
	 * them, and only when given an empty string.
	 */
	public int createTracker(){
		trackerType.add("");
		trackerNames.add("");
		trackerNumbers.add("");
		trackerPasswords.add("");
    	trackerAuthNums1.add("");
    	trackerAuthNums2.add("");
    	trackerAuthNums3.add("");
    	trackerAuthNums1ID.add("");
    	trackerAuthNums2ID.add("");
    	trackerAuthNums2AccessLevel.add("1");
    	trackerAuthNums3ID.add("");
    	trackerAuthNums3AccessLevel.add("1");
    	trackerCallNums1.add("");
    	trackerCallNums2.add("");
    	trackerCallNums1ID.add("");
    	trackerCallNums2ID.add("");
    	trackerAutoTrack.add("");
    	trackerAutoTrack_Status.add("");
    	trackerLowBatt.add("");
    	trackerLowBatt_Status.add("");
    	trackerSpeedAlert.add("");
    	trackerSpeedAlert_Status.add("");
    	trackerSZ_Address.add("");
    	trackerSZ_Distance.add("");
    	trackerSZ_Lat.add("");
    	trackerSZ_Long.add("");
    	trackerSZ_NWLat.add("");
    	trackerSZ_NWLong.add("");
    	trackerSZ_SELat.add("");
    	trackerSZ_SELong.add("");
    	trackerSZ_Direction.add("");
    	trackerSZ_Status.add("");
    	trackerSetup_Status.add("");
    	trackerActivation_Status.add("");
    	trackerActivation_Code.add("");
    	trackerAnswerMode.add("");
    	trackerFallAlert.add("");
    	trackerVolume.add("");
    	return trackerNames.size();
	}
	/**
	 * Reads a string in the layout serialize writes: '|' separates the fields, in the exact order
	 * serialize emits them, and ';' separates trackers within a field. Each step takes the text
	 * before the next '|' through getArray, hands it to the matching bulk setter, and then drops
	 * that text and its '|'. Every list is replaced wholesale, so the tracker count afterwards
	 * follows the saved names field.
	 */
	public void updateAll(String trackerState){
		
		// An empty state skips all parsing, so the lists and showDemoTracker keep their current
		// values.
		if(trackerState.length()>0){
			setTrackerType(getArray(trackerState));
			// When no '|' is left, indexOf returns -1 and substring(0) keeps the whole remainder.
			// A truncated string therefore feeds its last piece to every later setter instead of
			// throwing.
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setNames(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setNumbers(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setPasswords(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums1(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums2(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums3(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums1ID(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums2ID(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums2AccessLevel(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums3ID(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAuthNums3AccessLevel(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setCallNums1(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setCallNums2(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setCallNums1ID(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setCallNums2ID(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAutoTrack(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setAutoTrack_Status(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setLowBatt(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setLowBatt_Status(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSpeedAlert(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSpeedAlert_Status(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Address(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Distance(getArray(trackerState));
			
			// The order here (address, distance, direction, status, then the six coordinate
			// fields) differs from the field declarations but matches serialize. The two methods
			// must be changed together.
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Direction(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Status(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Lat(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_Long(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_NWLat(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_NWLong(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_SELat(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSZ_SELong(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setSetup_Status(getArray(trackerState));
			
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			setActivation_Status(getArray(trackerState));
			trackerState=trackerState.substring(trackerState.indexOf('|')+1);
			// In the shorter layout, the activation code is the final field, so getArray returns
			// the whole remainder for it.
			setActivation_Code(getArray(trackerState));
			// A '|' remains only in the longer layout, which also carries answer mode, fall alert,
			// volume and the demo flag.
			if(trackerState.indexOf('|')>=0)
				{
				trackerState=trackerState.substring(trackerState.indexOf('|')+1);
				setAnswerMode(getArray(trackerState));
				trackerState=trackerState.substring(trackerState.indexOf('|')+1);
				setFallAlert(getArray(trackerState));
				trackerState=trackerState.substring(trackerState.indexOf('|')+1);
				setVolume(getArray(trackerState));
				
				trackerState=trackerState.substring(trackerState.indexOf('|')+1);
				// Everything after the '|' that ends the volume field becomes the flag unchanged,
				// with no ';' splitting.
				showDemoTracker = trackerState;
				}
			else
				{
				// Shorter saved state without answer mode, fall alert and volume: fill in defaults
		    	for(int i = 0;i<numberOfTrackers();i++)
		    		{
		    		// numberOfTrackers counts the names list that was just loaded, so three names
		    		// give three entries each of "1", "0" and "50". These lists are appended to
		    		// rather than cleared, so this branch depends on them being empty beforehand,
		    		// as on a fresh store. showDemoTracker keeps its prior value here.
		    		trackerAnswerMode.add("1");
		    		trackerFallAlert.add("0");
		    		trackerVolume.add("50");
		    		}
				}
			}
		
	}
	/**
	 * Scans the numbers list for an exact, case-sensitive match and returns its index, or -1 when
	 * none matches. number must not be null, because equals is called on it. Setting i past the
	 * size ends the loop at the first hit, so duplicate numbers resolve to the lowest index.
	 */
	public int getTrackerIndex(String number){
		int foundIt = -1;
		for(int i = 0;i<trackerNumbers.size();i++){
    		if(number.equals(trackerNumbers.get(i))){
    			foundIt = i;
    			i = trackerNumbers.size()+1;
    		}
    	}
		return foundIt;
	}
	/**
	 * Returns the text before the first '|'. For example, "a;b|c" gives "a;b", "|c" gives "", and
	 * a string with no '|' comes back whole. It does not advance the input; updateAll does that
	 * separately.
	 */
	private String getArray(String trackerState){
		if(trackerState.indexOf('|')==0){
			trackerState="";
		}
		else if(trackerState.indexOf('|')>0){
			trackerState=trackerState.substring(0, trackerState.indexOf('|'));
		}		
		return trackerState;
	}
	
	/**
	 * Ends each list field with '|' and then appends showDemoTracker, giving 38 list fields
	 * followed by the flag. Values must not contain ';' or '|', because neither is escaped and
	 * updateAll would split on them. For example, trackers named "A" and "B" produce the names
	 * field "A;B|".
	 */
	public String serialize(){
		String trackerSerialized = getParams(trackerType)+"|";
		trackerSerialized+=getParams(trackerNames)+"|";
		trackerSerialized+=getParams(trackerNumbers)+"|";
		trackerSerialized+=getParams(trackerPasswords)+"|";
		trackerSerialized+=getParams(trackerAuthNums1)+"|";
		trackerSerialized+=getParams(trackerAuthNums2)+"|";
		trackerSerialized+=getParams(trackerAuthNums3)+"|";
		trackerSerialized+=getParams(trackerAuthNums1ID)+"|";
		trackerSerialized+=getParams(trackerAuthNums2ID)+"|";
		trackerSerialized+=getParams(trackerAuthNums2AccessLevel)+"|";
		trackerSerialized+=getParams(trackerAuthNums3ID)+"|";
		trackerSerialized+=getParams(trackerAuthNums3AccessLevel)+"|";
		trackerSerialized+=getParams(trackerCallNums1)+"|";
		trackerSerialized+=getParams(trackerCallNums2)+"|";
		trackerSerialized+=getParams(trackerCallNums1ID)+"|";
		trackerSerialized+=getParams(trackerCallNums2ID)+"|";
		trackerSerialized+=getParams(trackerAutoTrack)+"|";
		trackerSerialized+=getParams(trackerAutoTrack_Status)+"|";
		trackerSerialized+=getParams(trackerLowBatt)+"|";
		trackerSerialized+=getParams(trackerLowBatt_Status)+"|";
		trackerSerialized+=getParams(trackerSpeedAlert)+"|";
		trackerSerialized+=getParams(trackerSpeedAlert_Status)+"|";
		trackerSerialized+=getParams(trackerSZ_Address)+"|";
		trackerSerialized+=getParams(trackerSZ_Distance)+"|";
		// Direction and status are written before the coordinates; updateAll reads them in this
		// same position.
		trackerSerialized+=getParams(trackerSZ_Direction)+"|";
		trackerSerialized+=getParams(trackerSZ_Status)+"|";
		trackerSerialized+=getParams(trackerSZ_Lat)+"|";
		trackerSerialized+=getParams(trackerSZ_Long)+"|";
		trackerSerialized+=getParams(trackerSZ_NWLat)+"|";
		trackerSerialized+=getParams(trackerSZ_NWLong)+"|";
		trackerSerialized+=getParams(trackerSZ_SELat)+"|";
		trackerSerialized+=getParams(trackerSZ_SELong)+"|";
		trackerSerialized+=getParams(trackerSetup_Status)+"|";
		trackerSerialized+=getParams(trackerActivation_Status)+"|";
		trackerSerialized+=getParams(trackerActivation_Code)+"|";
		
		trackerSerialized+=getParams(trackerAnswerMode)+"|";
		trackerSerialized+=getParams(trackerFallAlert)+"|";
		trackerSerialized+=getParams(trackerVolume)+"|";
		
		// Volume ends with '|' like every list field, so the '|' that updateAll checks for after
		// the activation code is always present in this output.
		trackerSerialized+=showDemoTracker;
		
		
		
		return trackerSerialized;
		}
	/**
	 * Removes position indexToDel from every list, so each tracker after it shifts down one index.
	 * If the index is out of range for trackerType, the first removal throws
	 * IndexOutOfBoundsException before any list changes.
	 */
	public void deleteTracker(int indexToDel){
		delTrackerType(indexToDel);
		delNames(indexToDel);
	    delNumbers(indexToDel);
	    delPasswords(indexToDel);
	    delAuthNums1(indexToDel);
	    delAuthNums2(indexToDel);
	    delAuthNums3(indexToDel);
	    delAuthNums1ID(indexToDel);
	    delAuthNums2ID(indexToDel);
	    delAuthNums2AccessLevel(indexToDel);
	    delAuthNums3ID(indexToDel);
	    delAuthNums3AccessLevel(indexToDel);
	    delCallNums1(indexToDel);
	    delCallNums2(indexToDel);
	    delCallNums1ID(indexToDel);
	    delCallNums2ID(indexToDel);
	    delAutoTrack(indexToDel);
	    delAutoTrack_Status(indexToDel);
	    delLowBatt(indexToDel);
	    delLowBatt_Status(indexToDel);
	    delSpeedAlert(indexToDel);
	    delSpeedAlert_Status(indexToDel);
	    delSZ_Address(indexToDel);
	    delSZ_Distance(indexToDel);
	    delSZ_Lat(indexToDel);
	    delSZ_Long(indexToDel);
	    delSZ_NWLat(indexToDel);
	    delSZ_NWLong(indexToDel);
	    delSZ_SELat(indexToDel);
	    delSZ_SELong(indexToDel);
	    delSZ_Direction(indexToDel);
	    delSZ_Status(indexToDel);
	    delSetup_Status(indexToDel);
	    delActivation_Status(indexToDel);
	    delActivation_Code(indexToDel);
	    delAnswerMode(indexToDel);
	    delFallAlert(indexToDel);
	    delVolume(indexToDel);
		}
	/**
	 * Counts trackers by the names list alone and treats the other lists as having the same
	 * length.
	 */
	public int numberOfTrackers()
	    {
	    return trackerNames.size();
	    }
	// Splits a ';'-separated value into a list; a trailing ';' yields a final empty entry
	private ArrayList<String> getParams(String param)
	    {
		ArrayList<String> processedArray = new ArrayList<String>();
		String tempString = "";
		// An empty field still yields one empty entry, so "" becomes [""]. Because an empty list
		// and [""] both serialize to "", both read back as [""].
		if(param.length()!=0){
		    while(param.length()>0)
		   	    {
		    		if(param.indexOf(';')>=0)
		   	    		{
		    			tempString=param.substring(0, param.indexOf(';'));
		    			processedArray.add(tempString);
		    			param=param.substring(param.indexOf(';')+1);
		    			// Other worked cases: ";" gives ["", ""], and "a;;b" gives ["a", "", "b"],
		    			// since an empty piece between separators is kept.
		    			if(param.length()==0){
		    				processedArray.add("");
		    			}
		    		}
		    		else
		    		{
		    			processedArray.add(param);
		    			param = "";
		    		}
		   	}
		}
		else{
			processedArray.add("");
		}
		return processedArray;
	    }
	/**
	 * The inverse of the parser above, joining entries with ';' between them. ["a", "", "b"] gives
	 * "a;;b" and ["a", ""] gives "a;". count only records whether a separator must precede the
	 * current entry.
	 */
	private String getParams(ArrayList<String> tracker)
	    {
		int count = 0;
		String sendObj = "";
		for(String temp:tracker)
		{
		if(count>0){sendObj+=";";}
		count++;
		sendObj+=temp;
		}
		return sendObj;
	    }
	/**
	 * The no-argument getters return the whole list as a ';' string, the same text serialize
	 * writes for that field. The int overloads return one tracker's raw entry.
	 */
	public String getTrackerType()
	{
	    return getParams(trackerType);
	}
	public String getTrackerType(int index)
	{
	    // Throws IndexOutOfBoundsException for an index outside 0 to numberOfTrackers()-1.
	    return trackerType.get(index);
	}
	
	/**
	 * Bulk setters replace the list with the parsed input, so its length becomes the number of ';'
	 * pieces. That length can differ from the other lists until they are set too, as updateAll
	 * does in one pass.
	 */
	public void setTrackerType (String input)
	{
	    trackerType.clear();
	    trackerType = getParams(input);
	}
	/**
	 * Indexed setters only overwrite an existing entry and cannot grow the list, so the index must
	 * already exist, for example from createTracker.
	 */
	public void setTrackerType (String input, int index)
	{
	    trackerType.set(index, input);
	}
	/**
	 * ArrayList.remove shifts later entries down. deleteTracker calls every del method together so
	 * all lists shift in step.
	 */
	private void delTrackerType(int index){
		trackerType.remove(index);
	}
	public String getNames()
	{
	    return getParams(trackerNames);
	}
	
	/**
	 * Because numberOfTrackers reads this list, replacing it changes the tracker count the store
	 * reports.
	 */
	public void setNames (String input)
	{
	    trackerNames.clear();
	    trackerNames = getParams(input);
	}
	public void setNames (String input, int index)
	{
	    trackerNames.set(index, input);
	}
	private void delNames(int index){
	    	trackerNames.remove(index);
	}
	public String getNumbers()
	{
	    return getParams(trackerNumbers);
	}
	
	/**
	 * getTrackerIndex searches this list, so lookups by number reflect whatever this stores.
	 */
	public void setNumbers (String input)
	{
		trackerNumbers.clear();
		trackerNumbers = getParams(input);
	}
	public void setNumbers (String input, int index)
	{
		trackerNumbers.set(index, input);
	}
	private void delNumbers(int index){
    	trackerNumbers.remove(index);
	}
	public String getPasswords()
	{
	    return getParams(trackerPasswords);
	}
	
	public void setPasswords (String input)
	{
	    trackerPasswords.clear();
	    trackerPasswords = getParams(input);
	}
	/**
	 * An empty password is stored as "123456". The bulk setter and createTracker keep empty
	 * strings as they are.
	 */
	public void setPasswords (String input, int index)
	{
		if("".equals(input))
			input = "123456";
	    trackerPasswords.set(index, input);
	}
	private void delPasswords(int index){
    	trackerPasswords.remove(index);
	}
	public String getAuthNums1()
	{
	    return getParams(trackerAuthNums1);
	}
	public void setAuthNums1 (String input)
	{
	    trackerAuthNums1.clear();
	    trackerAuthNums1 = getParams(input);
	}
	public void setAuthNums1 (String input, int index)
	{
	    trackerAuthNums1.set(index, input);
	}
	private void delAuthNums1(int index){
    	trackerAuthNums1.remove(index);
	}
	public String getAuthNums2()
	{
	    return getParams(trackerAuthNums2);
	}
	public void setAuthNums2 (String input)
	{
	    trackerAuthNums2.clear();
	    trackerAuthNums2 = getParams(input);
	}
	public void setAuthNums2 (String input, int index)
	{
	    trackerAuthNums2.set(index, input);
	}
	private void delAuthNums2(int index){
    	trackerAuthNums2.remove(index);
	}
	public String getAuthNums3()
	{
	    return getParams(trackerAuthNums3);
	}
	public void setAuthNums3 (String input)
	{
	    trackerAuthNums3.clear();
	    trackerAuthNums3 = getParams(input);
	}
	public void setAuthNums3 (String input, int index)
	{
	    trackerAuthNums3.set(index, input);
	}
	private void delAuthNums3(int index){
    	trackerAuthNums3.remove(index);
	}
	public String getAuthNums1ID()
	{
	    return getParams(trackerAuthNums1ID);
	}
	public void setAuthNums1ID (String input)
	{
	    trackerAuthNums1ID.clear();
	    trackerAuthNums1ID = getParams(input);
	}
	public void setAuthNums1ID (String input, int index)
	{
	    trackerAuthNums1ID.set(index, input);
	}
	private void delAuthNums1ID(int index){
    	trackerAuthNums1ID.remove(index);
	}
	public String getAuthNums2ID()
	{
	    return getParams(trackerAuthNums2ID);
	}
	public void setAuthNums2ID (String input)
	{
	    trackerAuthNums2ID.clear();
	    trackerAuthNums2ID = getParams(input);
	}
	public void setAuthNums2ID (String input, int index)
	{
	    trackerAuthNums2ID.set(index, input);
	}
	private void delAuthNums2ID(int index){
    	trackerAuthNums2ID.remove(index);
	}
	public String getAuthNums2AccessLevel()
	{
	    return getParams(trackerAuthNums2AccessLevel);
	}
	public void setAuthNums2AccessLevel (String input)
	{
	    trackerAuthNums2AccessLevel.clear();
	    trackerAuthNums2AccessLevel = getParams(input);
	}
	/**
	 * Stores the value as given with no default substituted, although createTracker starts each
	 * entry at "1".
	 */
	public void setAuthNums2AccessLevel (String input, int index)
	{
	    trackerAuthNums2AccessLevel.set(index, input);
	}
	private void delAuthNums2AccessLevel(int index){
    	trackerAuthNums2AccessLevel.remove(index);
	}
	public String getAuthNums3ID()
	{
	    return getParams(trackerAuthNums3ID);
	}
	public void setAuthNums3ID (String input)
	{
	    trackerAuthNums3ID.clear();
	    trackerAuthNums3ID = getParams(input);
	}
	public void setAuthNums3ID (String input, int index)
	{
	    trackerAuthNums3ID.set(index, input);
	}
	private void delAuthNums3ID(int index){
    	trackerAuthNums3ID.remove(index);
	}
	public String getAuthNums3AccessLevel()
	{
	    return getParams(trackerAuthNums3AccessLevel);
	}
	public void setAuthNums3AccessLevel (String input)
	{
	    trackerAuthNums3AccessLevel.clear();
	    trackerAuthNums3AccessLevel = getParams(input);
	}
	public void setAuthNums3AccessLevel (String input, int index)
	{
	    // As with the second access level, no default replaces an empty value here.
	    trackerAuthNums3AccessLevel.set(index, input);
	}
	private void delAuthNums3AccessLevel(int index){
    	trackerAuthNums3AccessLevel.remove(index);
	}
	public String getCallNums1()
	{
	    return getParams(trackerCallNums1);
	}
	public void setCallNums1 (String input)
	{
	    trackerCallNums1.clear();
	    trackerCallNums1 = getParams(input);
	}
	public void setCallNums1 (String input, int index)
	{
	    trackerCallNums1.set(index, input);
	}
	private void delCallNums1(int index){
    	trackerCallNums1.remove(index);
	}
	public String getCallNums2()
	{
	    return getParams(trackerCallNums2);
	}
	public void setCallNums2 (String input)
	{
	    trackerCallNums2.clear();
	    trackerCallNums2 = getParams(input);
	}
	public void setCallNums2 (String input, int index)
	{
	    trackerCallNums2.set(index, input);
	}
	private void delCallNums2(int index){
    	trackerCallNums2.remove(index);
	}
	
	public String getCallNums1ID()
	{
	    return getParams(trackerCallNums1ID);
	}
	public void setCallNums1ID (String input)
	{
	    trackerCallNums1ID.clear();
	    trackerCallNums1ID = getParams(input);
	}
	public void setCallNums1ID (String input, int index)
	{
	    trackerCallNums1ID.set(index, input);
	}
	private void delCallNums1ID(int index){
    	trackerCallNums1ID.remove(index);
	}
	public String getCallNums2ID()
	{
	    return getParams(trackerCallNums2ID);
	}
	public void setCallNums2ID (String input)
	{
	    trackerCallNums2ID.clear();
	    trackerCallNums2ID = getParams(input);
	}
	public void setCallNums2ID (String input, int index)
	{
	    trackerCallNums2ID.set(index, input);
	}
	private void delCallNums2ID(int index){
    	trackerCallNums2ID.remove(index);
	}
	
	
	public String getAutoTrack()
	{
	    return getParams(trackerAutoTrack);
	}
	public void setAutoTrack(String input)
	{
	    trackerAutoTrack.clear();
	    trackerAutoTrack = getParams(input);
	}
	/**
	 * An empty value is stored as "0".
	 */
	public void setAutoTrack(String input, int index)
	{
		if("".equals(input))
			input = "0";
		trackerAutoTrack.set(index, input);
	}
	private void delAutoTrack(int index){
    	trackerAutoTrack.remove(index);
	}
	public String getAutoTrack_Status()
	{
	    return getParams(trackerAutoTrack_Status);
	}
	public void setAutoTrack_Status(String input)
	{
	    trackerAutoTrack_Status.clear();
	    trackerAutoTrack_Status = getParams(input);
	}
	/**
	 * An empty status is stored as "0".
	 */
	public void setAutoTrack_Status(String input, int index)
	{
	    if("".equals(input))
		input = "0";
	    trackerAutoTrack_Status.set(index, input);
	}
	private void delAutoTrack_Status(int index){
    	trackerAutoTrack_Status.remove(index);
	}
	public String getLowBatt()
	{
	    return getParams(trackerLowBatt);
	}
	public void setLowBatt(String input)
	{
	    trackerLowBatt.clear();
	    trackerLowBatt = getParams(input);
	}
	/**
	 * An empty value is stored as "30".
	 */
	public void setLowBatt(String input, int index)
	{
	    if("".equals(input)){input="30";}
	    trackerLowBatt.set(index, input);
	}
	private void delLowBatt(int index){
    	trackerLowBatt.remove(index);
	}
	public String getLowBatt_Status()
	{
	    return getParams(trackerLowBatt_Status);
	}
	public void setLowBatt_Status(String input)
	{
	    trackerLowBatt_Status.clear();
	    trackerLowBatt_Status = getParams(input);
	}
	/**
	 * An empty status is stored as "1".
	 */
	public void setLowBatt_Status(String input, int index)
	{
	    if("".equals(input)){input="1";}
	    trackerLowBatt_Status.set(index, input);
	}
	private void delLowBatt_Status(int index){
    	trackerLowBatt_Status.remove(index);
	}
	public String getSpeedAlert()
	{
	    return getParams(trackerSpeedAlert);
	}
	public void setSpeedAlert(String input)
	{
	    trackerSpeedAlert.clear();
	    trackerSpeedAlert = getParams(input);
	}
	/**
	 * An empty value is stored as "0".
	 */
	public void setSpeedAlert(String input, int index)
	{
	    if("".equals(input)){input="0";}
	    trackerSpeedAlert.set(index, input);
	}
	private void delSpeedAlert(int index){
    	trackerSpeedAlert.remove(index);
	}
	public String getSpeedAlert_Status()
	{
	    return getParams(trackerSpeedAlert_Status);
	}
	public void setSpeedAlert_Status(String input)
	{
	    trackerSpeedAlert_Status.clear();
	    trackerSpeedAlert_Status = getParams(input);
	}
	/**
	 * Unlike the speed alert value, an empty status is stored as an empty string.
	 */
	public void setSpeedAlert_Status(String input, int index)
	{
	    trackerSpeedAlert_Status.set(index, input);
	}
	private void delSpeedAlert_Status(int index){
    	trackerSpeedAlert_Status.remove(index);
	}
	public String getSZ_Address()
	{
	    return getParams(trackerSZ_Address);
	}
	/**
	 * An address containing ';' would split into extra entries here, shifting every later
	 * tracker's address by one position.
	 */
	public void setSZ_Address(String input)
	{
	    trackerSZ_Address.clear();
	    trackerSZ_Address = getParams(input);
	}
	public void setSZ_Address(String input, int index)
	{
	    trackerSZ_Address.set(index, input);
	}
	private void delSZ_Address(int index){
    	trackerSZ_Address.remove(index);
	}
	public String getSZ_Distance()
	{
	    return getParams(trackerSZ_Distance);
	}
	public void setSZ_Distance(String input)
	{
	    trackerSZ_Distance.clear();
	    trackerSZ_Distance = getParams(input);
	}
	public void setSZ_Distance(String input, int index)
	{
	    trackerSZ_Distance.set(index, input);
	}
	private void delSZ_Distance(int index){
    	trackerSZ_Distance.remove(index);
	}
	public String getSZ_Lat()
	{
	    return getParams(trackerSZ_Lat);
	}
	/**
	 * Returns the stored text with no numeric parsing or range check, so a tracker whose entry was
	 * never set yields an empty string.
	 */
	public String getSZ_Lat(int index)
	{
	    return trackerSZ_Lat.get(index);
	}
	public void setSZ_Lat(String input)
	{
	    trackerSZ_Lat.clear();
	    trackerSZ_Lat = getParams(input);
	}
	public void setSZ_Lat(String input, int index)
	{
	    trackerSZ_Lat.set(index, input);
	}
	private void delSZ_Lat(int index){
    	trackerSZ_Lat.remove(index);
	}
	public String getSZ_Long()
	{
	    return getParams(trackerSZ_Long);
	}
	public String getSZ_Long(int index)
	{
	    return trackerSZ_Long.get(index);
	}
	public void setSZ_Long(String input)
	{
	    trackerSZ_Long.clear();
	    trackerSZ_Long = getParams(input);
	}
	public void setSZ_Long(String input, int index)
	{
	    trackerSZ_Long.set(index, input);
	}
	private void delSZ_Long(int index){
    	trackerSZ_Long.remove(index);
	}
	
	public String getSZ_NWLat()
	{
	    return getParams(trackerSZ_NWLat);
	}
	/**
	 * Returns one tracker's raw NWLat text, which is read back from the same position serialize
	 * wrote it to.
	 */
	public String getSZ_NWLat(int index)
	{
	    return trackerSZ_NWLat.get(index);
	}
	
	public void setSZ_NWLat(String input)
	{
	    trackerSZ_NWLat.clear();
	    trackerSZ_NWLat = getParams(input);
	}
	public void setSZ_NWLat(String input, int index)
	{
	    trackerSZ_NWLat.set(index, input);
	}
	private void delSZ_NWLat(int index){
    	trackerSZ_NWLat.remove(index);
	}
	public String getSZ_NWLong()
	{
	    return getParams(trackerSZ_NWLong);
	}
	public String getSZ_NWLong(int index)
	{
	    return trackerSZ_NWLong.get(index);
	}
	public void setSZ_NWLong(String input)
	{
	    trackerSZ_NWLong.clear();
	    trackerSZ_NWLong = getParams(input);
	}
	public void setSZ_NWLong(String input, int index)
	{
	    trackerSZ_NWLong.set(index, input);
	}
	private void delSZ_NWLong(int index){
    	trackerSZ_NWLong.remove(index);
	}
	public String getSZ_SELat()
	{
	    return getParams(trackerSZ_SELat);
	}
	/**
	 * Returns one tracker's raw SELat text; an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public String getSZ_SELat(int index)
	{
	    return trackerSZ_SELat.get(index);
	}
	public void setSZ_SELat(String input)
	{
	    trackerSZ_SELat.clear();
	    trackerSZ_SELat = getParams(input);
	}
	public void setSZ_SELat(String input, int index)
	{
	    trackerSZ_SELat.set(index, input);
	}
	private void delSZ_SELat(int index){
    	trackerSZ_SELat.remove(index);
	}
	public String getSZ_SELong()
	{
	    return getParams(trackerSZ_SELong);
	}
	public String getSZ_SELong(int index)
	{
	    return trackerSZ_SELong.get(index);
	}
	public void setSZ_SELong(String input)
	{
	    trackerSZ_SELong.clear();
	    trackerSZ_SELong = getParams(input);
	}
	public void setSZ_SELong(String input, int index)
	{
	    trackerSZ_SELong.set(index, input);
	}
	private void delSZ_SELong(int index){
    	trackerSZ_SELong.remove(index);
	}
	
	public String getSZ_Direction()
	{
	    return getParams(trackerSZ_Direction);
	}
	/**
	 * Returns one tracker's raw direction text; serialize writes this field before the coordinate
	 * fields.
	 */
	public String getSZ_Direction(int index)
	{
	    return trackerSZ_Direction.get(index);
	}
	
	public void setSZ_Direction(String input)
	{
	    trackerSZ_Direction.clear();
	    trackerSZ_Direction = getParams(input);
	}
	public void setSZ_Direction(String input, int index)
	{
	    trackerSZ_Direction.set(index, input);
	}
	private void delSZ_Direction(int index){
    	trackerSZ_Direction.remove(index);
	}
	
	
	
	public String getSZ_Status()
	{
	    return getParams(trackerSZ_Status);
	}
	public void setSZ_Status(String input)
	{
	    trackerSZ_Status.clear();
	    trackerSZ_Status = getParams(input);
	}
	/**
	 * An empty status is stored as "0".
	 */
	public void setSZ_Status(String input, int index)
	{
	    if("".equals(input))
		input = "0";
	    trackerSZ_Status.set(index, input);
	}
	private void delSZ_Status(int index){
    	trackerSZ_Status.remove(index);
	}
	
	public String getSetup_Status()
	{
	    return getParams(trackerSetup_Status);
	}
	public void setSetup_Status(String input)
	{
	    trackerSetup_Status.clear();
	    trackerSetup_Status = getParams(input);
	}
	/**
	 * An empty status is stored as "0".
	 */
	public void setSetup_Status(String input, int index)
	{
	    if("".equals(input))
		input = "0";
		trackerSetup_Status.set(index, input);
	}
	private void delSetup_Status(int index){
    	trackerSetup_Status.remove(index);
	}
	
	public String getActivation_Status()
	{
	    return getParams(trackerActivation_Status);
	}
	public void setActivation_Status(String input)
	{
	    trackerActivation_Status.clear();
	    trackerActivation_Status = getParams(input);
	}
	/**
	 * An empty status is stored as "0".
	 */
	public void setActivation_Status(String input, int index)
	{
	    if("".equals(input))
		input = "0";
		trackerActivation_Status.set(index, input);
	}
	private void delActivation_Status(int index){
    	trackerActivation_Status.remove(index);
	}

	public String getActivation_Code()
	{
	    return getParams(trackerActivation_Code);
	}
	public void setActivation_Code(String input)
	{
	    trackerActivation_Code.clear();
	    trackerActivation_Code = getParams(input);
	}
	/**
	 * An empty code is stored as "0"; like every field, it is kept as text.
	 */
	public void setActivation_Code(String input, int index)
	{
	    if("".equals(input))
		input = "0";
		trackerActivation_Code.set(index, input);
	}
	private void delActivation_Code(int index){
    	trackerActivation_Code.remove(index);
	}
	
	
	
	
	/**
	 * These three lists come either from the longer saved layout or, for the shorter one, from the
	 * "1", "0" and "50" that updateAll fills in per tracker.
	 */
	public String getAnswerMode()
	{
	    return getParams(trackerAnswerMode);
	}
	public void setAnswerMode(String input)
	{
	    trackerAnswerMode.clear();
	    trackerAnswerMode = getParams(input);
	}
	/**
	 * An empty value becomes "0" here, whereas createTracker leaves it empty and updateAll's
	 * fallback uses "1".
	 */
	public void setAnswerMode(String input, int index)
	{
	    if("".equals(input))
		input = "0";
	    	trackerAnswerMode.set(index, input);
	}
	private void delAnswerMode(int index){
    	trackerAnswerMode.remove(index);
	}
	
	public String getFallAlert()
	{
	    return getParams(trackerFallAlert);
	}
	public void setFallAlert(String input)
	{
	    trackerFallAlert.clear();
	    trackerFallAlert = getParams(input);
	}
	/**
	 * An empty value becomes "0", the same value updateAll's fallback fills in.
	 */
	public void setFallAlert(String input, int index)
	{
	    if("".equals(input))
		input = "0";
		trackerFallAlert.set(index, input);
	}
	private void delFallAlert(int index){
    	trackerFallAlert.remove(index);
	}
	
	
	public String getVolume()
	{
	    return getParams(trackerVolume);
	}
	public void setVolume(String input)
	{
	    trackerVolume.clear();
	    trackerVolume = getParams(input);
	}
	/**
	 * An empty value becomes "0", not the "50" that updateAll's fallback uses.
	 */
	public void setVolume(String input, int index)
	{
	    if("".equals(input))
		input = "0";
		trackerVolume.set(index, input);
	}
	private void delVolume(int index){
    	trackerVolume.remove(index);
	}
	
	/**
	 * Returns the raw flag text, which starts as "true" and is never parsed as a boolean in this
	 * class.
	 */
	public String getShowDemoTracker()
	{
		return showDemoTracker;
	}
	/**
	 * Stores the value as given. Because serialize always writes the longer layout, updateAll
	 * restores this value from the text after the volume field.
	 */
	public void setShowDemoTracker(String input)
	{
		showDemoTracker = input;
	}
	}

/*
 * Builds the kriya list from JSON whose "kriyas" array holds one object per kriya with
 * string-valued fields. In normal mode the source is the raw resource kriya_list, and store
 * entries are kept only when the activity reports them owned. Entries from the private file
 * "purchased" are then appended as non-premium store items. In favorites mode the private file
 * "favorites" is read instead, every entry is kept, and the purchased file is skipped. Null is
 * returned only when the favorites file cannot be opened.
 */
package com.minevik.flatdesign.model;

import android.content.Context;

import com.minevik.flatdesign.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KriyaList {

    /**
     * Fields position and price must be numeric strings: a missing or non-string value throws out
     * of the method, since only the store_item and purchased parts catch errors. Other boolean
     * fields parse as false when absent.
     */
    public static ArrayList<KriyaItem> getKriyaList(Context context, boolean favorites) throws IOException, ParseException {
        ArrayList<KriyaItem> resultList = new ArrayList<KriyaItem>();
        JSONParser parser = new JSONParser();
    	
    	int resId = context.getResources().getIdentifier("kriya_list", "raw", context.getPackageName());
    	InputStream inputStream = context.getResources().openRawResource(resId);
    	
    	if(favorites) {
    		// if getting the favorites get the input stream from there instead
    		inputStream.close();
    		try {
				inputStream = context.openFileInput("favorites");
			} catch (Exception e) {
				// A missing favorites file yields null rather than an empty list.
				return null;
			}
    	}
    	
		
		InputStreamReader inputreader = new InputStreamReader(inputStream);
	    Object obj = parser.parse(inputreader);
	    inputreader.close();
	    JSONObject jsonObject = (JSONObject) obj;
	 
	    // loop array
	    JSONArray kriyas = (JSONArray) jsonObject.get("kriyas");
	    Iterator<JSONObject> iterator = kriyas.iterator();
	    while (iterator.hasNext()) {
	    	
	    	JSONObject kriya = iterator.next();
	    	int id = Integer.parseInt((String) kriya.get("position"));
	        double cost = Double.parseDouble((String) kriya.get("price"));
	        String title = (String) kriya.get("name");
	        String w_image = (String) kriya.get("full_image_name");
	        String image = (String) kriya.get("image_name");
	        String content_loc = (String) kriya.get("content_loc");
	        String desc = (String) kriya.get("description");
	        boolean open = Boolean.parseBoolean((String) kriya.get("open"));
	        String kriya_content_name = (String) kriya.get("kriya_content_name"); 
	        String kriya_content_loc = (String) kriya.get("kriya_content_loc"); 
	        boolean premium = Boolean.parseBoolean((String) kriya.get("premium"));
	        boolean store_item = false;
	        // store_item may be a JSON string or a JSON boolean: for a boolean the String cast
	        // fails and the second try casts to Boolean. If both fail, or the key is absent, it
	        // stays false.
	        try {
	        	store_item = Boolean.parseBoolean((String) kriya.get("store_item"));
	        } catch (Exception e) {
	        	try {
	        		 store_item = (Boolean)kriya.get("store_item");
	        	} catch (Exception ee) {
	        		
	        	}
	        }
	        
	        System.out.println(
	        		(""+id+"\n"+""+cost+"\n"+""+title+"\n"
	        		+""+w_image+" \n"+ ""+image+"\n" + ""+content_loc+"\n" + ""+desc + "\n"+""+open+"\n"+ ""+kriya_content_name+"\n"+
	        			""+kriya_content_loc+"\n"));
	        
	        KriyaItem itm =  new KriyaItem(id, cost, title, w_image, desc, 
	        		open, kriya_content_name, kriya_content_loc, content_loc, premium);

	        // In normal mode a store entry is added once for each owned name equal to its content
	        // name, so with no match it is dropped. The context must be a MainActivity; otherwise
	        // the cast error is printed and the entry is dropped.
	        if(store_item && !favorites) {
	        	try {
	        		List<Object> kriyas_owned = ((MainActivity)context).getKriyasOwned();
	        		if(kriyas_owned!= null) {
		    			for(int i =0; i < kriyas_owned.size(); i++) {
		    				String s = (String)kriyas_owned.get(i);
		    				if(s.equals(kriya_content_name)) {
		    					resultList.add(itm);
		    				}
		    			}
	        		}
	    		} catch(Exception e) {
	    			e.printStackTrace();
	    		}
	        }
	        else
	        	resultList.add(itm);
	    }
	    
	    if(!favorites) {
		    // now add downloaded kriyas
	    	try {
	    		
	    	// Any failure here, including a missing purchased file, is swallowed; entries appended
	    	// before the failure stay in the list.
	    	inputStream = context.openFileInput("purchased");
	    	inputreader = new InputStreamReader(inputStream);
		    obj = parser.parse(inputreader);
		    inputreader.close();
		    jsonObject = (JSONObject) obj;
		 
		    // loop array
		    kriyas = (JSONArray) jsonObject.get("kriyas");
		    iterator = kriyas.iterator();
		    while (iterator.hasNext()) {
		    	
		    	JSONObject kriya = iterator.next();
		    	int id = Integer.parseInt((String) kriya.get("position"));
		        double cost = Double.parseDouble((String) kriya.get("price"));
		        String title = (String) kriya.get("name");
		        String w_image = (String) kriya.get("full_image_name");
		        String content_loc = (String) kriya.get("content_loc");
		        String desc = (String) kriya.get("description");
		        boolean open = Boolean.parseBoolean((String) kriya.get("open"));
		        String kriya_content_name = (String) kriya.get("kriya_content_name"); 
		        String kriya_content_loc = (String) kriya.get("kriya_content_loc"); 
		        
		        String image = w_image.substring(0, w_image.indexOf("."));
		        boolean premium = Boolean.parseBoolean((String) kriya.get("premium"));
		       
		        System.out.println(
		        		(""+id+"\n"+""+cost+"\n"+""+title+"\n"
		        		+""+w_image+" \n"+ ""+image+"\n" + ""+content_loc+"\n" + ""+desc + "\n"+""+open+"\n"+ ""+kriya_content_name+"\n"+
		        			""+kriya_content_loc+"\n"));
		        
		        KriyaItem itm =  new KriyaItem(id, cost, title, w_image, desc, 
		        		open, kriya_content_name, kriya_content_loc, content_loc, false);
		        // Purchased entries always get premium false and the store-item flag, whatever
		        // their JSON says.
		        itm.set_store_item(true);
		        resultList.add(itm);
		    }
		
	    	}catch(Exception e) {}
	    }
        return resultList;
    }
}

/*
 * Loads the store catalogue as JSON text, first from a fixed URL and, if that fails, from the file
 * attached to the first Parse "Listing" object. Each entry of its "purchase_list" array then
 * becomes a StoreItem whose fields are copied unchanged as strings. Both the network read and the
 * Parse queries block, so this must run off the main thread.
 */
package com.minevik.flatdesign.model;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class StoreList {

    public static ArrayList<StoreItem> getStoreList() throws ParseException {
        ArrayList<StoreItem> resultList = new ArrayList<StoreItem>();
        JSONParser parser = new JSONParser();
        
        String url = "https://files.example/s/store_listing.JSON?dl=1"; 
       
        String temp = null;
        // Set when the URL read throws; temp is still null in that case, so the fallback test
        // below holds either way.
        boolean excep = false;
        try {

			temp = readJsonFromUrl(url);
			
          
		} catch (Exception e) {
			e.printStackTrace();
			excep = true;
		}
        // fall back to the listing file stored on Parse
        if (temp == null || excep){
        	try {
        		  ParseQuery<ParseObject> query = ParseQuery.getQuery("Listing");
				  query.find();	        
				  ParseObject po = query.getFirst();
		          ParseFile pf = po.getParseFile("store_listing");
				  byte[] data = pf.getData();
				  // These bytes are decoded with the platform default charset, while the URL path
				  // decodes UTF-8.
				  temp = new String(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        try {
		    // If both sources failed, temp is null and parsing throws, which the catch below turns
		    // into a null result.
		    Object obj = parser.parse(temp);
		    JSONObject jsonObject = (JSONObject) obj;
		 
		    // loop array
		    JSONArray purchaseList = (JSONArray) jsonObject.get("purchase_list");
		    Iterator<JSONObject> iterator = purchaseList.iterator();
		    while (iterator.hasNext()) {
			    JSONObject listing = iterator.next();
			    String price = (String) listing.get("price");
			    String name = (String) listing.get("name");
			    String full_image_name = (String) listing.get("full_image_name");
			    String content_loc = (String) listing.get("content_loc");
			    String content_url = (String) listing.get("content_url");
			    String description = (String) listing.get("description");
			    String google_sku = (String) listing.get("google_sku");
			    
			    StoreItem si = new StoreItem();
			    si.setContent_loc(content_loc);
			    si.setContent_url(content_url);
			    si.setDescription(description);
			    si.setFull_image_name(full_image_name);
			    si.setGoogle_sku(google_sku);
			    si.setName(name);
			    si.setPrice(price);
			    resultList.add(si);
		    }
		    
        } catch(Exception e) {
        	// Any parse or cast error discards the items built so far and returns null, so callers
        	// must handle null as well as an empty list.
        	resultList = null;
		}    
        
        return resultList;
    }
    
    /**
     * Reads one char at a time until end of stream; the BufferedReader passed in keeps these
     * single reads cheap.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
          sb.append((char) cp);
        }
        return sb.toString();
      }
      
      /**
       * Decodes the response body as UTF-8 and closes the opened stream in finally, even when
       * reading fails.
       */
      public static String readJsonFromUrl(String url) throws IOException, JSONException {
    	InputStream is =  new URL(url).openStream();
        try {
          BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
          String jsonText = readAll(rd);
          return jsonText;
        } finally {
          is.close();
        }

        
    }
      
     
}

/*
 * Turns a kriya JSON file into the values the screens use, parsed with json-simple. Each public
 * method parses the whole Reader afresh through read, so a caller needing both info and postures
 * must supply a reader for each. returnPostureArray builds Posture objects and, through part,
 * their Part objects; strings turns optional JSON arrays into lists. Any read, cast or missing-key
 * failure is caught and printed, and the method returns what it had gathered until then.
 */
package com.minevik.processing;

import com.minevik.kriyas.Mantras;
import com.minevik.kriyas.Part;
import com.minevik.kriyas.Posture;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads a kriya content file: a JSON object with the kriya's "description", "time", "source" and
 * "link", and its "postures" in order. Each posture has a "name", optional "id", "type", "tuning"
 * (the tuning in and out postures), lists "comments", "breaths", "eye_focuses", "mantras", and
 * its "parts". A part holds its "name" (unique in the kriya), "title", the timing values
 * "minimum", "maximum", "duration", "scalable", "average_time" (and the optional "max_duration",
 * "min_duration", "med_high", "med_mid", "med_low"), its animation file "file_name" and
 * "file_location", its "instructions", and its "to_end" lines (["NA"] when it has none) with their
 * animation "to_end_file_name" and "to_end_file_location".
 */
public class Parser {

	/**
	 * Returns description, time, source and link of the kriya, in that order. A file that can't
	 * be read gives four empty texts.
	 */
	public static String[] getInfo(Reader reader) {
		String[] info = {"", "", "", ""};
		try {
			JSONObject kriya = read(reader);
			String[] keys = {"description", "time", "source", "link"};
			for (int i = 0; i < keys.length; i++) {
				// A missing key keeps its empty text; a non-string value throws
				// ClassCastException, which is caught below and leaves it and the later entries
				// empty.
				if (kriya.get(keys[i]) != null)
					info[i] = (String) kriya.get(keys[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns the postures in the order of the file, numbered from 0. The tuning postures are
	 * left out unless tuningIn is set. A file that can't be read gives no postures.
	 */
	public static Posture[] returnPostureArray(Reader reader, boolean tuningIn) {
		List<Posture> postures = new ArrayList<Posture>();
		try {
			JSONArray array = (JSONArray) read(reader).get("postures");
			Iterator<JSONObject> iterator = array.iterator();
			while (iterator.hasNext()) {
				JSONObject p = iterator.next();
				// tuning is stored as a string, so only the text true, in any case, marks a tuning
				// posture; an absent key parses as false and the posture is kept.
				if (!tuningIn && Boolean.parseBoolean((String) p.get("tuning")))
					continue;
				Posture posture = new Posture();
				posture.setName((String) p.get("name"));
				posture.setId((String) p.get("id"));
				posture.setType((String) p.get("type"));
				// The position is the count already kept, so numbers stay consecutive when tuning
				// postures are skipped: three postures where the first is tuning get positions 0
				// and 1.
				posture.setPosition(postures.size());
				posture.setComments(strings(p.get("comments")));
				posture.setBreaths(strings(p.get("breaths")));
				posture.setEyeFocuses(strings(p.get("eye_focuses")));
				LinkedList<Mantras> mantras = new LinkedList<Mantras>();
				for (String m : strings(p.get("mantras")))
					mantras.add(new Mantras(m));
				posture.setMantras(mantras);

				JSONArray parts = (JSONArray) p.get("parts");
				// A posture without a parts array throws here; the loop ends, and this posture and
				// all later ones are left out.
				posture.setNumberParts(parts.size());
				for (int i = 0; i < parts.size(); i++)
					posture.addPart(part((JSONObject) parts.get(i), posture.getName(), i, i == parts.size() - 1));
				postures.add(posture);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postures.toArray(new Posture[postures.size()]);
	}

	private static Part part(JSONObject o, String postureName, int index, boolean last) {
		Part part = new Part((String) o.get("minimum"), (String) o.get("maximum"),
				(String) o.get("duration"), (String) o.get("scalable"), (String) o.get("average_time"));
		part.setName((String) o.get("name"));
		part.setTitle((String) o.get("title"));
		part.setPosture_name(postureName);
		part.setPosition(index);
		// Position and location both take the zero-based index, while the part number is
		// one-based.
		part.setLocation(index);
		part.setPartNumber(index + 1);
		part.setLast(last);
		part.setFile_name((String) o.get("file_name"));
		part.setFile_location((String) o.get("file_location"));
		part.setTo_end_file_name((String) o.get("to_end_file_name"));
		part.setTo_end_file_location((String) o.get("to_end_file_location"));
		part.setMax_duration((String) o.get("max_duration"));
		part.setMin_duration((String) o.get("min_duration"));
		part.setMed_high((String) o.get("med_high"));
		part.setMed_mid((String) o.get("med_mid"));
		part.setMed_low((String) o.get("med_low"));
		LinkedList<String> instructions = strings(o.get("instructions"));
		for (String s : instructions)
			part.addInstruction(s);
		part.setNumber_instructions(instructions.size());
		LinkedList<String> toEnd = strings(o.get("to_end"));
		// A part with no to_end lines gets the single line NA, so its to-end list is never empty.
		if (toEnd.isEmpty())
			toEnd.add("NA");
		for (String s : toEnd)
			part.addToEnd(s);
		return part;
	}

	/**
	 * Returns an empty list for a missing key; a non-array value or a non-string element throws
	 * ClassCastException to the caller.
	 */
	private static LinkedList<String> strings(Object array) {
		LinkedList<String> list = new LinkedList<String>();
		if (array != null)
			for (Object o : (JSONArray) array)
				list.add((String) o);
		return list;
	}

	private static JSONObject read(Reader reader) throws IOException, ParseException {
		return (JSONObject) new JSONParser().parse(reader);
	}
}

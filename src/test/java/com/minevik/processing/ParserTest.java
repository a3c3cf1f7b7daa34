/*
 * Checks Parser on kriya content files kept as raw resources: returnPostureArray builds the
 * postures with their parts and mantras, and getInfo gives four info strings. raw looks each file
 * up by resource name, and an unknown name gives id 0, which makes openRawResource throw. Input
 * that cannot be parsed must give an empty array or four empty strings rather than an exception.
 */
package com.minevik.processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.minevik.kriyas.Part;
import com.minevik.kriyas.Posture;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@After
	public void tearDown() {
		ParseReset.destroy();
	}

	private Reader raw(String name) {
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		return new InputStreamReader(context.getResources().openRawResource(id));
	}

	@Test
	public void contentFileGivesPosturesInOrderAndTuningOnlyWhenAsked() {
		// With tuning asked for, the two postures of sat_kriya gain a Tuning In before them and a
		// Closing after them, giving four; without tuning only the two remain.
		Posture[] withTuning = Parser.returnPostureArray(raw("sat_kriya"), true);
		assertEquals(4, withTuning.length);
		assertEquals("Tuning In", withTuning[0].getName());
		assertEquals("Closing", withTuning[3].getName());

		Posture[] postures = Parser.returnPostureArray(raw("sat_kriya"), false);
		assertEquals(2, postures.length);
		assertEquals("Sat Kriya", postures[0].getName());
		// Positions count from 0 among the postures proper, with no tuning entries included.
		assertEquals(0, postures[0].getPosition());
		assertEquals(1, postures[1].getPosition());
		assertEquals("Sat Nam", postures[0].getMantras().get(0).getName());

		// Every field of a part comes back as a string. NA marks a value that does not apply, such
		// as the duration of this part, which is bounded by a minimum of 180 and a maximum of 1860
		// instead.
		Part timed = postures[0].getParts().get(0);
		assertEquals("sat_kriya_1", timed.getName());
		assertEquals("180", timed.getMinimum());
		assertEquals("1860", timed.getMaximum());
		assertEquals("NA", timed.getDuration());
		assertEquals("satkriya.json", timed.getFile_name());
		assertEquals(3, timed.getInstructions().size());
		assertEquals("NA", timed.getToEnd().get(0));
		assertTrue(timed.isLast());
	}

	@Test
	public void countedPartKeepsRepetitionsAndItsToEndSection() {
		Posture flex = Parser.returnPostureArray(raw("kriya_for_elevation"), false)[0];
		Part counted = flex.getParts().get(0);
		// A counted part keeps its repetition count, 108, as its duration, with an average time of
		// 1 and a minimum of 26.
		assertEquals("108", counted.getDuration());
		assertEquals("1", counted.getAverageTime());
		assertEquals("26", counted.getMinimum());
		assertEquals(2, counted.getToEnd().size());
		assertEquals("spinal_flex_on_heels_toend.json", counted.getTo_end_file_name());
		assertEquals("raw", counted.getTo_end_file_location());
	}

	@Test
	public void infoGivesDescriptionTimeSourceAndLink() {
		// The four strings come in a fixed order: description, time, source and link.
		String[] info = Parser.getInfo(raw("sat_kriya"));
		assertEquals(4, info.length);
		assertTrue(info[0].startsWith("Sat Kriya works on the whole being"));
		assertArrayEquals(new String[] {"11 min", "Kundalini Yoga manual", "https://www.lotusflow.example/kriyas/sat_kriya"},
				new String[] {info[1], info[2], info[3]});
	}

	@Test
	public void unreadableFileGivesNothingInsteadOfFailing() {
		// Text that is not JSON gives an empty posture array, and truncated JSON gives four empty
		// info strings.
		assertEquals(0, Parser.returnPostureArray(new java.io.StringReader("not json"), true).length);
		assertArrayEquals(new String[] {"", "", "", ""}, Parser.getInfo(new java.io.StringReader("{")));
	}
}

/*
 * Checks getChallengeInfo: the different numbers 3 and 7 give two entries, the first titled
 * Positive Mind in the Projective Mind set and the second in the Auric Body set, while the equal
 * numbers 5 and 5 give a single entry.
 */
package com.minevik.numerology;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class PersonalSadhnaTest {

	@Test
	public void differentNumbersGiveSoulThenKarmaEqualOnesGiveOne() {
		List<ChallengeInfo> two = PersonalSadhna.getChallengeInfo(3, 7);
		assertEquals(2, two.size());
		assertEquals("Positive Mind", two.get(0).title);
		assertEquals("Projective Mind", two.get(0).set);
		assertEquals("Auric Body", two.get(1).set);
		List<ChallengeInfo> one = PersonalSadhna.getChallengeInfo(5, 5);
		assertEquals(1, one.size());
		assertEquals("Physical Body", one.get(0).set);
	}
}

/*
 * Maps a soul number and a karma number, each from 1 to 11, to the body name and matching set
 * label that the reading screen offers as challenges.
 */
package com.minevik.numerology;

import java.util.LinkedList;
import java.util.List;

public class PersonalSadhna
{
    /**
     * bodyNames and sets are read at the same index, number - 1, so both must keep 11 entries in
     * the same order.
     */
    public static String[] bodies =
            {"","","","","","","","","","",""};

    public static String[] bodyNames = new String[]{"Soul Body","Negative Mind","Positive Mind","Neutral Mind","Physical Body","Arc Line","Auric Body","Pranic Body","Subtle Body","Radiant Body","All Bodies"};

    public static String[] sets =
            {"Soul Body","Protective Mind","Projective Mind","Meditative Mind","Physical Body","Arc Line","Auric Body","Prana Body","Subtle Body","Radiant Body","All Bodies"};


    /**
     * Returns the soul entry first and then the karma entry, or only one entry when the two
     * numbers are equal. For example, soul 3 and karma 5 give ("Positive Mind", "Projective Mind")
     * then ("Physical Body", "Physical Body"). A number outside 1 to 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<ChallengeInfo> getChallengeInfo(int soulNumber, int karmaNumber)
    {

        List<ChallengeInfo> challengeInfo = new LinkedList<ChallengeInfo>();

        if (soulNumber != karmaNumber) {

            ChallengeInfo ci = new ChallengeInfo(bodyNames[soulNumber-1],sets[soulNumber-1]);
            challengeInfo.add(ci);

            ChallengeInfo ci1 = new ChallengeInfo(bodyNames[karmaNumber-1],sets[karmaNumber-1]);
            challengeInfo.add(ci1);

        } else {

            ChallengeInfo ci = new ChallengeInfo(bodyNames[soulNumber-1],sets[soulNumber-1]);
            challengeInfo.add(ci);
        }

        return challengeInfo;


    }



}

/*
 * Pairs a title and a set string given at construction; with no getters, they are read as fields.
 */
package com.minevik.numerology;

public class ChallengeInfo {
    String title;
    String set;
    
    public ChallengeInfo(String title, String set) {
        this.title = title;
        this.set = set;
    }
}

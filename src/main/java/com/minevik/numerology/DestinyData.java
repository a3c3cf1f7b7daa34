/*
 * Holds eleven fixed destiny texts in one static array that is read by index, with no lookup
 * method of its own. Each entry is made from string literals joined with +, which Java joins at
 * compile time into one constant String per entry.
 */
package com.minevik.numerology;

/**
 * Has only the static array and the default constructor, so no instance is needed to read it.
 */
public class DestinyData {
	/**
	 * Indices run from 0 to 10, and any other index throws ArrayIndexOutOfBoundsException. Unlike
	 * GiftData and KarmaData, no entry names its own number, so nothing here fixes which number
	 * selects which index. Each literal piece ends with its separating space, so a new piece needs
	 * one too, or words join: "path" + "in" gives "pathin". The field is static and not final, so
	 * one array is shared by every reader, and a change to an entry is seen by all of them.
	 */
	public static String[] destiny = {
		"Other people tend to see you as a very creative open hearted person. " +
		"You have been a creative person through many lifetimes. If you keep up on a spiritual path in this lifetime, " +
		"people will always relate to you as someone who is both compassionate and creative.",

		"If you have made the choice to live a spiritual lifestyle and to work " +
		"on yourself, and if you keep up, other people will always see you as an easy person to talk to, an easy person " +
		"to connect with, someone who has a level head about relationships, a real friend.",

		"Other people tend to see you as a cheerful person, someone who is optimistic and who always " +
		"has something positive to say. You are seen as someone who always has the capacity to see the way out of any " +
		"problem and to see the bright side of any situation. This positivity has been developed through many " +
		"lifetimes and others enjoy being around you because of it.",

		"People see you as someone who is very neutral and clear. People tend to come to you for advice because they " +
		"relate to you as being a good listener. Other people like to be around you. They feel peaceful and secure in " +
		"your presence.",

		"Your ability to sacrifice has been developed through many lifetimes. Other people see you as a Godly person, " +
		"someone who knows how to sacrifice for others. People relate to you as a teacher and look to you and your " +
		"lifestyle as examples to be imitated.",

		"For many lifetimes you have worked on being able to concentrate, on being one-pointed and prayerful. " +
		"If you keep up on a spiritual path in your life, people will always see you as a meditative and prayerful " +
		"person; as someone whose power of projection creates his or her own reality.",

		"People tend to see you as a very uplifting, elevating, inspiring sort of person. People like to " +
		"be around you because their spirits are lifted by your bubbly energy and enthusiasm.",

		"Your basic viewpoint is fearlessness. Other people see you as someone who has the ability to carry through " +
		"and keep up when everyone else has fallen by the wayside. People love to get you to work on projects " +
		"for them because they know that you have the ability to latch on to a project and take it all the way " +
		"to its maximum potential.",

		"People tend to see you as someone who is very competent and masterful in every situation. " +
		"You find it easy to learn new systems and things very quickly because you have worked on mastering " +
		"things for many lifetimes.",

		"Other people tend to see you as someone who is extremely radiant; someone who does everything with " +
		"a lot of zest and energy. If you walk on a spiritual path in your life, people will always see you " +
		"as a natural commander, full of confidence, radiance and royal courage.",

		"Your destiny is your highest potential. It differs from your fate in that fate is what will happen to you if you do not consciously choose your highest potential. " +
		"In your case, your destiny is fixed. It is written, and is absolutely unchangeable. It is guaranteed. If you walk on a spiritual " +
		"path in your life, then people will always see you as someone who constantly reminds them of God and of their own inner " +
		"potential. Through your dress, your bearing, your projection and your words, people will always be reminded of the " +
		"Infinity within themselves."};
	

}

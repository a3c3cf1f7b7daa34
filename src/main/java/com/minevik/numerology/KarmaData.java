/*
 * Holds eleven karma texts in one static array that is read by index. The last entry, at index 10,
 * begins "A Karma of 11", one above its index. With that same offset, karma n is read at n - 1:
 * karma 11 gives karma[10] and karma 1 gives karma[0], while karma 0 would give index -1 and throw
 * ArrayIndexOutOfBoundsException.
 */
package com.minevik.numerology;

/**
 * Has only the static array and the default constructor, so no instance is needed to read it.
 */
public class KarmaData {
	/**
	 * Every one of the eleven entries describes a habit or test and contains a sentence beginning
	 * "The solution is", so a new or edited entry that follows the same form reads alike to the
	 * others. Pieces are joined with +, each ending in its separating space, and escaped quotes
	 * such as \"All or Nothing\" stay inside the text. The field is static and not final, so one
	 * shared array serves every reader, and a change to an entry is seen by all of them.
	 */
	public static String[] karma = {
		"You have the habit to relate to people from the head instead of the heart. In order to be " +
		"happy in the external realms of life you must not only come from your heart center, but everyone you deal " +
		"with must KNOW that you are coming from your heart. This is absolutely crucial for you if you ever want to have " +
		"harmony in your external world. The solution is to balance the head and the heart so that you feel in harmony " +
		"with all your external dealings.",

		"In order for you to feel that your external world is going right, your negative mind must work properly. " +
		"The negative mind is the part of your mind that warns you of possible danger. Karmically, you are very susceptible to " +
		"try to connect with everyone. You try to connect to people no matter what. In order to develop your own caliber and " +
		"quality, you need the company of people of elevated consciousness, positive people who can uplift you and inspire you. " +
		"If your negative mind works properly then you are able to calculate the danger in any relationship and so become aware " +
		"of which relationships are beneficial to your Soul, your Infinite Self, and which are not. " +
		"You sometimes do things in order to make a friend, or to make someone like you. This leaves you open to be easily " +
		"taken advantage of by others. " +
		"The solution is to activate the negative mind so that you will be able to calculate the danger in any situation, " +
		"and so avoid forming associations with people who do not inspire you and lead you to your full potential.",

		"Your test is to be positive in terms of external relationships. When you are under stress, in negative " +
		"environments (such as in the business world), you feel that you can't handle things because your mind " +
		"is always focusing on the negative. You are stuck in the negative mind and can only see the potential " +
		"problems and dangers in a situation, and not the positive aspects. The solution is to activate the " +
		"positive mind so that you can become able to see the \"light at the end of the tunnel\". You need to " +
		"see the harmony and good in situations and to focus on the positive and solutional aspects of your relationships.",

		"In your relationship to the external world, your relationships with other people and with your " +
		"environments, you have an inability to be neutral. You seem to have an opinion or comment about " +
		"everything. You are extremely opinionated and you love to argue. Whether you are right or wrong, " +
		"or whether it has been proven right or wrong; it doesn't matter to you. You just have to comment on " +
		"everything! Your test in life is to learn how to become neutral, to listen, to evaluate, and to act " +
		"consciously; not to react to everyone and everything. The solution is to activate the neutral mind so " +
		"that you can gain the ability to listen quietly and make neutral decisions about the processes in which " +
		"you are involved.",

		"You have a strong tendency to be self-indulgent. There is a lack of control over your physical " +
		"environments and your physical body. This can easily lead to becoming lazy, out of shape, or " +
		"overweight. Your test in life is to become less self-interested and self-motivated, and so " +
		"become more able to open yourself to make sacrifices for others. The solution is to gain the " +
		"willpower to make sacrifices, and so become able to make things happen in your relationships.",

		"Your test in life is to live to your word in all your business and personal relationships. You often " +
		"say things, and then aren't able to live up to them. Your word lacks power. You are unable to be " +
		"constant or consistent, to follow things through with concentration and commitment. " +
		"The solution is to master your mind and so become one-pointed and gain the ability to be consistent.",

		"You feel overwhelmed by the external world. You may walk into a group of people with a speech " +
		"completely prepared, and then be unable to speak at all. There is so much input coming in that " +
		"it tends to totally confuse your mind. This tends to undermine your confidence in yourself. " +
		"The solution is to strengthen your projection so that you can walk into any situation or " +
		"environment and feel totally centered and confident, no matter how much confusion or negativity " +
		"may be present. With a strong projection, no negativity can affect you. You will not only feel " +
		"elevated yourself, but you will be able to elevate all those around you and uplift any situation.",

		"You have a lot of fear. No matter what you get into, there never seems to be enough energy to " +
		"do it. You often feel tired. You can't seem to see the Infinite aspects of a situation and to " +
		"know that you can do better. Your test is to become able to see the Infinity in every " +
		"situation of life. The solution is to master the pranic body and so become extremely " +
		"energetic and projective. " +
		"Mastery of the pranic body will give you tremendous energy, and the ability to be " +
		"an effective " +
		"\"long-range planner\"; i.e. to see the steps that you have to take to make it from where you " +
		"are to where you want to be, and to follow through with plans and goals.",

		"You lack the ability to be subtle in your external relationships, and have a tendency to " +
		"communicate on a somewhat blunt and crude level lacking in gentleness and flowing grace. " +
		"While you may see the negative sides of situations, you blur them out. You tend to take " +
		"people at face value with a certain innocent naivet\u00c8. This lack of insight into other " +
		"people's underlying motivations makes you gullible and can get you into trouble. " +
		"Your test in this life is to learn how to stick with things and master them. " +
		"The solution is to pick something that works for you and stick with it! " +
		"Mastery of subtle perception and the accompanying insight and awareness which " +
		"that brings, are necessary for you to experience your own depth and dimension. " +
		"Whatever you do, live it, breathe it and become a master at it! A master understands " +
		"the subtlety of his art.",

		"In your relationship to your environments and to others you are either \"All or Nothing\". You are " +
		"either a total zero, or you are 150%! There is nothing in between. You tend to be weak in your " +
		"relationships and business dealings. Your test in this life is to experience and manifest your " +
		"own radiance in all your work, relationships and involvements and to put your 150% into everything " +
		"you do. The solution is to master your Royal projection and live a life of Royal Courage.",

		"A Karma of 11 means that your Karma is set. All you have to do is just keep up and go through " +
		"it gracefully. You feel that you have no mastery of the physical realm, and so you tend to " +
		"worry about money, your physical looks, and things like that. You want the prettiest car and " +
		"the prettiest clothes and tend to be quite concerned about how others see you. " +
		"Your test in this life is to master the physical realm and experience your own perfection. " +
		"If you leave your neurotic self-identity, and establish your Infinite identity, then you will " +
		"KNOW your own Divinity and Royalty, and so you will drive the prettiest car and wear the " +
		"prettiest clothes not because of what others think of you, but because you have the highest " +
		"opinion of YOURSELF. The solution is to remember the Infinity in the midst of all life situations."};
}

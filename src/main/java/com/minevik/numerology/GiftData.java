/*
 * Holds twelve gift texts, at indices 0 to 11, in one static array that is read by index. The
 * entries at 0, 2 and 6 name their own number ("The gift of 0", "A gift of 2", "The gift of 6"),
 * so a gift number is used as the index unchanged: gift 6 reads gift[6]. Because numbering starts
 * at 0, the array has one more entry than DestinyData or KarmaData.
 */
package com.minevik.numerology;

/**
 * Has only the static array and the default constructor. After the shared opening, the entries in
 * order cover salvation (0), heart (1), connection (2), positivity (3), neutral mind (4), teaching
 * (5), concentration (6), uplifting (7), fearlessness (8), mastery (9), radiance (10) and the ten
 * spiritual bodies (11), which is a guide to finding an entry to edit.
 */
public class GiftData {
	/**
	 * All twelve entries begin with the same opening sentences about accepting the gift, then give
	 * their own text, so a change to that opening must be made in all twelve to keep them alike.
	 * Entries are joined from literals with +, and each piece ends in its space. Escaped quotes,
	 * such as \"Big Papa\", stay inside the text. An index outside 0 to 11 throws
	 * ArrayIndexOutOfBoundsException. Because the field is static and not final, a change to an
	 * entry is seen by every reader.
	 */
	public static String[] gift = {
		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift unless " +
		"you feel that you deserve it. Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"The gift of 0 is the gift of salvation. It means that if you walk on a spiritual path in your life, you will have the power to " +
		"bring many souls to their salvation. The negative aspect of this gift is that if you choose not to live in conscious " +
		"relationship with your own higher consciousness, your gift of salvation will manifest as the ability to destroy the lives " +
		"of as many people as you would have saved had you kept up on a spiritual path. It is a very "
		+ "\"black and white\" "
		+ "gift... there is no middle ground here.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift unless " +
		"you feel that you deserve it. Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is to always have the ability to relate from your heart in whatever you do. " +
		"You are a super-creative and inventive person. It is your relationship to the Spirit that activates " +
		"your gift. As long as you keep up on a spiritual path in your life, your gift will manifest.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift unless " +
		"you feel that you deserve it. Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"You have the gift to always be able to connect to anyone, and to make everyone feel relaxed when " +
		"they are near you. A gift of 2 also means that you can always calculate the potential problems or " +
		"dangers in any life situation. This can be very valuable. Your gift will manifest for you if you " +
		"work on yourself spiritually.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift unless " +
		"you feel that you deserve it. Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"You have the gift of positivity. If you keep up on a spiritual path in your life, you will always " +
		"have something positive to say about everyone and everything. Everyone else around you may be " +
		"negative, but you will be able to listen to them and it will not be a problem for you. " +
		"You will simply say, \"But have you ever looked at it from this point of view...?\" " +
		"This is your gift. To always have a cheerful attitude about things, and to see the solution that " +
		"is inherent in each problem of life. You are sort of a spiritual father or mother; a \"Big Papa\" who sees that everyone is " +
		"taken care of, and makes sure that everyone is fed and has everything which he or she needs.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is the yogic neutral mind. You can be clear, neutral and humble, and you will love " +
		"serve others by listening to them and taking care of them. " +
		"Your gift is to serve and take care of many people. Your neutral detachment will " +
		"bring many people to you, because just by being near you they will become " +
		"elevated. If you keep up on a spiritual path in your life, you will experience the depth of your gift.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is the ability to teach. You will find it easy and pleasurable to teach others through your " +
		"actions and words. Your physical body will be your friend. Disciplining it will not be hard for you. " +
		"It is through the easy strength of your physical body that you will " +
		"be most able to work on yourself. If you are true to your own spiritual identity in your life, then your " +
		"special gift will manifest.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift, should you choose to accept it, is the gift of one-pointed concentration. " +
		"This gives you the ability to focus and get things done and makes your prayers extremely powerful. " +
		"If you keep up on a spiritual path in your life, your ability to focus will protect you not only from " +
		"the negative thoughts of others, but it will also protect you against bacteria, viruses, etc., " +
		"which approach your physical body destructively. It is your automatic shield. It will protect you, " +
		"it will act for you, and it will project for you. You have the gift to manifest your own reality through the power of " +
		"your projection. " +
		"The gift of 6 gives powerful intuition and great spiritual strength.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is to always be able to uplift any situation. You will be able to walk into any situation " +
		"and bring your bubbly spirit and enthusiasm into it. You have the ability to generate good energy easily " +
		"and so open people's hearts and elevate them. You are a natural leader. If you keep up on a spiritual " +
		"path in your life, your special gift will manifest more and more. Your gift can be well expressed " +
		"through music and/or singing if you are so inclined.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is Fearlessness. This gift will give you the ability to plan ahead and to help others " +
		"to get ahead as well. It will enable you to serve many people because it brings with it boundless energy. " +
		"Your gift will allow you to keep up through every obstacle of life and never quit. If you keep up on " +
		"a spiritual path in your life, nothing can ever stop you from achieving your goals. " +
		"The more you work on yourself, the more your gift will manifest.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is to be able to master any situation very quickly. You are very accurate in your " +
		"perception of what goes on around you. You have insight into other people's motivations and needs. " +
		"Your gift is that you are a master. This mastery will bring you great inner peace. " +
		"Whatever you try to do in your life, you'll master it and understand the subtlety " +
		"of it very quickly. Your gift is that whatever you do, you will do it totally as an artist. " +
		"You are the master of your tools and your environments. " +
		"If you keep up on a spiritual path in your life, your special gift will manifest ever more strongly.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is to be a mover and a shaker. You will have the radiance and projection to get things done " +
		"quicker than anyone else. You are a natural leader, a commander. Your radiance, and royal bearing will " +
		"cause others to listen to you immediately. Your gift is to be able to do your work with such zest " +
		"that the very project itself will manifest your radiance. This gift means that whatever you apply " +
		"yourself to in your life will become totally radiant. If you keep up on a spiritual path in " +
		"your life, and give up your neurotic self-identity to live in your grace and higher consciousness, " +
		"your special gift will manifest very strongly.",

		"The key to accepting your GIFT is to connect with your soul. You cannot accept and use your gift " +
		"unless you feel that you deserve it. " +
		"Remember, this gift is already yours. Relax, use it and enjoy it. " +
		"Your gift is to be able to express the energy of any of the ten spiritual bodies whenever you wish " +
		"to do so. This gives you absolute royalty, mastery and projection. " +
		"Your gift is also to be able to embody " +
		"the essence of kingliness and regalness so well, that all who see you are inspired and elevated. " +
		"Your gift will manifest in your life if you keep up on a spiritual path."};
		
}

/*
 * Holds the fixed soul paragraphs that the reading screen shows under its "Soul of N" heading,
 * with one paragraph for each soul number. ReadingFragment takes the stored soul number from the
 * "Reading" preferences and reads SoulData.soul at that number minus one. The same soul number
 * also picks the first challenge in PersonalSadhna, so the order here has to match the order of
 * the body names there. The texts themselves confirm that order: the fourth entry speaks of "the 4
 * in the soul position" and the eighth speaks of the eighth body.
 */
package com.minevik.numerology;

/**
 * A static holder only: the shown code never creates an instance and reaches the texts solely
 * through the static field.
 */
public class SoulData
{
    /**
     * Eleven entries for soul numbers 1 through 11; soul 1 is index 0, so a stored soulNumber of 6
     * shows the sixth paragraph, and a value outside 1 to 11 throws ArrayIndexOutOfBoundsException
     * while the reading view is being built. The first six entries are joined from several
     * literals with +. Each piece after the first begins with a space, because otherwise the
     * sentences would run together on screen. The later entries are single literals. Any new piece
     * added to a joined entry needs that same leading space. Embedded quotation marks are escaped
     * with a backslash.
     */
    public static String[] soul = {
            "You are the kind of person who, in your own internal relationship with yourself, creates a circular argument with your subconscious and gets stuck in it." +
                    " When you find yourself under stress, your tendency is to deal with that internal stress from your head, not your heart. This is frustrating because you cannot get out of the stress through your mental processing." +
                    " Logic will always carry you to a dead end. What is right in life, does not always make logical sense!" +
                    " You can't have internal peace unless you go beyond the mind into the heart. The heart is the sun, and the mind is the moon." +
                    " All the moon's light is only a reflection of the light of the sun." +
                    " The solution is to balance the energies of the head and the heart. If you connect yourself to your Soul" +
                    " you will experience your inner identity. Your inner essence is creativity." +
                    " When you live in your higher consciousness, your creativity flows constantly through your heart center and infuses all your actions and relationships." +
                    " The constant flow of spontaneous imagination, love and creativity is who you truly are.",

            "You have a deep \"Longing to Belong\". This longing to connect, this feeling of wanting to merge with someone, can cause you to \"give yourself\" to people who may want to use you or exploit you for their own purposes." +
                    " Your longing to connect can put your spirituality in danger." +
                    " You must process your longing to the point of neutrality." +
                    " Ask yourself, \"What can I learn from this relationship or this situation?\"" +
                    " Remember first that you are always connected to God, then evaluate the situation neutrally to see if there is anything which could affect your soul in a negative way." +
                    " Make a \"road map\" in your mental process in such a way as to connect yourself consciously to your spiritual teacher." +
                    " When you feel your connection to God, to your own Infinity, then your connection to people will not be that important." +
                    " The solution is to learn how to be discriminating in your relationships in order to protect your own spirituality and your own Soul." +
                    " When you connect yourself to your Soul, you will experience your own inner identity." +
                    " Your inner essence is Devotion." +
                    " Your identity as a person of higher consciousness is someone who \"longs to belong\" only to God." +
                    " Your love of God, your devotion, is the expression of who you truly are.",

            "When you are under stress, the part of you that fails you is your positivity and optimism. Let's say you have an argument with somebody." +
                    " After you work through it, you will say to yourself, \"You know, all this is happening because I am such a creep, I am just no good...\" In other words, you have an inability to see yourself in a positive light when you are in stressful situations." +
                    " The key phrase here is \"half devil and half divine\". That is, you experience yourself as an angel and a devil rolled into one." +
                    " The solution is to see yourself as Divine, as being a part of God, instead of seeing yourself as being at fault and being responsible for everything that goes wrong." +
                    " Your inner nature is flexible, happy and playful." +
                    " When you connect yourself to your Soul, then you will become aware of your inner identity." +
                    " Your essence is the playful, mischievous, constant flow of Joy, which is God's constant creativity in action." +
                    " Your highest manifestation is as a sort of \"Spiritual Mother or Father\", someone who takes care of everyone and makes sure that everyone is fed and has everything which he or she needs.",

            "You are very indecisive under stress. You say to yourself, \"Well, I don't know; I'm not sure; let me think about it...\"" +
                    " If you get your neutral mind to work for you then you will be absolutely decisive." +
                    " You can know yourself so quickly that the accurate answer to any problem will come to you immediately." +
                    " If the 4 in the soul position is working, then you are able to hear your own \"inner voice\" and you will be totally sure." +
                    " The solution is to activate the Neutral Mind." +
                    " The Neutral Mind is the essence of your own inner identity." +
                    " If you connect yourself to your Soul, then you will experience your true nature." +
                    " Your true nature is extremely detached and neutral." +
                    " The key phrase here is \"Cup of Prayer\"." +
                    " It is your receptive nature that, like a cup, allows you to neutrally receive the negativity and positivity of others without reacting to it," +
                    " and therefore to bless others with your own neutrality." +
                    " If you live in your higher consciousness then everyone will love to just be near you so that they can feel the blessing of your presence.",

            "The key word for you is balance. If your body is out of tune, you cannot reach a balance in your internal processes. When you are under stress, you have an inability to make sacrifices." +
                    " This manifests in such a way that you can't push yourself out of your \"comfort zone\" in order to serve others or to serve your own soul." +
                    " It is a problem of self-discipline versus self-indulgence. Your self-indulgence will take you on the path of self-destruction unless you go through a conscious clearing process for 1000 days so that you can gain the ability to sacrifice your own comfort and give up your anger." +
                    " The solution is for you to accept the fact that you must teach others how to experience their own inner identity." +
                    " If you connect yourself to your Soul, you will experience your own inner identity" +
                    " which is that of a teacher." +
                    " It is through your self-sacrifice that the essence of who you are can be expressed in your life.",

            "You have trouble keeping centered when you are under stress. The center is the Soul, the Conscious consciousness of your own Infinite identity." +
                    " If your intuition is not working than you are not able to tune in to the deeper levels of your Self." +
                    " You experience a state of confusion about what is going on, and therefore have a lack of confidence in yourself." +
                    " The solution is to meditate every day and to strengthen your intuition." +
                    " When you are in touch with your own Infinite Identity, then you will live in your essence." +
                    " Your essence is to be a \"Person at Prayer\". This means that when you are in harmony with yourself your intuitive powers are very strong and that you will love to meditate on God and pray for others." +
                    " Your essence is to be very strong, very centered, and very spiritual.",

            "When you are under stress, you lose the ability to elevate yourself. You can't seem to get your spirit moving. You can't uplift your own internal processes so that life seems good and exciting to you. A symptom of this is that you hide out in your shell a lot, and don't like to come out and interact with other people. This is because you feel overwhelmed by other people and by your environments. You must work through this block so that you can connect to your Soul and allow the flow of Spirit to elevate you. The solution is to meditate each day so that the constant flow of uplifting Soul energy can be released. When you connect yourself to your Soul and live in the Conscious consciousness of your own Infinite Identity, then you will experience your essence. Your essence is to be a \"spiritual forklift\". That is, you will have the ability to elevate and uplift yourself as well as others. The key phrase to describe your Soul identity is \"Platform of Levitation\".",

            "Your main internal blockage is fear. It is said \"Spiritual people should be happy\", but you say to yourself, \"Oh... I can't be happy because...(insert current fear-oriented excuse here!). Your fear keeps you from seeing the joy and happiness in your life. The solution is for you to work on your eighth body and so become totally fearless in dealing with anything that life sends your way. Once you experience that you and God are one and the same, all fear departs. If you connect yourself to your Soul, you will experience your Infinite Identity. Your highest identity lies in experiencing the Infinity within each finite thing, and sharing that experience with others. Your creative essence is to be a healer.",

            "In your own relationship with yourself and your Soul, you are very hard on yourself. You feel unhappy because \"Without mastery, life appears as a mystery\". This is sort of a \"spiritual naivet\u00c8\" in which you take people at face value and lack the subtle perception to pick up the subtler levels of where people are really coming from. You must develop your subtle levels of awareness. This is the artist in you. You tend to be crude and hard on yourself, and therefore you must develop your kindness towards yourself. You have a tendency to give up things after a short period of time instead of sticking with them and mastering them, but your joy in life will come from mastering things. The solution is to meditate for 1000 days and activate your subtle levels of awareness. Your Self-identity in Higher Consciousness, your essence, is to be absolutely unshakable, calm, and solid. No one should be able to disturb your inner peace. You are, in essence, a lake of calmness from which many people can drink deeply of the waters of inner peace.",

            "As soon as you are under stress, you have an internal attitude of \"I can't do it...I just don't have the energy...Oh God, I'm just not able to...\" etc. The world for you seems to be a big Zero! You just can't seem to make things happen. This feeling of total weakness and an absolute inability to do anything, alternates with periods where you feel that you can do absolutely anything at all! It is a situation where you feel that you are either \"All or Nothing\". The solution is to meditate, to connect with your Soul, and to develop the attitude of, \"I'm going to give it my 150%, no matter what!\". The essence of your own inner identity is Total Radiance. Who you are, in the highest and deepest essence of your own creativity, is a majestic and royal king or queen; totally courageous and absolutely radiant.",

            "You have a great internal conflict because you want to be the complete master of yourself, and you can't see how to do it. The only way you can become a master is to surrender to God, let God run your life, and know that God is the ONLY master. If you relate to and experience the inner wisdom within your own consciousness, you will know that you represent the Infinity incarnate and you will be the master of your physical universe and nothing will be able to bug you or bother you in any way! The solution is to relate to the infinite teacher within yourself, and to surrender to that flow of inner wisdom. In your highest and deepest consciousness, you are a Universal person. That is, the true essence of who you are is someone who can express yourself through all the ten spiritual bodies in all situations of life and in relation to all people."};

}

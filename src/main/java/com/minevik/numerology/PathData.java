/*
 * Holds the fixed life-path paragraphs that the reading screen shows under its "Path of N"
 * heading, with one paragraph for each path number. ReadingFragment takes the stored path number
 * from the "Reading" preferences and reads PathData.path at that number minus one. The order of
 * the array alone decides which paragraph goes with which number, because nothing else maps
 * numbers to texts.
 */
package com.minevik.numerology;

/**
 * A static holder only: the shown code never creates an instance and reaches the texts solely
 * through the static field.
 */
public class PathData {
    /**
     * Eleven entries, ordered for path numbers 1 through 11, so path 1 is index 0 and path 11 is
     * index 10; a stored pathNumber of 4 shows the fourth paragraph. A stored value below 1 or
     * above 11 makes the lookup throw ArrayIndexOutOfBoundsException while the reading view is
     * being built. Inserting or removing a paragraph shifts every later number and changes that
     * valid range. Each entry is one literal, and its quotation marks are escaped with a backslash
     * so they show as plain quotes on screen.
     */
    public static String[] path = {
            "In order for you to feel deeply fulfilled in your life - to feel that you have successfully accomplished what you came to this earth to do - you must be extremely creative in your communication, your work, and your relationships. Your spirituality is expressed through your creativity. Nurture it, use it and share it.",
            "The key to your success and fulfillment in this life is your devotion. It is by being a super good student, by being absolutely obedient and dedicated to your (inner or outer) spiritual teacher, and to the Infinity within yourself, that you will be successful. Your path is the path of love, and of devotion to the Infinite.",
            "Your satisfaction and fulfillment in this life will come to you through making sure that others are taken care of. In order to create equality in all situations of life, you must take care of all those around you and always be concerned for their needs. It is sort of like being a spiritual father or mother, a \"Big Papa\" who sees to the needs of all; sees that they are fed, clothed, etc. Your own fulfillment lies in being a caretaker of all others.",
            "Your path is service. In order for you to be in tune with your own divinity, to feel totally successful and fulfilled, you must dedicate your life to the service of others. Humility and service are the keys to your happiness. Seeking to fulfill your own needs will ultimately always lead you to failure. It is through serving others that all of your own needs and desires shall be totally and completely fulfilled.",
            "Your path in life is to be a teacher. You must teach others through the example of your own life. In order for you to feel divine and successful within yourself, you must teach many other people how to connect to their own divinity. It is through actually living your spiritual lifestyle, \"practicing what you preach\", that others will learn from you and you will feel fulfilled.",
            "The path to success and fulfillment in your life is to be a person of prayer. If you practice a spiritual lifestyle and consciously connect to your Soul, then you will always be known as a prayerful, calm, and confident person. Your divine expression as a human being is to be a channel that people relate to as a \"person at prayer\", a holy person, a representative of God. It is through your concentration, your one-pointedness, your projection and your stability and control, that you will find success in your life.",
            "Your key to success in this life is to be kind and merciful to others. You must learn to always uplift all those who surround you, to always give people inspiration, and to make them feel that there is hope where there appears to be no hope. Your presence is very powerful. You are naturally able to uplift others. Use this energy to uplift the humanity through your words, your music, and your actions.",
            "It is through your joy and compassion that you will become successful in this life. It is through sacrificing your own life so that others may live that your purpose in life will be fulfilled.",
            "What you must do in order to feel completely successful and fulfilled, is to become extremely calm and masterful through all situations of life. It is through experiencing the subtle levels of things, in the depth of your own calmness, that you will be able to soothe and inspire others. Meditate and become very calm and unexcitable. In this way your path will be fulfilled.",
            "The key to the fulfillment of your destiny in this lifetime is for you to live in a state of absolute royal courage and radiance! It is through your fearlessness, radiance and projection that others will be inspired to the divinity within themselves and you yourself will thereby become fulfilled.",
            "It is your destiny to become one with the source of wisdom itself. You must become a constant reminder of Infinity to all you see you. It is by bringing others to connect to the light of wisdom that your own destiny will be fulfilled. Whenever you talk to someone, they must come away from that communication feeling expanded, elevated and inspired. You must learn the power to expand others to their own Infinity just by having them come into your kingly and regal presence."};
}

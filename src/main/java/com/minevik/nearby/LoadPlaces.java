/*
 * Declares an empty class with no fields or methods beyond the default constructor.
 */
package com.minevik.nearby;

public class LoadPlaces {}

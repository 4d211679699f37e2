package com.cyrolin.vokol.android.view;

/**
 * Element type of the application's tweet list. It has no members yet.
 */
public class Tweet {
}

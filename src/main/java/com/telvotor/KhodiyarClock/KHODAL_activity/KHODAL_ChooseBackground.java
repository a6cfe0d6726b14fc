/*
 * Two static ints shared between screens; they last only as long as the process and start at 0.
 */
package com.telvotor.KhodiyarClock.KHODAL_activity;

/**
 * The background effect chosen for the clock: 0 leaves the background as it is, and any other
 * number is an ImageFilter effect. Clock Position reads selectedFilter, Set Picture effectType.
 */
public class KHODAL_ChooseBackground {
    public static int selectedFilter;
    public static int effectType;
}

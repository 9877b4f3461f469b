/*
 * Adds no members, so it inherits all of BatteryWidget's handling.
 */
package com.calvetec;

public class BatteryWidget3x4 extends BatteryWidget{}

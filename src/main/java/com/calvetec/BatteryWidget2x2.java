/*
 * Empty subclass; every behavior comes unchanged from BatteryWidget.
 */
package com.calvetec;

public class BatteryWidget2x2 extends BatteryWidget{}

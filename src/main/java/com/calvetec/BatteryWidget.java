/*
 * Keeps battery widgets refreshed from system broadcasts. onReceive reads the cached BatteryLevel
 * and tracks screen on and off. It refreshes all widgets on widget updates, docks or undocks the
 * cached level on dock events, and on battery changes parses the new reading, stamps the static
 * charge and dock timestamps and stores it. Unless the screen is off and nothing changed, it then
 * refreshes on a background thread, and for the clear action it also refreshes, kills apps through
 * IntentReceiver and refreshes again four seconds later. Exceptions are swallowed throughout.
 */
package com.calvetec;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

import java.util.Date;

public class BatteryWidget extends AppWidgetProvider {
	
	/**
	 * Also read by the background refresh thread, which skips its refresh if the screen is off by
	 * the time it runs.
	 */
	private boolean screenOff = false;

	@Override 
	public void onEnabled(Context context)
	{
		Log.d("Battery", "onEnabled: ");
		super.onEnabled(context);
	}

	@Override 
	public void onDeleted(Context context,int[] appWidgetIds)
	{
		Log.d("Battery", "onDeleted: ");
		super.onDeleted(context, appWidgetIds);
	}
	
	private void processStartIntent(int[] appWidgetIds,Context context,AppWidgetManager appWidgetManager)
	{
		Log.d("Battery", "processStartIntent: inside");
		// Null ids return at once; otherwise the refresh runs off the calling thread and its
		// errors are ignored.
		if((appWidgetIds == null) ) return;
	    new Thread(new Runnable()
	    {
	        public void run()
	        {
	        	try
	        	{
	        		BatteryWidgetUpdater.updateAllWidgets(context,BatteryLevel.getCurrent(),appWidgetIds,2);
	        	}
	        	catch(Exception e){};
	        }
	    }).start();
	}
	@Override
    public void onReceive(Context context, Intent intent) 
	{
		// Runs first so the base provider can dispatch to onUpdate, onEnabled or onDeleted; a
		// widget update broadcast can then trigger both that path and the direct refresh below.
		super.onReceive(context, intent);
		
		try
		{
			// May be null before any reading is stored, which is why the dock and battery branches
			// check it.
			BatteryLevel level = BatteryLevel.getCurrent();
			Log.d("Battery", "onReceive: upper " + AppWidgetManager.getInstance(context));
			boolean update = false;
			if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			{
				Log.d("Battery", "onReceive: screenoff");
				// update is true only when the state flips: screenOff false plus SCREEN_OFF gives
				// true, and a second SCREEN_OFF gives false.
				update =  (screenOff == false);
				screenOff = true;
			}
			else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
			{
				Log.d("Battery", "onReceive: screen on");
				update =  (screenOff == true);
				screenOff = false;
			}
			else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()))
			{
				Log.d("Battery", "onReceive: ACTION_APPWIDGET_UPDATE ");
				BatteryWidgetUpdater.updateAllWidgets(context,level,null,0);
			}
			else if(Intent.ACTION_DOCK_EVENT.equals(intent.getAction()))
			{
				if((level != null) && level.is_dockFriendly())
				{
					int dockState =intent.getIntExtra(Intent.EXTRA_DOCK_STATE,-1);
					// Undocks only a connected level; docking below also needs a remembered
					// lastDockLevel.
					if((dockState == Intent.EXTRA_DOCK_STATE_UNDOCKED) && level.is_dockConnected())
					{
						level.undock();
					}
					if((dockState == 10) && !level.is_dockConnected())
					{
						if(BatteryLevel.lastDockLevel != null)
						level.dock(BatteryLevel.lastDockLevel);
					}
				}
			}
			else if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
			{
				 Log.d("Battery", "onReceive: changed");
				 BatteryLevel newLevel = BatteryLevel.parse(intent.getExtras()); 
				 // Extras that cannot be parsed end handling with no refresh.
				 if(newLevel == null) return;

				 update = newLevel.isDifferent(level);
				 
				 // lastCharged is stamped when status leaves charging, or on the first reading when no
				 // previous level exists.
				 if( ((level == null) || (level.get_status() == BatteryManager.BATTERY_STATUS_CHARGING)) && 
					 (newLevel.get_status() != BatteryManager.BATTERY_STATUS_CHARGING) )
				 {
					 BatteryLevel.lastCharged  = new Date();
				 }
				 // Stamps the disconnect time when the previous dock status was at or above the
				 // charging constant and the new one is below it.
				 if( newLevel.is_dockFriendly() &&(level != null) &&
					 (level.get_dock_status() >= BatteryManager.BATTERY_STATUS_CHARGING) && 
					 (newLevel.get_dock_status() < BatteryManager.BATTERY_STATUS_CHARGING) )
				 {
					 BatteryLevel.dockLastConnected  = new Date();
				 }
				 if(newLevel.get_dock_level() != null)
				 {
					 // Kept across readings so a later dock event can restore it.
					 BatteryLevel.lastDockLevel = newLevel.get_dock_level();  
				 }
				 BatteryLevel.update(newLevel);
				 // The local is swapped so the refresh below shows the new reading.
				 level = newLevel;
			}
			if(update || !screenOff)
			{
				 
				 if(MonitorService.clear.equals(intent.getAction()))
				 {
					 BatteryWidgetUpdater.updateAllWidgets(context,level,null,1);
					 // Effectively final copy for the delayed runnable, which is posted on the
					 // current thread's looper.
					 BatteryLevel finalLevel = level;
					 new Handler().postDelayed(new Runnable() {@Override public void run() { 
						 Log.d("Battery", "onReceive: clear");IntentReceiver.killall(context);
						 BatteryWidgetUpdater.updateAllWidgets(context,finalLevel,null,0); 
						}}, 4000L );
				 }
				 
				 new Thread(new Runnable()
				    {
					 	private Context _context;
					 	private BatteryLevel _level;
					 	private boolean _newData;
					 	// Hands the values to the anonymous runnable before start, because it
					 	// holds them in its own fields.
					 	public Runnable setData(Context context, BatteryLevel level,boolean newData)
					 	{
					 		_context = context; _level = level; _newData = newData; 
					 		return this;
					 	}
				        public void run()
				        {
				        	try
				        	{
				        		// screenOff is checked again when the thread runs, not when it was
				        		// queued.
				        		if(!screenOff)
				        		BatteryWidgetUpdater.updateAllWidgets(_context,_level,null,2);
				        	}
				        	catch(Exception e){};
				        }
				    }.setData(context,level,update)).start();
			}
		}
		catch(Exception e){};
    }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) 
	{
		
		// Refreshes only the ids that the system passes in.
		processStartIntent(appWidgetIds,context,appWidgetManager);
	}
}

package com.sec.smartgearapplications.phonecamera;

import java.io.File;
import java.util.TimerTask;

class RecordingTimerTask extends TimerTask
{
	final MainActivity owner;
	
	RecordingTimerTask(MainActivity owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// hours changes on every tick and rolls into minutes at 60; minutes rolls into seconds.
		// dataPath lists them slowest first, so after 75 ticks it is "00:01:15".
		owner.hours++;
		try
		{
			File file = new File(MainActivity.videoPath);
			owner.fileSize = file.length();
			// Divided by 1024 twice to turn bytes into megabytes.
			owner.fileSize /= 1024;
			owner.fileSize /= 1024;
			
			// Sent each time hours reaches 10, which happens once every 60 ticks.
			if(owner.hours == 10){
				owner.controller.sendToService("settingresult", "success");
			}
		}
		catch(Exception e)
		{
			System.out.println("File not found : " + e.getMessage()+e);
		}
		if(owner.hours >= 60)
		{
			owner.hours = 0;
			owner.minutes ++;
		}
		if(owner.minutes >= 60)
		{
			owner.minutes = 0;
			owner.seconds ++;
		}
		if( owner.hours < 10)
			owner.sizeText = "0" + owner.hours;
		else
			owner.sizeText = "" + owner.hours;
		if( owner.minutes < 10)
			owner.durationText = "0" + owner.minutes;
		else
			owner.durationText = "" + owner.minutes;
		if( owner.seconds < 10)
			owner.statusText = "0" + owner.seconds;
		else
			owner.statusText = "" + owner.seconds;
		
		owner.dataPath = owner.statusText + ":" + owner.durationText + ":" + owner.sizeText;
		
		// This runs on the timer thread, so the view update is posted to the UI thread.
		owner.runOnUiThread(new UpdateTimeRunnable(this));
		
	}
}

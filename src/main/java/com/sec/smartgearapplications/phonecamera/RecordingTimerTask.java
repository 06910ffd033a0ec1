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
		// seconds changes on every tick and rolls into minutes at 60; minutes rolls into hours.
		// elapsedText lists them slowest first, so after 75 ticks it is "00:01:15".
		owner.seconds++;
		try
		{
			File file = new File(MainActivity.videoPath);
			owner.fileSize = file.length();
			// Divided by 1024 twice to turn bytes into megabytes.
			owner.fileSize /= 1024;
			owner.fileSize /= 1024;
			
			// Sent each time seconds reaches 10, which happens once every 60 ticks.
			if(owner.seconds == 10){
				owner.controller.sendToService("settingresult", "success");
			}
		}
		catch(Exception e)
		{
			System.out.println("File not found : " + e.getMessage()+e);
		}
		if(owner.seconds >= 60)
		{
			owner.seconds = 0;
			owner.minutes ++;
		}
		if(owner.minutes >= 60)
		{
			owner.minutes = 0;
			owner.hours ++;
		}
		if( owner.seconds < 10)
			owner.secondsText = "0" + owner.seconds;
		else
			owner.secondsText = "" + owner.seconds;
		if( owner.minutes < 10)
			owner.minutesText = "0" + owner.minutes;
		else
			owner.minutesText = "" + owner.minutes;
		if( owner.hours < 10)
			owner.hoursText = "0" + owner.hours;
		else
			owner.hoursText = "" + owner.hours;
		
		owner.elapsedText = owner.hoursText + ":" + owner.minutesText + ":" + owner.secondsText;
		
		// This runs on the timer thread, so the view update is posted to the UI thread.
		owner.runOnUiThread(new UpdateTimeRunnable(this));
		
	}
}

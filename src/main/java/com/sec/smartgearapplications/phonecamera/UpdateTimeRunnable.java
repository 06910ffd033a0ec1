/*
 * Runs on the UI thread for each RecordingTimerTask tick, writing the elapsed time and the
 * recording's size in MB into the time label.
 */
package com.sec.smartgearapplications.phonecamera;

class UpdateTimeRunnable implements Runnable
{
	final RecordingTimerTask timerTask;

	UpdateTimeRunnable(final RecordingTimerTask timerTask)
	{
		this.timerTask = timerTask;
	}

	@Override
	public void run()
	{
		timerTask.owner.controls.getTimeText().setText(timerTask.owner.elapsedText + "\n" + "     " + timerTask.owner.fileSize + "MB");
	}
}

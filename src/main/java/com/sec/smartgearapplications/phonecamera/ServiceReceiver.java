/*
 * Passes the send_to_camera_activity string extra of each received broadcast to
 * MainActivity.handleMessage. A JSONException it throws is printed and otherwise dropped.
 */
package com.sec.smartgearapplications.phonecamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

class ServiceReceiver extends BroadcastReceiver
{
	final MainActivity owner;

	ServiceReceiver(MainActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String msg = intent.getStringExtra("send_to_camera_activity");
		try
		{
			owner.handleMessage(msg);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Runs the phone end of a Samsung Accessory link to a watch, relaying JSON messages between the
 * watch and the camera activity. A peer is accepted only after its key matches this app's signing
 * public key. Accepted sockets are stored in a map keyed by a small id, and the latest id decides
 * where outgoing messages go. Watch messages either launch MainActivity or are forwarded through a
 * local broadcast while it is resumed; activity replies return through another local broadcast and
 * are sent on a background thread. A battery receiver, registered when the camera starts, keeps
 * the last level in a static string.
 */
package com.sec.smartgearapplications.phonecamera.provider;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.sec.smartgearapplications.phonecamera.CameraUtils;
import com.sec.smartgearapplications.phonecamera.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.HashMap;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CameraControllerAccessoryProviderService extends SAAgent {

	/**
	 * Last battery level as text. It is "100" until the battery receiver first reports, and it is
	 * static, so it is shared across the process.
	 */
	public static String batteryLevel = "100";

	/**
	 * The class represents an application connection for the service connection
	 * instance.
	 */
	public class CameraAccessoryProviderConnection extends SASocket {
		/**
		 * Key for this socket in the service's connections map. It is set in
		 * onServiceConnectionResponse and used to remove the socket when the link drops.
		 */
		private int connectionId;

		public CameraAccessoryProviderConnection() {
			super(CameraAccessoryProviderConnection.class.getName());
		}

		/**
		 * Clears MainActivity's static finish and pause flags before starting it, then passes the
		 * watch's data object as a string extra named data.
		 */
		public void launchActivity(String dataString) {
			Log.d("camdev","start activity ");
			MainActivity.shouldFinish = false;
			MainActivity.isPaused = false;
			Intent cameraIntent = new Intent(
					CameraControllerAccessoryProviderService.this
							.getBaseContext(), MainActivity.class);
			// Starting an activity from a non-activity context requires a new task.
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cameraIntent.putExtra("data", dataString);

			CameraControllerAccessoryProviderService.this.getApplication()
					.startActivity(cameraIntent);
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			// Decodes with the platform default charset. If parsing fails, type stays empty and
			// the message falls to the default branch, so it is still forwarded as raw text.
			String msg = new String(data);
			JSONObject o = null;
			String type = "";
			try {
				o = new JSONObject(msg);
				type = o.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();

			}

			// An exit request only raises MainActivity's finish flag. The message then still goes
			// through the default branch and reaches the activity if it is resumed.
			if (type.equals("exitappfromgear")) {
				MainActivity.shouldFinish = true;
			}
			switch (type) {
			
			case "camera-controller-start-camera":
				// Battery tracking starts only with the camera. Registering for the sticky battery
				// action also delivers the current level at once.
				CameraControllerAccessoryProviderService.this.registerReceiver(
						CameraControllerAccessoryProviderService.this.batteryReceiver,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				try {
					// The nested data object is passed on re-serialized. If it is missing, the
					// error is printed and no activity starts.
					this.launchActivity(o.getJSONObject("data").toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			
			default:
				// Other messages reach the activity only while it is resumed. Otherwise the watch
				// gets {"type":"app_state","data":"inactive"}.
				if (MainActivity.isResumed == true) {
					sendToCameraActivity(msg);
				}else {
					String stateMessage = CameraUtils.createMessage("app_state", "inactive");
					
					sendToAccessory(stateMessage);
				}
				
				break;
			}
			
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			// The map stays null until the first accepted connection, hence the check.
			if (CameraControllerAccessoryProviderService.this.connections != null) {
				CameraControllerAccessoryProviderService.this.connections
						.remove(this.connectionId);
			}

		}
	}

	/**
	 * Id of the most recently accepted connection; sendToAccessory writes only to this one.
	 */
	public int connectionId = 0;
	public Boolean authRequired = false;

	

	private Context appContext = null;

	/**
	 * Forwards the from_camera_activity extra of a local broadcast from the camera activity to the
	 * watch.
	 */
	private BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String message = intent.getStringExtra("from_camera_activity");

			sendToAccessory(message);
		}
	};

	private LocalBroadcastManager broadcastManager;

	public class LocalBinder extends Binder {
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * A hash for having multiple connections for each peer.
	 */
	HashMap connections = null;

	public CameraControllerAccessoryProviderService() {
		
		// Registers the agent name and the socket class used for its connections.
		super("CameraControllerAccessoryProviderService",
				CameraAccessoryProviderConnection.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SA mAccessory = new SA();
		try {
			// On an unsupported device or any other initialization error the service stops itself,
			// yet the local receiver below is still registered.
			mAccessory.initialize(this);
		} catch (SsdkUnsupportedException e) {
			stopSelf();
		} catch (Exception e1) {
			e1.printStackTrace();
			// The Accessory SDK cannot be used, so the service stops itself.
			stopSelf();
		}
		
		// Paired with the unregister in onDestroy.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(cameraReceiver, new IntentFilter(
				"com.sec.smartgearapplications.phonecamera.camera.to.service"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				cameraReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * Sends the raw watch message as the send_to_camera_activity extra of a local broadcast within
	 * this process.
	 */
	public void sendToCameraActivity(final String message) {
		Intent intent = new Intent(
				"com.sec.smartgearapplications.phonecamera.service.to.camera");
		intent.putExtra("send_to_camera_activity", message);
		broadcastManager.sendBroadcast(intent);
	}

	public void sendToAccessory(final String message) {
		// Looks up the connection under the latest id. When none is stored, the message is dropped
		// silently.
		final CameraAccessoryProviderConnection connection = (CameraAccessoryProviderConnection) connections
				.get(this.connectionId);
		if (connection == null) {
			return;
		}
	
		// Each message is sent on a new thread, off the caller's thread, over channel 123;
		// failures are only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connection.send(123, message.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		// The flag is set just before the test, so every request goes to authentication, and
		// acceptance waits for onAuthenticationResponse.
		this.authRequired = true;
		if (this.authRequired) {
			authenticatePeerAgent(peerAgent);
		} else {
			acceptServiceConnectionRequest(peerAgent);
		}
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
			SASocket socket, int result) {

		if (result == 0) {
			if (socket != null) {
				CameraAccessoryProviderConnection myConnection = (CameraAccessoryProviderConnection) socket;
				if (this.connections == null) {
					this.connections = new HashMap();
				}
				// Keeps the low 8 bits of the clock, so ids fall in 0 to 255; a clock value of
				// 1000 ms gives 232. The same id becomes the service's target for outgoing
				// messages.
				myConnection.connectionId = (int) (System.currentTimeMillis() & 255);
				this.connectionId = myConnection.connectionId;
				this.connections.put(myConnection.connectionId, myConnection);
			}
		} else if (result == 1029) {
			Log.e("CameraControllerAccessoryProviderService",
					"onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
		}

	}

	@Override
	protected void onAuthenticationResponse(SAPeerAgent peerAgent,
			SAAuthenticationToken authToken, int error) {
		// Only authentication type 1548 can lead to acceptance. The peer's key must equal this
		// app's signing key in length and byte for byte. A mismatch, a missing key or any other
		// type leaves the request unanswered.
		if (authToken.getAuthenticationType() == 1548) {
			boolean isEqual = false;

			// The signing key is looked up again on every request.
			this.appContext = getApplicationContext();
			byte[] keyFromAfw = getSignatureKey(this.appContext);

			if (authToken.getKey() != null) {
				if (authToken.getKey().length != keyFromAfw.length) {
					isEqual = false;
				} else {
					isEqual = true;
					for (int i = 0; i < authToken.getKey().length; i++) {
						if (authToken.getKey()[i] != keyFromAfw[i]) {
							isEqual = false;
							break;
						}
					}
				}

				if (isEqual) {
					acceptServiceConnectionRequest(peerAgent);
				}
			}

		} else if (authToken.getAuthenticationType() == 1547) {

			Log.e("CameraControllerAccessoryProviderService",
					"onAuthenticationResponse : CERT_TYPE(NONE)");
		}
	}

	/**
	 * Returns the encoded public key from the first certificate this package is signed with. It
	 * returns null when the context is null, the package lookup fails or the certificate cannot be
	 * parsed.
	 */
	private static byte[] getSignatureKey(Context context) {

		PackageManager mPmManager = null;
		PackageInfo mPkgInfo = null;
		String mPackageName = null;
		byte[] mKey = null;

		if (context != null) {
			mPackageName = context.getPackageName();
			if (context != null) {
				mPmManager = context.getPackageManager();

				try {
					mPkgInfo = mPmManager.getPackageInfo(mPackageName,
							PackageManager.GET_SIGNATURES);
					if (mPkgInfo != null) {
						Signature[] signature = mPkgInfo.signatures;
						if (signature != null) {
							X509Certificate cert = X509Certificate
									.getInstance(new ByteArrayInputStream(
											signature[0].toByteArray()));
							PublicKey key = cert.getPublicKey();
							mKey = key.getEncoded();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (CertificateException e) {
					e.printStackTrace();
				}

			}
		}
		return mKey;
	}

	/**
	 * Stores the level extra as text, using 0 when the extra is absent. The raw level is not
	 * divided by the scale extra.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int rawLevel = intent.getIntExtra("level", 0);

			batteryLevel = String.valueOf(rawLevel);
		}
	};

}

/*
 * The start command's host (see README): runs the app under Robolectric as the watch drives it. It
 * connects the watch stand-in to the accessory service, sends the lines of -Dwatch.messages (one
 * JSON message each), starts the screen when the service asks for it, delivers one camera preview
 * frame after each message and prints what the watch received. It asserts nothing.
 */
package phonehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.sec.smartgearapplications.phonecamera.MainActivity;
import com.sec.smartgearapplications.phonecamera.provider.CameraControllerAccessoryProviderService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * For each message in the session file, the single run method sends the message and then drains
 * the main looper with settle. It then sets up a MainActivity controller for each start intent
 * that names that class and prints any other intent. It takes the screen's lifecycle down once the
 * activity finishes, reports new toasts, pushes one preview frame and prints only the replies it
 * has not printed before. The printed and toasts counters live across loop passes, so each reply
 * or toast count is handled once however many messages follow.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSession {
   /**
    * Index into the watch's received list of the first reply not yet printed; print only moves it
    * forward.
    */
   private int printed;
   /**
    * Number of toasts already reported, compared against ShadowToast's running count after each
    * message.
    */
   private int toasts;

   @Test
   public void run() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      CameraControllerAccessoryProviderService service = Robolectric.buildService(CameraControllerAccessoryProviderService.class).create().get();
      SAPeerAgent watch = new SAPeerAgent(123, new SAAuthenticationToken(1548, PhoneHost.signingKey()));
      watch.requestServiceConnection(service);
      // Stays null until the service starts MainActivity, and goes back to null once a finishing
      // screen has been destroyed, so a later start intent builds a fresh controller.
      ActivityController<MainActivity> screen = null;
      // With no watch.messages property the bundled session file is read; blank lines are skipped
      // and every other line is sent as it stands.
      for(String line : Files.readAllLines(Paths.get(System.getProperty("watch.messages", "src/start/session.txt")))) {
         if(line.trim().isEmpty()) {
            continue;
         }
         System.out.println("watch sends: " + line);
         watch.send(line);
         settle();
         // Drains every intent started during the step; a second MainActivity intent replaces the
         // current controller, and each pass settles so work the new screen posts runs before the
         // next intent is taken.
         for(Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if(started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
               screen = Robolectric.buildActivity(MainActivity.class, started).setup();
            } else {
               System.out.println("phone opens: " + started.getAction() + " " + started.getData() + " " + started.getType());
            }
            settle();
         }
         // A finishing activity gets no further lifecycle calls under Robolectric by itself, so
         // pause, stop and destroy are driven here to let its teardown code run.
         if(screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
            screen = null;
            settle();
         }
         // Only the latest toast text is available, so two toasts shown in one step print the
         // second text twice.
         for(; this.toasts < ShadowToast.shownToastCount(); this.toasts++) {
            System.out.println("phone shows: " + ShadowToast.getTextOfLatestToast());
         }
         Thread.sleep(150);
         PhoneCamera.deliverFrame();
         settle();
         this.print(watch.received(0, 0));
      }
   }

   /**
    * Three rounds of running the main looper with a 150 ms pause between them, so tasks posted
    * from background threads during a pause are run on the next round.
    */
   private static void settle() throws InterruptedException {
      for(int i = 0; i < 3; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(150);
      }
   }

   private void print(List received) throws JSONException {
      for(; this.printed < received.size(); this.printed++) {
         System.out.println("watch gets:  " + shorten(new JSONObject((String)received.get(this.printed))));
      }
   }

   /** Long base64 values are shown as their length; JSON held in strings is opened. */
   private static Object shorten(Object value) throws JSONException {
      // Objects are rewritten in place, each value replaced by its shortened form; JSON arrays are
      // returned as they are, without their items being shortened.
      if(value instanceof JSONObject) {
         JSONObject object = (JSONObject)value;
         for(Iterator keys = object.keys(); keys.hasNext(); ) {
            String key = (String)keys.next();
            object.put(key, shorten(object.get(key)));
         }
      } else if(value instanceof String && ((String)value).startsWith("{")) {
         return shorten(new JSONObject((String)value));
      } else if(value instanceof String && ((String)value).length() > 200) {
         return "<" + ((String)value).length() + " chars>";
      }
      return value;
   }
}

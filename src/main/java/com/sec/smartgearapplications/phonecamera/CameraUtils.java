/*
 * Static helpers for the phone side of a watch-controlled camera. They build timestamped output
 * paths in a "Gear Camera" folder on external storage and turn camera size lists and scene modes
 * into JSON text. They also pick camera ids by facing, wrap a type and payload into a JSON
 * message, ask the media scanner to index saved files, and keep string settings in one shared
 * preferences file. The methods share no state, so they can be called in any order.
 */
package com.sec.smartgearapplications.phonecamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraUtils {

    /**
     * Returns only a path; no file is created here. The folder is made on first use, and null
     * comes back when it neither exists nor can be made. The name is IMG_ followed by a
     * yyyyMMdd_HHmmss stamp and .jpg, so two calls within the same second yield the same path.
     */
    public static File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getPath(), "Gear Camera");

        if(mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            String imageFileName = "IMG_" + timeStamp + ".jpg";
            File imageFile = new File(mediaStorageDir.getPath() + File.separator
                    + imageFileName);
            return imageFile;
        }else {
            return null;
        }

    }

    /**
     * Works like createImageFile, but the name is just the stamp plus .mp4, with no prefix.
     */
    public static File createVideoFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getPath(), "Gear Camera");

        if(mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            String videoFileName = timeStamp + ".mp4";
            File imageFile = new File(mediaStorageDir.getPath() + File.separator
                    + videoFileName);
            return imageFile;
        }else {
            return null;
        }

    }

    /**
     * Builds a JSON array of "WxH" strings by hand. Each entry is cast to Camera.Size, so the list
     * must hold only those. Sizes 640x480 and 320x240 give ["640x480","320x240"], and an empty
     * list gives [].
     */
    public static String sizesToJson(List sizes) {
        String result = "[";
        for(int i=0;i<sizes.size();i++) {
            Camera.Size size = (Camera.Size)sizes.get(i);
            // The last entry gets no trailing comma; every earlier one does.
            if(i == sizes.size()-1) {
                result += "\"" + size.width+"x"+ size.height + "\"";
            } else {
                result += "\"" + size.width+"x"+ size.height + "\"";
                result += ",";
            }
        }
        result += "]";
        return result;
    }

    /**
     * Same as sizesToJson but starts at index 2, dropping the first two sizes. With three sizes
     * the result holds only the third, and with two or fewer it is [].
     */
    public static String sizesFromIndexTwoToJson(List sizes) {
        String result = "[";
        for(int i=2;i<sizes.size();i++) {
            Camera.Size size = (Camera.Size)sizes.get(i);
            if(i == sizes.size()-1) {
                result += "\"" + size.width+"x"+ size.height + "\"";
            } else {
                result += "\"" + size.width+"x"+ size.height + "\"";
                result += ",";
            }
        }
        result += "]";
        return result;
    }

    /**
     * Scans camera ids from 0 and returns the first one facing back, or -1 when none does or the
     * device reports no cameras.
     */
    public static int findBackCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Same scan as findBackCameraId, but matching the front-facing camera.
     */
    public static int findFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Wraps a message as {"type":...,"data":...}; for example,
     * createMessage("app_state","inactive") gives {"type":"app_state","data":"inactive"}. A JSON
     * error is only printed, and whatever was put so far is still returned.
     */
    public static String createMessage(String type, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("type",type);
            object.put("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Reports each of hdr, auto and night as 1 when the list holds that exact string and 0
     * otherwise. The zeros are put first so all three keys are present, and a null list yields all
     * zeros. For example, ["auto","hdr"] gives hdr 1, auto 1, night 0.
     */
    public static String buildSceneModeJson(List sceneModes) {
        JSONObject object = new JSONObject();

        try {
            object.put("hdr",0);
            object.put("auto",0);
            object.put("night",0);
            if(sceneModes != null) {
                if(sceneModes.contains("hdr")) object.put("hdr", 1);
                if(sceneModes.contains("auto")) object.put("auto", 1);
                if(sceneModes.contains("night")) object.put("night", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Asks the system media scanner to index one file with no MIME type hint; the listener takes
     * no action on the result.
     */
    public static void scanMediaFile(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[] { filePath },
                null, new MediaScanListener());
    }

    /**
     * All settings share the "camera_controller" file in private mode (0). commit writes before
     * returning, and its success flag is ignored.
     */
    public static void savePreference(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("camera_controller",0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when savePreference has never stored this key.
     */
    public static String getPreference(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("camera_controller",0);
        String value = pref.getString(key,defaultValue);
        return value;
    }

}

/*
 * Completion callback for CameraUtils.scanMediaFile that takes no action when a scan finishes.
 */
package com.sec.smartgearapplications.phonecamera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

}

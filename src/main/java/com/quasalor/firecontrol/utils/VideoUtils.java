/*
 * Opens a media file once per call, reads three metadata entries in a fixed order and always
 * releases the retriever afterwards.
 */
package com.quasalor.firecontrol.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

public class VideoUtils {

    /**
     * Reads a video's width, height and duration (ms) as its metadata gives them; an entry is
     * null where the metadata lacks it or the video can't be read.
     */
    public static String[] getVideoWidthAndHeightAndVideoTimes(String path) {
        String[] result = new String[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path, new HashMap<String, String>());
            result[0] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            result[1] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            result[2] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs whether or not reading worked, freeing the retriever's native resources.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

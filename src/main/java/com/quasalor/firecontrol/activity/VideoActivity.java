/*
 * Plays one fixed remote MP4 in a VideoView, with the platform MediaController giving play, pause
 * and seek controls.
 */
package com.quasalor.firecontrol.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.utils.VideoUtils;

public class VideoActivity extends AppCompatActivity {
    private Uri mUri;
    private VideoView video_view;
    private MediaController mMediaController;
    private int mPositionWhenPaused = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        video_view = findViewById(R.id.video_view);
        String path = "https://vod.video.example/media/v.f115162.mp4";
        mUri = Uri.parse(path);
        // Reads the video's width, height and duration through VideoUtils, using the same path
        // string as the player.
        VideoUtils.getVideoWidthAndHeightAndVideoTimes(path);
        video_view.setVideoURI(mUri);
        // setMediaPlayer gives the controller the view to drive, and setMediaController lets the
        // view show the controller.
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(video_view);
        video_view.setMediaController(mediaController);
    }
}

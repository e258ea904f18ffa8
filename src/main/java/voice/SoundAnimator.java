/*
 * Cycles three speaker frame images on an ImageView every 500 ms and restores the last frame on
 * stop. A Timer thread advances the frame index and posts message 1, and the Handler draws frames
 * and handles reset message 100 on its looper's thread. start calls stop first, so one timer runs
 * at a time.
 */
package voice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 扬声器动画
 */
public class SoundAnimator {

    public int[] frames = new int[]{
            R.mipmap.icon_sound_left_1,
            R.mipmap.icon_sound_left_2,
            R.mipmap.icon_sound_left_3
    };

    public Timer frameTimer = null;
    public TimerTask frameTimerTask = null;
    public int frameIndex = 0;
    public ImageView imageView = null;

    public SoundAnimator(VoicePlayerView.PlaybackCallback playbackCallback) {
    }

    public void start(ImageView imageView) {
        stop();
        this.imageView = imageView;
        frameTimerTask = new TimerTask() {
            @Override
            public void run() {
                frameHandler.sendEmptyMessage(1);
                // With three frames the index runs 0, 1, 2, 0, so one cycle takes 1.5 s at the 500
                // ms period.
                frameIndex = (frameIndex + 1) % frames.length;
            }
        };
        frameTimer = new Timer();
        frameTimer.schedule(frameTimerTask, 0, 500);

    }

    public void stop() {
        // The reset carries the view it is for, so a start on another view cannot take it over;
        // one sent before any view was set resets the view set by the time it is handled.
        if (frameHandler != null)
            frameHandler.obtainMessage(100, imageView).sendToTarget();
        if (frameTimerTask != null) {
            frameTimerTask.cancel();
            frameTimerTask = null;
        }
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
    }

    public Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reset uses the view carried in the message; otherwise the view current at handling
            // time is used.
            ImageView imageView = msg.what == 100 && msg.obj != null ? (ImageView) msg.obj : SoundAnimator.this.imageView;
            if (imageView == null)
                return;
            switch (msg.what) {
                case 1:
                    // Draws on the image drawable if the view has one, else on its background.
                    if (imageView.getDrawable() != null) {
                        imageView.setImageResource(frames[frameIndex]);
                    } else {
                        imageView.setBackgroundResource(frames[frameIndex]);
                    }
                    break;
                case 100:
                    if (imageView.getDrawable() != null) {
                        imageView.setImageResource(R.mipmap.icon_sound_left_3);
                    } else {
                        imageView.setBackgroundResource(R.mipmap.icon_sound_left_3);
                    }
                    // Drops queued frame updates so none is drawn over the reset icon.
                    removeMessages(1);
                    break;
            }
        }
    };
}

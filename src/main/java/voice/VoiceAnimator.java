package voice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放动画
 */
public class VoiceAnimator {

    /**
     * Frames are shown in order and wrap back to the first after the fourteenth. At 50 ms per
     * frame a full cycle takes 700 ms.
     */
    public int[] frames = new int[]{
            R.mipmap.icon_voice_01,
            R.mipmap.icon_voice_02,
            R.mipmap.icon_voice_03,
            R.mipmap.icon_voice_04,
            R.mipmap.icon_voice_05,
            R.mipmap.icon_voice_06,
            R.mipmap.icon_voice_07,
            R.mipmap.icon_voice_08,
            R.mipmap.icon_voice_09,
            R.mipmap.icon_voice_10,
            R.mipmap.icon_voice_11,
            R.mipmap.icon_voice_12,
            R.mipmap.icon_voice_13,
            R.mipmap.icon_voice_14
    };

    public Timer frameTimer = null;
    public TimerTask frameTimerTask = null;
    public int frameIndex = 0;
    public ImageView imageView = null;


    public void start(ImageView imageView) {
        // Stopping first cancels any earlier timer, so only one timer drives frames at a time. The
        // reset message it posts is handled later, against the view it was sent for (on a first
        // start, this view).
        stop();
        this.imageView = imageView;
        frameTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread while drawing happens on the handler's thread, so
                // the index may already have advanced when the message is handled.
                frameHandler.sendEmptyMessage(1);
                frameIndex = (frameIndex + 1) % frames.length;
            }
        };
        frameTimer = new Timer();
        // The first frame is shown immediately, then one every 50 ms.
        frameTimer.schedule(frameTimerTask, 0, 50);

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
            ImageView imageView = msg.what == 100 && msg.obj != null ? (ImageView) msg.obj : VoiceAnimator.this.imageView;
            if (imageView == null)
                return;
            switch (msg.what) {
                case 1:
                    // A view that has an image drawable gets its frames as the image. Otherwise
                    // the frames go to its background.
                    if (imageView.getDrawable() != null) {
                        imageView.setImageResource(frames[frameIndex]);
                    } else {
                        imageView.setBackgroundResource(frames[frameIndex]);
                    }
                    break;
                // Resets the view to the first frame.
                case 100:
                    if (imageView.getDrawable() != null) {
                        imageView.setImageResource(R.mipmap.icon_voice_01);
                    } else {
                        imageView.setBackgroundResource(R.mipmap.icon_voice_01);
                    }
                    removeCallbacks(null);
                    break;
            }
        }
    };
}

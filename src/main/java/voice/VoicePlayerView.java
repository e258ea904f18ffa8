/*
 * Binds playback on the shared AudioPlayer to on-screen icons: play records the target view and
 * starts playback, and playerListener turns player events into UI changes and forwards them to the
 * optional PlaybackCallback. onStart starts the speaker animation on the target view, while stop,
 * error, reset and completion all return to the default icon and stop the animation. isLoading and
 * isPlaying track this state, with isPlaying set only once the player reports a start.
 */
package voice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ansen.shape.AnsenImageView;
import com.lib.wd.R;
import com.lib.wd.util.log.KLog;

import audio.AudioPlayer;
import audio.AudioPlayerCallbacks;

/**
 * 语音播放工具类
 */
public class VoicePlayerView {

    public SoundAnimator animator; // 扬声器动画
    public ImageView defaultIconView, targetView; // 默认icon显示View
    public AnsenImageView playIconView;
    public boolean isLoading, isPlaying;
    /**
     * Image shown on defaultIconView when no playIconView is set.
     */
    public int defaultIconRes = R.mipmap.icon_sound_left_3;

    /**
     * 播放的各种回调事件，根据自己业务需求选择适合的回调（可传入也可不传）
     */
    public PlaybackCallback callback;

    public VoicePlayerView() {
        this(null);
    }

    public VoicePlayerView(PlaybackCallback playbackCallback) {
        this.callback = playbackCallback;
    }

    public AudioPlayerCallbacks.AudioPlayerListener playerListener = new AudioPlayerCallbacks.AudioPlayerListener() {
        @Override
        public void onStart() {
            startAnimation();
            if (callback != null)
                callback.onPlayStart();
        }

        @Override
        public void onStop() {
            showDefaultIcon();
            if (callback != null)
                callback.onPlayStop();
        }

        @Override
        public void onError(String error) {
            showDefaultIcon();
            if (callback != null)
                callback.onPlayError(error);
        }

        @Override
        public void onReset() {
            showDefaultIcon();
        }

        @Override
        public void onComplete() {
            showDefaultIcon();
            if (callback != null)
                callback.onPlayComplete();
        }

        @Override
        public void onPlayTime(long time) {
            KLog.INSTANCE.d("audio ", "onPlayTime " + time);
            // The player's long time is narrowed to int for the callback.
            if (callback != null)
                callback.onPlayTime((int) time);
        }
    };

    /**
     * 开始播放，@param playIconLoadingView不可以为空
     */
    public synchronized void play(final Context context, String url, ImageView playIconLoadingView) {

        // 创建播放对象
        if (animator == null) {
            // Created on the first play only, so startAnimation and showDefaultIcon do nothing to
            // the target view before any play.
            animator = new SoundAnimator(callback);
        }

        targetView = playIconLoadingView;
        isLoading = true;
        isPlaying = false;

        // isLoading stays true until the listener reports a start, stop, error, reset or
        // completion.
        AudioPlayer.getInstance().play(url, playerListener);
    }


    /**
     * 是否正在播放
     */
    public boolean isPlayingNow() {
        // Asks the shared player rather than reading the isPlaying field kept here.
        return AudioPlayer.getInstance().isPlaying();
    }


    /**
     * 停止播放
     */
    public void stop() {
        // Runs before targetView is cleared, because showDefaultIcon stops the animator only while
        // a target view is set.
        showDefaultIcon();
        AudioPlayer.getInstance().stop();
        targetView = null;
    }

    /**
     * 刷新播放Icon
     */
    public final void startAnimation() {
        isLoading = false;
        isPlaying = true;
        if (playIconView != null)
            playIconView.setSelected(true);
        if (targetView != null) {
            if (animator != null) {
                animator.start(targetView);
            }
        }
    }

    /**
     * 刷新默认Icon
     */
    public final void showDefaultIcon() {
        isLoading = false;
        isPlaying = false;
        if (defaultIconView != null) {
            // With a play icon present the two views swap visibility; without one the default icon
            // image is reset instead.
            if (playIconView != null) {
                playIconView.setVisibility(View.VISIBLE);
                defaultIconView.setVisibility(View.GONE);
            } else {
                defaultIconView.setImageResource(defaultIconRes);
            }
        }
        if (playIconView != null)
            playIconView.setSelected(false);
        if (targetView != null) {
            if (animator != null) {
                animator.stop();
            }
        }
    }

    public interface PlaybackCallback {
        // 播放开始
        void onPlayStart();

        // 播放结束
        void onPlayStop();

        // 播放错误
        void onPlayError(String error);

        // 播放完成
        void onPlayComplete();

        // 播放时长
        void onPlayTime(int time);
    }
}

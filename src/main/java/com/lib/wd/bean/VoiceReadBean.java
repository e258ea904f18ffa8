/*
 * Pairs an ImageView with an audio address; both are final, set once, and the bean keeps a
 * reference to the view.
 */
package com.lib.wd.bean;

import android.widget.ImageView;

/**
 * A tap on a sound icon: the icon that animates and the audio to play.
 */
public class VoiceReadBean {
    private final ImageView view;
    private final String audioUrl;

    public VoiceReadBean(ImageView view, String audioUrl) {
        this.view = view;
        this.audioUrl = audioUrl;
    }

    public ImageView getView() {
        return view;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}

package app.core;

import android.media.AudioManager;

/** Whether the music stream, the one ads play on, is muted (API 23). */
public final class AudioCompat {
    private AudioCompat() {
    }

    public static boolean isStreamMuted(AudioManager audio) {
        return audio.isStreamMute(AudioManager.STREAM_MUSIC);
    }
}

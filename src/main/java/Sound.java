import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound effects and the looping menu music, on MMAPI. Any audio failure is dropped: the game
 * goes on silent.
 */
public final class Sound {

    private Player music;

    private Player effect;

    private boolean playing;

    /** Set when pause() stopped the music, so resume() starts it again. */
    private boolean resumeMusic;

    /** Plays /content/sound/<id>.wav once; a new effect cuts the previous one. */
    public final void play(int id) {
        try {
            if (effect != null) {
                effect.close();
            }
            // Cleared first, so a failing create leaves no closed player to close again.
            effect = null;
            effect = create(new StringBuffer("/content/sound/").append(id).append(".wav").toString());
            effect.start();
        } catch (Throwable e) {
        }
    }

    public final void play() {
        try {
            if (music == null) {
                music = create("/content/sound/music.wav");
                // -1 loops the music until it is stopped.
                music.setLoopCount(-1);
            }
            music.start();
            // Set only once start() has not thrown.
            playing = true;
        } catch (Throwable e) {
        }
    }

    /** Closes the music, as the emulator's player closes itself once stopped; play() makes a new one. */
    public final void stop() {
        playing = false;
        resumeMusic = false;
        try {
            if (music != null) {
                music.close();
            }
        } catch (Throwable e) {
        }
        music = null;
    }

    public final void pause() {
        if (playing) {
            // stop() clears resumeMusic, so it is set after.
            stop();
            resumeMusic = true;
        }
    }

    public final void resume() {
        if (resumeMusic) {
            resumeMusic = false;
            play();
        }
    }

    public final boolean isPlaying() {
        return playing;
    }

    private Player create(String path) throws Exception {
        Player p = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
        // Realized and prefetched up front so start() has less to do.
        p.realize();
        p.prefetch();
        return p;
    }
}

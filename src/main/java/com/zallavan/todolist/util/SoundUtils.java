/*
 * Plays short feedback sounds and vibrations, and honours the stored no-disturb setting through
 * DateUtil.isInDisturbTime. One path plays a raw resource once through a MediaPlayer that releases
 * itself when playback completes. The playSignSound and playSound entry points instead share
 * playShotSound, which builds a new SoundPool per call and keeps it in a static field so the next
 * call can release it first.
 */
package com.zallavan.todolist.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.zallavan.todolist.R;
import com.zallavan.todolist.SharedPre;

import java.io.IOException;

public class SoundUtils {

    /**
     * Releases a finished player, since each player is used for a single playback only.
     */
    private static final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.release();
        }
    };

    /**
     * Holds the pool from the latest playShotSound call. It is released at the start of the next
     * call, so only the newest pool is kept through this field.
     */
    private static SoundPool lastSoundPool;

    /**
     * Plays at half volume on the music stream. If setup throws an IOException, the player is
     * released at once because its completion listener would never run. Other exceptions are
     * caught by the outer block and printed.
     */
    public static void playSoundByMedia(Context context, int id) {
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.5f, 0.5f);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id argument is not used. The sound comes from the stored set_task_sound_select value: 0,
     * the default, picks R.raw.ok, and any other value picks R.raw.ok_ding. It always plays once,
     * never looping.
     */
    public static void playSignSound(Context context, int id) {
        int resId;
        int soundId = SharedPre.instance().getInt("set_task_sound_select", 0);
        if (soundId == 0) {
            resId = R.raw.ok;
        } else {
            resId = R.raw.ok_ding;
        }
        playShotSound(context, resId, false);
    }

    public static void playSound(Context context, int resId) {
        playShotSound(context, resId, false);
    }

    public static void playSignSound(Context context, int resId, boolean isReapet) {
        playShotSound(context, resId, isReapet);
    }

    /**
     * Only R.raw.ok is muted during the no-disturb window, while any other resource plays
     * regardless. Playback starts from the load callback, because load() is asynchronous and the
     * sample cannot be played until it has finished loading.
     */
    private static void playShotSound(Context context, int resId, boolean isReapet) {
        boolean noDisturbOpen = SharedPre.instance().getBoolean("set_no_disturb_open"); // 是否开启勿扰
        if ((resId == R.raw.ok) && noDisturbOpen && DateUtil.isInDisturbTime()) {
            return; // 免打扰时间就不播放声音
        }
        // Releasing the previous pool stops any stream still playing from it, including a looping
        // one, so each new sound replaces the last.
        if (lastSoundPool != null) {
            lastSoundPool.release();
        }
        SoundPool sPool;
        // API 21 and above use the Builder with music-stream attributes. Older versions fall back
        // to the legacy constructor on the system stream, with 2 streams and quality 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            sPool = builder.build();
        } else {
            sPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        final SoundPool soundPool = sPool;
        lastSoundPool = soundPool;
        int voiceId = soundPool.load(context,
                resId, 1);
        soundPool
                .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                    @Override
                    public void onLoadComplete(SoundPool soundPool,
                                               int sampleId, int status) {
                        // Plays at full left and right volume, priority 0 and normal rate 1. The
                        // loop count is -1 (repeat until the pool is released) when isReapet is
                        // true, and 0 (play once) otherwise.
                        soundPool.play(voiceId, 1, 1, 0,
                                isReapet ? -1 : 0, 1);
                    }
                });
    }

    /**
     * Applies the same no-disturb check as the sounds, but to every call; otherwise it vibrates
     * for the given number of milliseconds.
     */
    public static void vibrator(Context context, long milliseconds) {
        boolean noDisturbOpen = SharedPre.instance().getBoolean("set_no_disturb_open"); // 是否开启勿扰
        if (noDisturbOpen && DateUtil.isInDisturbTime()) {
            return ; // 免打扰时间就不振动
        }
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}

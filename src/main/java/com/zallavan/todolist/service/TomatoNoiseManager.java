/*
 * Loops one white-noise resource by alternating two MediaPlayers created from it. Once A is
 * prepared and started, a countdown of the clip length minus 500 ms starts B. B's countdown then
 * restarts A, and so on, so each clip starts half a second before the other ends. stop() releases
 * both players and cancels both timers, and start() calls it first so only one loop runs at a
 * time.
 */
package com.zallavan.todolist.service;

import android.content.Context;
import android.media.MediaPlayer;

import com.zallavan.todolist.util.LogHelper;
import com.zallavan.todolist.widget.ClockCountDownTimer;

/**
 * 番茄钟白噪音管理类
 */
public class TomatoNoiseManager {
	private Context context;
	/**
	 * Two players built from the same resource take turns, so one can start while the other is
	 * still finishing.
	 */
	private MediaPlayer mAPlayer, mBPlayer;

	private ClockCountDownTimer countDownTimer4a, countDownTimer4b;
	/**
	 * The interval between the two players' starts, computed once the clip length is known.
	 */
	private long timerDuration;

	public TomatoNoiseManager(Context context) {
		this.context = context;
	}

	public void start(int resource) {
		stop();

		// Zero means no sound was chosen; stop() has already silenced any earlier loop.
		if (resource == 0) {
			LogHelper.i(TomatoNoiseManager.class, "白噪音音源为空，不播放");
			return;
		}

		mAPlayer = MediaPlayer.create(context, resource);
		mBPlayer = MediaPlayer.create(context, resource);

		mAPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				timerDuration = mAPlayer.getDuration();

				// For example, a 60000 ms clip gives 59500 ms, while clips of 1000 ms or less use
				// their full length.
				if (timerDuration > 1000) {
					timerDuration = timerDuration - 500;
				}

				LogHelper.i(TomatoNoiseManager.class, "mAPlayer onPrepared, timerDuration = "
						+ timerDuration
						+ ", mAPlayer.start()");
				mAPlayer.start();

				prepareBPlayer();
			}
		});
	}

	//b的倒计时计数器开启，上面的A播放，要开始倒计时了
	private void prepareBPlayer() {
		// Cancelling the earlier timer keeps a single chain of hand-offs alive.
		if (countDownTimer4b != null) {
			countDownTimer4b.cancel();
			countDownTimer4b = null;
		}

		// Ticks are ignored; only onFinish matters, and it hands playback back to A.
		countDownTimer4b = new ClockCountDownTimer(new ClockCountDownTimer.OnCountDownListener() {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				LogHelper.i(TomatoNoiseManager.class, "mBPlayer.start()");
				mBPlayer.start();

				prepareAPlayer();

			}
		}, timerDuration, 1000);

		countDownTimer4b.start();

		LogHelper.i(TomatoNoiseManager.class, "prepareBPlayer, countDownTimer4b start");
	}

	private void prepareAPlayer() {
		if (countDownTimer4a != null) {
			countDownTimer4a.cancel();
			countDownTimer4a = null;
		}

		countDownTimer4a = new ClockCountDownTimer(new ClockCountDownTimer.OnCountDownListener() {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				LogHelper.i(TomatoNoiseManager.class, "mAPlayer.start()");
				mAPlayer.start();

				prepareBPlayer();

			}
		}, timerDuration, 1000);

		countDownTimer4a.start();

		LogHelper.i(TomatoNoiseManager.class, "prepareAPlayer countDownTimer4a start");
	}

	/**
	 * True when at least one player exists and is playing; false when both are null or idle.
	 */
	public boolean isPlaying() {
		return (mAPlayer == null || !mAPlayer.isPlaying()) && (mBPlayer == null || !mBPlayer.isPlaying()) ? false
				: true;
	}

	/**
	 * Each resource is null-checked, so this can run when nothing was ever started.
	 */
	public void stop() {
		LogHelper.i(TomatoNoiseManager.class, "stop, release");
		if (mAPlayer != null) {
			if (mAPlayer.isPlaying()) {
				mAPlayer.pause();
			}

			mAPlayer.release();
			mAPlayer = null;
		}

		if (mBPlayer != null) {
			if (mBPlayer.isPlaying()) {
				mBPlayer.pause();
			}

			mBPlayer.release();
			mBPlayer = null;
		}

		if (countDownTimer4a != null) {
			countDownTimer4a.cancel();
			countDownTimer4a = null;
		}
		if (countDownTimer4b != null) {
			countDownTimer4b.cancel();
			countDownTimer4b = null;
		}
	}
}

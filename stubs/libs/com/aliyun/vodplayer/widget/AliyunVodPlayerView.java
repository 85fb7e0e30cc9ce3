/*
 * Stand-in for the Aliyun VOD player view (com.aliyun.vodplayer.widget.AliyunVodPlayerView), which
 * no package registry serves. There is no video decoding here: the view shows which video it plays
 * and its state. setAuthInfo prepares the video (a vid and a play credential are needed) and calls
 * the prepared listener on the main thread; start plays it, and after the video's length
 * (durationMs, 10 s unless set) the completion listener is called; stop/destroy end playing.
 */
package com.aliyun.vodplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Unlike Aliyun's view, which renders the video, this one draws only a black frame with one
 * centered label holding the video id and state name.
 */
public class AliyunVodPlayerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnCompletionListener completionListener;
    private AliyunPlayAuth auth;
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private long durationMs = 10_000;
    private long playedMs;
    private long startedAt;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            if (state != IAliyunVodPlayer.PlayerState.Started) {
                return;
            }
            playedMs = durationMs;
            setState(IAliyunVodPlayer.PlayerState.Completed);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showState();
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setAuthInfo(AliyunPlayAuth auth) {
        handler.removeCallbacks(complete);
        this.auth = auth;
        this.playedMs = 0;
        setState(IAliyunVodPlayer.PlayerState.Idle);
        if (auth == null || isEmpty(auth.getVideoId()) || isEmpty(auth.getPlayAuth())) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AliyunVodPlayerView.this.auth != auth || state != IAliyunVodPlayer.PlayerState.Idle) {
                    return;
                }
                setState(IAliyunVodPlayer.PlayerState.Prepared);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    public void start() {
        if (state == IAliyunVodPlayer.PlayerState.Prepared || state == IAliyunVodPlayer.PlayerState.Paused
                || state == IAliyunVodPlayer.PlayerState.Completed) {
            if (state == IAliyunVodPlayer.PlayerState.Completed) {
                playedMs = 0;
            }
            startedAt = System.currentTimeMillis();
            setState(IAliyunVodPlayer.PlayerState.Started);
            handler.postDelayed(complete, durationMs - playedMs);
        }
    }

    public void pause() {
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            handler.removeCallbacks(complete);
            playedMs = Math.min(durationMs, playedMs + System.currentTimeMillis() - startedAt);
            setState(IAliyunVodPlayer.PlayerState.Paused);
        }
    }

    /** Goes on playing a paused or stopped video; before it is prepared this does nothing. */
    public void resume() {
        if (state == IAliyunVodPlayer.PlayerState.Stopped) {
            setState(IAliyunVodPlayer.PlayerState.Paused);
        }
        if (state == IAliyunVodPlayer.PlayerState.Paused) {
            start();
        }
    }

    public void stop() {
        if (state == IAliyunVodPlayer.PlayerState.Started) {
            pause();
        }
        if (state == IAliyunVodPlayer.PlayerState.Paused || state == IAliyunVodPlayer.PlayerState.Prepared) {
            setState(IAliyunVodPlayer.PlayerState.Stopped);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        setState(IAliyunVodPlayer.PlayerState.Released);
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }

    public AliyunPlayAuth getAuthInfo() {
        return auth;
    }

    private void setState(IAliyunVodPlayer.PlayerState state) {
        this.state = state;
        showState();
    }

    private void showState() {
        String vid = auth == null ? "" : " " + auth.getVideoId();
        label.setText("视频" + vid + " · " + state.name());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

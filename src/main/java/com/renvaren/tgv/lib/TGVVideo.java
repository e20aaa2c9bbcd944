package com.renvaren.tgv.lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The class TGVVideo is Android platform specific, and is responsible for managing the playback of video. <br>
 * <em>Warning:</em> Internal use only.
 */
public class TGVVideo extends FrameLayout implements MediaPlayer.OnCompletionListener,
                                                     MediaPlayer.OnErrorListener,
                                                     MediaPlayer.OnPreparedListener
{
    /**
     * create sets Initialized and onPrepared sets Prepared. play needs Prepared or Paused. Pause
     * and completion set Paused, stop sets Stopped, and onError sets Error.
     */
    private enum VideoState {
        Initialized,
        Prepared,
        Started,
        Stopped,
        Paused,
        Error
    }

    private final String debugTag = "TGVVideo";

    private Context context;
    private TGVDisplayInterface tgvDisplay; // The display this video belongs to.
    private VideoState state;
    private MediaPlayer currentMediaplayer;
    private VideoView videoView;
    private boolean looping;

    private int videoWidth;
    private int videoHeight;

    /**
     * The frame is 300x200. The constructor's left margin of -299 leaves one pixel column on
     * screen.
     */
    private final int frameWidth = 300;
    private final int frameHeight = 200;
    private final int marginLeft = 40;
    private final int marginTop = 40;
    private final int marginRight = 40;
    private final int marginBottom = 60;
    private final int videoDefaultWidth = 176;
    private final int videoDefaultHeight = 144;
    private final int skipSpeed = 500; // Seek forward or backward for N millisecond when FF or RW pressed.

    private Handler msgQueue; // Used for posting messages, etc.

    /**
     * For 176 × 0x00018000 (1.5), intPart is 1 and decPart is 0x8000. The loop gives 176<<15 =
     * 0x580000. Bit 15 is clear, so no rounding is added, and >>16 gives 88, plus 176 = 264. A
     * negative integer gives 0. The mask makes intPart unsigned.
     */
    private int intTimesFixed1616(final int integerValue, final int fixedPoint1616) {
        if (integerValue < 0) {
            return 0;
        }

        int intPart = fixedPoint1616 >> 16 & 0x0000FFFF;
        int decPart = fixedPoint1616 & 0x0000FFFF;

        int result = 0;
        for (int i = 0; i < 16; i++)
        {
            if (((decPart >> i) & 1) == 1) {
                result += (integerValue << i);
            }
        }

        // Correct for rounding (note that the above only generates positive numbers);
        if ((result & 0x00008000) == 0x00008000)
        {
            result += 0x00010000; // add 1 to give rounding;
        }

        result = result >> 16;

        result += intPart * integerValue;

        return result;
    }

    // Constructor.
    public TGVVideo(final Context context, final TGVDisplayInterface tgvDisplay) {
        super(context);

        this.context = context;
        this.tgvDisplay = tgvDisplay;
        initVideo();

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.frameWidth, this.frameHeight, Gravity.LEFT);
        // And initialise it to be offscreen
        params.leftMargin = -299;
        this.setLayoutParams(params);

        this.videoView = new VideoView(context);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnPreparedListener(this);

        this.addView(this.videoView);
        this.setFocusable(true);

        // Work posted here runs on the main thread, after the caller returns.
        this.msgQueue = new Handler(Looper.getMainLooper());
    }

    // --- Video methods from Engine --- //

    // Claims the next video frame
    private int claimFrame() {
        TGVLog.d(this.debugTag, "claimFrame");
        return 0;
    }

    // Create and initialize the video frame to play the given video.
    private void create(final String path) {
        TGVLog.d(this.debugTag, "create");
        this.state = VideoState.Initialized;
        // Looping is turned on again by every create.
        this.looping = true;

        final TGVVideo tgvVideo = this;

        this.msgQueue.post(new Runnable() {
            @Override public void run() {
                try {
                    TGVLog.d(tgvVideo.debugTag, "path:" + path);
                    tgvVideo.videoView.setVideoPath(path);
                } catch(final IllegalStateException e) {
                    tgvVideo.notifyError();
                }
            }
        } );
    }

    // Prepare TGVVideo for termination.
    private void destroy() {
        TGVLog.d(this.debugTag, "destroy");
        this.stop();
    }

    // Fast forward
    private void fastForward() {
        TGVLog.d(this.debugTag, "fastForward");
        videoView.seekTo(videoView.getCurrentPosition() + skipSpeed);
    }

    // Fast reverse
    private void fastReverse() {
        TGVLog.d(this.debugTag, "stop");
        videoView.seekTo(videoView.getCurrentPosition() - skipSpeed);
    }

    // Frees the thumbnail image
    private int freeThumbnail() {
        TGVLog.d(this.debugTag, "freeThumbnail");
        return 0;
    }

    // Time (in milliseconds) from playback start until now
    private int getCurrentTime() {
        TGVLog.d(this.debugTag, "getCurrentTime");
        return this.videoView.getCurrentPosition();
    }

    // Get the video frame's rendered thumbnail "preview" image
    private int getThumbnail() {
        TGVLog.d(this.debugTag, "getThumbnail");
        return 0;
    }

    // Get the video duration.
    private int getVideoDuration() {
        TGVLog.d(this.debugTag, "getVideoDuration");
        // currentMediaplayer is set only in onPrepared, so this is valid only after preparation.
        return this.currentMediaplayer.getDuration();
    }

    // Get the video height.
    private int getVideoHeight() {
        TGVLog.d(this.debugTag, "getVideoHeight");
        return this.videoHeight;
    }

    // Get the video width.
    private int getVideoWidth() {
        TGVLog.d(this.debugTag, "getVideoWidth");
        return this.videoWidth;
    }

    private native void initVideo();

    /**
     * Checks if video playback is enabled at runtime.
     *
     * @return True if video is supported, false otherwise.
     */
    public static boolean isVideoEnabled()
    {
      return nativeIsVideoEnabled();
    }

    private static native boolean nativeIsVideoEnabled();

    private native void nativeNotifyEOF();

    private native void nativeNotifyError();

    private native void nativeNotifyPrepared();

    // Pause playing.
    private void pausePlaying() {
        TGVLog.d(this.debugTag, "pausePlaying");
        // A prepared video is started first so that isPlaying is true. Without that, the pause
        // below is skipped and the state stays Prepared.
        if (this.state == VideoState.Prepared) {
            play();
        }

        if (this.videoView.isPlaying()) {
            this.videoView.pause();
            this.state = VideoState.Paused;
        }
    }

    // Play the video.
    private boolean play() {
        TGVLog.d(this.debugTag, "play");
        if (this.state == VideoState.Prepared || this.state == VideoState.Paused) {
            this.videoView.start();
            this.state = VideoState.Started;
            return true;
        }
        return false;
    }

    // Releases the current video frame
    private int releaseFrame() {
        TGVLog.d(this.debugTag, "releaseFrame");
        return 0;
    }

    // Seek (absolute) to specified time stamp (in milliseconds).
    private void seekFromBeginningTo(final int ifromBeginning) {
        TGVLog.d(this.debugTag, "seek from beginning to " + ifromBeginning);
        this.videoView.seekTo(ifromBeginning);
    }

    // Seek (forward) from current play position to specified time stamp (in milliseconds).
    private void seekFromCurPosTo(final int ifromCurrentPosition) {
        TGVLog.d(this.debugTag, "seek from current position to " + ifromCurrentPosition);
        this.videoView.seekTo(this.videoView.getCurrentPosition() + ifromCurrentPosition);
    }

    // Set looping.
    private void setLooping(final boolean bloop) {
        TGVLog.d(this.debugTag, "setLooping");
        this.looping = bloop;
    }

    // Get the looping state
    public boolean getLooping() {
        return this.looping;
    }

    // Set position and dimensions of the video frame relative to the upper left corner of the screen
    // The default size of Video View is 300 x 200.
    private void setPosition(final int x, final int y, final int width, final int height) {

        this.msgQueue.post(new Runnable() {
            @Override public void run() {

                int offsetX = 0;
                // For x = 40, offsetX is 300 and the view's left edge lands at 340.
                if (x - TGVVideo.this.frameWidth < 0) {
                    offsetX = TGVVideo.this.frameWidth;
                }

                int displayX = x;
                int displayY = y;

                int displayWidth = width;
                // This fits the video in the box while keeping its aspect ratio. For 176x144 in
                // 300x200, the height would be 245, which exceeds 200. So the height becomes 200,
                // the width 176*200/144 = 244, and x moves right by (300-244)/2 = 28.
                int displayHeight = (int) ((float) (TGVVideo.this.videoHeight * width) / (float) TGVVideo.this.videoWidth);

                if (displayHeight <= height) {
                    displayY += (height - displayHeight) / 2;
                } else {
                    displayHeight = height;
                    displayWidth = (int) ((float) (TGVVideo.this.videoWidth * height) / (float) TGVVideo.this.videoHeight);
                    displayX += (width - displayWidth) / 2;
                }

                TGVVideo.this.videoView.layout(displayX + offsetX, displayY, displayX + offsetX + displayWidth, displayY + displayHeight);

                TGVLog.d(TGVVideo.this.debugTag, "setPosition:x,y,w,h=" + (displayX + offsetX) + "," + displayY + "," + (offsetX + displayX + displayWidth) + ","
                        + (displayY + displayHeight));
            }
        });
    }

    // Set scaling fixed-point numerator. The scaling denominator is 1<<16
    private void setScale(final int iscaleFraction1616) {
        TGVLog.d(this.debugTag, "setScale");
        this.setPosition(this.videoView.getLeft(), this.videoView.getTop(),
                         this.intTimesFixed1616(this.videoWidth, iscaleFraction1616),
                         this.intTimesFixed1616(this.videoHeight, iscaleFraction1616));
    }

    // Sets the audio volume of the video
    private boolean setVolume(final int ivolume) {
        TGVLog.d(this.debugTag, "setVolume");
        final AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        final int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // ivolume is on a 0–15 scale and is mapped onto the stream maximum with truncation: with a
        // maximum of 25, a volume of 8 gives 13. This changes the whole music stream, not just
        // this video.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max * ivolume / 15, 0);
        return true;
    }

    // Stop ( & rewind ) the playback
    private void stop() {
        TGVLog.d(this.debugTag, "stop");
        this.videoView.stopPlayback();
        this.state = VideoState.Stopped;
        // x is 0, so the view shifts by frameWidth and collapses to a width of one pixel.
        this.setPosition(0, 0, 1, 1);

    }

    public void notifyError() {
        this.nativeNotifyError();
    }

    // ----- Implement for MediaPlayer.OnCompletionListener ------ //
    // this method is invoked when playback of a media source has completed.
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        TGVLog.d(this.debugTag, "onCompletion");
        // After an error the player calls this too; the error stands and nothing restarts.
        if (this.state == VideoState.Error) {
            return;
        }
        // Paused is set first so that play, which accepts only Prepared or Paused, can restart a
        // looping video from its beginning.
        this.state = VideoState.Paused;
        if (this.looping) {
            play();
        } else {
            this.nativeNotifyEOF();
        }
    }

    // ----- Implement for MediaPlayer.OnErrorListener ------ //
    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        TGVLog.e(this.debugTag, "onError--->   what:" + what + "    extra:" + extra);
        this.state = VideoState.Error;

        this.nativeNotifyError();
        // Returning false makes the player also call onCompletion, which keeps the Error state.
        return false;
    }

    // ----- Implement for MediaPlayer.OnPreparedListener ------ //
    // this method is called when the media file is ready for playback.
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        TGVLog.d(this.debugTag, "onPrepared called");
        this.state = VideoState.Prepared;
        this.currentMediaplayer = mediaPlayer;
        this.videoWidth = mediaPlayer.getVideoWidth();
        this.videoHeight = mediaPlayer.getVideoHeight();
        // A video with no size, such as audio-only, falls back to 176x144. This keeps the aspect
        // arithmetic in setPosition away from zero sizes.
        if (this.videoWidth <= 0 || this.videoHeight <= 0) {
            this.videoWidth = this.videoDefaultWidth;
            this.videoHeight = this.videoDefaultHeight;
        }
        this.nativeNotifyPrepared();
    }
}

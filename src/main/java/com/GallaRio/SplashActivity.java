/*
 * Plays a bundled raw video full screen on a TextureView and closes when the video ends or fails.
 * Playback needs the view's surface, so the player is created inside onSurfaceTextureAvailable,
 * and a placeholder image stays visible until the player reports it is prepared. release tears the
 * player down and is called both when the surface is destroyed and when setup throws.
 */
package com.GallaRio;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.GallaRio.utils.LogUtil;

import java.io.IOException;

public class SplashActivity extends Activity {

    private TextureView mPreview = null;
    /**
     * Placeholder shown over the video view until onPrepared hides it.
     */
    private ImageView mTemp = null;

    /**
     * Created in onSurfaceTextureAvailable and set back to null by release; null means no player
     * is held.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash1);

        hideSystemBar();

        mPreview = (TextureView) findViewById(R.id.splash_videoview);
        mTemp = (ImageView) findViewById(R.id.splash_temp);
        mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface){}

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true tells TextureView to release the SurfaceTexture itself once the
                // player has let go of it.
                release();
                return true;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Surface s = new Surface(surface);
                try {
                    mMediaPlayer = new MediaPlayer();
                    // The android.resource URI names the raw resource by its generated id, so the
                    // clip is read from the app package.
                    Uri uriPath = Uri.parse("android.resource://" + getPackageName() + "/"
                            + R.raw.splash_sk);
                    mMediaPlayer.setDataSource(SplashActivity.this, uriPath);
                    mMediaPlayer.setSurface(s);
                    // prepare is synchronous, so it blocks the UI thread until the local clip is
                    // ready, and start below is reached only after it returns.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            SplashActivity.this.finish();
                            SplashActivity.this.overridePendingTransition(R.anim.default_exit, R.anim.default_exit);
                        }
                    });
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mTemp.setVisibility(View.GONE);
                        }
                    });

                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            LogUtil.e("splash loading error");
                            SplashActivity.this.finish();
                            SplashActivity.this.overridePendingTransition(R.anim.default_exit, R.anim.default_exit);
                            return false;
                        }
                    });
                    mMediaPlayer.start();

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    release();
                    SplashActivity.this.finish();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    release();
                    SplashActivity.this.finish();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    release();
                    SplashActivity.this.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    release();
                    SplashActivity.this.finish();
                }

            }
        });
    }

    private void hideSystemBar(){
        // API 19 and later hide only the navigation bar, while older versions also dim the
        // remaining system bars with LOW_PROFILE.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when no player is held, so a second call after an earlier release returns
     * without effect.
     */
    public void release() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                // The prepared listener is replaced by an empty one before release, so the
                // listener that hides mTemp is no longer attached.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                    }
                });
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
            LogUtil.e("release error");
        }
    }

}

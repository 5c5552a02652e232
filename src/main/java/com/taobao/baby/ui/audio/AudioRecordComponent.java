/*
 * Records a voice note from the microphone into one temporary AMR file and reports the kept path
 * and rounded length. RecordTouchListener, set on touchView in the constructor, calls
 * startRecording on press and stops the shared recorder on release, writing duration, savedPath
 * and recording back into this object's fields. While recording is true, updateVolume and
 * VolumeRunnable repost each other every 250 ms through the handler to redraw the volume icon.
 * release frees the recorder, deletes the temporary file unless a recording was kept, and ends the
 * volume loop.
 */
package com.taobao.baby.ui.audio;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioRecordComponent {

  /**
   * Ten minutes in milliseconds, passed to setMaxDuration on each start.
   */
  public final int maxDuration = 10 * 60 * 1000;
  View recordingView;
  View playView;
  View touchView;
  Activity activity;
  private String TAG = AudioRecordComponent.class.getSimpleName();
  /**
   * A single temporary file is reused by every recording of this component, so a new recording
   * overwrites the last one. It stays null if the file could not be created.
   */
  String filePath;
  MediaRecorder recorder;
  long duration;
  /**
   * Set to filePath only when a recording is kept; release deletes the file while this is empty.
   */
  String savedPath;
  private MediaRecorder.OnErrorListener errorListener = new RecorderErrorListener( this );
  private View.OnTouchListener touchListener = new RecordTouchListener( this );
  private ImageView volumeView;
  private List volumeIcons;

  /**
   * The handler binds to the thread that builds this object, so construction needs a thread with a
   * Looper, normally the main thread.
   */
  private Handler handler = new Handler();
  /**
   * Shared with RecordTouchListener; while false, updateVolume neither redraws nor reposts, which
   * ends the volume loop.
   */
  boolean recording = true;
  private Runnable volumeRunnable = new VolumeRunnable( this );
  /**
   * The volume scale divides getMaxAmplitude by 300, maps the result to 120 times log10, and
   * splits that into bands of 14, one band per volume icon.
   */
  private int amplitudeDivisor = 300;
  private int volumeDelay = 250;
  private int logScale = 120;
  private int volumeLevelCount = 14;

  public AudioRecordComponent( final View recordingView, final View playView,
    final View touchView, final Activity activity ) {
    this.recordingView = recordingView;
    this.activity = activity;
    this.playView = playView;
    this.touchView = touchView;
    this.touchView.setOnTouchListener( touchListener );
    try {
      filePath = File.createTempFile( "baby_share_record", ".amr",
        new File( FileCacheUtil.createAudioDir() ) ).getAbsolutePath();
    } catch( IOException e ) {
      LogUtil.error( TAG, "AudioRecordComponent():" + e );
    }
    recorder = new MediaRecorder();
    this.volumeView = (ImageView) recordingView.findViewById( R.id.audioVolume );
  }

  /**
   * The recorder is configured from scratch on every press because a stop or reset leaves it
   * needing setup again. Any failure resets it and returns false so the caller can report it.
   */
  final boolean startRecording() {
    try {
      recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
      recorder.setOutputFormat( MediaRecorder.OutputFormat.AMR_NB );
      recorder.setAudioEncoder( MediaRecorder.AudioEncoder.DEFAULT );
      recorder.setOutputFile( filePath );
      recorder.setMaxDuration( maxDuration );
      recorder.setOnErrorListener( errorListener );
      recorder.prepare();
      recorder.start();
      return true;
    } catch( Exception e ) {
      LogUtil.error( TAG, "initMediaRecorder():" + e );
      recorder.reset();
      return false;
    }
  }

  final void updateVolume() {
    // The icon list is built once, on the first call, in order from volume_1 to volume_14.
    if( volumeIcons == null ) {
      volumeIcons = new ArrayList( volumeLevelCount );
      volumeIcons.add( R.drawable.audio_recorder_volume_1 );
      volumeIcons.add( R.drawable.audio_recorder_volume_2 );
      volumeIcons.add( R.drawable.audio_recorder_volume_3 );
      volumeIcons.add( R.drawable.audio_recorder_volume_4 );
      volumeIcons.add( R.drawable.audio_recorder_volume_5 );
      volumeIcons.add( R.drawable.audio_recorder_volume_6 );
      volumeIcons.add( R.drawable.audio_recorder_volume_7 );
      volumeIcons.add( R.drawable.audio_recorder_volume_8 );
      volumeIcons.add( R.drawable.audio_recorder_volume_9 );
      volumeIcons.add( R.drawable.audio_recorder_volume_10 );
      volumeIcons.add( R.drawable.audio_recorder_volume_11 );
      volumeIcons.add( R.drawable.audio_recorder_volume_12 );
      volumeIcons.add( R.drawable.audio_recorder_volume_13 );
      volumeIcons.add( R.drawable.audio_recorder_volume_14 );
    }
    if( recorder != null && volumeView != null && recording ) {
      final int rawVolume = recorder.getMaxAmplitude() / amplitudeDivisor;
      int volume = 0;
      if( rawVolume > 1 ) {
        volume = (int) ( logScale * Math.log10( rawVolume ) );
      }
      // Example: an amplitude of 3000 gives 3000/300 = 10, then 120·log10(10) = 120, then 120/14 =
      // 8, so icon volume_8 at index 7. Amplitudes under 600 give level 0 and clear the icon, and
      // levels above 14 use the last icon.
      final int level = volume / volumeLevelCount;
      if( level == 0 ) {
        volumeView.setImageBitmap( null );
      } else if( level > volumeLevelCount ) {
        volumeView.setImageResource( (Integer) volumeIcons.get( volumeLevelCount - 1 ) );
      } else {
        volumeView.setImageResource( (Integer) volumeIcons.get( level - 1 ) );
      }
      if( recording ) {
        handler.postDelayed( volumeRunnable, volumeDelay );
      }
    }
  }

  /**
   * A volume tick already posted still runs once after this, but draws nothing because recording
   * is false.
   */
  public void release() {
    if( recorder != null ) {
      recorder.reset();
      recorder.release();
    }
    // A kept recording survives release because savedPath is set; an unkept or too-short one is
    // deleted.
    if( StringUtil.isEmpty( savedPath ) && filePath != null ) {
      FileCacheUtil.deleteRecursively( new File( filePath ) );
    }
    recording = false;
  }

  public String getSavedPath() {
    return savedPath;
  }

  public int getDurationSeconds() {
    // Rounds duration to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
    return (int) ( ( duration + 500 ) / 1000 );
  }

}

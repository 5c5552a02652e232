/*
 * Turns one press on the record button into one recording. ACTION_DOWN starts the component's
 * recorder and volume loop; a move past the button's right or bottom edge, or any other action,
 * stops it. The finished flag makes stopRecording run at most once per press. The file is kept
 * only when stop succeeded and the press lasted at least one second, in which case savedPath is
 * set and an AudioPlayView is built; otherwise savedPath is cleared.
 */
package com.taobao.baby.ui.audio;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.taobao.baby.R;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

class RecordTouchListener implements View.OnTouchListener {

  /**
   * Wall-clock milliseconds at press and at stop; their difference becomes the component's
   * duration.
   */
  long downTime;
  long upTime;
  final AudioRecordComponent component;

  private boolean finished;


  RecordTouchListener( AudioRecordComponent audioRecordComponent ) {
    this.component = audioRecordComponent;
    finished = false;
  }

  private void stopRecording( View v ) {
    if( !finished ) {
      component.touchView.setClickable( false );
      v.setBackgroundResource( R.drawable.shape_audio_record );
      ( (Button) v ).setText( R.string.audio_start );
      component.recordingView.setVisibility( View.GONE );
      component.recording = false;
      boolean stopped = true;
      try {
        // stop throws when nothing was recorded, and reset returns the recorder to idle so
        // startRecording can configure it again.
        component.recorder.stop();
      } catch( RuntimeException e ) {
        // 没有录到声音
        component.recorder.reset();
        stopped = false;
      }
      upTime = System.currentTimeMillis();
      component.duration = upTime - downTime;
      component.touchView.setClickable( true );
      // For example, a press of 800 ms is discarded with a toast, while one of 1000 ms is kept.
      if( !stopped || component.duration < 1000 ) {
        ViewUtil.showToast( component.activity, "说话时间太短，无法记录" );
        component.playView.setVisibility( View.INVISIBLE );
        component.savedPath = null;
      } else {
        component.playView.setVisibility( View.VISIBLE );
        component.savedPath = component.filePath;
        new AudioPlayView( component.playView, component.filePath, component.duration,
          component.activity );
      }
      finished = true;
    }
  }

  @Override
  public boolean onTouch( final View v, final MotionEvent event ) {
    if( event.getAction() == MotionEvent.ACTION_DOWN ) {
      LogUtil.info( "yy77", "down" );
      finished = false;
      downTime = System.currentTimeMillis();
      if( !component.startRecording() ) {
        ViewUtil.showToast( component.activity, "无法录音" );
        // Marking the press finished makes the following move or up event do nothing after a
        // failed start.
        finished = true;
        return true;
      }
      component.playView.setVisibility( View.GONE );
      component.recording = true;
      component.updateVolume();
      component.recordingView.setVisibility( View.VISIBLE );
      v.setBackgroundResource( R.drawable.shape_audio_record_pressed );
      ( (Button) v ).setText( R.string.audio_end );
    } else if( event.getAction() == MotionEvent.ACTION_MOVE ) {
      LogUtil.info( "yy77", "move" );
      if( event.getX() > v.getWidth() ||
        event.getY() > v.getHeight() ) {
        stopRecording( v );
      }
    } else {
      LogUtil.info( "yy77", "up" );
      stopRecording( v );
    }
    // Returning true for every event keeps the move and up events of this press coming to this
    // listener.
    return true;
  }
}

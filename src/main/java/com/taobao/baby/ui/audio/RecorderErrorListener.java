/*
 * Error callback that startRecording registers on the recorder; on any recorder error it only
 * calls stop on the MediaRecorder that reported it.
 */
package com.taobao.baby.ui.audio;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
  final AudioRecordComponent component;

  RecorderErrorListener( AudioRecordComponent component ) {
    this.component = component;
  }

  @Override
  public void onError( final MediaRecorder mr, final int what, final int extra ) {
    mr.stop();
  }
};

/*
 * Runnable posted by AudioRecordComponent's handler; each run calls updateVolume, which reposts it
 * while recording stays true.
 */
package com.taobao.baby.ui.audio;

class VolumeRunnable implements Runnable {
  final AudioRecordComponent component;

  VolumeRunnable( AudioRecordComponent audioRecordComponent ) {
    this.component = audioRecordComponent;
  }

  @Override
  public void run() {
    component.updateVolume();
  }
}

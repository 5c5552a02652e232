/*
 * Fills an existing playback row for one recording. It finds the play icon, progress bar and
 * length text inside container and gives the icon an AudioClickListener. It stores the progress
 * bar and the file path on the icon under tag keys -1 and -2, so any reader must use those same
 * keys.
 */
package com.taobao.baby.ui.audio;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.media.AudioClickListener;
import com.taobao.baby.ui.view.ViewHolder;

/**
 * 播放录音条
 */
public class AudioPlayView {
  /**
   * 显示音频播放视图
   */
  public AudioPlayView( final View container, final String filePath, final long audioDuration,
    final Activity activity ) {
    final ViewHolder holder = new ViewHolder( activity, null );
    holder.audioIcon = (ImageView) container.findViewById( R.id.ivAudioPlay );
    holder.audioIcon.setOnClickListener( new AudioClickListener() );
    holder.loadingBar = (ProgressBar) container.findViewById( R.id.pbAudio );
    // 保存进度条到视图
    holder.audioIcon.setTag( -1, holder.loadingBar );
    holder.audioLength = (TextView) container.findViewById( R.id.tvAudioLen );
    // 保存音频文件路径
    holder.audioIcon.setTag( -2, filePath );
    // Adding 500 before dividing by 1000 rounds the length to the nearest second: 1499 ms shows 1
    // and 1500 ms shows 2.
    holder.audioLength.setText( activity.getString( R.string.home_audio_len, ( audioDuration + 500 )
      / 1000 ) );
  }
}

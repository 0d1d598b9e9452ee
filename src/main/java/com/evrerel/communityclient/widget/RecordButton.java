/*
 * Drives a MediaRecorder from touch: a press starts recording to savePath and stamps the start
 * time, and a release or cancel stops it, measures the elapsed time and either deletes the file or
 * hands it to the listener. The recorder field is non-null only while a recording runs, which lets
 * finishRecord ignore a release after a failed start.
 */
package com.evrerel.communityclient.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Hold to record a voice note into the save path; on release the listener gets the path and the
 * length in milliseconds. Recordings under one second are dropped.
 */
public class RecordButton extends Button {
    private String savePath;
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private long startTime;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecord();
                break;
        }
        // Returning true claims the whole gesture, so the up or cancel event that ends the
        // recording is delivered here.
        return true;
    }

    private void startRecord() {
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare, and savePath must already be set.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            Log.e("RecordButton", "startRecord", e);
            recorder = null;
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishRecord() {
        if (recorder == null) {
            return;
        }
        setText("按住 说话");
        long length = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop throws when nothing valid was recorded, for example after a very quick release,
            // so the length becomes 0 and the take counts as too short.
            length = 0;
        }
        recorder.release();
        recorder = null;
        // Example: held for 600 ms, the file is deleted and a toast shows; held for 2500 ms, the
        // listener gets the path and 2500.
        if (length < 1000) {
            new File(savePath).delete();
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
        } else if (listener != null) {
            listener.onFinishedRecord(savePath, length);
        }
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, long millis);
    }
}

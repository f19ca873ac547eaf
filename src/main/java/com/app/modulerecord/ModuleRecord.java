/*
 * Records microphone audio into an AMR file in the app cache through one MediaRecorder kept in
 * static fields, and answers the web layer's start, pause, continue, stop, close, duration and
 * pause-support calls. The static flags recordState and recordPauseState, together with the shared
 * recorder, describe the session: start sets recording, pause swaps it to paused on API 24+,
 * continue swaps it back, and stop or close release the recorder and clear both flags. The first
 * start also creates a Handler whose self-rescheduling messages sample the recorder's amplitude
 * every SPACE ms and push "voice" results while recording. Each answer is sent through sendBackMsg
 * as a JSON object with "state" and "infos".
 */
package com.app.modulerecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class ModuleRecord extends UZModule {


    /**
     * Static, so it is shared by every instance. Start and continue set it, while pause, stop and
     * close clear it. The sampling handler only sends "voice" results while it is true.
     */
    public static boolean recordState = false;// 是否正在录音
    /**
     * Set only by a successful pause on API 24+, and cleared by continue, stop and close.
     */
    public static boolean recordPauseState = false; // 是否暂停状态
    /**
     * Null means there is no session. startRecord creates it, and stop and close release it and
     * set it back to null.
     */
    public static MediaRecorder mediaRecorder = null; // 录音对象
    /**
     * Reassigned on every start call, so a change in storage state takes effect at the next start.
     */
    static String cacheDir = "";        // 缓存文件位置
    static String TAG = "调试信息";      // log开头标识
    int recordIndex = 1;                // 分段序列标识
    String recordFilePath = ""; // 记录的录音文件路径
    /**
     * Holds the same value as recordFilePath after a start. It is the path returned in the "stop"
     * answer and the file that resetRecord deletes.
     */
    String recoedMainFilePath = ""; // 记录的录音总文件路径
    final String recordSuffix = ".amr";         // 录音文件默认后缀


    public ModuleRecord(UZWebView webView) {
        super(webView);
    }

    /**
     * 关闭录音，由于没有分段，就不考虑对应列表的事了
     *
     * @param module
     */
    public synchronized void jsmethod_closeRecord(final UZModuleContext module) {
        // Acts only when a recorder exists and is either recording or paused. Otherwise it answers
        // "failed" without touching any state.
        if (mediaRecorder != null && ((recordState == true) || (recordPauseState == true))) {
            try {
                // 假如现在是暂停状态，那么默认直接放弃即可
                if ((recordPauseState == true) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    mediaRecorder.resume();
                }
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
                sendBackMsg("success", "成功关闭", module);
            } catch (Exception e) {
                e.printStackTrace();
                sendBackMsg("failed", "关闭出现错误", module);
            } finally {
                // Runs whether stop succeeded or threw, so a failed close still releases the
                // recorder and leaves both flags false.
                mediaRecorder.release();
                mediaRecorder = null;
                recordState = false;
                recordPauseState = false;
            }
        } else {
            sendBackMsg("failed", "不支持关闭", module);
        }
    }

    /**
     * 检测当前Android版本是否支持暂停录音
     *
     * @param module
     */
    public void jsmethod_checkPauseAllowed(final UZModuleContext module) {
        // API 24 (N) is the same threshold that gates pause and continue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendBackMsg("success", "支持暂停录音", module);
        } else { // 安卓版本不够不支持的时候返回提示
            sendBackMsg("failed", "不支持暂停录音", module);
        }
    }

    /**
     * 开始录制，成功时返回当前录音文件路径
     *
     * @param module
     */
    public void jsmethod_startRecord(final UZModuleContext module) {
        // 声明文件默认生成位置
        // 根据当前的SDcard是否为空，来进行外部缓存和内部缓存的切换
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cacheDir = module.getContext().getExternalCacheDir().getPath();
        } else  // 内部缓存
        {
            cacheDir = module.getContext().getCacheDir().getPath();
        }
        // 检测到handler为空则重新启动
        if (handler == null) {
            startHandler(module);
            startGetRecordVoice();
        }
        Log.d(TAG, "jsmethod_startRecord: cache文件加上是：" + cacheDir);
        // The file name is fixed, so every session overwrites the same file. For example, a
        // cacheDir of "/x/cache" gives "/x/cache/article_record_index.amr".
        recoedMainFilePath = recordFilePath = cacheDir + "/article_record_index" + recordSuffix;
        Log.d(TAG, "jsmethod_startRecord: 音频保存地址是：" + recoedMainFilePath);
        // 重置分段序号并删除已有的录音文件，正在录音或暂停时保留
        if (mediaRecorder == null) {
            resetRecord();
        }
        // 开始录制
        startRecord(module);
    }

    /**
     * 创建 Handler，定时返回录音音量值
     *
     * @param uzModuleContext
     */
    public void startHandler(final UZModuleContext uzModuleContext) {
        if (handler == null) {
            // The Handler is built on the calling thread's Looper, so the callbacks and the
            // sendBackMsg calls they make run on that thread.
            handler = new Handler(new Handler.Callback() { // 正常是1秒执行 5 次，5 Hz
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // 1 is the only message type that startGetRecordVoice posts.
                        case 1:
                            // 当且仅当当前正在录音才返回值
                            if (recordState == true) {
                                // arg1 holds the dB value computed when the message was posted, so
                                // it lags the audio by up to SPACE ms.
                                int db = msg.arg1;
                                // 直接返回音频值
                                sendBackMsg("voice", String.valueOf(db), uzModuleContext);

                            }
                            // 重新进行分贝接受的绑定
                            startGetRecordVoice();
                            break;
                    }
                    // Returning false also lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });
        }
    }


    /**
     * Integer divisor for the amplitude. Any amplitude below 1200 gives a ratio of 0 or 1 and
     * therefore 0 dB.
     */
    private int BASE = 600;

    /**
     * Delay in milliseconds between samples. 200 ms gives about five "voice" results per second.
     */
    private int SPACE = 200;// 间隔取样时间

    Handler handler;

    /**
     * 获取录音声音大小，每过指定间隔时间就重启一次
     */
    public void startGetRecordVoice() {
        // 若暂停语音输入或者无输入则停止
        if ((mediaRecorder == null) || (recordPauseState == true)) // 如果当前未录音或者录音暂停，最大音量为0
        {
            // When there is no recorder or it is paused, a 0 is still posted so that the loop does
            // not stop.
            Message message = new Message();
            message.what = 1;
            message.arg1 = 0;
            handler.sendMessageDelayed(message, SPACE);
        } else {
            try {
                // getMaxAmplitude returns the peak since the previous call. For example, 12000 /
                // 600 gives a ratio of 20, and 20 * log10(20) ≈ 26.02 truncates to 26.
                int ratio = mediaRecorder.getMaxAmplitude() / BASE;
                int db = 0;// 当前分贝值
                if (ratio > 1) {
                    db = (int) (20 * Math.log10(ratio));
                }
                Message message = new Message();
                message.what = 1;
                message.arg1 = db;
                handler.sendMessageDelayed(message, SPACE);
            } catch (Exception e) {
                // 麦克风被占用，无法录入语音
                e.printStackTrace();
                // A failed amplitude read also posts 0, which keeps the loop alive.
                Message message = new Message();
                message.what = 1;
                message.arg1 = 0;
                handler.sendMessageDelayed(message, SPACE);
            }
        }
    }


    /**
     * 开始录制
     *
     * @param module
     */
    private synchronized void startRecord(final UZModuleContext module) {
        // 新建文件                初始化录音
        final File file = new File(recordFilePath);
        // The probe runs before the state check, so the microphone is opened briefly even for a
        // call that will be rejected.
        boolean waitRecord = validateMicAvailability(); // 假如麦克风异常就进行异常返回
        Log.d(TAG, "startRecord: 对应状态是：" + waitRecord);
        // A second start while recording is refused. When paused, recordState is false, so a start
        // goes on to the reuse branch.
        if (recordState == true) {
            sendBackMsg("failed", "录音中，无法继续开始", module);
        } else if (waitRecord == true) { // 继续等待录音
            try {
                // A new recorder is configured in the order MediaRecorder requires: source,
                // format, encoder and output file, then prepare and start.
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                    //这一步是将声音文件压缩成amr格式保存，也可以调整成其他格式保存
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mediaRecorder.setOutputFile(file.getAbsolutePath());
                    mediaRecorder.prepare();
                    // 开始录音
                    mediaRecorder.start();
                } else {
                    try {
                        // 假如当前存在先从录音播放中重新记录，那么就调整下
                        if (recordState == true) {
                            mediaRecorder.setOnErrorListener(null);
                            mediaRecorder.setOnInfoListener(null);
                            mediaRecorder.setPreviewDisplay(null);
                            mediaRecorder.stop();
                            mediaRecorder.release();
                        }
                        //这一步是将声音文件压缩成amr格式保存，也可以调整成其他格式保存
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mediaRecorder.setOutputFile(file.getAbsolutePath());
                        mediaRecorder.prepare();
                        // 开始录音
                        mediaRecorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so that the outer catch sends a single "failed" answer.
                        throw e;
                    }
                }

                // This is reached after either the new-recorder branch or the reuse branch has
                // started, and the file path is sent back as the "start" result.
                recordState = true;
                Log.d(TAG, "jsmethod_startRecord: 开始录音中...");
                sendBackMsg("start", recordFilePath, module);
            } catch (Exception e) {
                sendBackMsg("failed", "录音失败：麦克风被占用", module);
                Log.d(TAG, "jsmethod_startRecord: 无法录音...");
                e.printStackTrace();
            }
        } else {
            sendBackMsg("failed", "录音失败：麦克风被占用", module);
        }
    }

    /**
     * Tests the microphone by opening a 44100 Hz mono AudioRecord, then starting and stopping it.
     * It returns false if the recorder is not stopped at first, does not enter the recording
     * state, or throws IllegalStateException. The probe recorder is always released.
     */
    public static boolean validateMicAvailability() {
        boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT,
                        44100);
        try {
            // A fresh recorder should report stopped. Any other state marks the microphone
            // unavailable, but the start is still attempted.
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;

            }

            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;

            }
            recorder.stop();
        } catch (IllegalStateException e) { // 未初始化的录音对象无法开始录音
            available = false;
        } finally {
            recorder.release();
        }

        return available;
    }


    /**
     * 暂停录音，会自动判断当前安卓版本是否不允许
     *
     * @param module
     */
    public synchronized void jsmethod_pauseRecord(final UZModuleContext module) {
        // 还没暂停的话再执行暂停操作
        if (recordState == true) {
            // Clearing recordState silences the "voice" results, and setting recordPauseState
            // makes the sampler post 0 on each tick.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 安卓版本允许才执行暂停功能
                recordState = false;
                mediaRecorder.pause();
                recordPauseState = true;
                sendBackMsg("pause", "暂停成功", module);
            } else { // 安卓版本不够不支持的时候返回提示
                sendBackMsg("error", "当前安卓版本不支持暂停，请直接结束", module);
            }
        } else { // 未在录音时返回提示
            sendBackMsg("error", "没有录音操作，无法暂停", module);
        }
    }

    /**
     * 获取当前的录音文档时长
     *
     * @param module
     */
    public void jsmethod_getDurtation(final UZModuleContext module) {
        // 首先获取文件路径，没有就以默认录音路径返回
        String mediaPath = module.optString("path", recordFilePath);
        Log.d(TAG, "jsmethod_getDurtation: 路径是：" + mediaPath);
        if (!"".equals(mediaPath)) { // 存在路径再继续执行
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mediaPath);
                mediaPlayer.prepare();
                // MediaPlayer reports the duration in milliseconds, and that number is sent as a
                // string.
                int durtation = mediaPlayer.getDuration();
                Log.d(TAG, "jsmethod_getDurtation: 时长是：" + durtation);
                sendBackMsg("success", String.valueOf(durtation), module);
            } catch (IOException e) {
                e.printStackTrace();
                sendBackMsg("error", "", module);
            } finally {
                mediaPlayer.release();
            }
        } else {
            sendBackMsg("error", "", module);
        }

    }


    /**
     * 继续暂停的录音
     *
     * @param module
     */
    public synchronized void jsmethod_continueRecord(final UZModuleContext module) {
        // 当前的录制状态，假如是暂停状态再进行开始
        if (recordPauseState == true) {
            // Continuing requires a prior successful pause, which can only happen on API 24+.
            recordPauseState = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 安卓版本允许才继续录制
                mediaRecorder.resume();
                recordState = true;
                sendBackMsg("resume", "已恢复录制", module);
            } else { // 安卓版本不够时返回提示
                sendBackMsg("error", "当前安卓版本不支持继续录制", module);
            }
        } else { // 未处于暂停状态时返回提示
            sendBackMsg("error", "暂停状态读取错误，无法继续", module);
        }

    }

    /**
     * 结束录音返回参数（没有分段的情况）
     *
     * @param module
     */
    public void jsmethod_stopRecord(final UZModuleContext module) {
        // 直接尝试进行结束录音的操作，当不存在返回默认录音操作
        // Stopping runs on a new thread, so the result is sent from that thread rather than the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor as the synchronized methods, so a stop cannot interleave
                // with a pause, continue, close or start in progress.
                synchronized (ModuleRecord.this) {
                    // 结束录音,如果是暂停状态调整到结束状态
                    boolean stopped = false;
                    try {
                        // A paused recorder is resumed first on API 24+ so that stop is called from
                        // the recording state. A failure, or no recording at all, is answered as
                        // an error, and the recorder is released and the state below reset either
                        // way.
                        if ((recordPauseState == true) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                            mediaRecorder.resume();
                        }
                        mediaRecorder.stop();
                        stopped = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                        }
                    }

                    // The recorder and flags are reset after release regardless of the outcome, so
                    // the next start creates a fresh recorder.
                    mediaRecorder = null;
                    recordState = false;
                    // 重置录音分段序列
                    recordIndex = 1;
                    recordPauseState = false;
                    if (stopped) {
                        // A successful stop answers with the main file path, for example
                        // "/x/cache/article_record_index.amr".
                        sendBackMsg("stop", recoedMainFilePath, module);
                    } else {
                        sendBackMsg("failed", "结束录音出现错误", module);
                    }
                }
            }
        }).start();

    }

    /**
     * 重置一些全局信息
     */
    private void resetRecord() {
        // Only the main file is deleted. Its absence is not an error.
        recordIndex = 1;
        if (new File(recoedMainFilePath).exists()) {
            new File(recoedMainFilePath).delete();
        }
    }

    // 返回信息
    private void sendBackMsg(String state, String infos, UZModuleContext module) {
        // 返回对应信息
        JSONObject ret = new JSONObject();
        // If building or sending the answer throws, the same object is passed to the error
        // callback instead.
        try {
            ret.put("state", state);
            ret.put("infos", infos);
            module.success(ret, false);
        } catch (Exception e) {
            module.error(ret, false);
        }
    }

}

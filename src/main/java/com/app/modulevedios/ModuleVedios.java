/*
 * Exposes video utilities to the hybrid web layer as jsmethod_ entry points. Each one reads its
 * arguments from a UZModuleContext and answers through sendBackMsg with a state string and an
 * infos string. Metadata lookups use the platform MediaMetadataRetriever, while frame grabs use
 * FFmpegMediaMetadataRetriever and then write JPEGs to disk through the two setBitmapToFile
 * helpers. Several methods reply from worker threads. Compression and the four-frame cover list
 * send many callbacks through one context, so the caller must tell them apart by state.
 */
package com.app.modulevedios;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;

import org.json.JSONObject;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ModuleVedios extends UZModule {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    static String TAG="回调信息";


    public ModuleVedios(UZWebView uzWebView) {
        super(uzWebView);
    }


    /**
     * 压缩视频
     *
     * @param uzModuleContext path：要被压缩的文件地址 （无默认）  compressVideoPath 压缩后的文件的地址
     *                        1、start
     *                        2、progress 进度，附带一个额外的百分比
     *                        3、success
     *                        4、failed
     */
    public void jsmethod_compressVedio(final UZModuleContext uzModuleContext) {

        final String path = uzModuleContext.optString("path", "");
        final String compressVideoPath = uzModuleContext.optString("compressVideoPath", "");

        // Both paths must be non-empty; otherwise a single error with a parameter message is sent
        // and no file is touched.
        if (!"".equals(compressVideoPath) && !"".equals(path)) {
            //如果压缩文件已经存在了，那么销毁了
            if ((new File(compressVideoPath)).exists()) {
                (new File(compressVideoPath)).delete();
            }

            // The old output is removed before the input is checked, so a missing source file
            // still deletes an existing file at compressVideoPath.
            final boolean exists = (new File(path)).exists();

            if (exists) {
                // Each listener event is relayed as its own callback on the same context: onStart,
                // onSuccess and onFail map to start, success and failed with empty infos.
                VideoCompress.compressVideoLow(path, compressVideoPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        sendBackMsg("start", "", uzModuleContext);
                    }

                    @Override
                    public void onSuccess() {
                        sendBackMsg("success", "", uzModuleContext);
                    }

                    @Override
                    public void onFail() {
                        sendBackMsg("failed", "", uzModuleContext);
                    }

                    @Override
                    public void onProgress(float percent) {

                        // The percent is sent as its String.valueOf text, e.g. 42.5f becomes 42.5.
                        sendBackMsg("progress", String.valueOf(percent), uzModuleContext);
                    }
                });
            } else {
                sendBackMsg("error", "视频文件不存在", uzModuleContext);
            }
        } else {
            sendBackMsg("error", "参数不对", uzModuleContext);
        }
    }


    //得到视频的尺寸和方向，返回JSON
    public void jsmethod_getVediosInfo(final UZModuleContext uzModuleContext) {
        final String path = uzModuleContext.optString("path", "");
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Extraction runs on a new thread, so the method returns at once and the result
            // arrives from that worker thread; the outer catch only covers creating and starting
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mediaMetadataRetriever.setDataSource(path);
                        String strWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String strHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        int width = Integer.parseInt(strWidth);
                        int height = Integer.parseInt(strHeight);
                        int orientation = 0;//横屏是1，竖屏是2
                        // Square videos fall into the else branch and count as portrait (2).
                        if (width > height) {
                            orientation = 1;
                        } else {
                            orientation = 2;
                        }
                        // JSON is built by concatenation, e.g. 1920 by 1080 gives
                        // {"width":1920,"height":1080,"org":1}; it is sent inside infos as a
                        // string, not as a nested object.
                        String infos = "{\"width\":" + width + ",\"height\":" + height + ",\"org\":" + orientation + "}";
                        Log.d(TAG, "jsmethod_getVediosWidthAndHeight: 对应的orientation：" + width + "___" + height);
                        sendBackMsg("success", infos, uzModuleContext);
                    } catch (Exception e) { // 路径无效或缺少宽高信息
                        sendBackMsg("error", "", uzModuleContext);
                    } finally {
                        // Release runs on both paths, so the retriever is freed even after a parse
                        // failure.
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();


        } catch (Exception e) {
            sendBackMsg("error", "", uzModuleContext);
        }
    }

    //得到选中视频的时长（秒）
    public void jsmethod_getVediosDurations(UZModuleContext uzModuleContext) {
        final String path = uzModuleContext.optString("path", "");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Runs synchronously on the caller's thread, unlike the width and height lookup.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Milliseconds become whole seconds by integer division, so 65999 ms reports 65.
            int videoDuration = Integer.parseInt(duration) / 1000;
            sendBackMsg("success", String.valueOf(videoDuration), uzModuleContext);

        } catch (Exception ex) {
            // A missing duration key makes parseInt throw, so this branch also covers files
            // without that key; the exception message is appended to infos.
            sendBackMsg("error", "错误是：" + ex.getMessage(), uzModuleContext);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    //获取选择视频的大小
    public void jsmethod_getVedioSize(UZModuleContext uzModuleContext) {
        String path = uzModuleContext.optString("path", "");
        if ("".equals(path)) {
            sendBackMsg("error", "参数不对", uzModuleContext);
        } else {
            boolean exist = (new File(path).exists());
            if (exist) {
                String size = getVideoSize(new File(path)); // 读取失败时为空
                sendBackMsg("".equals(size) ? "error" : "success", size, uzModuleContext);
            } else {
                sendBackMsg("error", "视频文件不存在", uzModuleContext);
            }
        }
    }

    /**
     * Returns the file length in units of 1048576 bytes as a decimal string with two places,
     * rounded half-up, e.g. 5767168 bytes gives 5.50; an open or size failure is printed and
     * leaves the empty string.
     */
    private static String getVideoSize(File video) {
        FileChannel fc = null;
        String result = "";
        try {
            fc = new FileInputStream(video).getChannel();
            BigDecimal fileSize = new BigDecimal(fc.size())
                    .divide(new BigDecimal(1048576), 2,
                            RoundingMode.HALF_UP);
            result = fileSize + "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // fc stays null when the stream could not be opened, so close is attempted only for a
            // channel that was obtained.
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 在指定的视频中截取某一帧，按原尺寸保存为封面
     *
     * @param uzModuleContext
     * @path 视频路径
     * @coverPath 导出的封面的路径
     * @duration 要截取的时间
     */
    public void jsmethod_getSelectVedioCover(final UZModuleContext uzModuleContext) {

        String path = uzModuleContext.optString("path", "");
        final String coverPath = uzModuleContext.optString("coverPath", "");
        // duration is in seconds and defaults to 0, which asks for the frame nearest the start.
        final double duration = uzModuleContext.optDouble("duration", 0);
        if (!"".equals(path) && !"".equals(coverPath)) {
            final FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                // setDataSource runs on the caller's thread, so a bad path fails here and is
                // reported before any thread starts; only the frame grab and the file write run in
                // the background.
                retriever.setDataSource(path);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //FFMmpegMediaMetadataRetriever A simple helper class to retrieve common metadata from FFmpeg supported media content.是类

                        int microseconds = (int) (duration * 1000 * 1000);//秒数*1000*1000获取的是微秒
                        Log.d(TAG, "run: 对应的帧率是：" + microseconds);

                        // OPTION_CLOSEST asks for the frame nearest the exact time rather than a
                        // nearby key frame, e.g. duration 2.5 requests 2500000 microseconds.
                        Bitmap bitmap = retriever.getFrameAtTime(microseconds, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                        // The retriever is released right after the single grab and before the
                        // null check, so it is freed on both outcomes.
                        retriever.release();
                        if (bitmap == null) { // 该时间没有可解码的帧，例如超出视频时长
                            sendBackMsg("failed", " ，请稍后再试", uzModuleContext);
                            return;
                        }
                        // Scaling to the bitmap's own width and height keeps the cover at the
                        // frame's original resolution.
                        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        setBitmapToFileForSelectBigCover(newbitmap, coverPath, uzModuleContext);
                    }
                }).start();

            } catch (Exception e) {
                sendBackMsg("failed", " ，请稍后再试", uzModuleContext);
            }

        } else {
            sendBackMsg("error", "参数不能为空", uzModuleContext);
        }
    }

    //得到视频的图片，平均取出来4张，适应于封面选取
    //path:要取出图片的地址，maxPx：压缩后的单边最大值
    public void jsmethod_getPicsListsForCovers(final UZModuleContext uzModuleContext) {
        String path = uzModuleContext.optString("path", "");
        // maxPx caps the shorter scaled side and defaults to 150.
        final int maxPx = uzModuleContext.optInt("maxPx", 150);//压缩后的单边最大值
        if (!"".equals(path) && path != null) {
            final FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String duration = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration is read before the thread starts, so an unreadable file or a missing
                // duration key throws into the catch below instead of reaching the worker.
                final int durationMillis = Integer.parseInt(duration);//毫秒数

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Four grabs at i thirds of the duration sample the start, both thirds and
                        // the end, e.g. 9000 ms gives 0, 3000000, 6000000 and 9000000
                        // microseconds.
                        int interval = durationMillis / 3;//截取的时间间隔（毫秒）
                        for (int i = 0; i < 4; i++) {
                            // Casting to long before multiplying keeps the microsecond value from
                            // overflowing int on long videos.
                            long index = (long) i * interval * 1000;
                            Bitmap bitmap = retriever.getFrameAtTime(index, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                            if (bitmap == null) { // 该时间没有可解码的帧，例如正好在视频结尾
                                // continue keeps the loop going after a failed grab, so error
                                // callbacks can arrive mixed with success callbacks for the other
                                // slots.
                                sendBackMsg("error", "出现错误", uzModuleContext);
                                continue;
                            }
                            //边长大于maxPx的时候，做图片分辨率的压缩,
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int multiple = getImgForSmallMultiple(bitmapWidth, bitmapHeight, maxPx);
                            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / multiple, bitmap.getHeight() / multiple, true);
                            // Each save runs on a further thread, so the four files may finish and
                            // report in any order; the id in the reply tells which slot each one
                            // fills.
                            setBitmapToFileForSelectCover(newbitmap, i, uzModuleContext);
                        }
                        // Release waits until all four grabs are done, since the same retriever
                        // serves every iteration.
                        retriever.release();
                    }
                }).start();
            } catch (Exception ex) {
                ex.printStackTrace();
                sendBackMsg("error", "出现错误", uzModuleContext);
            }
        } else {
            // An empty path answers with the state null rather than error.
            sendBackMsg("null", "", uzModuleContext);
        }
    }

    //(程序缩放图片)
    private int getImgForSmallMultiple(int width, int height, int maxPx) {
        // Finds the smallest divisor from 2 to 30 that brings either side under maxPx, e.g. 1920
        // by 1080 with maxPx 150 returns 8 (1080/8 = 135), giving 240 by 135; if either side is
        // already at most maxPx, or no divisor up to 30 is enough, the result is 1.
        if (width > maxPx && height > maxPx) {
            for (int i = 2; i <= 30; i++) {
                int a = width / i;
                int b = height / i;
                if (a < maxPx || b < maxPx) {
                    return i;
                }
            }
        }
        return 1;
    }

    //你把图片储存到指定的地址中去，于此同时返回
    private void setBitmapToFileForSelectBigCover(Bitmap bitmap, String path, UZModuleContext uzModuleContext) {
        // Runs on the caller's thread, which for cover grabs is already the worker thread.
        File file = new File(path);
        if (file.exists()) {
            Log.d(TAG, "run: 文件要被删除");
            file.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Always writes JPEG at quality 100, whatever extension path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The reply state is getSuccess, with the written path as infos.
            sendBackMsg("getSuccess", path, uzModuleContext);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "run: 异常了");
            sendBackMsg("failed", " ，请稍后再试", uzModuleContext);
        }
        //顺便回收图片
        bitmap.recycle();
    }


    //你把图片储存到指定的地址中去，于此同时返回
    private void setBitmapToFileForSelectCover(final Bitmap bitmap, final int id, final UZModuleContext uzModuleContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Files go to a caches folder at the root of external storage; mkdir creates only
                // that last folder and relies on the storage root existing.
                String path = Environment.getExternalStorageDirectory() + "/" + "caches/";
                Log.d(TAG, "run: 文件夹地址是：" + path);
                // Names depend only on id, so each run replaces files 0 to 3 from the previous run
                // after the delete below.
                String fileName = "jxbzVedioTmpCache_" + id + ".jpg";
                Log.d(TAG, "run: 地址是：" + path + fileName);
                File file = new File(path + fileName);
                File folder = new File(path);//文件夹是否存在，不存在就创建一个吧
                if (!folder.exists()) {
                    folder.mkdir();
                }
                if (file.exists()) {
                    Log.d(TAG, "run: 文件要被删除");
                    file.delete();
                }
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // infos joins the full path and the slot id with a comma, e.g.
                    // .../caches/jxbzVedioTmpCache_2.jpg,2.
                    sendBackMsg("getSuccess", path + fileName + "," + id, uzModuleContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d(TAG, "run: 异常了");
                    sendBackMsg("error", "出现错误", uzModuleContext);
                }
                //顺便回收图片
                bitmap.recycle();
            }
        }).start();
    }

    /**
     * 返回的信息的读取类
     *
     * @param state
     * @param infos
     * @param uzModuleContext start   success   failed
     */
    public void sendBackMsg(String state, String infos, UZModuleContext uzModuleContext) {
        // Every reply has the same two-key shape, state and infos, both strings, so callers branch
        // on state.
        JSONObject ret = new JSONObject();

        try {
            ret.put("state", state);
            ret.put("infos", infos);
            // Replies go through success even for error and failed states; the error callback is
            // used only if building the JSON throws.
            uzModuleContext.success(ret, false);
        } catch (Exception e) {
            uzModuleContext.error(ret, false);
        }

    }

}

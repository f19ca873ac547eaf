/*
 * Builds and drives a custom media notification with id 5 whose buttons send broadcasts to the
 * playMusic*Receiver classes, plus a repeating timer callback and a time toast. Each jsmethod_
 * method reads its arguments from a UZModuleContext and answers through its success or error
 * calls. jsmethod_pusher must run first: its first call creates the manager, the collapsed and
 * expanded RemoteViews, the button PendingIntents and the Notification, and keeps them in fields.
 * The setters then change those views and re-post them. Button events are answered through the
 * static uzContext saved by that first call. Cover art is downloaded on a background thread,
 * rounded to 80x80 and put into both views.
 */
package com.example.modulenotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleNotification extends UZModule {

    /**
     * Context saved by the first full jsmethod_pusher call. All five button receivers report
     * through it, so every later button event goes to that call's callback, not to the context of
     * whichever method ran last.
     */
    public static UZModuleContext uzContext = null;

    public static UZResourcesIDFinder uzResourcesIDFinder;

    /**
     * Keeps the web view in this class's own webView field as well as handing it to the base
     * class.
     */
    public ModuleNotification(UZWebView webView) {
        super(webView);
        this.webView = webView;
    }

    public static Boolean loadOver = false;
    public static Boolean bigLoadState = false;
    UZWebView webView;


    LinearLayout linearLayout;
    /**
     * 关闭loading页
     *
     * @param uzContext
     */
    public void jsmethod_closeLoading(final UZModuleContext uzContext) {
        removeViewFromCurWindow(linearLayout);
    }

    public static int add = 0;

    protected void onDestroy() {

    }

    /**
     * Gate read by the timer runnable on each tick. jsmethod_clearTimeWhile clears it, and
     * jsmethod_timeWhile sets it again before starting a loop.
     */
    public Boolean setTimeState = true;

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the module, and
     * the timer runnable runs there.
     */
    Handler mHandler = new Handler();
    UZModuleContext setcontext;

    /**
     * Current timer runnable, kept so the next jsmethod_timeWhile call can remove its pending post
     * before starting a new loop.
     */
    Runnable whileSet;
    Runnable whileSet1;

    public void jsmethod_pushIt(final UZModuleContext uzContext) {

    }

    /**
     * Stops the loop lazily. The runnable already posted runs once more, sees false and does not
     * repost, so up to 5 seconds can pass before it ends. No callback is sent to this caller.
     */
    public void jsmethod_clearTimeWhile(final UZModuleContext uzContext) {
        setTimeState = false;
    }


    Handler mHandler1 = new Handler();

    public static Boolean setTimelisten = true;

    /**
     * Sends the same {state: success} object on the first tick and then every 5000 ms until
     * setTimeState is false. Removing the old runnable first keeps repeated calls from running two
     * loops at once; the earlier caller simply stops getting ticks.
     */
    public void jsmethod_timeWhile(final UZModuleContext uzModuleContext) {
        final JSONObject backRes = new JSONObject();
        mHandler.removeCallbacks(whileSet);
        // Reset here so a loop started after jsmethod_clearTimeWhile does not stop on its first
        // tick.
        setTimeState = true;
        try {
            backRes.put("state", "success");

            // 每5秒回调一次，直到setTimeState被置为false
            whileSet = new Runnable() {
                @Override
                public void run() {
                    if (setTimeState == true) {
                        Log.d("notifylog", "计时器被执行了一次哈");
                        uzModuleContext.success(backRes, false);
                        // Reposting this same object, not a new one, is what lets
                        // removeCallbacks(whileSet) find it and remove it.
                        mHandler.postDelayed(this, 5000);
                    } else {
                        mHandler.removeCallbacks(whileSet);
                    }
                }
            };

            // post runs the first tick on the next Looper pass rather than after 5 seconds.
            mHandler.post(whileSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsmethod_testIt(final UZModuleContext uzContext) {

    }


    /**
     * Formats local time without zero padding, so 9:07:03 shows as 9:7:3.
     */
    public void jsmethod_toastShow(final UZModuleContext uzContext) {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, so 1 is added to show the first month as 1.
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) + "";
        String second = calendar.get(Calendar.SECOND) + "";

        String fullTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        Toast.makeText(context(), "我被执行了一次,时间是：" + fullTime, Toast.LENGTH_SHORT).show();
    }


    /**
     * False until jsmethod_pusher has built the notification; after that, pusher calls only update
     * text and image. jsmethod_closeNotify and the close receiver set it back to false, so the
     * next pusher rebuilds everything.
     */
    public static boolean notifyOpenState = false;

    /**
     * Collapsed and expanded layouts of the same notification. Every change is applied to both,
     * then posted again with notify(5, myNotification) so the shown notification picks it up.
     */
    public RemoteViews normalView;
    public RemoteViews bigView;
    /**
     * Static copy of myManager so the close receiver, which has no module instance, can cancel id
     * 5.
     */
    public static NotificationManager myManagers;
    public NotificationManager manager;
    NotificationManager myManager;
    /**
     * Built once by the first full jsmethod_pusher and posted again by every update. It is
     * assigned only when SDK_INT is at least JELLY_BEAN.
     */
    Notification myNotification = null;


    /**
     * Returns at once and does the work on a new thread: download, decode, round to 80x80 with
     * 10-pixel corners, set on song_file in both layouts, then post id 5 again. A failure is
     * reported as {sub: imgDownFailed} through the static uzContext, not the caller's context. An
     * empty address does nothing.
     */
    public void setFile(final String fileUrl) {
        // 开辟线程下载图片，设置为通知栏的播放图片
        Log.d(TAG, "setFile: 图片地址是：" + fileUrl);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap downloaded = null;
                URLConnection connection = null;
                InputStream bis = null;
                // An empty address downloads nothing.
                if (!"".equals(fileUrl)) {
                    try {
                        URL url = new URL(fileUrl);
                        connection = url.openConnection();
                        // The cast means a URL that is not HTTP throws ClassCastException into the
                        // catch below and is reported as a failed download.
                        int fileLength = ((HttpURLConnection) connection).getContentLength();
                        connection.connect();
                        // 下载文件
                        bis = connection.getInputStream();
                        // The buffer size comes from the content length, or is 8192 when the
                        // server sends none (-1). An empty body (0) makes this constructor throw
                        // IllegalArgumentException, and the download is reported as failed.
                        BufferedInputStream bin = new BufferedInputStream(bis, fileLength != -1 ? fileLength : 8192);
                        downloaded = BitmapFactory.decodeStream(bin);

                        // If decoding fails, downloaded is null and the result is null as well; the
                        // views then get a null bitmap.
                        Bitmap bitmap = getRoundBitmapByShader(downloaded, 80, 80, 10, 0);

                        normalView.setImageViewBitmap(R.id.song_file, bitmap);
                        bigView.setImageViewBitmap(R.id.song_file, bitmap);
                        // Posting again is what makes the new bitmap appear in the shown
                        // notification.
                        myManager.notify(5, myNotification);
                        bin.close();
                        bis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject fileErrorBack = new JSONObject();
                        try {
                            fileErrorBack.put("sub", "imgDownFailed");
                            // The failure goes out through success with sub set to imgDownFailed.
                            // error is reached only if building that object throws.
                            uzContext.success(fileErrorBack, false);
                        } catch (Exception fileErr) {
                            uzContext.error(fileErrorBack, false);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Scales the source to exactly outWidth x outHeight, without keeping its aspect ratio, through
     * the shader's matrix. It then paints a rounded rectangle inset by padding, leaving the
     * corners transparent. For example, a 200x100 source with an 80x80 output gets scales 0.4 and
     * 0.8. With padding 0, as setFile passes, the full 80x80 area is filled. Null input returns
     * null.
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radius, int padding) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 1f forces float division; integer division would turn 80/200 into 0.
        float widthScale = outWidth * 1f / width;
        float heightScale = outHeight * 1f / height;
        Matrix matrix = new Matrix();
        matrix.setScale(widthScale, heightScale);
//按输出尺寸创建一个新的空白bitmap对象
        Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

//Shader:用shader把原bitmap缩放后绘制到输出区域内
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);

        // Inset by padding on each side; padding 0 gives the full output area.
        RectF rectf = new RectF(padding, padding, outWidth - padding, outHeight - padding);//新建一个RectF对象
        canvas.drawRoundRect(rectf, radius, radius, paint);      //drawRoundRect:绘制一个圆角矩形，Rect就是出入的rectf对象，rx：X轴上的圆角半径，ry：y轴上的圆角半径，paint绘制
        // The green border is drawn only for a positive padding. The stroke is centred on the rect
        // edge, so half its width falls in the padding band and half over the image.
        if (padding > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.GREEN);
            borderPaint.setStyle(Paint.Style.STROKE);  //设置描边样式
            borderPaint.setStrokeWidth(padding);  //设置画笔宽度
            canvas.drawRoundRect(rectf, radius, radius, borderPaint);      //drawRoundRect:绘制一个圆角矩形，Rect就是出入的rectf对象，rx：X轴上的圆角半径，ry：y轴上的圆角半径，paint绘制
        }
        return outBitmap;
    }

    public static String TAG = "通知栏";

    /**
     * 初始化核心通知并推送
     *
     * @param uzContext
     */
    public void jsmethod_pusher(final UZModuleContext uzContext) {
        if (notifyOpenState) {
            String musicName = uzContext.optString("musicName", "");
            String songer = uzContext.optString("songer", "");
            String file = uzContext.optString("file", "");
            if (musicName != "") {
                normalView.setTextViewText(R.id.song_name, musicName);
                bigView.setTextViewText(R.id.song_name, musicName);
            }
            if (songer != "") {
                Log.d(TAG, "jsmethod_pusher: 修改了数据");
                normalView.setTextViewText(R.id.auth_name, songer);
                bigView.setTextViewText(R.id.auth_name, songer);
            }
            myManager.notify(5, myNotification);
            if (file != "") {
                setFile(file);
            }
        } else {
            this.uzContext = uzContext;
            JSONObject ret = new JSONObject();

            // On the first build, missing text falls back to placeholder strings. In the update
            // branch above, missing arguments leave the current text as it is.
            String musicName = uzContext.optString("musicName", "示例音乐");
            String songer = uzContext.optString("songer", "示例音乐");
            String file = uzContext.optString("file", "");


            myManager = (NotificationManager) uzContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            normalView = new RemoteViews(uzContext.getContext().getPackageName(), R.layout.layout_notify); //加载自定义布局文件
            normalView.setTextViewText(R.id.song_name, musicName);
            normalView.setTextViewText(R.id.auth_name, songer);
            // Clearing these flags makes each receiver ignore its next broadcast and only re-arm.
            // On SDK 26+ that next broadcast is the explicit one sent just below, so no button
            // press is reported for it. Below SDK 26 nothing is sent here, so the first real tap
            // of each button is the one absorbed.
            playMusicCloseReceiver.constructState = false;
            playMusicPlayReceiver.constructState = false;
            playMusicReceiver.constructState = false;
            playMusicRightReceiver.constructState = false;
            playMusicOpenReceiver.constructState = false;

            bigView = new RemoteViews(uzContext.getContext().getPackageName(), R.layout.layout_notify_big); //加载自定义布局文件
            bigView.setTextViewText(R.id.song_name, musicName);
            bigView.setTextViewText(R.id.auth_name, songer);

            Intent preSongIntent = new Intent(ACTION_PRE_SONG);
            preSongIntent.putExtra("modeId", 100);
            Intent nextSongIntent = new Intent(ACTION_NEXT_SONG);
            nextSongIntent.putExtra("modeId", 101);
            Intent closeSongIntent = new Intent(ACTION_CLOSE_SONG);
            closeSongIntent.putExtra("modeId", 102);
            Intent playSongIntent = new Intent(ACTION_PLAY_SONG);
            playSongIntent.putExtra("modeId", 103);
            Intent openAppIntent = new Intent(ACTION_OPEN_APP);
            openAppIntent.putExtra("modeId", 104);
            // Launch intent of the host package, kept static for the open receiver to copy.
            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            launchIntent = uzContext.getContext().getPackageManager().getLaunchIntentForPackage(uzContext.getContext().getPackageName());

            // Setting a component makes each intent explicit, which manifest-declared receivers
            // need on SDK 26+. The same explicit intents then back the PendingIntents below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 如果是8.0或以上的系统的话。
                preSongIntent.setComponent(new ComponentName(uzContext.getContext(), playMusicReceiver.class));
                uzContext.getContext().sendBroadcast(preSongIntent);

                nextSongIntent.setComponent(new ComponentName(uzContext.getContext(), playMusicRightReceiver.class));
                uzContext.getContext().sendBroadcast(nextSongIntent);

                closeSongIntent.setComponent(new ComponentName(uzContext.getContext(), playMusicCloseReceiver.class));
                uzContext.getContext().sendBroadcast(closeSongIntent);

                playSongIntent.setComponent(new ComponentName(uzContext.getContext(), playMusicPlayReceiver.class));
                uzContext.getContext().sendBroadcast(playSongIntent);

                openAppIntent.setComponent(new ComponentName(uzContext.getContext(), playMusicOpenReceiver.class));
                uzContext.getContext().sendBroadcast(openAppIntent);
            }

            // 获取各个 朝向意图的广播PendingIntent
            PendingIntent preSongPendingIntent = PendingIntent.getBroadcast(uzContext.getContext(), 0, preSongIntent, 0);
            PendingIntent nextSongPendingIntent = PendingIntent.getBroadcast(uzContext.getContext(), 1, nextSongIntent, 0);
            PendingIntent closeSongPendingIntent = PendingIntent.getBroadcast(uzContext.getContext(), 2, closeSongIntent, 0);
            PendingIntent playSongPendingIntent = PendingIntent.getBroadcast(uzContext.getContext(), 3, playSongIntent, 0);
            PendingIntent openAppPendingIntent = PendingIntent.getBroadcast(uzContext.getContext(), 4, openAppIntent, 0);

            // Each action is bound to two or three view ids, so tapping any of them triggers it.
            // playBtn and pauseBtn share one intent, and the receiver reports only a toggle.
            normalView.setOnClickPendingIntent(R.id.leftButton, preSongPendingIntent);
            normalView.setOnClickPendingIntent(R.id.leftClick, preSongPendingIntent);

            normalView.setOnClickPendingIntent(R.id.rightButton, nextSongPendingIntent);
            normalView.setOnClickPendingIntent(R.id.rightClick, nextSongPendingIntent);

            normalView.setOnClickPendingIntent(R.id.closeButton, closeSongPendingIntent);
            normalView.setOnClickPendingIntent(R.id.closeBtn, closeSongPendingIntent);

            normalView.setOnClickPendingIntent(R.id.subButton, playSongPendingIntent);
            normalView.setOnClickPendingIntent(R.id.pauseBtn, playSongPendingIntent);
            normalView.setOnClickPendingIntent(R.id.playBtn, playSongPendingIntent);


            // Tapping the title or the cover art sends the open-app broadcast; the receiver starts
            // the activity.
            normalView.setOnClickPendingIntent(R.id.song_name, openAppPendingIntent);
            normalView.setOnClickPendingIntent(R.id.song_file, openAppPendingIntent);


            // The expanded layout gets the same bindings, so the buttons work in both notification
            // sizes.
            bigView.setOnClickPendingIntent(R.id.leftButton, preSongPendingIntent);
            bigView.setOnClickPendingIntent(R.id.leftClick, preSongPendingIntent);

            bigView.setOnClickPendingIntent(R.id.rightButton, nextSongPendingIntent);
            bigView.setOnClickPendingIntent(R.id.rightClick, nextSongPendingIntent);

            bigView.setOnClickPendingIntent(R.id.closeButton, closeSongPendingIntent);
            bigView.setOnClickPendingIntent(R.id.closeBtn, closeSongPendingIntent);

            bigView.setOnClickPendingIntent(R.id.subButton, playSongPendingIntent);
            bigView.setOnClickPendingIntent(R.id.pauseBtn, playSongPendingIntent);
            bigView.setOnClickPendingIntent(R.id.playBtn, playSongPendingIntent);


            bigView.setOnClickPendingIntent(R.id.song_name, openAppPendingIntent);
            bigView.setOnClickPendingIntent(R.id.song_file, openAppPendingIntent);


            Notification.Builder builder = new Notification.Builder(uzContext.getContext()); //利用Build.Builder（）设置
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                Log.d("版本信息", "24");
                // SDK 24+ adds the expanded view. SDK 16 to 23 uses only normalView and turns off
                // sound, vibration and lights; the later setVibrate(null) and setSound(null) calls
                // replace the earlier values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            /*
                    使用大图布局
             */
                    Log.d("notifylog", "走了大图设置的操作哦");

                    builder.setContentTitle(musicName)
                            .setContent(normalView)
                            .setSubText("")// 内容
                            .setOngoing(true)// 设置不可被滑动的通知内容
                            .setTicker(musicName)
                            .setSmallIcon(R.drawable.ico)//设置图标
                            .setWhen(System.currentTimeMillis())
                            .setCustomBigContentView(bigView)
                            .setPriority(Notification.PRIORITY_HIGH);
                } else {
            /*
                    使用小图布局
             */
                    Log.d("notifylog", "走了小图的操作");
                    builder.setContentTitle(musicName)
                            .setContent(normalView)
                            .setSubText("")// 内容
                            .setOngoing(true)// 设置不可被滑动的通知内容
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setVibrate(new long[]{0})
                            .setSound(null)
                            .setTicker(musicName)
                            .setSmallIcon(R.drawable.ico)//设置图标
                            .setVibrate(null)
                            .setSound(null)
                            .setLights(0, 0, 0)
                            .setPriority(Notification.PRIORITY_HIGH);
                }
            }

            // On SDK 26+ the notification is tied to a channel whose id is the package name, with
            // high importance and no sound, lights or vibration. Repeated full builds reuse that
            // id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Log.d("版本通知", "走了我这个信息");
                NotificationChannel mChannel = new NotificationChannel(uzContext.getContext().getPackageName(), "通知", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription("no sound");
                mChannel.setSound(null, null);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                myManager.createNotificationChannel(mChannel);
                builder.setChannelId(uzContext.getContext().getPackageName());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myNotification = builder.build();
            }
            myManagers = myManager;
            // Id 5 is the one notification id used by every update and cancel here and in the
            // close receiver.
            myManager.notify(5, myNotification);

            // When file is empty, setFile does nothing, so no cover is set until a later call
            // supplies one.
            setFile(file);

            try {
                ret.put("sub", "success");
                uzContext.success(ret, false);
            } catch (Exception e) {
                uzContext.error(ret, false);
            }
            // Set only after the answer is sent, so the next call switches to update mode.
            notifyOpenState = true;
        }

    }


    /**
     * Assigned by jsmethod_setMusicPaused through this.uzContext1, which also answers that call.
     */
    public static UZModuleContext uzContext1 = null;

    /**
     * 在通知栏中设置播放中的信息文案
     *
     * @param uzContext
     */
    public void jsmethod_setMusicInfo(final UZModuleContext uzContext) {
        this.uzContext3 = uzContext;
        String musicName = uzContext.optString("musicName", "");
        String songer = uzContext.optString("songer", "");
        String file = uzContext.optString("file", "");

        if (musicName != "") {
            normalView.setTextViewText(R.id.song_name, musicName);
            bigView.setTextViewText(R.id.song_name, musicName);
        }

        if (songer != "") {
            Log.d(TAG, "jsmethod_pusher: 修改了数据");
            normalView.setTextViewText(R.id.auth_name, songer);
            bigView.setTextViewText(R.id.auth_name, songer);
        }
        myManager.notify(5, myNotification);

        if (file != "") {
            setFile(file);
        }


    }

    /**
     * Assigned by jsmethod_setMusicPlay, which answers through it.
     */
    public static UZModuleContext uzContext2 = null;

    /**
     * 手动设置关闭音频图标切换为暂停
     *
     * @param uzContext
     */
    public void jsmethod_setMusicPaused(final UZModuleContext uzContext) {

        // Shows pauseBtn and hides playBtn in both layouts. Both buttons carry the same play/pause
        // intent, so only the icon changes, not what a tap sends.
        this.uzContext1 = uzContext;
        normalView.setViewVisibility(R.id.playBtn, View.GONE);
        normalView.setViewVisibility(R.id.pauseBtn, View.VISIBLE);
        bigView.setViewVisibility(R.id.playBtn, View.GONE);
        bigView.setViewVisibility(R.id.pauseBtn, View.VISIBLE);
        myManager.notify(5, myNotification);

        JSONObject backInfo = new JSONObject();
        try {
            backInfo.put("sub", "设置暂停");
            uzContext1.success(backInfo, false);
        } catch (JSONException e) {
            e.printStackTrace();
            uzContext1.error(backInfo);
        }
    }

    /**
     * Assigned by jsmethod_setMusicInfo; the shown code does not otherwise read it.
     */
    public static UZModuleContext uzContext3 = null;

    /**
     * 手动设置关闭音频图标切换为播放
     *
     * @param uzContext
     */
    public void jsmethod_setMusicPlay(final UZModuleContext uzContext) {

        // The reverse of jsmethod_setMusicPaused: playBtn visible, pauseBtn gone, in both layouts.
        this.uzContext2 = uzContext;
        normalView.setViewVisibility(R.id.playBtn, View.VISIBLE);
        normalView.setViewVisibility(R.id.pauseBtn, View.GONE);
        bigView.setViewVisibility(R.id.playBtn, View.VISIBLE);
        bigView.setViewVisibility(R.id.pauseBtn, View.GONE);
        myManager.notify(5, myNotification);
        JSONObject backInfo = new JSONObject();
        try {
            backInfo.put("sub", "设置播放");
            uzContext2.success(backInfo, false);
        } catch (JSONException e) {
            e.printStackTrace();
            uzContext2.error(backInfo);
        }

    }

    /**
     * 取消通知栏中的通知
     *
     * @param uzContext
     */
    public void jsmethod_setMusicStop(final UZModuleContext uzContext) {

        myManager.cancel(5);
        JSONObject retBack = new JSONObject();
        try {
            retBack.put("sub", "关闭");
            uzContext.success(retBack, false);
        } catch (JSONException e) {
            e.printStackTrace();
            uzContext.error(retBack);
        }

    }


    /**
     * 关闭核心通知
     *
     * @param uzContext
     */
    public void jsmethod_closeNotify(final UZModuleContext uzContext) {
        // Unlike jsmethod_setMusicStop, this clears notifyOpenState, so the next jsmethod_pusher
        // rebuilds views, intents and channel. No callback is sent.
        notifyOpenState = false;
        myManager.cancel(5);
    }

    public static Intent launchIntent = null;

    public static String playerSubThings = "";

    /**
     * 设置音频图片
     *
     * @param uzContext
     */
    public void jsmethod_setMusicFile(final UZModuleContext uzContext) {

        String file = uzContext.optString("file", "");
        if (!"".equals(file)) {
            setFile(file);
        }
    }


    /**
     * Actions carried by the five button intents. On SDK 26+ the intents also name their receiver
     * class; below that, the action is all they are delivered by.
     */
    private static String ACTION_PRE_SONG = "action.presong";
    private static String ACTION_NEXT_SONG = "action.nextsong";
    private static String ACTION_CLOSE_SONG = "action.closesong";
    private static String ACTION_PLAY_SONG = "action.playsong";
    private static String ACTION_OPEN_APP = "action.openapp";

}

/*
 * Shows an animated loading indicator by cycling a frame's foreground through thirteen drawables.
 * jsmethod_showLoad inflates the layout, sizes its inner frame in dp and inserts it with the given
 * size and margins. The first call also creates the Handler and a Timer that posts to it every 50
 * ms. Each message advances a counter, and setGif swaps the foreground. jsmethod_closeLoad only
 * removes the view; the timer keeps ticking.
 */
package com.example.moduleload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Timer;
import java.util.TimerTask;

public class ModuleLoad extends UZModule {
    public ModuleLoad(UZWebView webView) {
        super(webView);
    }

    public static UZModuleContext mContenxt;
    /**
     * Shared between showLoad and setGif and reassigned on every show, so the running animation
     * always draws into the latest inflated layout.
     */
    FrameLayout frameLayout = null;
    Handler handler;
    private View mFloatLayout = null;
    private boolean gifCreateState=false;



    public void jsmethod_showLoad(final UZModuleContext uzModuleContext) {
        mContenxt = uzModuleContext;
        final int width = uzModuleContext.optInt("width");
        final int height = uzModuleContext.optInt("height");
        int l = uzModuleContext.optInt("left", 0);
        int t = uzModuleContext.optInt("top", 0);
        int r = uzModuleContext.optInt("right", 0);
        int b = uzModuleContext.optInt("bottom", 0);
        int gifWidth = uzModuleContext.optInt("gifWidth", 200);
        int gifHeight = uzModuleContext.optInt("gifHeight", 200);

        // Non-null means an earlier showLoad ran, so the old view is removed and the existing
        // handler and timer are reused; only the first call starts a timer.
        if (mFloatLayout != null) {
            removeViewFromCurWindow(mFloatLayout);
        } else {
            // The handler must exist before the timer starts, because the first tick fires with no
            // delay and calls handler.sendEmptyMessage.
            createFrameGif(uzModuleContext);

            // advances the loading animation one frame every 50 ms
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                                public void run() {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                    , 0, 50);
        }

        mFloatLayout = LayoutInflater.from(mContenxt.getContext()).inflate(UZResourcesIDFinder.getResLayoutID("frame_gif"), null);
        frameLayout = mFloatLayout.findViewById(R.id.frameIt);
        // The inner frame's size is given in dp and converted; for example, the default 200 at
        // density 2.0 gives 400 pixels.
        frameLayout.getLayoutParams().width = dip2px(mContenxt.getContext(), gifWidth);
        frameLayout.getLayoutParams().height = dip2px(mContenxt.getContext(), gifHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.setMargins(l, t, r, b);
        insertViewToCurWindow(mFloatLayout, lp, "", true);
    }


    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 1.5 dp at
        // density 3.0 is 4.5, and adding 0.5 truncates to 5.
        return (int) (dipValue * scale + 0.5F);
    }

    public void jsmethod_closeLoad(final UZModuleContext uzModuleContext) {
        // mFloatLayout stays set, so the next showLoad takes the removal branch instead of
        // starting a second timer.
        removeViewFromCurWindow(mFloatLayout);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 401 px at density 2.0 is 200.5, which rounds
        // to 201.
        return (int) (pxValue / scale + 0.5F);
    }


    @SuppressLint("HandlerLeak")
    public void createFrameGif(final UZModuleContext uzModuleContext){
        // A no-argument Handler runs handleMessage on the thread that created it, so the timer
        // thread never touches the view directly.
        handler = new Handler() {
            int i=0;
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    i++;
                    // The counter lives in the handler and keeps counting across shows; the modulo
                    // maps it to 1..13 (i=1 gives 2, i=12 gives 13, i=13 gives 1), so one full
                    // cycle takes 13 ticks, about 650 ms.
                    setGif(i % 13 + 1, uzModuleContext);
                }
                super.handleMessage(msg);
            }
        };
    }



    /**
     * Loads all thirteen drawables on each call and sets only the one selected by i as the frame's
     * foreground; values outside 1..13 leave the foreground unchanged.
     */
    void setGif(int i, UZModuleContext uzModuleContext){
        Drawable d1 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00000);
        Drawable d2 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00001);
        Drawable d3 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00002);
        Drawable d4 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00003);
        Drawable d5 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00004);
        Drawable d6 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00005);
        Drawable d7 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00006);
        Drawable d8 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00007);
        Drawable d9 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00008);
        Drawable d10 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00009);
        Drawable d11 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00010);
        Drawable d12 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00011);
        Drawable d13 = uzModuleContext.getContext().getResources().getDrawable(R.drawable.load_00012);
        switch (i) {
            case 1:
                frameLayout.setForeground(d1);
                break;
            case 2:
                frameLayout.setForeground(d2);
                break;
            case 3:
                frameLayout.setForeground(d3);
                break;
            case 4:
                frameLayout.setForeground(d4);
                break;
            case 5:
                frameLayout.setForeground(d5);
                break;
            case 6:
                frameLayout.setForeground(d6);
                break;
            case 7:
                frameLayout.setForeground(d7);
                break;
            case 8:
                frameLayout.setForeground(d8);
                break;
            case 9:
                frameLayout.setForeground(d9);
                break;
            case 10:
                frameLayout.setForeground(d10);
                break;
            case 11:
                frameLayout.setForeground(d11);
                break;
            case 12:
                frameLayout.setForeground(d12);
                break;
            case 13:
                frameLayout.setForeground(d13);
                break;
            default:
                break;
        }
    }


}

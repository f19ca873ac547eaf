/*
 * Shows a draggable overlay window that hosts a WebView loaded from a bundled asset page and
 * exchanges events with it. showFloatWindow lazily builds the layout, WebView and window
 * parameters on first use, then adds the view to the WindowManager at a remembered or default
 * position; the methods that touch the window need that call to have happened first. Touches on
 * the layout and on the WebView share one handler that moves the window vertically and calls page
 * functions through sendIt, while js-scheme links from the page are intercepted and reported to
 * the script side. Much of the state is static and shared by all instances.
 */
package com.example.modulexuanfu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;

public class FloatItalkBtn implements View.OnTouchListener {

    // 小悬浮窗View的参数
    private WindowManager.LayoutParams mWindowParams;
    // 父View的窗口管理者
    private WindowManager mWindowManager;
    private Context mContext;
    private Context nContext;
    // 小悬浮窗
    private View mFloatLayout;  // 整个悬浮窗
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the screen position keeps
     * the grabbed spot under the finger while dragging.
     */
    private float mInViewX;  // 相对初始点x
    private float mInViewY;  // 相对初始点y
    private float mDownInScreenX;  // 相对于初始点x
    private float mDownInScreenY;  // 相对于初始点y
    private float mInScreenX; // 当前点x
    private float mInScreenY;  // 当前点y
    private float lastX=0;  // 悬浮窗相对点x
    private float lastY=0;  // y
    /**
     * Horizontal position fixed on first show; dragging keeps x at this value and moves only y.
     */
    public static int windowX;
    public static int pageWidth; //整个页面的宽度
    private TextView infoText; //悬浮文本
    /**
     * When false, touch events are ignored and the window cannot be dragged.
     */
    public Boolean touchMoveState=true;  //屏幕移动状态
    public static boolean initFloatWindowState;  //初始化状态

    //打开自闭
    public static boolean openState;
    static WebView webView; //悬浮框网页

    //webview悬浮文件状态
    public static Boolean touchWebview=false;  //是否在触屏的状态下
    public static boolean webviewTouch=false;  //是否有触屏动作


    public FloatItalkBtn(Context context) {
        mContext = context;
    }

    private void initFloatWindow() {
        initFloatWindowState=true;

        mFloatLayout=LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("layout_italk"), null);
        mFloatLayout.setLongClickable(true);
        mFloatLayout.setOnTouchListener(this);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Static, so sendIt on any instance talks to the most recently built WebView.
        webView = (WebView) mFloatLayout.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //使用js
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景透明
        webView.setVerticalScrollBarEnabled(false);//不显示竖直滚动条
        webView.setHorizontalScrollBarEnabled(false);//不显示横向滚动条
        webView.getBackground().setAlpha(0);
        webView.loadData("", "text/html", "UTF-8");
        webView.loadDataWithBaseURL(String.valueOf(mContext.getAssets()), "","text/html","utf-8",null);
        webView.loadUrl("file:///android_asset/writeItalkBtn.html"); //相对地址
        // Touches on the WebView go to the same drag handler as the layout; because that handler
        // returns false, the WebView still gets the events for its own page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { //执行窗口画面移动事件
                return floatLayoutTouch(event);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            //拦截网页中js://协议的请求，交由模块处理
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Any js-scheme URL is swallowed by returning true so the WebView does not
                // navigate; only the writeIt authority produces a report.
                if (uri.getScheme().equals("js")) {
                    //js我可以自己约定
                    if (uri.getAuthority().equals("writeIt")) {
                        JSONObject ret=new JSONObject();
                        try{
                            ret.put("state","writeIt");
                            ModuleXuanfu.uzContext.success(ret,false);
                        }catch(Exception e){
                            ModuleXuanfu.uzContext.error(ret,false);
                        }
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        // 设置小悬浮窗参数
        mWindowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath while the overlay
        // floats above it.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.gravity = Gravity.START | Gravity.TOP;
        //width和height是以px为单位
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    public void sendIt(final String act,final String text){
        // Posted to the WebView's thread because WebView calls must run there; requires webView to
        // have been built by showFloatWindow first.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+"callJS('"+escapeJs(act)+"','"+escapeJs(text)+"');");
            }
        });
    }

    // 转义js单引号字符串中的特殊字符
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled; for example it's becomes it\'s inside the single-quoted JS argument. A null
        // argument comes back null and is concatenated as the text null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    //触摸事件
    public boolean onTouch(View v, MotionEvent event) {
        return floatLayoutTouch(event);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 301 px at density 2.0 gives 150.5 +
        // 0.5, cast to 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public  static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    MotionEvent motionEventer;
    private boolean floatLayoutTouch(MotionEvent event) {
        motionEventer=event;
        if (touchMoveState) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInViewX = event.getX();
                    mInViewY = event.getY();
                    mDownInScreenX=event.getRawX();
                    mDownInScreenY = event.getRawY() - getSysBarHeight(mContext);
                    mInScreenX = event.getRawX();
                    mInScreenY = event.getRawY() - getSysBarHeight(mContext);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("目标","ACTION_MOVE");
                    mInScreenX = event.getRawX();
                    mInScreenY = event.getRawY() - getSysBarHeight(mContext);
                    mWindowParams.x = windowX;
                    // New top edge is the finger's screen y minus where it grabbed the view: raw y
                    // 900, bar height 60 and grab offset 40 give y 800.
                    mWindowParams.y = (int) (mInScreenY - mInViewY);
                    if (touchWebview == false) {
                        touchWebview = true;
                        sendIt("showTouchBox","");
                    }
                    mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
                    lastX = mWindowParams.x;
                    lastY = mWindowParams.y;
                    break;
                case MotionEvent.ACTION_UP:
                    touchWebview = false;
                    Log.d("拖动事件：","结束了，对应的x轴为："+mWindowParams.x);
                    // Picks the page side from the window's left edge plus 80 px against half the
                    // screen width: on a 1080 px screen, x 500 gives 580 >= 540, so the right box
                    // is shown.
                    if(mWindowParams.x+80>=pageWidth/2){
                        sendIt("showRightTouchBox","" );
                    }else{
                        sendIt("showLeftTouchBox","");
                    }
                    if (mDownInScreenX > mInScreenX) { //左划
                    } else if (mDownInScreenX == mInScreenX) { //原地滑动
                        break;
                    } else { //右划
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns false so the event is never consumed and the touched view still handles it.
        return false;
    }

    /*
    目标：设置悬浮按钮的位置
     */
    public void setXY(String x,String y){
        // Float.valueOf throws NumberFormatException on non-numeric input; x is parsed but the
        // window is always placed at x 0, with y taken from the argument.
        mInViewX=Float.valueOf(x);
        mInViewY=Float.valueOf(y);
        mWindowParams.x = 0;
        mWindowParams.y = (int) mInViewY;
        Log.d("坐标","y为："+mWindowParams.y);
        mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
    }

    public void showFloatWindow() {
        if(initFloatWindowState==false){  //首次触发初始化方法
            initFloatWindow();
        }
        // A view without a parent has not been added yet; checking this avoids adding the same
        // view twice, which WindowManager rejects.
        if (mFloatLayout.getParent() == null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            pageWidth=outMetrics.widthPixels;
            if(openState==false){//首次显示
                //             dp转化为px（然后四舍五入取整）
                int top=dip2px(mContext,120);
                openState=true;
                // First show puts the window 120 dp above the bottom, less the status bar height,
                // with x set to the full screen width.
                mWindowParams.y = outMetrics.heightPixels-getSysBarHeight(mContext)-top;
                mWindowParams.x = outMetrics.widthPixels;
                windowX=mWindowParams.x;
                lastX = mWindowParams.x;
                lastY = mWindowParams.y;
            }else {
//              最新悬浮窗位置
                mWindowParams.x=(int)lastX;
                mWindowParams.y=(int)lastY;
            }
            // 小悬浮窗
            mWindowManager.addView(mFloatLayout, mWindowParams);
        }
    }
    //隐藏悬浮框
    public void hideFloatWindow() {
        if (mFloatLayout.getParent() != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
    //设置悬浮窗透明度
    public void setFloatLayoutAlpha(boolean isTranslucent) {
        // 透明度  1.0f不透明
        if (isTranslucent) {
            mFloatLayout.setAlpha(0.5f);
        } else {
            mFloatLayout.setAlpha(1f);
        }
    }

    /**
     * 获取系统状态栏的高度，失败时返回0
     */
    public static int getSysBarHeight(Context context) {
        // Reads the framework's internal dimen resource id for status_bar_height by reflection and
        // resolves it to pixels; any failure prints the trace and leaves 0. Called on every touch
        // event.
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}

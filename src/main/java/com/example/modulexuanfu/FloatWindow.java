/*
 * Shows a small floating icon as an application window that holds a WebView loading floatIco.html.
 * It works the same way as FloatPlayerWindow. showFloatWindow builds the window once and adds it,
 * first at the right edge halfway down the screen and afterwards at the last dragged position.
 * Touches on the root and on the WebView reach floatLayoutTouch, which moves the icon only
 * vertically and calls the page's callJS through sendIt when a drag starts and ends. Of the js
 * scheme URLs the page opens, downIt is reported through the static ModuleXuanfu.uzContext, while
 * webview is only logged and toasted.
 */
package com.example.modulexuanfu;

import android.annotation.SuppressLint;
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
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;

public class FloatWindow implements OnTouchListener{
    
	private float lastX=0;
	private float lastY=0;
	
	private Context mContext;
	private Context nContext;
    private View mFloatLayout;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    private TextView infoText;

    static WebView webView;
    
    public static boolean webviewTouch=false;//webview是否被触摸的标识
    /**
     * This flag is static, so once any instance sets it, showFloatWindow skips initialization for
     * all instances of this class.
     */
    public static boolean initFloatWindowState=false;//是否初始化状态判断
    
    public static boolean openState=false;//窗口打开的一个状态
    public static int pageWidth=0;//屏幕的宽度
    public static int windowX=0;
    /**
     * mInViewY is the press offset inside the icon. ACTION_MOVE subtracts it so the icon follows
     * the finger without jumping.
     */
    private float mInViewX;
    private float mInViewY;
    private float mInScreenX;
    private float mInScreenY;
    private float mDownInScreenX;
    private float mDownInScreenY;
    
    public Boolean touchMoveState=true;//是否开启小球的触摸移动
    public static Boolean touchWebview=false;//是否已经进入拖动状态的判断
  	MotionEvent motionEventer;

    public FloatWindow(Context context){
        mContext = context;
    }
    /**
     * 初始化浮窗和其中的webview
     */
    private void initFloatWindow(){
    	 initFloatWindowState=true;
    	 
        // The layout is found by name through UZResourcesIDFinder. Because this object listens on
        // the long-clickable root, touches outside the WebView drag the icon too, and MOVE and UP
        // keep arriving after DOWN.
        mFloatLayout = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("layout_xuanfu"), null);
        mFloatLayout.setLongClickable(true);
        mFloatLayout.setOnTouchListener(this);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
         mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

     
        webView=(WebView) mFloatLayout.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);           
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);//背景透明
        webView.setVerticalScrollBarEnabled(false);//隐藏纵向滚动条   
        webView.setHorizontalScrollBarEnabled(false);       
        webView.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
        webView.loadData("", "text/html", "UTF-8"); 
        webView.loadDataWithBaseURL(String.valueOf(mContext.getAssets()), "", "text/html", "utf-8", null);
        // The last of the three loads wins, so floatIco.html is the page shown.
        webView.loadUrl("file:///android_asset/floatIco.html");
        // Returns false so the WebView keeps handling its own touches while the same events drive
        // the drag.
        webView.setOnTouchListener(new OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				floatLayoutTouch(event);
				return false;
			}
		});
        webView.setWebViewClient(new WebViewClient() {       	 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {             
                Uri uri = Uri.parse(url);
                // 如果url的协议 = js
                if ( uri.getScheme().equals("js")){
                    //如果 authority = webview
                    if (uri.getAuthority().equals("webview")){
                        String query = uri.getQuery();                     
                        String[] content_value = query.split("\\&");
                        	Log.d("打印信息",uri.getQueryParameter("name"));
                        	Toast.makeText(mContext, "获取到了对应的信息哈", Toast.LENGTH_SHORT).show();
                    }else if (uri.getAuthority().equals("downIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","downIt");
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    }           
                    // Every js scheme URL is consumed, whether listed above or not, so the WebView
                    // never tries to open it.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
 
        });
        
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        
        mWindowParams.format = PixelFormat.RGBA_8888;//记
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//记
        mWindowParams.gravity = Gravity.START | Gravity.TOP;//记
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    
    /**
     * Runs callJS(act, text) in the page on the WebView's thread. JSONObject.quote escapes each
     * value into a JavaScript string literal. showFloatWindow must already have created the static
     * webView.
     */
    public void sendIt(final String act,final String text){
        // 向JS传值
        webView.post(new Runnable() {
            @Override
            public void run() {
               webView.loadUrl("javascript:callJS("+JSONObject.quote(act)+","+JSONObject.quote(text)+");");
            }
        });
	}
	@Override
    public boolean onTouch(View view, MotionEvent event) {
		return floatLayoutTouch(event);
	}

	/**
	 * For example, 390 px at density 3 gives 130 + 0.5, which truncates to 130 dp.
	 */
	public static int px2dip(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
		
	/**
	 * Gives the same vertical drag as in FloatPlayerWindow. It always returns false, so the
	 * touched view also handles the event.
	 */
	private boolean floatLayoutTouch(MotionEvent event) {
		motionEventer=event;//刷新一下这个东西
		if(touchMoveState){//如果允许触摸移动的话
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	
	        	mInViewX = event.getX();// 相对于小悬浮窗的x坐标
	        	mInViewY = event.getY();// 相对于小悬浮窗的y坐标
	        	
	        	
			    mDownInScreenX = event.getRawX();// 相对于屏幕左上角的x坐标值（注意：该值与手机是否有无通知栏无关）
			    mDownInScreenY = event.getRawY() - getSysBarHeight(mContext);
			    
			    mInScreenX = event.getRawX();// 相对于屏幕左上角的x坐标值（注意：该值与手机是否有无通知栏无关）
			    mInScreenY = event.getRawY() - getSysBarHeight(mContext);
	            break;
        case MotionEvent.ACTION_MOVE:
        	Log.d("目标","ACTION_MOVE");
        	mInScreenX = event.getRawX();
		    mInScreenY = event.getRawY() - getSysBarHeight(mContext);
        	mWindowParams.x =windowX;
		    // For example, raw y 800, status bar 63 and press offset 30 put the top edge at 707.
		    mWindowParams.y =(int) (mInScreenY - mInViewY);
		    if(!touchWebview){//记
		    	touchWebview=true;
			    sendIt("showTouchBox","");
			    
		    }
        	mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
        	lastX=mWindowParams.x;
        	lastY=mWindowParams.y;
        	break;
        case MotionEvent.ACTION_UP:
        	touchWebview=false;
        	Log.d("拖动事件：","结束了，对应的x轴为："+mWindowParams.x);
        	int comparePoint=pageWidth/2;
        	// With pageWidth 1080 the split point is 540. The default x of 1080 gives 1160 >= 540,
        	// so the page gets showRightTouchBox.
        	if((mWindowParams.x+80)>=(comparePoint)){
        		sendIt("showRightTouchBox","");
        	}else{
        		sendIt("showLeftTouchBox","");
        	}
        	
        case MotionEvent.ACTION_CANCEL:
            break;
        default:
            break;
        }
		}
		return false;
	}
	
	 /**
	  * Moves the icon only vertically. y is truncated, so "250.9" gives 250, and x becomes 0
	  * whatever is passed. Non-numeric text throws NumberFormatException, and mWindowParams exists
	  * only after showFloatWindow has run.
	  */
	 public void setXY(String x,String y){
		 mInViewX=Float.valueOf(x);
		 mInViewY=Float.valueOf(y);
		 //x轴参数一直都是0,0在最左边
		 mWindowParams.x =0;
		 mWindowParams.y =(int) mInViewY;
		 Log.d("坐标","y为："+mWindowParams.y);
	       mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
	 }


    public void showFloatWindow(){
    	if(!initFloatWindowState){
    	initFloatWindow();	
    	}
        if (mFloatLayout.getParent() == null) {//确认浮窗还没有被添加
        	int widthPx = 0;
        	int heightPx=0;
        	DisplayMetrics dm = new DisplayMetrics();
        	mWindowManager.getDefaultDisplay().getMetrics(dm);
        	widthPx = dm.widthPixels;//屏幕宽
        	heightPx = dm.heightPixels;//屏幕高
        	pageWidth=widthPx;
        	if(!openState){
        		//第一次打开时把浮窗放在屏幕右侧中间
            	openState=true;
            	heightPx=(heightPx/2);
            	// For example, height 1920 and status bar 63 give y = 960 - 63 = 897, and x is set
            	// to the full width, such as 1080.
            	mWindowParams.y =heightPx-getSysBarHeight(mContext);
        		mWindowParams.x=widthPx;
        		windowX=mWindowParams.x;//X值是固定的
            	lastX=mWindowParams.x;
        		// Recorded here and after each drag, so later reopens restore the latest spot.
        		lastY=mWindowParams.y;
        	}else{
        		mWindowParams.x =(int) lastX;
        		mWindowParams.y =(int) lastY;
        	}
        	mWindowManager.addView(mFloatLayout, mWindowParams);
        }
    }

    public void hideFloatWindow(){
        // Removes the icon only while it is attached. Its position stays in lastX and lastY for
        // the next show.
        if (mFloatLayout.getParent() != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }
    
    public void setFloatLayoutAlpha(boolean isTranslucent){
        if(isTranslucent){
            mFloatLayout.setAlpha(0.5f);
        }else{
            mFloatLayout.setAlpha(1f);
        }
    }
    
    /*获取当前手机顶部通知栏的高度*/
	@SuppressLint("NewApi")
	public static int getSysBarHeight(Context context) {
		// Reads the status-bar height by reflection from the internal dimen resource. On any
		// failure it returns 0, and then no offset is taken off y.
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int statusBarHeightId = 0;
		int statusHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			statusBarHeightId = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusHeight;
	}
}

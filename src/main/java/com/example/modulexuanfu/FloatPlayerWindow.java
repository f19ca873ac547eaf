/*
 * Shows a floating player panel as an application window that holds a WebView loading
 * floatPlayer.html, and passes messages between that page and the module. showFloatWindow builds
 * the window through initFloatWindow while the static init flag is unset, then adds it. On the
 * first open it spans the full width near the bottom of the screen, and on later opens it returns
 * to the last dragged position. Touches on the root layout and on the WebView both go to
 * floatLayoutTouch, which moves the panel vertically and uses sendIt to tell the page when a drag
 * starts and which side it ended on. Page URLs with the js scheme are caught and reported through
 * the static ModuleXuanfu.uzContext.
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

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;

public class FloatPlayerWindow implements OnTouchListener{
    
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
     * This flag is static, so every instance of this class shares it. The first initFloatWindow
     * call sets it, and after that showFloatWindow skips initialization.
     */
    public static boolean initFloatWindowState=false;//是否初始化状态判断
    /**
     * hideFloatPlayerWindow never clears this flag, so only the first showFloatWindow uses the
     * default placement. Later calls restore lastX and lastY.
     */
    public static boolean openState=false;//窗口打开的一个状态
    public static int pageWidth=0;//屏幕的宽度
    public static int windowX=0;
    /**
     * This is the press point inside the panel at ACTION_DOWN. ACTION_MOVE subtracts mInViewY so
     * the panel keeps the same spot under the finger while it moves. setXY also overwrites both
     * values.
     */
    private float mInViewX;
      private float mInViewY;
     private float mInScreenX;
   private float mInScreenY;
    private float mDownInScreenX;
   private float mDownInScreenY;
    
    public Boolean touchMoveState=true;//是否开启小球的触摸移动
    /**
     * Set on the first ACTION_MOVE and cleared on ACTION_UP, so showTouchBox reaches the page only
     * once per drag.
     */
    public static Boolean touchWebview=false;//是否已经进入拖动状态的判断
  	MotionEvent motionEventer;

    public FloatPlayerWindow(Context context){
        mContext = context;
    }
    /**
     * 初始化浮窗和其中的webview
     */
    private void initFloatWindow(){
    	 initFloatWindowState=true;
    	 
        // The layout is resolved by name through UZResourcesIDFinder. The root gets this object as
        // its touch listener, so presses outside the WebView also drag the panel.
        mFloatLayout = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID("layout_player"), null);
        // Being long-clickable makes the root's own touch handling accept ACTION_DOWN. The
        // following MOVE and UP events therefore keep arriving even though onTouch returns false.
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
        // These are three loads in a row, and each replaces the one before. The asset page
        // floatPlayer.html is what ends up displayed.
        webView.loadData("", "text/html", "UTF-8"); 
        webView.loadDataWithBaseURL(String.valueOf(mContext.getAssets()), "", "text/html", "utf-8", null);
        webView.loadUrl("file:///android_asset/floatPlayer.html");
        // Sends the WebView's touches into the drag handler and returns false. The WebView still
        // handles the same events, so the page stays usable while it is dragged.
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
                    if (uri.getAuthority().equals("closeIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","closeIt");
                      				// uzContext holds the context of the latest show call on
                      				// ModuleXuanfu, so the report goes to that caller.
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    }else if (uri.getAuthority().equals("upIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","upIt");
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    }else if (uri.getAuthority().equals("pauseIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","pauseIt");
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    	
                    }else if (uri.getAuthority().equals("playIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","playIt");
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    }else if (uri.getAuthority().equals("itemIt")){
                      	JSONObject ret = new JSONObject();
                      	try {
                          	ret.put("state","itemIt");
                      				ModuleXuanfu.uzContext.success(ret, false);
                      			} catch (Exception e) {
                      				ModuleXuanfu.uzContext.error(ret, false);
                      			}
                    }           
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
 
        });
        
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        
        
        // RGBA_8888 keeps the transparent WebView background see-through. FLAG_NOT_FOCUSABLE
        // leaves key focus with the window behind. START|TOP makes x and y offsets from the
        // top-left corner.
        mWindowParams.format = PixelFormat.RGBA_8888;//记
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//记
        mWindowParams.gravity = Gravity.START | Gravity.TOP;//记
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    
  //给外界的一个用来调用js的方法，参数需要根据具体js的接收形式来拟定
  		public void sendIt(final String act,final String text){
  	        // 向JS传值
  	        webView.post(new Runnable() {
  	            // The call is posted to the WebView's queue, so loadUrl runs on its thread
  	            // whichever thread calls sendIt. JSONObject.quote turns each argument into an
  	            // escaped JavaScript string, so sendIt("showTouchBox","") loads
  	            // javascript:callJS("showTouchBox",""). The page must define callJS, and
  	            // showFloatWindow must already have created the static webView.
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
	 * Converts pixels to dp, rounding to the nearest value. At density 2.75, 358 px gives 130.18,
	 * plus 0.5, truncated to 130. dip2px below reverses this: 130 dp gives 357.5 + 0.5 = 358 px.
	 */
	public static int px2dip(Context context,float pxValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
  	public static int dip2px(Context context,float dipValue){
  		final float scale = context.getResources().getDisplayMetrics().density;
  		return (int) (dipValue * scale + 0.5f);
  	}
  	

		
	/**
	 * Called from both the root listener and the WebView listener. It always returns false, so the
	 * view that was touched also handles the event.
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
        // The new top edge is the raw y, minus the status-bar height, minus the press offset
        // inside the panel. For example, raw y 1000, status bar 63 and mInViewY 40 give y = 897.
        case MotionEvent.ACTION_MOVE:
        	Log.d("目标","ACTION_MOVE");
        	mInScreenX = event.getRawX();
		    mInScreenY = event.getRawY() - getSysBarHeight(mContext);
        	mWindowParams.x =windowX;
		    mWindowParams.y =(int) (mInScreenY - mInViewY);
		    if(!touchWebview){//记
		    	touchWebview=true;
			    sendIt("showTouchBox","");
			    
		    }
        	mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
        	lastX=mWindowParams.x;
        	lastY=mWindowParams.y;
        	break;
        // At the end of a drag the page is told which half the panel lies on. This case has no
        // break and drops into the ACTION_CANCEL break.
        case MotionEvent.ACTION_UP:
        	touchWebview=false;
        	Log.d("拖动事件：","结束了，对应的x轴为："+mWindowParams.x);
        	int comparePoint=pageWidth/2;
        	// The panel counts as right when x + 80 reaches half of pageWidth. With pageWidth 1080
        	// the split point is 540, so x = 0 gives 80 < 540 and sends showLeftTouchBox.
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
	  * Both strings go through Float.valueOf, so non-numeric text throws NumberFormatException.
	  * Only y moves the window: x is stored in mInViewX, but the window x is forced to 0. For
	  * example, setXY("10","300.7") puts the top edge at y 300. showFloatWindow must run first,
	  * because it creates mWindowParams and mWindowManager.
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
        		//第一次打开时把浮窗放在屏幕下方
            	int bottomOffset=dip2px(mContext,130);
            	openState=true;
            	// For example, height 1920, status bar 63 and density 3 give an offset of
            	// 130*3+0.5 = 390, so y = 1920-63-390 = 1467. The panel spans the full display
            	// width from x = 0.
            	mWindowParams.y =heightPx-getSysBarHeight(mContext)-bottomOffset;//获取完整高退到下边
        		mWindowParams.width =widthPx;
        		mWindowParams.x=0;
        		windowX=mWindowParams.x;//X值是固定的
            	// lastX and lastY are written here and after each drag, so each reopen restores
            	// the latest position.
            	lastX=mWindowParams.x;
        		lastY=mWindowParams.y;
        	}else{
        		// On a reopen after a hide, the width keeps the value set on the first open,
        		// because mWindowParams is reused.
        		mWindowParams.x =(int) lastX;
        		mWindowParams.y =(int) lastY;
        	}
        	mWindowManager.addView(mFloatLayout, mWindowParams);
        }
    }

    public void hideFloatPlayerWindow(){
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
		// Gets the status-bar height by reflection: the internal com.android.internal.R$dimen
		// class supplies the resource id of status_bar_height, and the context's resources convert
		// it to pixels. Any failure is printed and 0 is returned, so callers then subtract nothing
		// from y.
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

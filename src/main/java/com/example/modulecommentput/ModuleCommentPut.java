/*
 * Runs a full-screen comment input overlay with two emoji panels for the hosting web module.
 * jsmethod_open inflates the layout and reads two JSON face lists from classpath resources.
 * createArray turns each entry into a face object with a bitmap, stored in per-instance lists for
 * the grids and in static lists for lookup. Edits pass through the TextWatcher: a paste recorded
 * by checkParseAndFormartStr is rewritten by setTextInPut, which turns known "[name]" tokens into
 * image spans. Clicks close the overlay reporting state "close", submit reporting "sub" with the
 * text, switch between keyboard and face panel, or delete a whole face token. The static helpers
 * use the static input and mContenxt fields, so jsmethod_open must have run before any of them.
 */
package com.example.modulecommentput;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleCommentPut extends UZModule implements View.OnClickListener{

	static String TAG = "打印信息";

	/**
	 * Set by each jsmethod_open call; the static helpers take their Context from it, and every
	 * success or error callback goes to the latest open call.
	 */
	public static UZModuleContext mContenxt;

	// 返回文件夹名，路径传进来的例如head/mouth/head.json
	public String getFaceImgPath(String p) {
		// Keeps each slash-separated segment that contains no dot and rejoins them, so
		// "head/mouth/head.json" gives "head/mouth", the folder that holds the face PNGs.
		String[] array = p.split("/");
		String pathStr = "";
		for (int i=0;i<array.length;i++) {
			// Any segment with a dot is dropped, not only the file name, so "a.b/c/x.json" yields
			// just "c".
			if (array[i].indexOf(".")<0){
				if (pathStr=="")
					pathStr = array[i];
				else
					pathStr = pathStr +"/"+array[i];
			}
		}
		return pathStr;
	}

	ImageView closeImageButton;
	ImageView faceButtonSelectButton1;//普通笑脸按钮
	LinearLayout faceButtonSelectLayout1;
	LinearLayout face_1;

	ImageView faceButtonSelectButton2;//幽灵表情切换按钮
	LinearLayout faceButtonSelectLayout2;
	LinearLayout face_2;

	LinearLayout faceInner;//整个表情面板

	ImageView buttonChange1;//切换按钮：显示表情
	ImageView buttonChange2;

	ImageView delStrButton;

	LinearLayout nullBox; //透明填充盒子,点击关闭整个模块
	
	/**
	 * These lists belong to one instance and feed this panel's grids. The static lists allFaces1 and
	 * allFaces2 collect every loaded face across instances, so the static paste and lookup helpers
	 * can reach them.
	 */
	private List<Face1> faces1 = new ArrayList<Face1>();
	private List<Face2> faces2 = new ArrayList<Face2>();
	// 给所有的表情添加对应的文字
	static String allEmotionStr = "";

	//用来装全部的表情文字和图片
	static List<Face1> allFaces1 = new ArrayList<Face1>();
	static List<Face2> allFaces2 = new ArrayList<Face2>();

	//用来存放复制的文字中的开始位置索引和结束位置索引
	static int copyStartIndex = 0;
	/**
	 * The range assumes the paste lands at the selection start and is exactly copyText long:
	 * pasting "ab[x]" with the cursor at 3 gives 3 to 8.
	 */
	static int copyEndIndex = 0;
	static String copyText = "";
	static boolean copyState = false;//判断是否有复制动作

	// 定义整个悬浮窗口对象
	private View mFloatLayout = null;
	/**
	 * These are static so the static paste helpers can edit the field; each open call replaces
	 * them with the newly inflated views.
	 */
	static EditText input;
	static Button subButton1;
	static Button subButton2;

	public ModuleCommentPut(UZWebView webView) {
		super(webView);
	}

	
	/**
	 * 1 means the next setPopKeyBord takes the delayed first-raise path; jsmethod_open resets it
	 * to 1 and the first raise sets it to 2.
	 */
	static int PopKeyBordState = 1;
	/**
	 * Does nothing before open because input is still null; setText also fires textWatcher, which
	 * runs setTextInPut and then showOrHideButton.
	 */
	public void jsmethod_makeValue (UZModuleContext module){
		String text = module.optString("text", "");
		if (input!=null){
			input.setText(text);
			//刷新提交按钮
			showOrHideButton();
		}
	}
	
	public void jsmethod_open(UZModuleContext module){
		mContenxt = module;
		PopKeyBordState = 1;

		LayoutInflater inflater = LayoutInflater.from(mContenxt.getContext());

		// Inflated with no parent, so its size comes only from the full-screen layout params
		// passed to insertViewToCurWindow below.
		mFloatLayout = inflater.inflate(UZResourcesIDFinder.getResLayoutID("comment_put_box"), null);

		// 最外层透明盒子
		nullBox = (LinearLayout) mFloatLayout.findViewById(R.id.nullBox);
		nullBox.setOnClickListener(this);

		//选择普通表情
		faceButtonSelectButton1 = (ImageView) mFloatLayout.findViewById(R.id.faceButtonSelectButton1);
		faceButtonSelectLayout1 = (LinearLayout) mFloatLayout.findViewById(R.id.faceButtonSelectLayout1);
		face_1 = (LinearLayout)  mFloatLayout.findViewById(R.id.face_1);
		faceButtonSelectButton1.setOnClickListener(this);
		//选择幽灵表情
		faceButtonSelectButton2 = (ImageView) mFloatLayout.findViewById(R.id.faceButtonSelectButton2);
		faceButtonSelectLayout2 = (LinearLayout) mFloatLayout.findViewById(R.id.faceButtonSelectLayout2);
		face_2 = (LinearLayout)  mFloatLayout.findViewById(R.id.face_2);
		faceButtonSelectButton2.setOnClickListener(this);

		//表情整体样式
		faceInner = (LinearLayout) mFloatLayout.findViewById(R.id.faceInner);
		buttonChange1 = (ImageView) mFloatLayout.findViewById(R.id.buttonChange1);
		buttonChange2 = (ImageView) mFloatLayout.findViewById(R.id.buttonChange2);
		buttonChange1.setOnClickListener(this);
		buttonChange2.setOnClickListener(this);

		input = (EditText) mFloatLayout.findViewById(R.id.input);
		input.addTextChangedListener(textWatcher);

		//文本框获取焦点时隐藏表情面板
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					//关闭表情弹层
					hideFaceAll();
				}
			}
		});

		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();

		subButton1 = (Button) mFloatLayout.findViewById(R.id.subButton1);
		subButton2 = (Button) mFloatLayout.findViewById(R.id.subButton2);
		// subButton2 gets no listener here; showOrHideButton only swaps which of the two buttons
		// is visible.
		subButton1.setOnClickListener(this);

		delStrButton = (ImageView) mFloatLayout.findViewById(R.id.delStrButton);
		delStrButton.setOnClickListener(this);

		//表情包json文件路径，例如head/mouth/head.json
		String faceList1 = module.optString("faceList1", "");
		// Both paths are relative to "/assets/widget/" on the classpath and point at the JSON
		// file, not at its folder.
		String faceList2 = module.optString("faceList2", "");

		// 提示语
		String placeHolder = module.optString("hint", "");
		input.setHint(placeHolder);


		//文件夹名
		String face1Folder = getFaceImgPath(faceList1);
		String face2Folder = getFaceImgPath(faceList2);

		String jsonString1 = "";
		String jsonString2 = "";

		try {
			// The path is taken from the classpath root "/assets/widget/". It is the JSON file
			// itself, while face1Folder is the folder of its images. If no resource is found, the
			// string stays empty and createArray then throws and logs, leaving that panel empty.
			InputStream inputStream = getClass().getResourceAsStream("/assets/widget/"+faceList1);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = "";
				while ((line = reader.readLine()) != null) {
					jsonString1 += line;
				}
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "jsmethod_open: 对应的数据是："+jsonString1);

		try {
			// Same read as for the first list; lines are joined without newlines before parsing.
			InputStream inputStream = getClass().getResourceAsStream("/assets/widget/"+faceList2);
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				String line = "";
				while ((line = reader.readLine()) != null) {
					jsonString2 += line;
				}
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//用于赋值，避免重复执行做的判断
		if (faces1.size()<=0 && faces2.size()<=0){
			createArray(jsonString1,face1Folder,1);
			createArray(jsonString2,face2Folder,2);
		}



		FaceAdapter2 adapter2 = new FaceAdapter2(faces2);
		RecyclerView listView2 = (RecyclerView) mFloatLayout.findViewById(R.id.listView2);
		// Each grid shows its instance list in seven columns.
		GridLayoutManager layoutManager2 = new GridLayoutManager(mContenxt.getContext(), 7);
		layoutManager2.setOrientation(GridLayoutManager.VERTICAL);
		listView2.setLayoutManager(layoutManager2);
		listView2.setAdapter(adapter2);

		FaceAdapter1 adapter1 = new FaceAdapter1(faces1);
		RecyclerView listView1 = (RecyclerView) mFloatLayout.findViewById(R.id.listView1);
		GridLayoutManager layoutManager1 = new GridLayoutManager(mContenxt.getContext(), 7);
		layoutManager1.setOrientation(GridLayoutManager.VERTICAL);
		listView1.setLayoutManager(layoutManager1);
		listView1.setAdapter(adapter1);


		closeImageButton = (ImageView) mFloatLayout.findViewById(R.id.closeImageButton);
		closeImageButton.setOnClickListener(this);



		DisplayMetrics displayMetrics = mContenxt.getContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		// The module context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) mContenxt.getContext();
		//输入法弹出时调整窗口大小
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//窗口尺寸
		RelativeLayout.LayoutParams windowLayoutParam = new RelativeLayout.LayoutParams(width, height);
		//位置 左上右下
		windowLayoutParam.setMargins(0,0, 0, 0);
		//将视图放到添加到布局当中

		insertViewToCurWindow(mFloatLayout, windowLayoutParam,"", true);

		//弹起键盘
		setPopKeyBord();
	}

	static public void checkParseAndFormartStr() {

		// MyEditText calls this before the paste is applied, so the selection start read here is
		// where the clip text will be inserted.
		ClipboardManager clipboard = (ClipboardManager) mContenxt.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		//检测剪切板是否有内容
		ClipData clipData = clipboard.getPrimaryClip();
		// Only the first clip item is used, and it counts only if it has both "[" and "]"
		// somewhere; other pastes are left as the default paste made them.
		if (clipData!=null && clipData.getItemCount()>0){
			ClipData.Item item = clipData.getItemAt(0);
			CharSequence text = item.getText();
			//校验字符里面含有表情[a] ,否则不再处理这份粘贴的文字
			if (text!=null && text.toString().indexOf("[")>=0 && text.toString().indexOf("]")>=0){
				//复制文字
				copyText = text.toString();
				//设置复制字符串开始位置
				copyStartIndex = input.getSelectionStart();
				copyEndIndex = copyStartIndex + copyText.length();
				copyState = true;
			}
		}

	}

	/**
	 * 复制判断开始,进行相关的字符串处理
	 */
	static public void setTextInPut(){
		// Called from afterTextChanged on every edit. copyState limits the rewrite to the edit
		// right after a recorded paste, and it is cleared first because the inserts below fire
		// afterTextChanged again and would otherwise run this block repeatedly.
		if (copyState && copyText.indexOf("[")>=0 && copyText.indexOf("]")>=0){
			copyState = false;
			//复制的文字
			Log.d(TAG, "setTextInPut: 复制的数据是："+copyText);
			//先删除掉复制的文字
			input.getText().delete(copyStartIndex, copyEndIndex);
			//处理复制内容
			String[] strs = copyText.split("]", -1);
			// Splitting on "]" drops the closing brackets. For "hi[a]x[b]" this gives "hi[a",
			// "x[b", "". Every piece but the last had a "]" after it, which is added back.
			for (int i=0;i<strs.length;i++){

				//最后一段后面没有]符号
				String s = strs[i];
				// Only the last piece had no "]" after it in the clipboard text.
				boolean closed = i < strs.length - 1;

					if (s.indexOf("[")>=0 && closed){

						// lastIndexOf picks the innermost bracket: for the piece "a[b[c" the token
						// is "[c]" and "a[b" goes in as plain text.
						int startFaceIndex = s.lastIndexOf("[");

						// An index of 0 means the piece starts with the token, so there is no
						// leading text to insert.
						if (startFaceIndex>0){
							//添加不含表情的文字,这是表情文字前面的文字
							String textBeforeFace = s.substring( 0, startFaceIndex);
							int selectionStart = input.getSelectionStart();
							input.getText().insert(selectionStart, textBeforeFace);
						}

						//插入表情文字
						String faceStr = s.substring( startFaceIndex , s.length())+"]";

						//如果找到对应表情，那么插入表情图片，否则按普通文字插入
						Bitmap bitmap = getFaceBitMap(faceStr);
						if (bitmap!=null){
							selectFaceItem(faceStr,bitmap);
						}else{
							//找不到对应表情，按普通文字插入
							int selectionStart = input.getSelectionStart();
							input.getText().insert(selectionStart, faceStr);
						}


					}else{
						// Pieces without "[" and the final piece are plain text. Closed pieces get
						// their "]" back, and the empty last piece left by a trailing "]" is
						// skipped.
						if (closed){
							s = s + "]";
						}
						if (!s.equals("")){
							int selectionStart = input.getSelectionStart();
							input.getText().insert(selectionStart, s);
						}
					}

			}
		}
	}



	// 循环遍历两个对象
	static public Bitmap getFaceBitMap(String text){

		// Linear search through list 1 before list 2, so a text found in both, or found twice,
		// resolves to the first match; null means no face has that text.
		for (int i=0;i<allFaces1.size();i++){
			Face1 f = allFaces1.get(i);
			if (f.getText().equals(text) ){
				Log.d(TAG, "getFaceBitMap: 对应text为："+f.getText());
				return f.getImage();
			}
		}
		for (int i=0;i<allFaces2.size();i++){
			Face2 f = allFaces2.get(i);
			if (f.getText().equals(text) ){
				Log.d(TAG, "getFaceBitMap: 对应text为："+f.getText());

				return f.getImage();
			}
		}

		return null;
	}


	/**
	 * Hides the keyboard and removes the overlay without sending any callback, unlike the close
	 * button and the backdrop.
	 */
	public void jsmethod_close(UZModuleContext module){
		setHideKeyBord();
		//移除添加的视图
		Log.d(TAG, "jsmethod_close: 点击了关闭操作");
		removeViewFromCurWindow(mFloatLayout);
	}

	public void showOrHideButton(){
		//显示隐藏按钮
		if (!input.getText().toString().trim().equals("")) {
			subButton1.setVisibility(View.VISIBLE);
			subButton2.setVisibility(View.GONE);
		}else{
			subButton1.setVisibility(View.GONE);
			subButton2.setVisibility(View.VISIBLE);
		}
	}

	//监听文本框内容变化
	TextWatcher textWatcher = new TextWatcher() {
		/**
		 * after 文本改变之后的字符长度
		 * before 文本改变之前的字符长度
		 * start 文本改变前后长度都不变的字符序列中最左的索引
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			//粘贴字符串的情况
			setTextInPut();
			// Runs after every edit, including the inserts from setTextInPut and the deletes from
			// the delete button.
			showOrHideButton();
		}
	};

	//隐藏表情
	public void hideFaceAll() {
		buttonChange1.setVisibility(View.VISIBLE);
		buttonChange2.setVisibility(View.GONE);
		faceInner.setVisibility(View.GONE);
		Log.d(TAG, "hideFaceAll: 真的，隐藏了");
	}

	//弹起键盘
	public void setPopKeyBord(){
		// The first raise waits 50 ms on a background thread so the view is attached before the
		// keyboard toggles. If setHideKeyBord or another call changes the state first, the check
		// in the thread still only looks for 2.
		if (PopKeyBordState==1){
			PopKeyBordState = 2;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						Thread.sleep(50);
						// The thread reads the state again after the pause and toggles only if it
						// is still 2.
						if (PopKeyBordState==2){
							Log.d(TAG, "run: 弹起键盘哈");
							InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							//切换软键盘显示
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			//启动线程
			thread.start();
		}else{
			// Later raises refocus the field and toggle the keyboard at once on the calling
			// thread.
			input.setFocusable(true);
			input.setFocusableInTouchMode(true);
			input.requestFocus();
			InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			//切换软键盘显示
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setHideKeyBord(){
		Activity activity = (Activity) mContenxt.getContext();
		InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is used, so this works whichever view inside the activity
		// window has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0); //隐藏键盘
		// Clearing focus lets a later requestFocus fire the focus listener again, which hides the
		// face panel.
		input.clearFocus();
	}

	@Override
	public void onClick(View view) {
		// The close button and the transparent backdrop do the same thing: remove the overlay,
		// report state "close" and hide the keyboard.
		if (view.getId() == R.id.closeImageButton) {
			removeViewFromCurWindow(mFloatLayout);
			JSONObject results = new JSONObject();
			try {
				results.put("state", "close");
				mContenxt.success(results, false);
			} catch (Exception e) {
				// If building the JSON fails, the error callback gets whatever fields were already
				// put.
				mContenxt.error(results, false);
			}
			setHideKeyBord();
			//完成点击事件
		}else
		if (view.getId() == R.id.subButton1) {
			JSONObject results = new JSONObject();
			try {
				//关闭表情窗口，显示键盘
				hideFaceAll();
				setPopKeyBord();

				// The reported text is the raw field text, so faces appear as their "[name]"
				// strings; the overlay stays open and the field is not cleared.
				results.put("state", "sub");
				results.put("text", input.getText().toString());
				mContenxt.success(results, false);
			} catch (Exception e) {
				mContenxt.error(results, false);
			}
			//完成点击事件
		}else if (view.getId() == R.id.nullBox){

			//点击事件，关掉评论框
			removeViewFromCurWindow(mFloatLayout);

			JSONObject results = new JSONObject();
			try {
				results.put("state", "close");
				mContenxt.success(results, false);
			} catch (Exception e) {
				mContenxt.error(results, false);
			}
			setHideKeyBord();
		}else if (view.getId() == R.id.faceButtonSelectButton1) {
			face_1.setVisibility(View.VISIBLE);
			face_2.setVisibility(View.GONE);
			faceButtonSelectLayout1.setBackgroundColor( Color.rgb(244, 244, 244));
			faceButtonSelectLayout2.setBackgroundColor( Color.rgb(255, 255, 255));
		}else if (view.getId() == R.id.faceButtonSelectButton2) {
			face_1.setVisibility(View.GONE);
			face_2.setVisibility(View.VISIBLE);
			faceButtonSelectLayout1.setBackgroundColor( Color.rgb(255, 255, 255));
			faceButtonSelectLayout2.setBackgroundColor( Color.rgb(244, 244, 244));
		}else if (view.getId() == R.id.buttonChange1) {
			Log.d(TAG, "onClick: 关闭键盘，显示笑脸");
			buttonChange1.setVisibility(View.GONE);
			buttonChange2.setVisibility(View.VISIBLE);
			// Shows the face panel and hides the keyboard; buttonChange2 does the opposite.
			faceInner.setVisibility(View.VISIBLE);
			setHideKeyBord();
		}else if (view.getId() == R.id.buttonChange2) {
			hideFaceAll();
			//弹起键盘
			setPopKeyBord();
		}else if (view.getId() == R.id.input) {
			hideFaceAll();
			Log.d(TAG, "onClick: 点击了文本框");
			//弹起键盘
			setPopKeyBord();
		}else if (view.getId() == R.id.delStrButton) {
			// Deletes the character before the cursor, or a whole face token. With "hi[smile]" and
			// the cursor at 9, lastIndex is 2 and faceText is "[smile]"; if that text is in
			// allEmotionStr, chars 2 to 9 are removed together.
			if (!input.getText().toString().equals("")){
				//光标位置
				int selectionStart = input.getSelectionStart();
				//判断前面一个字符串是不是]，是不是表情
				if (selectionStart>0){
					String lastChar = input.getText().toString().substring( selectionStart-1, selectionStart);
					if (lastChar.equals("]") ){
						int lastIndex = input.getText().toString().substring( 0, selectionStart-1).lastIndexOf("[");
						if (lastIndex>=0){
							String faceName = input.getText().toString().substring( lastIndex, selectionStart-1);
							String faceText = input.getText().toString().substring( lastIndex, selectionStart);
							// For "[a]b]" with the cursor at the end, faceName is "[a]b"; it holds
							// a "]", so only the last character is deleted.
							if (faceName.indexOf("]")<0){
								//如果有的话，向前匹配 [
								//中间不含过[aaa]这样的，直接删除所有，
								if (allEmotionStr.indexOf(faceText)>= 0){
									input.getText().delete(lastIndex, selectionStart);
								}else{
									//不是表情，直接删除]
									delIndexStr(selectionStart);
								}
							}else{
								//中间含有]，只删除一个字符
								delIndexStr(selectionStart);
							}
						}else{
							//直接删除
							delIndexStr(selectionStart);
						}
					}else {
						//正常删除文字
						delIndexStr(selectionStart);
					}
				}

			}
		}
	}

	//删除文本框文字
	private void delIndexStr(int i) {
		// Removes one character before index i; every caller has checked that i is above 0.
		input.getText().delete( i-1, i);
	}



	
	// 在光标处插入表情图片
	static public void selectFaceItem(String text,Bitmap bitmap){

		// Each face is scaled to 60 by 60 pixels whatever its shape; the span covers the whole
		// text, so the field text keeps "[name]", which submit reports and delete recognizes.
		ImageSpan image = new ImageSpan(mContenxt.getContext(), imageScale(bitmap,60,60));

		SpannableString ss = new SpannableString(text);
		ss.setSpan(image, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//如果文本框没有文字那么普通添加
		if (input.getText().toString().trim().equals("")){
			input.append(ss);
		}else{
			//追加文字
			int cursor = input.getSelectionStart();
			input.getText().insert(cursor, ss);
		}

	}


	//缩放图片
	public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
		int src_w = bitmap.getWidth();
		int src_h = bitmap.getHeight();
		// Width and height are scaled separately, so a 120 by 80 bitmap gets factors 0.5 and 0.75
		// and becomes 60 by 60.
		float scale_w = ((float) dst_w) / src_w;
		float scale_h = ((float) dst_h) / src_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_w, scale_h);
		return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
	}


	//解析表情json，生成表情列表
	public void createArray(String jsonList,String folder,int listNumber){
		try {

			// Each element is read as a string and parsed again as an object; an element missing
			// "name" or "text" throws in the inner try, is logged and skipped.
			JSONArray jsonArray = new JSONArray(jsonList);
			for (int i=0;i<jsonArray.length();i++){
				String item = jsonArray.getString(i);
				String name = "";
				String text = "";
				try {
					JSONObject json = new JSONObject(item);
					name = json.get("name").toString();
					text = json.get("text").toString();
					// Texts build up ":"-separated, for example ":[a]:[b]", across every list and
					// instance; the delete button does a substring search in it.
					allEmotionStr = allEmotionStr +":"+text;
					try {
						// The image is read from folder/name.png. If it is missing, decodeStream
						// gets null, the face is still added with a null bitmap, and
						// selectFaceItem would then fail when scaling it.
						Bitmap bitmap = BitmapFactory.decodeStream(getClass().getResourceAsStream("/assets/widget/"+folder+"/"+name + ".png"));
						// 1 selects the first list, and any other number selects the second.
						if (listNumber==1){
							Face1 face = new Face1(name, text, bitmap);
							faces1.add(face);
							allFaces1.add(face);
						}else{
							Face2 face = new Face2(name, text, bitmap);
							faces2.add(face);
							allFaces2.add(face);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}

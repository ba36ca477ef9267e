/*
 * Lets a user write a comment on one news item, with an emoji panel beside the text box, and posts
 * it to the server. onCreate reads the title and id from the inherited innerBundle and fills the
 * emoji grid. The emoji panel's layout height, either 0 or 200 dp, is state shared by the emoji
 * button, the touch dispatch and the keyboard callback: each reads or changes it to open or close
 * the panel. Sending builds a JSON request. requestHandler then hides the loading dialog, and on
 * success shows a toast and closes the screen.
 */
package com.calritra.society.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calritra.society.R;
import com.calritra.society.model.BaseNetPortManager;
import com.synelio.base.utils.ScreenUtils;
import com.synelio.base.utils.ToastUtils;
import com.synelio.network.NetworkManager;
import com.synelio.network.RequestResult;
import com.synelio.network.RequestResultException;
import com.synelio.network.RequestResultHandler;
import com.synelio.network.request.JSONPostRequest;

import okhttp3.Request;

import org.json.JSONObject;

import unnamed.EmojiGridAdapter;
import unnamed.MethodFlagCache;
import unnamed.EmojiHelper;
import unnamed.StringUtils;

public class LeaveMessageActivity extends SocietyBaseActivity{
	
	/**
	 * Built in onCreate with requestHandler, which as a field initializer already exists by then.
	 */
	private BaseNetPortManager netPortManager;
	private EmojiHelper emojiManager = new EmojiHelper();
	private EmojiGridAdapter emojiAdapter;
	private InputMethodManager inputMethodManager;
	private String newsTitle;
	private int newsId;
	/**
	 * Set from the last keyboard-visible callback; only written here.
	 */
	private int keyboardHeight;
	private final int defaultValue = 0;
	
	@BindView(R.id.tv_leavemessage)
	TextView tv_leavemessage;
	@BindView(R.id.edt_leavemessage)
	EditText edt_leavemessage;
	@BindView(R.id.leavemessage_btn)
	TextView leavemessage_btn;
	@BindView(R.id.emojiIcon)
	ImageView emojiIcon;
	@BindView(R.id.whole)
	LinearLayout whole;
	@BindView(R.id.ll_edt_leavemessage)
	LinearLayout ll_edt_leavemessage;
	@BindView(R.id.emojiContentContainer)
	LinearLayout emojiContentContainer;
	
	@BindView(R.id.gridview)
	GridView gridview;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		

		if (null != innerBundle) {
			newsTitle = innerBundle.getString("newstitle", "");
			newsId = innerBundle.getInt("newsId");
			tv_leavemessage.setText(newsTitle);
		}
		
		netPortManager = new BaseNetPortManager(requestHandler, this);
		
		// Both arrays come from the same map, so position i in the grid matches emojiNames[i];
		// this relies on keySet and values listing entries in the same order.
		Integer[] emojiResIds = emojiManager.getEmojiMap().values().toArray(new Integer[0]);
    	final String[]  emojiNames = emojiManager.getEmojiMap().keySet().toArray(new String[0]);
    	
		emojiAdapter = new EmojiGridAdapter(emojiResIds);
		gridview.setAdapter(emojiAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String emoji = emojiNames[position];
				// The entry with this name acts as backspace: a DEL key-down is sent to the text
				// box instead of inserting text.
				if ("删除按钮".equalsIgnoreCase(emoji)) {
					edt_leavemessage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				} else {//插入文本
					// Inserts the emoji name at the cursor and re-renders the whole text through
					// buildEmojiText. For example, with the cursor at 1 and a 4-character name,
					// the name lands at index 1 and the cursor moves to 5, just after it.
					int index = edt_leavemessage.getSelectionStart();
					StringBuilder emojiContents = new StringBuilder(edt_leavemessage.getText().toString());
					emojiContents.insert(index, emoji);
					edt_leavemessage.setText(emojiManager.buildEmojiText(LeaveMessageActivity.this, edt_leavemessage, emojiContents.toString()));
					edt_leavemessage.setSelection(index + emoji.length());
				}
			}
			
			
		});
	}
	
	@Override
    protected void onSoftkeyboardChange(boolean visible, View contentView, int height) {
    	super.onSoftkeyboardChange(visible, contentView, height);
    	// When the keyboard appears, the emoji panel drops to height 0 at once with no animation,
    	// so the panel and the keyboard are never shown together.
    	if (visible) {//软件盘显示
    		ViewGroup.LayoutParams params = emojiContentContainer.getLayoutParams();
    		params.height = 0;
    		emojiContentContainer.setLayoutParams(params);
    		this.keyboardHeight = height;

    		//改变底部布局的大小，让它紧挨着软键盘
            //通过设置底部布局的底边距为软键盘的高度
            //然后，随着软键盘的隐藏，布局的大小也跟着变化
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) whole.getLayoutParams();
            // The bottom margin equals the keyboard height, which lifts the layout to sit on top
            // of the keyboard; the hidden branch resets it to 0.
            params2.setMargins(0, 0, 0, height);
            whole.setLayoutParams(params2);
    	} else {//软件盘隐藏
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) whole.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            whole.setLayoutParams(params);
    	}
    }
	
	@Override
	protected ViewGroup onInitContentView() {
		return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_leavemessage, null);
	}

	@Override
	protected void onInitHead() {
		super.onInitHead();
		getHeadTitle().setLetterSpacingText("");
	}

	@Override
	protected void reloadData() {

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    boolean ret = false;
	    // Only ACTION_DOWN is checked for an outside touch. Every other action goes to the window
	    // first and falls back to onTouchEvent, like the default Activity dispatch.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View view = getCurrentFocus();
	        boolean isShouldHideInput = isTouchOutside(ll_edt_leavemessage, ev);
	        if (isShouldHideInput) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null && view != null) {
	                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	            }
	            
	            // The panel counts as open whenever its height is above 0. It always collapses
	            // from 200 dp, whatever its current height is.
	            int y = emojiContentContainer.getLayoutParams().height;
	            if (y > 0) {//当表情布局可见时，
	            	
	            	ValueAnimator animator = collapseAnimator(emojiContentContainer, ScreenUtils.dp2px(this, 200.0F), 0);
		            animator.start();
	            }
	        }
	        
	        // The touch is still dispatched normally after the keyboard and panel are closed, so
	        // the tapped view also gets it.
	        ret = super.dispatchTouchEvent(ev);
	    } else {
	        if (getWindow().superDispatchTouchEvent(ev)) {
	            ret = true;
	        } else {
	        	ret = onTouchEvent(ev);
	        }
	    }
	    return ret;
	}

	/**
	 * Returns false only for a touch strictly between the view's left and right edges and below
	 * its bottom, which is the emoji area under the input row. For example, with left 0, right
	 * 1080 and bottom 900, a touch at (500, 1200) returns false and a touch at (500, 300) returns
	 * true. A touch exactly on an edge returns true.
	 */
	public  boolean isTouchOutside(View view, MotionEvent event) {
	    if (view == null) {
	        return false;
	    }
	    // Screen coordinates are used so they can be compared with getRawX/getRawY.
	    int[] leftTop = { 0, 0 };
	    // 获取输入框当前的location位置
	    view.getLocationOnScreen(leftTop);
	    int left = leftTop[0];
	    int top = leftTop[1];
	    int bottom = top + view.getHeight();
	    int right = left + view.getWidth();
	    
	    System.out.println("left=" + left);
	    System.out.println("top=" + top);
	    System.out.println("bottom=" + bottom);
	    System.out.println("right=" + right);
	    System.out.println("getRawX=" + event.getRawX());
	    System.out.println("getRawY=" + event.getRawY());
	    
	    
	    if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > bottom) {
	    	System.out.println("isShouldHideInput=false");
	        // 点击位置在该布局的左右范围内且位于其下方，不需要隐藏
	        return false;
	    } else {
	    	System.out.println("isShouldHideInput=true");
	    	
	        return true;
	    }
	}
	
	@OnClick({R.id.leavemessage_btn, R.id.emojiIcon})
	public void onClick(View view){
		// The click is handled only when isThrottled returns false. A true result drops it.
		if (MethodFlagCache.isThrottled(view.getId())) {//防抖动点击
		} else {
			//发送消息按钮
	    	if (view.getId() == R.id.leavemessage_btn) {
			
				// Empty text shows a dialog and sends nothing.
				if(StringUtils.isEmpty(edt_leavemessage.getText())){
					showMessageDialog("留言信息不能为空");
				}else{
					sendComment();	
				}
			}else if(view.getId() == R.id.emojiIcon){//表情按钮
				hideKeyboard();
				
				// The panel opens 100 ms after the keyboard is asked to hide, and only if its
				// height is still 0, so tapping the icon while the panel is open changes nothing.
				emojiIcon.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (emojiContentContainer.getLayoutParams().height == 0) {
							ValueAnimator animator = expandAnimator(emojiContentContainer, 0, ScreenUtils.dp2px(LeaveMessageActivity.this, 200.0F));
							animator.start();
						}
					}
				}, 100);
			}
	    	
		}
    	
    	
	}
	
	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(edt_leavemessage.getWindowToken(), 0);
    }
	
	
	/**
	 * 动画展开控件，实现展开效果
	 */
	private ValueAnimator expandAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(100);
		view.setVisibility(View.VISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                int value = (Integer) va.getAnimatedValue();
                System.out.println("value=" + value);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        
        return animator;
	}
	
	/**
	 * 动画伸缩控件，实现收起效果，结束后隐藏控件
	 */
	private ValueAnimator collapseAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                int value = (Integer) va.getAnimatedValue();
                
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
        	@Override
        	public void onAnimationEnd(Animator animation) {
        		super.onAnimationEnd(animation);
        		view.setVisibility(View.GONE);
        	}
        });
        return animator;
	}
    
    
	/**
     * 发表评论至服务器
     */
	public void sendComment(){
		// The dialog is hidden in requestHandler once a result arrives or the request fails.
		loadingDialog.show();
		try{
			
			JSONObject object = new JSONObject();
			// The request body has two fields, the typed text and the newsId read in onCreate.
			object.put("commentInfo", edt_leavemessage.getText().toString());
			object.put("newsId", newsId);
			
			String header = netPortManager.getNetHeaderStringValue();
			String body = object.toString();
			Request request = new JSONPostRequest("user/addComment", header, body, true,
					BaseNetPortManager.RSAPublicKey).createJSONPostRequest();
			// The request code 0 passed here is the only one requestHandler acts on.
			NetworkManager.getInstance().asynSendRequest(request, 0, requestHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * UI changes are posted through runOnUiThread, so they work whichever thread calls this
	 * handler.
	 */
	private RequestResultHandler requestHandler = new RequestResultHandler() {
		@Override
		public void handleResultMessage(final RequestResult result) {
			try {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The dialog is hidden first, before the body is parsed, so a parse
						// failure still leaves the dialog closed.
						loadingDialog.hidde();	
					}
				});
				
				// A missing "commonMsg", "resultCode" or "resultInfo" key makes getString throw.
				// The catch below then skips the rest, so no toast appears and the screen stays
				// open.
				String json = result.responseBody.string();
				JSONObject msgObj = new JSONObject(json).getJSONObject("commonMsg");
				String resultCode = msgObj.getString("resultCode");
				msgObj.getString("resultInfo");
				// Only "000000" shows the success toast and finishes. "000401" calls
				// sendLoginOutBroadcast, and any other code does nothing beyond hiding the dialog.
				if (result.what == 0) {
					if("000000".equals(resultCode)){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtils.showToast(LeaveMessageActivity.this, "评论成功", Toast.LENGTH_SHORT);
								finish();
								
							}
						});
					} else if ("000401".equals(resultCode)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								sendLoginOutBroadcast();
							}
						});
					}
    	        }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handleException(RequestResultException e) {
			// Network failures hide the dialog and show a toast, and the screen stays open so the
			// user can retry.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingDialog.hidde();
					ToastUtils.showToast(LeaveMessageActivity.this, "请检查网络状态~！", Toast.LENGTH_SHORT);
				}
			});
		}
	};
}

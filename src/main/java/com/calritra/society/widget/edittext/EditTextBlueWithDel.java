/*
 * Wraps an EditText and a clear button in one RelativeLayout, inflated from a layout with this
 * view as its root. A TextWatcher drives it: it shows the clear button only while there is text.
 * Once an OnTextChangedListener is set, the watcher also rewrites the text into its formatted
 * form, keeps the cursor at the end and notifies the listener, and after each change it passes on
 * the formatted text, or null when the text is empty. A TagListener, if set, hears about clears
 * and focus changes, and the other methods pass settings straight to the inner EditText.
 */
package com.calritra.society.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calritra.society.R;

import unnamed.StringUtils;
import unnamed.OnTextChangedListener;
import unnamed.TagListener;
import unnamed.TextFormatUtils;

/**
 * 蓝色输入框，可删除已输入数据
 */
public class EditTextBlueWithDel extends RelativeLayout {
	private EditText editText;
	private ImageView clearButton;
	public OnTextChangedListener textChangedListener;
	private TagListener tagListener;
	/**
	 * 是否跳过接下来的一次文字变化回调，设为true接下来的一次编辑文字变化改变不会回调onTextChanged
	 * 相当于屏蔽代码对该控件的文字改变
	 */
	public boolean skipNextCallback = false;

	/**
	 * Clearing the text runs the watcher, which hides this button again; the tag listener is told
	 * only after that.
	 */
	private OnClickListener clearClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == clearButton) {
				editText.getText().clear();
				if (tagListener != null) {
					tagListener.onClear();
				}
			}
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text hides the button and returns before the listener is reached, so
			// onTextChanged does not fire and skipNextCallback is not used up, while
			// afterTextChanged still reports null.
			if ("".equals(editText.getText().toString()) || editText.getText().toString() == null) {
				clearButton.setVisibility(View.GONE);
				return;
			}
			clearButton.setVisibility(View.VISIBLE);
			if (textChangedListener != null) {
				String text = editText.getText().toString();
				//格式化
				String formatted = TextFormatUtils.format(text);
				if (!text.equals(formatted)) {
					// The watcher is detached while the formatted text is put back, so this
					// setText does not call this method again from inside itself.
					editText.removeTextChangedListener(textWatcher);
					editText.setText(formatted);
					editText.addTextChangedListener(textWatcher);
				}
				//设置光标
				editText.setSelection(editText.length());

				// The flag is used up by the first non-empty change that gets this far, whether
				// typed or set from code.
				if (skipNextCallback) {
					skipNextCallback=false;
				}else{
					textChangedListener.onTextChanged();
				}
			}
		}

		public void afterTextChanged(Editable s) {
			if (textChangedListener != null) {
				String formatted = null;
				if (s.length() != 0) {
					formatted = TextFormatUtils.format(s.toString());
				}
				// Sent on every change, including ones whose onTextChanged call was skipped.
				textChangedListener.onTextFormatted(formatted);
			}
		}
	};

	// 监听焦点改变的listener
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (tagListener != null) {
				tagListener.onFocusChange(hasFocus);
			}
		}
	};

	/**
	 * A view made in code is built as one from a layout with no attributes.
	 */
	public EditTextBlueWithDel(Context context) {
		this(context, null);
	}

	public EditTextBlueWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		//从inflater中获得布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing true attaches the inflated views to this layout, so the returned v is this
		// layout itself.
		View v = inflater.inflate(R.layout.app_editview_blue_with_del, this,
				true);

		// 获得文本编辑框，并设置提示信息的颜色
		editText = v.findViewById(R.id.blue_edit_text);
		editText.setHintTextColor(getResources().getColor(R.color.hint_color));

		// 获得删除全部数据的按钮，并设置图片
		clearButton = v.findViewById(R.id.edit_blue_del_image);
		clearButton.setImageResource(R.drawable.del);
		// Stays hidden until the watcher sees text.
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(clearClickListener);

		// 为文本编辑框设置文本监听器
		editText.addTextChangedListener(textWatcher);

		// 为文本编辑框设置焦点变化监听器
		editText.setOnFocusChangeListener(focusChangeListener);
	}
	public void setEditInputType(int type){
		editText.setInputType(type);
	}

	// 设置文字大小
	public void setTextSize(int size) {
		editText.setTextSize(size);
	}

	// 设置文本框的排列方式
	public void setTextGravity(int gravity) {
		editText.setGravity(gravity);
	}

	// 设置文本框属性
	public void setEditTextAttribute(int color) {
		// 设置文本框颜色
		editText.setBackgroundColor(color);
		// 设置文本框与边框距离
		editText.setPadding(5, 5, 5, 5);
	}
	public void setEditTextInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public EditText getEditTextView() {
		return editText;
	}

	// 添加文本格式化监听器
	public void setOnTextChangedListener(OnTextChangedListener listener) {
		this.textChangedListener = listener;
	}

	// 添加清除和焦点变化监听器
	public void setEditTextTagListener(TagListener listener) {
		this.tagListener = listener;
	}

	// 获得文本编辑框焦点状态
	public boolean getFocusedState() {
		return editText.isFocused();
	}

	// 设置文本框最大输入长度
	public void setEditLength(int length) {
		// Replaces any filters already set, so if the length is set twice only the last value
		// applies.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });
	}

	// 获得文本框输入值
	public String getEditTextString() {
		// Gives an empty string rather than null when nothing has been entered.
		if (!StringUtils.isEmpty(editText.getText())) {
			return editText.getText().toString();
		}
		return "";
	}

	// 设置文本框提示语
	public void setHint(String text) {
		editText.setHint(text);
	}

	/**
	 * Runs the watcher just as typing does, so the listener is notified unless skipNextCallback
	 * was set beforehand.
	 */
	public void setText(String s) {
		editText.setText(s);
	}

	public void addTextWatcher(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public int getLength() {
		return editText.length();
	}

	public void setEditTextSelection(int length) {
		editText.setSelection(length);
	}

}

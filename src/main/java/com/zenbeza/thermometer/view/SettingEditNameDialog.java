/*
 * Shows a dialog with an editable name field plus OK and cancel buttons, and limits the name's
 * length depending on whether it holds CJK-like characters. The title, initial text, button text
 * and listeners are stored by setters and applied only in onCreate, so they must be set before the
 * dialog is first shown. A text watcher re-evaluates the length limit after every change, and
 * getEditText reads back the trimmed result.
 */
package com.zenbeza.thermometer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.momoto.R;

/**
 * 编辑名字的对话框
 */
public class SettingEditNameDialog extends Dialog implements android.view.View.OnClickListener {

	private Button cancel_btn, ok_btn;
	private Context mContext;
	private EditText editTextName;
	private TextView titleView;
	private String title;// 顶部标题提示语
	private String editText;// 输入框的初始文字
	private String cancelBtnText;//取消按钮的字符
	private String okBtnText;// 确定按钮的字符

	private View.OnClickListener cancelListener;// 点击取消按钮之后的监听器
	private View.OnClickListener okListener;// 点击确定按钮之后的监听器

	public SettingEditNameDialog(Context context) {
		super(context, R.style.comment_dialog_style);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout view = (RelativeLayout) View.inflate(mContext,
				R.layout.setting_edit_name_dialog, null);

		ok_btn = (Button) view.findViewById(R.id.ok);
		cancel_btn = (Button) view.findViewById(R.id.cancel);
		titleView = (TextView) view.findViewById(R.id.title);
		editTextName = (EditText) view.findViewById(R.id.et_name);
		editTextName.setHintTextColor(Color.RED);
		editTextName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any character from the blocks checked by isChinese caps the field at 7
				// characters; otherwise the cap is 12. setFilters replaces all earlier filters, so
				// only the latest limit applies, and it limits later input rather than cutting
				// text already present.
				if(isChinese(s.toString()) == true){	
					InputFilter[] filters = { new InputFilter.LengthFilter(7) };
					//这里设置输入框最大输入长度
					editTextName.setFilters(filters);
				}else{
					InputFilter[] filters = { new InputFilter.LengthFilter(12) };
					//这里设置输入框最大输入长度
					editTextName.setFilters(filters);
				}
				// Puts the cursor back at the end of the text after the filter swap.
				editTextName.setSelection(editTextName.length());
			}
		});

		if (title != null) {
			titleView.setText(title);
		}
		if (okBtnText != null) {
			ok_btn.setText(okBtnText);
		}
		// The watcher is attached above, so setting the initial text fires it. The length limit
		// matching the initial name is therefore already in force when the dialog opens.
		if(editTextName !=null){
			editTextName.setText(editText);
		}
		// A button without a caller listener falls back to onClick, which only dismisses the
		// dialog.
		ok_btn.setOnClickListener(okListener == null ? this : okListener);
		cancel_btn.setOnClickListener(cancelListener == null ? this : cancelListener);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int scrHeight = (int) (dm.heightPixels * 0.65);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setContentView(view, layoutParams);
	}

	/**
	 * CJK ideographs, CJK symbols and punctuation, half- and full-width forms, and general
	 * punctuation all count, so a full-width letter or an em dash also triggers the 7-character
	 * cap.
	 */
	private static boolean isChinese(char c) {  
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B  
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS  
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {  
			return true;  
		}  
		return false;  
	}

	/**
	 * Returns true at the first matching character, and false for an empty string or one with no
	 * match.
	 */
	public static boolean isChinese(String strName) {  
		char[] ch = strName.toCharArray();
		boolean isChinese = false;
		for (int i = 0; i < ch.length; i++) {  
			char c = ch[i];  
			if (isChinese(c)) {  
				isChinese = true;
				return isChinese;
			}  
		}  
		return isChinese;
	} 

	/**
	 * Removes every character outside the bracketed class, keeping ASCII letters, digits,
	 * characters from U+4E00 to U+9FA5, and the literal parentheses written inside the brackets.
	 */
	public static String filter(String character) {
		return character.replaceAll("[^(a-zA-Z0-9\\u4e00-\\u9fa5)]", "");
	}

	@Override
	public void onClick(View v) {
		// dismiss runs before the switch, so any click routed here closes the dialog whichever
		// button sent it.
		dismiss();
		switch (v.getId()) {
		case R.id.cancel:
			break;
		case R.id.ok:
			break;
		default:
			break;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(View.OnClickListener okListener) {
		this.cancelListener = okListener;
	}

	public String getOkBtnText() {
		return okBtnText;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public void setEditText(String editTextName) {
		this.editText = editTextName;
	}

	/**
	 * Valid only after onCreate has bound the field; leading and trailing spaces are dropped.
	 */
	public String getEditText() {
		return editTextName.getText().toString().trim();
	}
}

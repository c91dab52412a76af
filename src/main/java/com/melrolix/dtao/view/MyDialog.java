/*
 * Shows a two-button dialog built from the alert_dialog layout, filling its message and button
 * labels from the strings given to the five-argument constructor, and passes button clicks to a
 * registered OnDialogClickListener. The one-argument constructor leaves all three strings null, so
 * the layout's own texts stay. The listener is read at click time, so it can be set before or
 * after the dialog is shown.
 */
package com.melrolix.dtao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.dtao.R;

/**
 * 自定义的对话框
 */
public class MyDialog extends Dialog {

	private Context context;
	private TextView tvContent;
	public Button ok;
	public Button cancel;
	private OnDialogClickListener listener;

	private String okButton = null;
	private String cancelButton = null;
	private String inputContent = null;

	/**
	 * 获得实例
	 *
	 * @param context
	 */

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获得实例
	 *
	 * @param context
	 * @param theme
	 * 主题
	 */
	public MyDialog(Context context, int theme,String okButton, String cancelButton, String inputContent) {
		super(context, theme);
		this.context = context;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.inputContent = inputContent;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// findViews must follow setContentView, because findViewById only searches the inflated
		// layout; setListener comes last since it uses ok and cancel.
		findViews();
		setListener();
	}

	/**
	 * 初始化视图(先定义好所有视图控件，再对控件中设置文本信息)
	 */
	private void findViews() {
		tvContent = (TextView) findViewById(R.id.text_tishi);
		ok = (Button) findViewById(R.id.godenglu);
		cancel = (Button) findViewById(R.id.anombook);
		//为ok和cancel赋值
		if(tvContent!=null && inputContent!=null){
			tvContent.setText(inputContent);
		}
		// A null label keeps the text defined in the layout.
		if(okButton!=null){
			ok.setText(okButton);
		}
		if(cancelButton!=null){
			cancel.setText(cancelButton);
		}
		if(inputContent!=null){
			tvContent.setText(inputContent);
		}

	}

	private void setListener() {
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing; neither handler dismisses the dialog
				// itself.
				if (listener != null) {
					listener.doOk();
				}
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.doCancel();
				}
			}
		});
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 对话框处理接口
	 */
	public interface OnDialogClickListener {

		/**
		 * 确定时处理
		 */
		void doOk();

		/**
		 * 取消
		 */
		void doCancel();

	}
}

/*
 * Confirmation dialog that offers to call the hotline number from the string resources. The
 * constructor reads the number once and builds the dialog on the outermost parent Activity. show
 * then inflates the layout, drops the title, displays the dialog and wires NO to dismiss and YES
 * to a tel: call intent.
 */
package com.jallero.shop.activitys.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jallero.yunkai.R;

public class HotLineDialog {

	private Dialog dialog;
	private Activity context;
	String number;

	public HotLineDialog(Activity context) {
		
		// The field keeps the activity passed in, which show uses for inflating; only the local
		// variable is moved up to the top parent.
		this.context = context;
		// 对话框挂在最顶层的父 Activity 上
		while (context.getParent() != null) {
			context = context.getParent();
		}
		this.dialog = new Dialog(context, R.style.MyDialogStyle);
		
		this.number = context.getResources().getString(R.string.hot_line);
	}

	public void show(){
		View view = LayoutInflater.from(context).inflate(R.layout.mydia,null);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		
		Button NO = (Button) view.findViewById(R.id.NO);
		Button YES = (Button) view.findViewById(R.id.YES);
		NO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		YES.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+HotLineDialog.this.number));
				dialog.getContext().startActivity(intent);
				dialog.dismiss();
			}
		});
	}

	

}

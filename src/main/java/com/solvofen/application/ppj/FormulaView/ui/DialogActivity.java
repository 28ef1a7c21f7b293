package com.solvofen.application.ppj.FormulaView.ui;

import android.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;

public class DialogActivity 
{	
	public static AlertDialog warningDialog;
	
	public static void showWarning(EditPane pane) 
	{
		// The dialog is built with the pane's context and window token, and is reused by later
		// calls until the pane's window token changes.
		if(warningDialog == null || warningDialog.getWindow().getAttributes().token != pane.getWindowToken())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(pane.getContext());
			builder.setCancelable(true);
			builder.setNegativeButton("确定", null);
			builder.setTitle("提示");
			builder.setMessage("请不要输入过多的公式或符号！");
			warningDialog = builder.create();	
	
			Window dialogWindow = warningDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.token = pane.getWindowToken();
			// An attached dialog needs the parent window's token, taken from the pane above.
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			dialogWindow.setAttributes(lp);
	
			// Changes how the dialog window works with the input method, so the editor keeps its
			// soft keyboard.
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		warningDialog.show();
	}	
}

/*
 * Callback interface with one method per dialog outcome; only onH5Update takes a flag.
 */
package com.brilavia.protocol.for_sv;

public interface IDialogConfirm {
	void onLoginOnLine();
	
	void onHavetoChgPwd();
		
	void onExitApp();
	
	void onH5Update(boolean isRefresh);
	
	void onEasyConfirm();
	
	void onDismissProgressDialog();
}

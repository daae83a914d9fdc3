package com.lanvezo.app.service.dailog;

public interface ActionCallback {
	
	public void onAction();

}

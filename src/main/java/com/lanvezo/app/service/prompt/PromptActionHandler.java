package com.lanvezo.app.service.prompt;

import com.lanvezo.app.service.dailog.ActionCallback;
import com.lanvezo.app.service.model.DownloadInfo;

final  class PromptActionHandler implements ActionCallback {
	PromptManager manager;
	
	PromptActionHandler(PromptManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onAction() {
		if(manager.visitType != null && manager.visitType.equals("web")){
			PromptManager.openUrl(manager.promptContext, manager.visitUrl);
		}else if(manager.visitType != null && manager.visitType.equals("apk")){
			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.videoUrl = manager.visitUrl;
			downloadInfo.md5 = manager.md5;
			downloadInfo.vodId = manager.fileName;
			ApkInstaller.install(manager.promptContext,downloadInfo);
		}
	}
}

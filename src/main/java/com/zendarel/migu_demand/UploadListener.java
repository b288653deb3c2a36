/*
 * Callbacks for an upload's progress and its finished, error or canceled outcome, each passed the
 * UploadFileInfo concerned.
 */
package com.zendarel.migu_demand;

import com.zendarel.migu_demand.bean.upload.UploadFileInfo;

public interface UploadListener {
	
	public void progress(int progress, UploadFileInfo uploadFileInfo);
	
	public void finished(String json, UploadFileInfo uploadFileInfo);
	
	public void error(String json, UploadFileInfo uploadFileInfo);
	
	public void canceled(UploadFileInfo uploadFileInfo, boolean isServerCanceled);
}

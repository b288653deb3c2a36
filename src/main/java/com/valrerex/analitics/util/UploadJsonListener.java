package com.valrerex.analitics.util;

/** Receives a built payload: cache true keeps it in the local file, false sends it. */
public interface UploadJsonListener {

	void upload(String content, boolean cache);

	/** The same for custom-event payloads. */
	interface CustomeJsonListener {
		void cusUpload(String content, boolean cache);
	}
}

/*
 * Serializable description of one local video. It holds a title, file name, size, file path,
 * thumbnail path and an optional in-memory thumbnail Bitmap, set through plain accessors with no
 * checks.
 */
package com.zendarel.migu_demand.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoInfo implements Serializable{

	private String titile;
	private String filename;
	private long fileSize;
	private String path;
	private String ThumbPath;
	/**
	 * Bitmap does not implement Serializable, so Java serialization of a VideoInfo works only
	 * while this field is null.
	 */
	private Bitmap bitmap;
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public String getTitile() {
		return titile;
	}
	public void setTitile(String titile) {
		this.titile = titile;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getThumbPath() {
		return ThumbPath;
	}
	public void setThumbPath(String thumbPath) {
		ThumbPath = thumbPath;
	}
	@Override
	public String toString() {
		// Lists every field, including the bitmap through its own toString, and null fields print
		// as "null".
		return "VideoInfo [titile=" + titile + ", filename=" + filename
				+ ", fileSize=" + fileSize + ", path=" + path + ", ThumbPath="
				+ ThumbPath + ", bitmap=" + bitmap + "]";
	}
	
}

package com.calnolor.video.widgets;

/**
 * One widget message: the name shown, the content written for the app when it is clicked, and
 * the address of its image.
 */
public class CMsgElement {
	private String strName = null;
	private String strContent = null;
	private String strImage = null;

	public void SetElement(String name, String content, String image)
	{
		strName = name;
		strContent = content;
		strImage = image;
	}

	public String getMsgName()
	{
		return strName;
	}

	public String getMsgContent()
	{
		return strContent;
	}

	public String getMsgImage()
	{
		return strImage;
	}
}

package com.calnolor.video.widgets;

import android.content.Context;

import com.calnolor.video.Util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The widget settings, read from widgetConfig.xml in the app folder:
 * <config><item name="widgetUrl" value="..."/><item name="newsUrl" value="..."/></config>
 * widgetUrl gives the widget's message list, newsUrl the news shown as a notification.
 */
public class CConfigManager {
	/** Task and message ids of the last Getui pass-through message. */
	public static String taskid = null;
	public static String messageid = null;

	public String widgetUrl = "";
	public String newsUrl = "";

	public void InitConfigInfo(Context context, String strFileDir, String strFileName)
	{
		File file = new File(strFileDir, strFileName);
		if (file.exists())
		{
			ReadConfigXml(file);
		}
		else
		{
			Util.Trace("CConfigManager no " + strFileName);
		}
	}

	public void ReadConfigXml(File file)
	{
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList items = doc.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++)
			{
				Element item = (Element) items.item(i);
				if ("widgetUrl".equals(item.getAttribute("name")))
				{
					widgetUrl = item.getAttribute("value");
				}
				else if ("newsUrl".equals(item.getAttribute("name")))
				{
					newsUrl = item.getAttribute("value");
				}
			}
		} catch (Exception e) {
			Util.Trace("ReadConfigXml error:" + e);
		}
	}
}

package com.calnolor.video.widgets;

import com.calnolor.video.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the widget content (widgetsData.txt, as the content server sends it):
 * {"list":[{"name":"...","content":"...","image":"http://..."}, ...]}
 */
public class CJsonAnalysis {
	private List<CMsgElement> m_msgList = new ArrayList<CMsgElement>();

	/** False for no text, bad JSON or no "list"; a missing field gives null. */
	public boolean AnalyWidgetsJson(String strJson)
	{
		if (strJson == null)
		{
			return false;
		}
		try {
			JSONArray list = new JSONObject(strJson).getJSONArray("list");
			List<CMsgElement> msgList = new ArrayList<CMsgElement>();
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject item = list.getJSONObject(i);
				CMsgElement element = new CMsgElement();
				element.SetElement(item.optString("name", null), item.optString("content", null), item.optString("image", null));
				msgList.add(element);
			}
			m_msgList = msgList;
			return true;
		} catch (JSONException e) {
			Util.Trace("AnalyWidgetsJson error:" + e.getMessage());
			return false;
		}
	}

	public List<CMsgElement> getMsgList()
	{
		return m_msgList;
	}
}

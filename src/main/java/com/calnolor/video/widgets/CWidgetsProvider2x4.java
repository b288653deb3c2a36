/*
 * Drives a home-screen widget that shows three messages at a time from a list parsed out of
 * widgetsData.txt. The list lives on one static instance. Click actions come back through
 * CWidgetsService as broadcast actions, and updata sends each one to a click handler or renders
 * the view again. Rendering picks either a data layout, chosen by device user agent or by
 * widgetcfg.xml, or a wait layout, then pushes it to every placed copy of the widget. A
 * network-failure flag and a timestamp limit reloads to one every five minutes while the list
 * stays empty.
 */
package com.calnolor.video.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.RemoteViews;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CWidgetsProvider2x4 extends AppWidgetProvider {

	/**
	 * Shared instance returned by GetInstence; the message list, page index and failure flag that
	 * the click handlers read all live here.
	 */
	private static CWidgetsProvider2x4 m_handle= null;
	/**
	 * Messages parsed from widgetsData.txt. freshWidgetData replaces the whole list, and only when
	 * the parse gives at least one message.
	 */
	private List<CMsgElement> m_msgList = new ArrayList<CMsgElement>();
	public static final int WIDGET_RIGHT = 1;
	public static final int WIDGET_DOWN = 2;
	/**
	 * Last RemoteViews built by getWaitView or getDataView, always stored on the shared instance.
	 */
	RemoteViews dataView = null;
	/**
	 * Index of the next message to show when there are more than three; after a render it points
	 * just past the third message shown, possibly equal to the list size.
	 */
	private  int nShowIndex = 0;
	/**
	 * True puts IsWaitData into its five-minute retry mode; set by setWaitViewActionLink and by
	 * IsWaitData, and cleared by onDisabled.
	 */
	boolean bNetfail = false;
	/**
	 * Time of the last allowed retry while in failure mode; null until IsWaitData first runs in
	 * that mode.
	 */
	private Date netfailUpdata = null;
	
	/**
	* 获取单实例方法
	*
	*
	* @return
	*
	*/
	public static CWidgetsProvider2x4 GetInstence()
	{
		// Lazy creation with no locking. Every handler in updata goes through this instance, so
		// state written here is what the next render reads.
		if(m_handle==null)
		{
			m_handle = new CWidgetsProvider2x4();

		}
		return m_handle;
		
	}
	
	/**
	* 获取队列是否为空
	*
	*
	* @return
	*
	*/
	public boolean isDataEmpty()
	{
		return (0 == m_msgList.size());
	}
	
	/**
	* 获取队列是否为空, 并更新widgets
	*
	*
	* @return
	*
	*/
	public boolean IsWaitData(Context context)
	{
		// Failure mode: returns true at most once per five minutes, and only while the list is
		// empty. Example: the first call sets netfailUpdata to now and returns false (0 ms
		// elapsed); a call 200 s later returns false; one at 301 s returns true and moves
		// netfailUpdata to 301 s.
		if( bNetfail)
		{
			if( 0 == m_msgList.size())
			{
				if(null == netfailUpdata)
				{
					netfailUpdata = new Date(System.currentTimeMillis());
				}
				Date curDateTime = new Date(System.currentTimeMillis());
				// 5*60*1000 = 300000 ms. A non-empty list always returns false here, whatever the
				// time.
				if((curDateTime.getTime() - netfailUpdata.getTime()) > 5*60*1000)
				{
					netfailUpdata = curDateTime;
					return true;
				}
			}
			return false;
		}
		else
		{		
			// With no widget placed there is nothing to refresh, so no wait is reported.
			if(!isWidgetsExist(context))
			{
				return false;
			}
			
			if(0 == m_msgList.size())
			{
				// Tries to fill the list from the cached file before deciding whether to wait.
				freshWidgetData();
			}	
			
			if( 0 == m_msgList.size())
			{
				// 读data
				String strFileContent = CIOCommon.getFileContent(CWidgetsManager.GetFilePath(),"widgetsData.txt");
				// A missing or empty data file means no data has arrived yet, so the caller should
				// wait for it.
				if((strFileContent == null) || strFileContent.length() == 0)
				{
					return true;
				}
				else
				{
					// 当文件中有data, 且发现list为空的时候， 切换到网络错误状态
					bNetfail = true;
					// The file has content but it gave no messages, so the next calls follow the
					// five-minute rule above.
					return false;
				}
			}
			return false;
		}
	}
	
	/**
	 * 接受广播并处理
	 * @param context
	 * @param intent
	 */
	public void updata(Intent intent,Context context)
	{
		// Ignored when no widget is placed, so click actions that arrive after the last widget is
		// removed do nothing.
		if(intent==null || !isWidgetsExist(context))
		{
			return ;
		}

		if (intent.getAction() != null)
		{
			// Each action string matches one that setActionLink or setWaitViewActionLink attaches
			// to a PendingIntent; a matched action returns without rendering.
			if(intent.getAction().equals("com.cmcc.valrerex.clickWaitViewText"))
			{
				// 点击“网络故障，点击刷新”
				GetInstence().ClickWaitViewText(context);
				return;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.clickSearchBtn"))
			{
				GetInstence().ClickSearchBtn(context);
				return ;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.itemup24"))
			{
				GetInstence().ClickBeforeBtn(context);
				return;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.itemdown24"))
			{
				GetInstence().ClickNextBtn(context);
				return;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.imageItem1"))
			{
				GetInstence().ClickDataViewItem1(context);
				return;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.imageItem2"))
			{
				GetInstence().ClickDataViewItem2(context);
				return;
			}
			else if(intent.getAction().equals("com.cmcc.valrerex.imageItem3"))
			{
				GetInstence().ClickDataViewItem3(context);
				return;
			}
		}
		
		// Any other or null action renders again. An empty list is reloaded first, and if that
		// fails the wait layout is shown instead of an empty data layout.
		boolean bShowDataView = true;
		if( 0 == m_msgList.size())
		{
			if(!freshWidgetData())
			{
				// 显示等待界面
				bShowDataView = false;
			}
			else
			{
				bShowDataView = true;
			}
		}

		updataDataView(intent, bShowDataView ,context);
	}
	
	/**
	 * Parses widgetsData.txt through CJsonAnalysis. On a failed parse or zero messages it returns
	 * false and keeps the previous list and index. On success it replaces the list and resets the
	 * index to the first message.
	 */
	public boolean freshWidgetData()
	{
		String strFileContent = CIOCommon.getFileContent(CWidgetsManager.GetFilePath(),"widgetsData.txt");
		CJsonAnalysis json = new CJsonAnalysis();
		if( !json.AnalyWidgetsJson(strFileContent))
		{
			return false;
		}
		else
		{
			Util.Trace("VenusWidget ReadFile success");
			if (0 == json.getMsgList().size())
			{
				return false;
			}
			m_msgList = json.getMsgList();
			nShowIndex = 0;
			return true;
		}
	}
	
	/**
	 * 更新数据
	 * @param intent
	 * @param bShowDataView
	 * @param context
	 */
	public void updataDataView(Intent intent,boolean bShowDataView, Context context)
	{
		// Precondition: when bShowDataView is true the list must not be empty, because
		// getNextShowData reads element 0 unconditionally.
		RemoteViews showView = null;
		
		if( true == bShowDataView)
		{
			showView = getDataView(context);
			// Slots that getNextShowData leaves unfilled stay as freshly constructed elements, so
			// setActionLink's null checks skip their text and cache writes.
			CMsgElement strFirstContent = new CMsgElement();
			CMsgElement strSecondContent = new CMsgElement();
			CMsgElement strThirdContent = new CMsgElement();
			getNextShowData(strFirstContent,strSecondContent,strThirdContent);
			setActionLink(showView,strFirstContent,strSecondContent,strThirdContent,context);
		}
		else
		{
			showView = getWaitView(context);
		}
		
		// Updating by ComponentName applies the same view to every placed instance of this
		// provider.
		ComponentName thisWidget = new ComponentName(context,CWidgetsProvider2x4.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, showView);
	}

	/**
	 * 获取一屏内容
	 * 1. 不足3条，展开
	 * 2. 大于3条循环滚动
	 * @param strFirstContent	第一条消息
	 * @param strSecondContent	第二条消息
	 * @param strThirdContent	第三条消息
	 */
	public void getNextShowData(CMsgElement strFirstContent,CMsgElement strSecondContent,CMsgElement strThirdContent)
	{
		// With one to three messages each one fills its own slot and nShowIndex is not moved, so
		// next and previous keep the same screen.
		if(m_msgList.size() == 1)
		{
			strFirstContent.SetElement(m_msgList.get(0).getMsgName(), m_msgList.get(0).getMsgContent(), m_msgList.get(0).getMsgImage());
		}
		else if(m_msgList.size() == 2)
		{
			strFirstContent.SetElement(m_msgList.get(0).getMsgName(), m_msgList.get(0).getMsgContent(), m_msgList.get(0).getMsgImage());
			strSecondContent.SetElement(m_msgList.get(1).getMsgName(), m_msgList.get(1).getMsgContent(), m_msgList.get(1).getMsgImage());
		}
		else if(m_msgList.size() == 3)
		{
			strFirstContent.SetElement(m_msgList.get(0).getMsgName(), m_msgList.get(0).getMsgContent(), m_msgList.get(0).getMsgImage());
			strSecondContent.SetElement(m_msgList.get(1).getMsgName(), m_msgList.get(1).getMsgContent(), m_msgList.get(1).getMsgImage());
			strThirdContent.SetElement(m_msgList.get(2).getMsgName(), m_msgList.get(2).getMsgContent(), m_msgList.get(2).getMsgImage());
		}
		else
		{
			// With four or more, three consecutive messages are taken from nShowIndex, wrapping to
			// 0 when the index runs past the end. Example with 5 messages and nShowIndex 3: slots
			// get 3, 4, then the index wraps to give 0, and nShowIndex ends at 1.
			for(int i = 0; i < 3; i++)
			{
				// The wrap is checked before each read rather than after each increment, so
				// nShowIndex can be left equal to the size; ClickBeforeBtn relies on that value.
				if((nShowIndex+1) > m_msgList.size()) 
				{
					nShowIndex = 0;
				}
				if (0==i)
				{
					strFirstContent.SetElement(m_msgList.get(nShowIndex).getMsgName(), m_msgList.get(nShowIndex).getMsgContent(), m_msgList.get(nShowIndex).getMsgImage());
					nShowIndex++;
				}
				else if (1 == i)
				{
					strSecondContent.SetElement(m_msgList.get(nShowIndex).getMsgName(), m_msgList.get(nShowIndex).getMsgContent(), m_msgList.get(nShowIndex).getMsgImage());
					nShowIndex++;
				}
				else if (2 == i)
				{
					strThirdContent.SetElement(m_msgList.get(nShowIndex).getMsgName(), m_msgList.get(nShowIndex).getMsgContent(), m_msgList.get(nShowIndex).getMsgImage());
					nShowIndex++;
				}
			}
		}
	}
	
	/**
	 * 判断Widgets是否存在
	 * @param context
	 * @return
	 */
	public boolean isWidgetsExist(Context context)
	{
		ComponentName thisWidget = new ComponentName(context,CWidgetsProvider2x4.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // An empty id array means no copy of this widget is on any home screen.
        int[] ids = manager.getAppWidgetIds(thisWidget);
        if(ids.length > 0)
        {
        	return true;
        }
        return false;
	}

	/**
	 * 获取等待界面的View
	 * @param context
	 * @return
	 */
	public RemoteViews getWaitView(Context context)
	{
		// The layout is looked up by name at run time through getIdentifier rather than a
		// generated R constant.
		GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_wait", "layout", MyApplication.getInstance().getPackageName()));
		// After three or more failed tries the wait view switches to the network-error text. This
		// call also sets bNetfail through setWaitViewActionLink, so building this view changes how
		// IsWaitData behaves.
		if(CWidgetsService.getInstence().widgetManager.getTryCount() >= 3)
		{
			setWaitViewActionLink(GetInstence().dataView,context,true);		
		}
		else
		{
			setWaitViewActionLink(GetInstence().dataView,context,false);		
		}
		
		return GetInstence().dataView;
	}

	/**
	 * 获取最新更新的View
	 * @param context
	 * @return
	 */
	public RemoteViews getDataView(Context context)
	{
		// 根据机型和系统版本，切换到不同的widgets风格来显示
		String useragent = Util.getUserAgent();
		// Known user-agent prefixes are checked first and win over widgetcfg.xml. An SDK 16 device
		// reporting the unknown_android prefix gets the same layout as htc_8088.
		int nSDK = Util.GetSDK();
		
		// Read on every render, so edits to widgetcfg.xml take effect at the next refresh without
		// a restart.
		int widgetType = readWidgetXML();
		
		if(useragent.startsWith("best_sonny_t982_android"))
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_best_sonny", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if (useragent.startsWith("epade_a45_android"))
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_epade", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if (useragent.startsWith("iusai_us6_android"))
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_iusai", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if (useragent.startsWith("htc_8088_android") || (nSDK == 16 && useragent.startsWith("unknown_android")))
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_htc8088", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if (useragent.startsWith("samsung_gt-i9158p_android"))
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_samsung", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if(widgetType == WIDGET_RIGHT)
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_right", "layout", MyApplication.getInstance().getPackageName()));
		}
		else if(widgetType == WIDGET_DOWN)
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4_down", "layout", MyApplication.getInstance().getPackageName()));
		}
		else
		{
			GetInstence().dataView = new RemoteViews(context.getPackageName(), MyApplication.getInstance().getResources().getIdentifier("widgets_2x4", "layout", MyApplication.getInstance().getPackageName()));
		}

		return GetInstence().dataView;
	}
	
	/**
	 * 从widgetcfg.xml中按UA前缀查找widgets布局类型
	 * @return WIDGET_RIGHT, WIDGET_DOWN 或 0
	 */
	private int readWidgetXML()
	{
		String useragent = Util.getUserAgent();
		// Lives under the app's module directory; a missing file or a parse error leaves doc null
		// and the result 0.
		String XMLPath = MyApplication.appAbsPath +"module/"+"widgetcfg.xml";
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();  
		// Entity references are kept as reference nodes instead of being replaced by their text.
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = null;
		Document doc = null;

		try {
			docBuilder = docBuilderFactory.newDocumentBuilder();
			File f = new File(XMLPath);
			if (f.exists())  
			{ 
				doc = docBuilder.parse(f);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (doc != null)
		{
			Element root = doc.getDocumentElement(); //得到根结点
			NodeList nodes =  root.getChildNodes();
			// Only direct element children of the root are read, in document order. The first one
			// whose name is a prefix of the user agent and whose type is right or down decides the
			// result. A prefix match with any other type does not stop the scan.
			for(int i=0;i<nodes.getLength();i++)
			{
				Node childnode = nodes.item(i);
				if(childnode instanceof Element){
					Element childElement = (Element)childnode;
					String name = childElement.getAttribute("name");
					String type = childElement.getAttribute("type");
					
					if (useragent.startsWith(name))
					{
						if(type.equalsIgnoreCase("right"))
						{
							return WIDGET_RIGHT;
						}
						else if(type.equalsIgnoreCase("down"))
						{
							return WIDGET_DOWN;
						}
					}
				}
			}
		}
		
		// 0 matches neither WIDGET_RIGHT nor WIDGET_DOWN, so getDataView falls back to the default
		// widgets_2x4 layout.
		return 0;
	}
	
	
	/**
	 * 处理点击“网络故障，点击刷新” 消息
	 * @param showView
	 * @param context
	 * @param bNetFaile
	 */	
	public void setWaitViewActionLink(RemoteViews showView, Context context, boolean bNetFaile)
	{
		// Keeps the failure flag in step with the view being shown, so IsWaitData's mode follows
		// the displayed state.
		bNetfail = bNetFaile;
		ComponentName serviceName = new ComponentName(context, CWidgetsService.class);
		Intent firstClick = new Intent("com.cmcc.valrerex.clickWaitViewText");
		firstClick.setComponent(serviceName);
        // Request code and flags are 0 for every PendingIntent in this class; each one is kept
        // separate only by its action string, which Intent equality compares.
        PendingIntent pendingfirstIntent = PendingIntent.getService(context, 
                        0, firstClick, 0);       
        // Both the title and the content text trigger the refresh action.
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("waitwidgetstitle", "id", MyApplication.getInstance().getPackageName()), pendingfirstIntent);
       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("waitwidgetscontent", "id", MyApplication.getInstance().getPackageName()), pendingfirstIntent);

		Intent searchBtn = new Intent("com.cmcc.valrerex.clickSearchBtn");
		searchBtn.setComponent(serviceName);
        PendingIntent pendingsearchIntent = PendingIntent.getService(context, 
                        0, searchBtn, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("btn_search", "id", MyApplication.getInstance().getPackageName()), pendingsearchIntent);       
        
        // Only failure mode replaces the content text. Otherwise the layout's own text stays.
        if (bNetFaile)
        {
        	String strNetError = MyApplication.getInstance().getResources().getString(MyApplication.getInstance().getResources().getIdentifier("widgets_neterror","string", MyApplication.getInstance().getPackageName()));
        	showView.setTextViewText(MyApplication.getInstance().getResources().getIdentifier("waitwidgetscontent", "id", MyApplication.getInstance().getPackageName()), strNetError);
        }		
	}
	
	/**
	 * 处理点击第一条消息
	 * @param context
	 */	
	public void ClickDataViewItem1(Context context)
	{
		// Reads what setActionLink cached for slot 1, but through appAbsPath rather than
		// CWidgetsManager.GetFilePath().
		String strAction = CIOCommon.getFileContent(MyApplication.getInstance().appAbsPath, "widgetsPreCacheContent2x4_1.txt");
		// Three outcomes: an empty string is only traced; null asks the widget manager to fetch
		// from the network; any other text is passed on to the app as the click content.
		if("".equals(strAction))
		{
			Util.Trace("error: firstline content is empty");
		}
		else if( null == strAction)
		{
			Util.Trace("widget trigger by click item 1");
			// 需要主动拉取
			CWidgetsService.getInstence().widgetManager.getNetData();
		}
		else
		{
			Util.Trace(" content:" + strAction);
			// 通知widgetAction
			NotifyWidgetsClick(strAction);
		}
	}
	
	
	/**
	 * 处理点击第二条消息
	 * @param context
	 */	
	public void ClickDataViewItem2(Context context)
	{
		// Same three-way handling as ClickDataViewItem1, using slot 2's cache file.
		String strAction = CIOCommon.getFileContent(MyApplication.getInstance().appAbsPath, "widgetsPreCacheContent2x4_2.txt");
		if("".equals(strAction))
		{
			Util.Trace("error: firstline content is empty");
		}
		else if( null == strAction)
		{
			Util.Trace("widget trigger by click item 2");
			// 需要主动拉取
			CWidgetsService.getInstence().widgetManager.getNetData();
		}
		else
		{
			Util.Trace(" content:" + strAction);
			// 通知widgetAction
			NotifyWidgetsClick(strAction);
		}
	}
	
	/**
	 * 处理点击第三条消息
	 * @param context
	 */	
	public void ClickDataViewItem3(Context context)
	{
		// Same three-way handling as ClickDataViewItem1, using slot 3's cache file.
		String strAction = CIOCommon.getFileContent(MyApplication.getInstance().appAbsPath, "widgetsPreCacheContent2x4_3.txt");
		if("".equals(strAction))
		{
			Util.Trace("error: firstline content is empty");
		}
		else if( null == strAction)
		{
			Util.Trace("widget trigger by click item 3");
			// 需要主动拉取
			CWidgetsService.getInstence().widgetManager.getNetData();
		}
		else
		{
			Util.Trace(" content:" + strAction);
			// 通知widgetAction
			NotifyWidgetsClick(strAction);
		}
	}
	
	/**
	 * 点击下一条消息
	 * @param context
	 */	
	public void ClickNextBtn(Context context)
	{
		// Does not move nShowIndex: after a render it already points past the last shown message,
		// so the next render shows the following three.
		Intent intent = new Intent(context, CWidgetsService.class);
		context.startService(intent);
	}
	
	/**
	 * 点击前一条消息
	 * @param context
	 */	
	public void ClickBeforeBtn(Context context)
	{
		// With three or fewer messages there is only one screen, and getNextShowData ignores the
		// index anyway.
		if(m_msgList.size() <= 3)
		{
			nShowIndex = 0;
		}
		else if (nShowIndex >= 6)
		{
			// Example with 10 messages: a screen of 6, 7, 8 leaves nShowIndex at 9; 9 - 6 = 3, so
			// the next render shows 3, 4, 5.
			nShowIndex-=6;
		}
		else
		{
			// Always true here, given the branch above. The result is (2*size + nShowIndex - 6) %
			// size, which stays non-negative because size is at least 4. Example with 5 messages,
			// nShowIndex 1 after showing 3, 4, 0: nPos 4, (5-4-1+5) % 5 = 0, so 0, 1, 2 is shown
			// next.
			if(nShowIndex < 6)
			{
				// 比如一共6条数据，当前显示序号为1
				int nPos = 5- nShowIndex;
				// Stepping back six undoes the three items the last render advanced past, plus
				// three more, so the next render shows the previous screen: nShowIndex - 6,
				// wrapped within the list.
				nShowIndex = (m_msgList.size() - nPos -1 + m_msgList.size()) % m_msgList.size();
			}
		}
		
		// The new index takes effect on the next render done through the service.
		Intent intent = new Intent(context, CWidgetsService.class);
		context.startService(intent);	
	}
	
	/**
	 * 点击搜索按钮消息
	 * @param context
	 */	
	public void ClickSearchBtn(Context context)
	{
		// 启动APP， 并且直接运行搜索
		NotifyWidgetsClick("widgetSearch");
	}
	
	/**
	 * 点击“网络错误，点击刷新”
	 * @param context
	 */	
	public void ClickWaitViewText(Context context)
	{
		// 网络超时5分钟进行下次尝试,如果此时点不刷新，界面将永远保持网络错误状态
		if(bNetfail)
		{
			// Moving the timestamp back five minutes makes the next IsWaitData check see more than
			// 300000 ms elapsed, so a retry is allowed right away.
			netfailUpdata = new Date(System.currentTimeMillis() - 5*60*1000);
		}
		NotifyWidgetsClick("widgetWait");
	}

	/**
	 * 通过widgets启动APP
	 */
	public static void startAppbyWidgets()
	{
		// 启动APP
		Message msg = new Message();
		// The value is passed as is; the application handler decides what message code 2 does.
		msg.what = 2;
		MyApplication.getInstance().applicationHandler.sendMessage(msg);
	}
	
	/**
	* 写入点击内容并启动APP
	*
	* @param content
	*
	*/
	public static boolean NotifyWidgetsClick(String content)
	{
		// The app is only signalled when the write succeeds; the return value is true even if the
		// write fails.
		if(CIOCommon.writeFile(MyApplication.getInstance().appAbsPath, "widgetsnotify.txt", content))
		{
			startAppbyWidgets();
		}
		return true;
	}
	
	/**
	 * Returns a file Uri only when the message names an image, CNetRequest maps it to a cache path
	 * and that file exists; otherwise null, and the caller shows the default icon.
	 */
	public Uri getFileUri(CMsgElement content)
	{
		if (null == content.getMsgImage())
		{
			return null;
		}
		
		String fileFullPath = CNetRequest.GetCacheFile(content.getMsgImage());
		if(null == fileFullPath)
		{
			return null;
		}
		File file = new File(fileFullPath);
		if( file.exists())
		{
			return Uri.fromFile(file);
		}
		
		return null;
	}
	
	/**
	 * 处理具体的消息内容
	 * @param showView
	 * @param strFirstContent
	 * @param strSecondContent
	 * @param strThirdContent
	 * @param context
	 */
	public void setActionLink(RemoteViews showView, CMsgElement strFirstContent, CMsgElement strSecondContent,CMsgElement strThirdContent, Context context)
	{
		// 预加载action内容，加快响应速度
		if (strFirstContent.getMsgContent() != null)
		{
			// Stores each slot's content so that a click handler can act on it without the list. A
			// slot with null content leaves the earlier file content in place.
			CIOCommon.writeFile(CWidgetsManager.GetFilePath(),"widgetsPreCacheContent2x4_1.txt",strFirstContent.getMsgContent());
		}
		if (strSecondContent.getMsgContent() != null)
		{
			CIOCommon.writeFile(CWidgetsManager.GetFilePath(),"widgetsPreCacheContent2x4_2.txt",strSecondContent.getMsgContent());
		}
		if (strThirdContent.getMsgContent() != null)
		{
			CIOCommon.writeFile(CWidgetsManager.GetFilePath(),"widgetsPreCacheContent2x4_3.txt",strThirdContent.getMsgContent());
		}		
		
		// Each slot binds its image and its text to the same PendingIntent, so a click on either
		// gives the same action.
		ComponentName serviceName = new ComponentName(context, CWidgetsService.class);
		// 第一条
		Intent firstClick = new Intent("com.cmcc.valrerex.imageItem1");
		firstClick.setComponent(serviceName);
        PendingIntent pendingfirstIntent = PendingIntent.getService(context, 
                        0, firstClick, 0);        
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("imageitem1", "id", MyApplication.getInstance().getPackageName()), pendingfirstIntent);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("textitem1", "id", MyApplication.getInstance().getPackageName()), pendingfirstIntent);       
		  
        // getFileUri is evaluated twice per slot, once for the test and once for the value.
        if (getFileUri(strFirstContent) != null)
        {
        	showView.setImageViewUri(MyApplication.getInstance().getResources().getIdentifier("imageitem1", "id", MyApplication.getInstance().getPackageName()), getFileUri(strFirstContent));
        }
        else
        {
        	showView.setImageViewResource(MyApplication.getInstance().getResources().getIdentifier("imageitem1", "id", MyApplication.getInstance().getPackageName()), MyApplication.getInstance().getResources().getIdentifier("icon", "drawable", MyApplication.getInstance().getPackageName()));
        }	     
        // A null name leaves the text view as it is, so an unfilled slot can keep earlier or
        // layout text.
        if (strFirstContent.getMsgName() != null)
        {
        	showView.setTextViewText(MyApplication.getInstance().getResources().getIdentifier("textitem1", "id", MyApplication.getInstance().getPackageName()), strFirstContent.getMsgName());
        }

		// 第二条
		Intent secondClick = new Intent("com.cmcc.valrerex.imageItem2");
		secondClick.setComponent(serviceName);
        PendingIntent pendingsecondIntent = PendingIntent.getService(context, 
                        0, secondClick, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("imageitem2", "id", MyApplication.getInstance().getPackageName()), pendingsecondIntent);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("textitem2", "id", MyApplication.getInstance().getPackageName()), pendingsecondIntent);       
		  
        if (getFileUri(strSecondContent) != null)
        {
            showView.setImageViewUri(MyApplication.getInstance().getResources().getIdentifier("imageitem2", "id", MyApplication.getInstance().getPackageName()), getFileUri(strSecondContent));       			
		}
        else
        {
        	showView.setImageViewResource(MyApplication.getInstance().getResources().getIdentifier("imageitem2", "id", MyApplication.getInstance().getPackageName()), MyApplication.getInstance().getResources().getIdentifier("icon", "drawable", MyApplication.getInstance().getPackageName()));
        }
        if (strSecondContent.getMsgName() != null)
        {
        	showView.setTextViewText(MyApplication.getInstance().getResources().getIdentifier("textitem2", "id", MyApplication.getInstance().getPackageName()), strSecondContent.getMsgName());
        }

		// 第三条
		Intent threeClick = new Intent("com.cmcc.valrerex.imageItem3");
		threeClick.setComponent(serviceName);
        PendingIntent pendingthreeIntent = PendingIntent.getService(context, 
                        0, threeClick, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("imageitem3", "id", MyApplication.getInstance().getPackageName()), pendingthreeIntent);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("textitem3", "id", MyApplication.getInstance().getPackageName()), pendingthreeIntent);       
      
        if (getFileUri(strThirdContent) != null)
        {
            showView.setImageViewUri(MyApplication.getInstance().getResources().getIdentifier("imageitem3", "id", MyApplication.getInstance().getPackageName()), getFileUri(strThirdContent));       
		}
        else
        {
        	showView.setImageViewResource(MyApplication.getInstance().getResources().getIdentifier("imageitem3", "id", MyApplication.getInstance().getPackageName()), MyApplication.getInstance().getResources().getIdentifier("icon", "drawable", MyApplication.getInstance().getPackageName()));
        }    
        if (strThirdContent.getMsgName() != null)
        {
        	showView.setTextViewText(MyApplication.getInstance().getResources().getIdentifier("textitem3", "id", MyApplication.getInstance().getPackageName()), strThirdContent.getMsgName());
        }
        
        // 搜索按钮
		Intent searchBtn = new Intent("com.cmcc.valrerex.clickSearchBtn");
		searchBtn.setComponent(serviceName);
        PendingIntent pendingsearchIntent = PendingIntent.getService(context, 
                        0, searchBtn, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("btn_search", "id", MyApplication.getInstance().getPackageName()), pendingsearchIntent);       
        
        // 上刷新按钮
		Intent upBtn = new Intent("com.cmcc.valrerex.itemup24");
		upBtn.setComponent(serviceName);
        PendingIntent pendingupBtnIntent = PendingIntent.getService(context, 
                        0, upBtn, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("btn_before", "id", MyApplication.getInstance().getPackageName()), pendingupBtnIntent); 

        // 下刷新按钮
		Intent downBtn = new Intent("com.cmcc.valrerex.itemdown24");
		downBtn.setComponent(serviceName);
        PendingIntent pendingdownBtnIntent = PendingIntent.getService(context, 
                        0, downBtn, 0);       
        showView.setOnClickPendingIntent(MyApplication.getInstance().getResources().getIdentifier("btn_next", "id", MyApplication.getInstance().getPackageName()), pendingdownBtnIntent);         
        
        
	}

	/**
	 * Only traces; the shared instance's state is not touched when single widgets are removed.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Util.Trace("CWidgetsProvider2x4 onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Called when the last widget is removed; clearing the flag means a newly added widget starts
	 * outside failure mode.
	 */
	@Override
	public void onDisabled(Context context) {
		Util.Trace("CWidgetsProvider2x4 onDisabled");
		GetInstence().bNetfail = false;
		super.onDisabled(context);
	}

	/**
	 * Starting the service on the first placed widget is what brings in data for the first render.
	 */
	@Override
	public void onEnabled(Context context) {
		Util.Trace("CWidgetsProvider2x4 onEnabled");
		
		Intent intent = new Intent(context, CWidgetsService.class);
		context.startService(intent);
		super.onEnabled(context);
	}

	/**
	 * Null intents are dropped before the base class dispatches to the onUpdate, onEnabled and
	 * other callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null) 
		{
			Util.Trace("CWidgetsProvider2x4 onReceive");
			super.onReceive(context, intent);
		}
	}

	/**
	 * Only traces; view updates come from updataDataView through the service, not from this
	 * callback.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Util.Trace("onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}

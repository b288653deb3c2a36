/*
 * Holds the server base address, request paths and integer result codes. Several constants, such
 * as the upload and image-text ones, join addressOfServer with a path at class initialization.
 * Because addressOfServer is not final, those joined values are fixed when the class loads.
 * Reassigning addressOfServer later changes only code that reads it directly, not those constants.
 * The other paths carry no host.
 */
package com.zendarel.migu_demand;

public class SysConstant {
	//系统---注册登录
	public static String addressOfServer = "http://www.cloud-service.example";
	/**
	 * Holds the same path as Authen_Account, so changing one does not change the other.
	 */
	public static final String verifyToken = "/a0/user/atoken/verify";
	public static final String Authen_Account = "/a0/user/atoken/verify";
	public static final String Associated_Sub_User= "/v0/get_mgvideo_mask";
	//点播列表请求
	public static final int getDemandList = 100;
	/**
	 * Holds the same path as queryVideoList, and the two must be edited together if they are to
	 * stay equal.
	 */
	public static final String searchVideolist = "/v0/query_videolist";
	public static final String queryVideoList = "/v0/query_videolist";
	//查询用户下所有UGC视频Id
	public static final String queryMyVideolist = "/v0/get_ugc_mgvideo_list";
	//查询转码中视频ID
	public static final String transCodeStatus = "/v0/trans_query_status";
	//编辑视频
	public static final String editVideo = "/v0/edit_video";
	//删除视频
	public static final String deleteVideo = "/v0/delete_video";
	//查询视频进度
	public static final String transCodeProgress = "/v0/trans_query_present";
	//查看图片上传状态
	public static final String Upload_status = SysConstant.addressOfServer + "/c3/update_status";
	//文件上传
	public static final String Start_Upload_files = SysConstant.addressOfServer + "/c3/file_content";
	// 点播上传文件步骤一：调用c3的接口上传到文件系统中
	public static final String uploadVideo = SysConstant.addressOfServer + "/c3/create_task";
	// 点播上传文件步骤二、步骤三 调用公共接口查询视频发布
	public static final String videoPublish = "/v0/video_publish";
	// 点播上传文件步骤四：删除移动云视频
	public static final String deleteMyVideo = "/v0/delete_ugc_mgvideo";
	// 点播上传文件步骤五：查询视频
	public static final String query_spotviurl = "/v3/query_spotviurl";
	
	//查询视频详情
	public static final String queryVideolistAdvanced = "/v0/query_videolist_advanced";
	//图文直播保存
	public static final String PhotoAndTextSave = SysConstant.addressOfServer + "/uploader/save";
	//根据用户查询图文
	public static final String queryByUserId = SysConstant.addressOfServer + "/uploader/query";
	//根据promusterId查询图文
	public static final String queryByUserTags= SysConstant.addressOfServer + "/uploader/query4Tags";
	//根据微博id查询图文详情
	public static final String PhotoAndTextDetail = SysConstant.addressOfServer + "/uploader/queryOne";
	//图文直播修改
	public static final String PhotoAndTextModify = SysConstant.addressOfServer + "/uploader/modify";
	//图文直播删除
	public static final String PhotoAndTextDelete = SysConstant.addressOfServer + "/uploader/del";
	//上传播放页用户头像
	public static final String PhotoUploadUrl = "/interface/upload/index";
	//获取视频状态、转码进度和缩略图
	public static final String getVideoVidlist = "/l2/record/queryVidList";
	/**
	 * Engine start-up result codes, 0 for success and 1 for failure, so callers can compare a
	 * returned int against them.
	 */
	public final static int INIT_SUCCESS = 0x000;
	public final static int INIT_FAILED = 0x001;//初始化引擎失败
}

/*
 * Each method sends one operation to a single remote SOAP endpoint and hands back the service's
 * reply, mostly as raw text and sometimes as an int. A call builds a request element named by one
 * of the operation constants under the shared namespace and adds named properties in a fixed
 * order. It wraps the element in a SOAP 1.1 envelope and posts it through a fresh ksoap2
 * HttpTransportSE, with the namespace plus operation name as the SOAPAction, then reads the first
 * property of the reply body. Nothing is kept between calls apart from the static constants and
 * the namespace field, so no call order is required. Failures are caught and turned into a
 * fallback that differs by method (the exception message, "0", "1", null, the empty string or int
 * 0), so each caller must know its method's fallback. A separate check reports whether the device
 * has an available network, using the Android connectivity service.
 */
package com.example.rockstone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The only instance field is a fixed namespace and everything else is static, so one instance can
 * be shared, or a new one made per call, with the same results. Each SOAP method creates its own
 * envelope and transport, so methods do not depend on one another. Every SOAP method blocks the
 * calling thread until the server answers, the transport gives up, or an exception ends the call.
 */
public class MyWebServiceHelper {
	/**
	 * Used twice per call: as the namespace of the request element and, concatenated with the
	 * operation name, as the SOAPAction. No separator is added between the two, so the trailing
	 * slash in this value is what divides them, and changing it changes every action string sent.
	 */
	private final String targetNameSpace = "http://service.app.example/";// 命名空间
	// The server's address comes from the setting rockstone.server, with the real server as default.
	public static final String SERVER = System.getProperty("rockstone.server", "http://203.0.113.10:8081");
	/**
	 * Evaluated once, when the class is initialised, from the server value read at that moment, so
	 * setting the property later moves no calls. The path is appended with its own leading slash,
	 * so the server value is expected without a trailing slash.
	 */
	private static final String WSDL = SERVER + "/appserver/services/AppService";
	
	/**
	 * Each constant's value is the remote operation name one method invokes, used as the request
	 * element name and as the suffix of the SOAPAction. The values must match the service's
	 * operation names character for character, keeping spellings such as Subcribe and Conditon
	 * exactly as written.
	 */
	private static final String getUserIDByTelnm = "getUserIDByTelnm";
	private static final String addFeedBack = "addFeedBack";
	private static final String isUpload="isUpload";//当前是否上传联系人
	private static final String uploadPhonebooks = "uploadPhonebooks";
	private static final String getFriendsByUid = "getFriendsByUid";//上传后，看哪些朋友注册还在使用
	private static final String getPhonebooksByUid = "getPhonebooksByUid";
	
	private static final String getCterUseridByPhone = "getCterUseridByPhone";
	private static final String cterphoneRegist = "cterphoneRegist";
	private static final String getIdentifyCode = "getIdentifyCode";
	private static final String cterCheckRegist = "cterCheckRegist";//验证注册验证码
	private static final String ctCheUmPd = "ctCheUmPd";
	// 职位推送管理
	private static final String addSubcribeCondition = "addSubcribeCondition";
	private static final String updateSubcribeCondition = "updateSubcribeCondition";
	private static final String getSubcribeConditon = "getSubcribeConditon";
	private static final String deleteSubcribe = "deleteSubcribe";
	// 职位搜索
	private static final String searchJobByParam = "searchJobByParam";
	private static final String searchShopByParam = "searchShopByParam";
	private static final String getJobDetailById = "getJobDetailById";
	private static final String getLikeJoblist = "getLikeJoblist";
	private static final String getRecommendCompany = "getRecommendCompany";// 无聊页面推荐企业
	private static final String getCompanyInfoById = "getCompanyInfoById"; // 企业名片
	private static final String getjobListBycomId = "getjobListBycomId";// 在招职位列表
	private static final String getShopListBycomId = "getShopListBycomId";// 在招门店

	// 职位收藏功能
	private static final String isCollected = "isCollected";
	private static final String addCollection = "addCollection";
	private static final String cancelCollection = "cancelCollection";
	private static final String getCollectJobList = "getCollectJobList";

	// 浏览记录
	private static final String getSubcribeAllCount = "getSubcribeAllCount";
	private static final String getAutoSubcribeCount = "getAutoSubcribeCount";
	private static final String addBrowsejob = "addBrowsejob";
	private static final String getBrowsejobByUserid = "getBrowsejobByUserid";
	private static final String delAllBrowsejobByUserId = "delAllBrowsejobByUserId";
	private static final String delBrowsejobById = "delBrowsejobById";
	private static final String countBrowsejobByUserId = "countBrowsejobByUserId";

	private static final String checkExistyp = "checkExistyp";
	private static final String addBcRelation = "addBcRelation";
	// 投递记录
	private static final String getManualApplyJobList = "getManualApplyJobList";//自己
	private static final String getAutoApplyJobList = "getAutoApplyJobList";//自动投递
	private static final String countApplyByCuserid = "countApplyByCuserid";
	private static final String getPeopleByJobid = "getPeopleByJobid";
	//职位通知
	private static final String getSubById = "findSubById";
	//第一次注册时，保存一些个人信息
	private static final String updateCuserinfo = "updateCuserinfo";
	private static final String getCuserinfoById = "getCuserinfoById";//查询个人信息
	private static final String cuserInfoPercentage = "cuserInfoPercentage";//返回信息百分比
	/**
	 * The Java constant name differs from its value saveHeadImage; upCircleHeadimg is the method
	 * that invokes it.
	 */
	private static final String saveheadimg = "saveHeadImage";
	private static final String getHeadImage = "getHeadImage";
	private static final String getCorporateImg = "getCorporateImg";
	//收藏企业
	private static final String addComCollection = "addComCollection";
	private static final String isComCollected = "isComCollected";
	private static final String cancelComCollection = "cancelComCollection";
	private static final String getCollectComList = "getCollectComList";
	//收藏企业 end
	
	// 根据摇一摇，得到的职位推荐
	private static final String getJobRecommendByCuser = "getJobRecommendByCuser";
	//消息中心
	private static final String getInvitationByID = "getInvitationByID";
	
	//tokens
	private static final String updateToken = "updateToken";//更新用户token
	
	//更新收到邀请的简历处理状态
	private static final String updateResumestate = "updateResumestate";
	//根据接口手机号拼装返回，匹配通讯录中的名字
	private static final String getInterlocutor = "getInterlocutor";
	//返回拼装的详情，对接信使
	private static final String getUserDetail = "getUserDetail";
	
	//hx根据用户id反查聊天 职位信息
	private static final String getInvitaByCon = "getInvitaByCon";
	//根据联系方式查询个人用户信息
	private static final String getCuserByPhone = "getCuserByPhone";
	//根据联系方式查询企业招聘信息
	private static final String getPublishInfoByPhone = "getPublishInfoByPhone";
	
	//根据用户,职位查询面试户,聊天表中是否有状态
	private static final String getResumestate= "getResumestate";
	
	//根据手机号,或者邮箱，查询招聘户信息
	private static final String getCterUserInfoByPhone= "getCterUserInfoByPhone";
	
	private static final String getResumestateByCuserid= "getResumestateByCuserid";
	//查询个人与企业已建立关系表
	private static final String getEmployInfo= "getEmployInfo";
	
	//powerinfo
	private static final String countCbrowse = "countCbrowse";//个人浏览量
	private static final String countRecommend = "countRecommend";//招聘户推荐数
	private static final String countYesterday = "countYesterday";
	private static final String cterResetPwd = "cterResetPwd";
	//获取引导页活动图片
	private static final String getActivityimg = "getActivityimg";
	//招聘户
	private static final String getRecommendJob = "getRecommendJob";
	private static final String getRecommendJobOfshopByParam = "getRecommendJobOfshopByParam";
	
	//统计信息
	private static final String getJobCountByDistrict = "getJobCountByDistrict";
	private static final String getJobCountByStreet = "getJobCountByStreet";
	//职位详情接口，计算被联系次数
	private static final String addContactAction = "addContactAction";
	private static final String getContactJobList = "getContactJobList";
	private static final String getLinkInfo = "getLinkInfo";
	private static final String getContactJobCount="getContactJobCount";
	
	// ********************* 服务基本调用 *******************************
	public String getUserIDByTelnm(String phnm) {
		// Shows the request pattern the other lookups repeat: the phone number goes in as property
		// aa, the envelope is SOAP 1.1 with dotNet off so ksoap2 uses its non-.NET encoding, and
		// the transport posts with a 10000 ms timeout. The reply body is cast to SoapObject and
		// its first property is turned into text. After an IOException or XmlPullParserException
		// the exception message is returned instead, and that message may be null. A runtime
		// exception raised while reading the reply, such as from the cast, is not one of the
		// caught types and reaches the caller.
		SoapObject soapObject = new SoapObject(targetNameSpace,getUserIDByTelnm);
		soapObject.addProperty("aa", phnm);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		// The second argument is the timeout in milliseconds; constructors below that omit it
		// leave the wait to the transport's default.
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+getUserIDByTelnm, envelope);
			// After call returns, bodyIn holds the parsed reply body; the cast expects an ordinary
			// response object with at least one property.
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * Sends the feedback text as aa and never reads the reply: the result starts as "0" and keeps
	 * that value whenever call returns without throwing. After an I/O or parse failure it becomes
	 * the exception message, so "0" signals that the post completed and any other value, including
	 * a null message, signals a caught failure.
	 */
	public String addFeedBack(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace,addFeedBack);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show="0";
		try{
			httpTranstation.call(targetNameSpace+addFeedBack, envelope);		
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * Same lookup pattern as getUserIDByTelnm with the argument sent as aa. The result is the
	 * reply's first property as text, or the exception message after an I/O or parse failure; null
	 * comes back only when a caught exception carries no message.
	 */
	public String isUpload(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace,isUpload);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+isUpload, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * Returns nothing and discards the reply. I/O and parse failures are only printed, so the
	 * caller gets no sign of whether the upload arrived, while runtime exceptions from the call
	 * still propagate to it.
	 */
	public void uploadPhonebooks(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace,uploadPhonebooks);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		
		try {
			httpTranstation.call(targetNameSpace+uploadPhonebooks, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The user id travels under the property name cuserid rather than aa; property names differ
	 * from operation to operation and must be kept as written. Returns the reply text, or the
	 * exception message after an I/O or parse failure.
	 */
	public String getFriendsByUid(String cuserid) {
		SoapObject soapObject = new SoapObject(targetNameSpace,getFriendsByUid);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+getFriendsByUid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * Matches getFriendsByUid apart from the operation invoked, with the same cuserid property and
	 * the same message-on-failure result.
	 */
	public String getPhonebooksByUid(String cuserid) {
		SoapObject soapObject = new SoapObject(targetNameSpace,getPhonebooksByUid);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+getPhonebooksByUid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	
	/**
	 * Sends the number as property phone. Reply text on success; after an I/O or parse failure the
	 * exception message, possibly null, is returned.
	 */
	public String getCterUseridByPhone(String phone) {
		SoapObject soapObject = new SoapObject(targetNameSpace,getCterUseridByPhone);
		soapObject.addProperty("phone", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+getCterUseridByPhone, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * This transport is built without a timeout argument, so the wait is bounded only by the
	 * transport default. The registration payload goes as aa, and the reply text or the failure
	 * message is returned in renstr.
	 */
	public String cterphoneRegist(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace,cterphoneRegist);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String renstr =null;
		try{
			httpTranstation.call(targetNameSpace + cterphoneRegist, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			renstr=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			renstr=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			renstr = e.getMessage();
		}
		return renstr;
	}
	/**
	 * Sends two properties, aa then bb; ksoap2 writes them into the request element in the order
	 * they were added. No explicit timeout. Returns the reply text, or the exception message after
	 * an I/O or parse failure.
	 */
	public String getIdentifyCode(String par,String tertype) {
		SoapObject soapObject = new SoapObject(targetNameSpace,getIdentifyCode);
		soapObject.addProperty("aa", par);
		soapObject.addProperty("bb", tertype);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+getIdentifyCode, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	/**
	 * The parameter is named phone in Java but is sent as property aa. Built without an explicit
	 * timeout; returns the reply text or the exception message.
	 */
	public String cterCheckRegist(String phone) {
		SoapObject soapObject = new SoapObject(targetNameSpace,cterCheckRegist);
		soapObject.addProperty("aa", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String show=null;
		try{
			httpTranstation.call(targetNameSpace+cterCheckRegist, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		}catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}
	
	
	/**
	 * Parses the reply as a decimal int, e.g. a reply of "3" becomes 3 through Integer.valueOf and
	 * unboxing. The count starts at 0 and stays 0 after an I/O or parse failure, so 0 also stands
	 * for a failed call. A reply that is not a whole number throws NumberFormatException, which is
	 * not caught here. The login string is sent as property phone, with no explicit timeout.
	 */
	public int ctCheUmPd(String loginstr) {
		int count=0;
		SoapObject soapObject = new SoapObject(targetNameSpace,ctCheUmPd);
		soapObject.addProperty("phone", loginstr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try{
			httpTranstation.call(targetNameSpace+ctCheUmPd, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			count=Integer.valueOf(retObj.toString());
		}catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Sends the condition string as aa to the operation addSubcribeCondition, whose spelling
	 * differs from this method's name. Nothing is returned and failures are only printed, so
	 * whether the condition was stored can only be learned from a later read such as
	 * getSubcribeCondtion.
	 */
	public void addSubcribeCondtion(String objStr) {
		SoapObject soapObject = new SoapObject(targetNameSpace, addSubcribeCondition);
		soapObject.addProperty("aa", objStr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + addSubcribeCondition, envelope);

		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as addSubcribeCondtion but invokes updateSubcribeCondition; the reply is
	 * discarded and failures are only printed.
	 */
	public void modifySubcribeCondtion(String objStr) {
		SoapObject soapObject = new SoapObject(targetNameSpace, updateSubcribeCondition);
		soapObject.addProperty("aa", objStr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + updateSubcribeCondition, envelope);
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}	
	}

	/**
	 * Invokes getSubcribeConditon with the user id as aa. The starting "0" is always replaced once
	 * the try ends normally or through a caught exception: by the reply text on success or by the
	 * exception message on failure. "0" therefore comes back only if the server itself replies
	 * with it.
	 */
	public String getSubcribeCondtion(String cuserid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getSubcribeConditon);
		soapObject.addProperty("aa", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show="0";
		try {
			httpTranstation.call(targetNameSpace + getSubcribeConditon, envelope);
			SoapObject so = (SoapObject) envelope.bodyIn;
			Object o = so.getProperty(0);
			show = o.toString();
		} catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}

	/**
	 * The subscription id is sent as property id to deleteSubcribe; returns the reply text, or the
	 * exception message after an I/O or parse failure.
	 */
	public String deleteSubcribeCondtion(String subid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, deleteSubcribe);
		soapObject.addProperty("id", subid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try {
			httpTranstation.call(targetNameSpace + deleteSubcribe, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		} catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}

	/**
	 * Paged search: the criteria go as param, with offset and pagesize added as int properties,
	 * which ksoap2 serialises as integers rather than strings. Both catch blocks are empty, so an
	 * I/O or parse failure silently leaves "0". A returned "0" therefore means either a failed
	 * call or a literal "0" from the server.
	 */
	public String searchJobByParam(String param,int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, searchJobByParam);
		soapObject.addProperty("param", param);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + searchJobByParam, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			// Reached only when call and the cast succeed; otherwise the default "0" is what gets
			// returned.
			returnstr = retObj.toString();
		} catch (IOException e) {
			
		
		} catch (XmlPullParserException e) {
			
		
		}
		return returnstr;
	}
	/**
	 * The catch covers Exception, so runtime failures while reading the reply, not just I/O and
	 * parse errors, also end in the default "0" instead of reaching the caller.
	 */
	public String searchShopByParam(String param) {
		SoapObject soapObject = new SoapObject(targetNameSpace, searchShopByParam);
		soapObject.addProperty("param", param);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + searchShopByParam, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * The job id is sent under the property name param, not jobid. Every exception is swallowed
	 * and "0" is returned.
	 */
	public String getJobDetailById(String jobid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getJobDetailById);
		soapObject.addProperty("param", jobid);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getJobDetailById, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * Paged like searchJobByParam: par goes as param, with int offset and pagesize. Every
	 * exception is swallowed and leaves "0".
	 */
	public String getLikeJoblist(String par, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getLikeJoblist);
		soapObject.addProperty("param", par);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getLikeJoblist, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * Sends userId and jobId and returns the reply as text; what the reply values mean is up to
	 * the service. Every exception yields "0", so a failed check looks the same as a "0" reply.
	 */
	public String isCollected(String userId, String jobId) {
		SoapObject soapObject = new SoapObject(targetNameSpace, isCollected);
		soapObject.addProperty("userId", userId);
		soapObject.addProperty("jobId", jobId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + isCollected, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * The company id goes as comid. Reply text on success, the exception message after I/O or
	 * parse failures; runtime exceptions while reading the reply are not caught.
	 */
	public String getCompanyInfoById(String comid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getCompanyInfoById);
		soapObject.addProperty("comid", comid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try {
			httpTranstation.call(targetNameSpace + getCompanyInfoById, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		} catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}

	/**
	 * Four properties are written in the order comid, searchpar, offset, pagesize, with the last
	 * two as ints. Returns the reply text, or the exception message after an I/O or parse failure.
	 */
	public String getShopListBycomId(String comid, String searchpar, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getShopListBycomId);
		soapObject.addProperty("comid", comid);
		soapObject.addProperty("searchpar", searchpar);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try {
			httpTranstation.call(targetNameSpace + getShopListBycomId, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show=retObj.toString();
		} catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}

	/**
	 * Same parameters and result handling as getShopListBycomId, sent to the operation
	 * getjobListBycomId instead.
	 */
	public String getjobListBycomId(String comid, String searchpar, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getjobListBycomId);
		soapObject.addProperty("comid", comid);
		soapObject.addProperty("searchpar", searchpar);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show=null;
		try {
			httpTranstation.call(targetNameSpace + getjobListBycomId, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show = retObj.toString();
		} catch (IOException e) {
			e.printStackTrace();
			show=e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show=e.getMessage();
		}
		return show;
	}

	/**
	 * Sends the operation with no properties. The reply text is returned from inside the try; I/O
	 * and parse failures are swallowed and fall through to return null, so null, not a message or
	 * "0", signals failure here.
	 */
	public String getRecommendCompany() {
		SoapObject soapObject = new SoapObject(targetNameSpace, getRecommendCompany);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + getRecommendCompany, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			// Returning here skips the final null; any runtime exception before this line still
			// propagates.
			return retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return null;
	}

	/**
	 * Posts the collection record as colstr. No result is returned, and every exception, runtime
	 * ones included, is caught and printed, so the caller cannot learn whether the item was
	 * stored.
	 */
	public void addCollection(String colstr) {
		SoapObject soapObject = new SoapObject(targetNameSpace, addCollection);
		soapObject.addProperty("colstr", colstr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + addCollection, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * The removal counterpart of addCollection, keyed by userId and jobId; every exception is
	 * printed and swallowed, and nothing is returned.
	 */
	public void cancelCollection(String userId, String jobId) {
		SoapObject soapObject = new SoapObject(targetNameSpace, cancelCollection);
		soapObject.addProperty("userId", userId);
		soapObject.addProperty("jobId", jobId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + cancelCollection, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paged list keyed by userid with int offset and pagesize. I/O and parse failures silently
	 * leave "0", while runtime exceptions from reading the reply propagate to the caller.
	 */
	public String getCollectJobList(String userid, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getCollectJobList);
		soapObject.addProperty("userid", userid);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getCollectJobList, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	
	/**
	 * Parses the reply with Integer.valueOf, so a reply of "7" yields 7. I/O and parse failures
	 * are printed and leave 0; a non-numeric reply throws NumberFormatException past both catches.
	 * No explicit timeout is set.
	 */
	public int getSubcribeAllCount(String userid) {
		int count = 0;
		SoapObject soapObject = new SoapObject(targetNameSpace, getSubcribeAllCount);
		soapObject.addProperty("userid", userid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + getSubcribeAllCount, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			count = Integer.valueOf(retObj.toString());
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same parsing and failure rules as getSubcribeAllCount against getAutoSubcribeCount: 0 after
	 * a caught failure, NumberFormatException for a non-numeric reply.
	 */
	public int getAutoSubcribeCount(String userid) {
		int count = 0;
		SoapObject soapObject = new SoapObject(targetNameSpace, getAutoSubcribeCount);
		soapObject.addProperty("userid", userid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + getAutoSubcribeCount, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			count = Integer.valueOf(retObj.toString());
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Records one browse entry from browsestr. The reply is not used, only I/O and parse failures
	 * are caught and printed, and there is no explicit timeout.
	 */
	public void addBrowsejob(String browsestr) {
		SoapObject soapObject = new SoapObject(targetNameSpace, addBrowsejob);
		soapObject.addProperty("browsestr", browsestr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + addBrowsejob, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Paged browse history for one user; returns the reply text, or "0" after a silent I/O or
	 * parse failure. This one sets a 10000 ms timeout, while the other browse-history calls here
	 * use the transport default.
	 */
	public String getBrowsejobByUserid(String userid, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getBrowsejobByUserid);
		soapObject.addProperty("userid", userid);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getBrowsejobByUserid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}

	/**
	 * Deletes every browse entry for the given userid. Nothing is returned; caught failures are
	 * printed only, so the caller cannot tell whether the entries are gone.
	 */
	public void delAllBrowsejobByUserId(String userid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, delAllBrowsejobByUserId);
		soapObject.addProperty("userid", userid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + delAllBrowsejobByUserId, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Deletes one entry by browseid, with the same handling as delAllBrowsejobByUserId: no result,
	 * printed failures, default timeout.
	 */
	public void delBrowsejobById(String browseid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, delBrowsejobById);
		soapObject.addProperty("browseid", browseid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + delBrowsejobById, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}	
	}
	/**
	 * Count of browse entries, parsed from the reply: "12" becomes 12. A caught I/O or parse
	 * failure leaves 0; a non-numeric reply throws NumberFormatException to the caller.
	 */
	public int countBrowsejobByUserId(String userid) {
		int countbr = 0;
		SoapObject soapObject = new SoapObject(targetNameSpace, countBrowsejobByUserId);
		soapObject.addProperty("userid", userid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + countBrowsejobByUserId, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			countbr=Integer.valueOf(retObj.toString());
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}	
		return countbr;
	}

	/**
	 * The result starts as "1" rather than "0", so after a caught I/O or parse failure the method
	 * returns "1", the same as a server reply of "1". Sends userid and jobid, with no explicit
	 * timeout.
	 */
	public String checkExistyp(String userid, String jobid) {
		String reuntstr="1";
		SoapObject soapObject = new SoapObject(targetNameSpace,checkExistyp);
		soapObject.addProperty("userid", userid);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + checkExistyp, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			reuntstr=retObj.toString();
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}	
		return reuntstr;
	}

	/**
	 * Sends the argument under the property name par; nothing is returned and caught failures are
	 * only printed.
	 */
	public void addBcRelation(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace,addBcRelation);
		soapObject.addProperty("par", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		try {
			httpTranstation.call(targetNameSpace + addBcRelation, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		}	
	}
	
	/**
	 * The cuserid argument is sent as property userid, together with int offset and pagesize.
	 * Returns the reply text, or "0" after a silent I/O or parse failure.
	 */
	public String getManualApplyJobList(String cuserid,int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getManualApplyJobList);
		soapObject.addProperty("userid", cuserid);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getManualApplyJobList, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	/**
	 * Identical to getManualApplyJobList in properties and fallback; only the operation
	 * getAutoApplyJobList differs.
	 */
	public String getAutoApplyJobList(String cuserid,int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getAutoApplyJobList);
		soapObject.addProperty("userid", cuserid);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getAutoApplyJobList, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}

	/**
	 * Parses the reply into an int, e.g. "4" becomes 4. I/O and parse failures are swallowed
	 * without printing and leave 0; a non-numeric reply throws NumberFormatException to the
	 * caller.
	 */
	public int countApplyByCuserid(String cuserid) {
		int retcount = 0;
		SoapObject soapObject = new SoapObject(targetNameSpace, countApplyByCuserid);
		soapObject.addProperty("userid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + countApplyByCuserid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			retcount = Integer.valueOf(retObj.toString());
		} catch (IOException e) {

		} catch (XmlPullParserException e) {

		}
		return retcount;
	}
	/**
	 * Sends jobid and returns the reply text, or "0" after a silent I/O or parse failure.
	 */
	public String getPeopleByJobid(String jobid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getPeopleByJobid);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getPeopleByJobid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	 /**
	  * Invokes the operation findSubById, since the constant named getSubById holds that value.
	  * The envelope version is passed as the literal 110 rather than a named constant. The result
	  * starts as null, so null comes back after an I/O or parse failure.
	  */
	 public String getSubById(String id)
	  {
		 String returnstr=null;
	    SoapObject soapObject = new SoapObject(targetNameSpace, getSubById);
	    soapObject.addProperty("id", id);
	    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
	    envelope.dotNet = false;
	    envelope.setOutputSoapObject(soapObject);
	    HttpTransportSE httpTranstation = new HttpTransportSE(WSDL, 10000);
	    try
	    {
	      httpTranstation.call(targetNameSpace + getSubById, envelope);
	      SoapObject object = (SoapObject)envelope.bodyIn;
	      Object retObj = object.getProperty(0);
	      returnstr = retObj.toString();
	    }catch (IOException e) {
	    } catch (XmlPullParserException e) {
	    }
	    return returnstr;
	  }
	/**
	 * 更新个人信息
	 * 
	 * @param cuserstr
	 */
	public void updateCuserinfo(String cuserstr) {
		// Sends the whole user-info string as cuserstr and ignores the reply. Caught failures are
		// only printed, so the update can fail without the caller knowing. Uses the same literal
		// 110 envelope version as getSubById.
		SoapObject soapObject = new SoapObject(targetNameSpace, updateCuserinfo);
		soapObject.addProperty("cuserstr", cuserstr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + updateCuserinfo, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		}catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据用户ID取得相应的信息
	 * 
	 * @param cuserid
	 */
	public String getCuserinfoById(String cuserid) {
		// Reply text on success; after an I/O or parse failure the swallowed exception leaves "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, getCuserinfoById);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getCuserinfoById, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	/**
	 * Returns the reply as text, not as a number, so a caller that needs a numeric value has to
	 * parse it and must also handle the "0" left by a failed call.
	 */
	public String cuserInfoPercentage(String cuserid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, cuserInfoPercentage);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + cuserInfoPercentage, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	// *********************end*******************************
	/**
	 * 保存头像
	 * 
	 * @param headmgstrs
	 */
	public String upCircleHeadimg(String headmgstrs) {
		// The image payload goes as aa to saveHeadImage. The reply is never read: the result stays
		// null when call completes and becomes the exception message on an I/O or parse failure.
		// Here null means the post completed. No explicit timeout.
		SoapObject soapObject = new SoapObject(targetNameSpace, saveheadimg);
		soapObject.addProperty("aa", headmgstrs);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String show = null;
		try {
			httpTranstation.call(targetNameSpace + saveheadimg, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (IOException e) {
			e.printStackTrace();
			show = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show = e.getMessage();
		}
		return show;
	}
	/**
	 * 下载头像
	 * 
	 * @param par
	 * @return
	 */
	public String downLoadHeadImg(String par) {
		// Returns the reply text from getHeadImage and also prints it to standard output; after an
		// I/O or parse failure the exception message is returned. No explicit timeout.
		SoapObject soapObject = new SoapObject(targetNameSpace, getHeadImage);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String show = null;
		try {
			httpTranstation.call(targetNameSpace + getHeadImage, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show = retObj.toString();
			System.out.println(show + "nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn");
		} catch (IOException e) {
			e.printStackTrace();
			show = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show = e.getMessage();
		}
		return show;
	}
	/**
	 * Same handling as downLoadHeadImg against getCorporateImg: reply text printed and returned,
	 * or the exception message on failure, with the transport's default timeout.
	 */
	public String getCorporateImg(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getCorporateImg);
		soapObject.addProperty("aa", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL);
		String show = null;
		try {
			httpTranstation.call(targetNameSpace + getCorporateImg, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);

			show = retObj.toString();
			System.out.println(show + "nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn");
		} catch (IOException e) {
			e.printStackTrace();
			show = e.getMessage();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			show = e.getMessage();
		}
		return show;
	}
//	收藏企业
	public void addComCollection(String collcomstr) {
		// Posts the company collection record as collcomstr. Nothing is returned; every exception
		// is caught and printed.
		SoapObject soapObject = new SoapObject(targetNameSpace, addComCollection);
		soapObject.addProperty("collcomstr", collcomstr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + addComCollection, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Sends userId and comId and returns the reply text. Every exception yields "0", so a failed
	 * check reads the same as a "0" reply.
	 */
	public String isComCollected(String userId, String comId) {
		SoapObject soapObject = new SoapObject(targetNameSpace, isComCollected);
		soapObject.addProperty("userId", userId);
		soapObject.addProperty("comId", comId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + isComCollected, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * Nothing is returned, and every exception, runtime ones included, is caught and printed.
	 */
	public void cancelComCollection(String userId, String comId) {
		SoapObject soapObject = new SoapObject(targetNameSpace, cancelComCollection);
		soapObject.addProperty("userId", userId);
		soapObject.addProperty("jobId", comId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + cancelComCollection, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The broad Exception catch after the IOException one also covers parse and runtime failures,
	 * so every failure leaves "0". Paged with int offset and pagesize.
	 */
	public String getCollectComList(String userid, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getCollectComList);
		soapObject.addProperty("userid", userid);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getCollectComList, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
//	end
	public String getJobRecommendByCuser(String str) {
		// The argument is sent under the property name str. Every failure is swallowed and leaves
		// "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, getJobRecommendByCuser);
		soapObject.addProperty("str", str);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getJobRecommendByCuser, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	
	/**
	 * Paged by int offset and pagesize with the key as param; every exception is swallowed and
	 * leaves "0".
	 */
	public String getInvitationByID(String param, int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getInvitationByID);
		soapObject.addProperty("param", param);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getInvitationByID, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Sends cphone and token with no result. Every exception is swallowed without being printed,
	 * so a failed token update leaves no trace at all.
	 */
	public void updateToken(String cphone,String token) {
		SoapObject soapObject = new SoapObject(targetNameSpace, updateToken);
		soapObject.addProperty("cphone", cphone);
		soapObject.addProperty("token", token);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + updateToken, envelope);
		} catch (IOException e) {
		} catch (Exception e) {

		}
	}
	
	/**
	 * Both values are sent as strings, bcid then resumestate. Only I/O and parse failures are
	 * caught and printed; nothing is returned.
	 */
	public void updateResumestate(String bcid, String resumestate) {
		SoapObject soapObject = new SoapObject(targetNameSpace, updateResumestate);
		soapObject.addProperty("bcid", bcid);
		soapObject.addProperty("resumestate", resumestate);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + updateResumestate, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The phones argument is one string sent as a single property, however many numbers it
	 * carries. Every exception yields "0".
	 */
	public String getInterlocutor(String phones) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getInterlocutor);
		soapObject.addProperty("phones", phones);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getInterlocutor, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Same property and fallback as getInterlocutor, sent to the getUserDetail operation instead.
	 */
	public String getUserDetail(String phones) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getUserDetail);
		soapObject.addProperty("phones", phones);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getUserDetail, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * hx得到会话中 行程中信息
	 * 
	 * @param cuserid
	 * @param jobid
	 * @return
	 */
	public String getInvitaByCon(String cuserid, String jobid) {
		// All three catch blocks do the same thing: print the message and return "0". The last
		// catches Exception, so every failure, runtime ones included, ends as "0". Uses the
		// literal 110 envelope version.
		SoapObject soapObject = new SoapObject(targetNameSpace, getInvitaByCon);
		soapObject.addProperty("cuserid", cuserid);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String show = null;
		try {
			httpTranstation.call(targetNameSpace + getInvitaByCon, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			show = retObj.toString();
		} catch (IOException e) {
			System.out.println(" error :" + e.getMessage());
			show = "0";
		} catch (XmlPullParserException e) {
			System.out.println(" error :" + e.getMessage());
			show = "0";
		} catch (Exception e) {
			System.out.println(" error :" + e.getMessage());
			show = "0";
		}
		return show;
	}
	/**
	 * 根据联系方式查询个人用户信息
	 *
	 * @return
	 */
	public String getCuserByPhone(String phones) {
		// Sends phones and returns the reply text; every exception yields "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, getCuserByPhone);
		soapObject.addProperty("phones", phones);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getCuserByPhone, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * 根据联系方式查询企业招聘信息
	 * 
	 * @return
	 */
	public String getPublishInfoByPhone(String phones) {
		// Same shape as getCuserByPhone against getPublishInfoByPhone, with "0" after any
		// exception.
		SoapObject soapObject = new SoapObject(targetNameSpace, getPublishInfoByPhone);
		soapObject.addProperty("phones", phones);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getPublishInfoByPhone, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}

	/**
	 * 根据用户,职位查询面试户,聊天表中是否有状态
	 * 
	 * @param cuser
	 * @param jobid
	 */
	public String getResumestate(String cuser, String jobid) {
		// The user value is sent under the property name cuser, followed by jobid. Every exception
		// yields "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, getResumestate);
		soapObject.addProperty("cuser", cuser);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getResumestate, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * 根据手机号,或者邮箱，查询招聘户信息
	 * @param phone
	 * @return
	 */
	public String getCterUserInfoByPhone(String phone) {
		// Unlike its neighbours, this starts from the empty string, so an empty result means a
		// caught failure unless the server sends an empty reply.
		SoapObject soapObject = new SoapObject(targetNameSpace, getCterUserInfoByPhone);
		soapObject.addProperty("phone", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "";
		try {
			httpTranstation.call(targetNameSpace + getCterUserInfoByPhone, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return returnstr;
	}
	
	/**
	 * 查找所有与当前自己，建立关系的招聘户
	 * 
	 * @param cuserid
	 * @return
	 */
	public String getResumestateByCuserid(String cuserid) {
		// The cuserid value is sent under the same name. I/O and parse failures leave "0"; runtime
		// exceptions while reading the reply propagate.
		SoapObject soapObject = new SoapObject(targetNameSpace, getResumestateByCuserid);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getResumestateByCuserid, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return returnstr;
	}
	/**
	 * 查询职聘建立的对话
	 * @param cuserid
	 * @param jobid
	 */
	public String getEmployInfo(String cuserid, String jobid) {
		// The result starts as "1", so every caught failure returns "1" here rather than "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, getEmployInfo);
		soapObject.addProperty("cuserid", cuserid);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "1";
		try {
			httpTranstation.call(targetNameSpace + getEmployInfo, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
//	个人浏览量
	public String countCbrowse(String cuserid) {
		// The count comes back as text, not parsed; every failure leaves "0".
		SoapObject soapObject = new SoapObject(targetNameSpace, countCbrowse);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + countCbrowse, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Keyed by phone rather than a user id; the reply text is returned unparsed and every failure
	 * leaves "0".
	 */
	public String countRecommend(String phone) {
		SoapObject soapObject = new SoapObject(targetNameSpace, countRecommend);
		soapObject.addProperty("phone", phone);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + countRecommend, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * The result starts as "1", so any failure returns "1", which a caller reading this as a count
	 * would see as one.
	 */
	public String countYesterday(String cuserid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, countYesterday);
		soapObject.addProperty("cuserid", cuserid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "1";
		try {
			httpTranstation.call(targetNameSpace + countYesterday, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {
			}
		return returnstr;
	}
	/**
	 * The argument is sent under the property name cuserid. The result starts as "1", and every
	 * exception leaves that value.
	 */
	public String cterResetPwd(String objstr) {
		SoapObject soapObject = new SoapObject(targetNameSpace, cterResetPwd);
		soapObject.addProperty("cuserid", objstr);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "1";
		try {
			httpTranstation.call(targetNameSpace + cterResetPwd, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return returnstr;
	}
	/**
	 * The property is added after the envelope is created but before setOutputSoapObject attaches
	 * the request, so it is still part of what is sent. Returns null after an I/O or parse
	 * failure.
	 */
	public String getActivityimg(String type) {
		String s=null;
		SoapObject soapObject = new SoapObject(targetNameSpace, getActivityimg);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapObject.addProperty("type", type);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + getActivityimg, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			s = retObj.toString();
		} catch (IOException e) {
		} catch (XmlPullParserException e) {
		}
		return s;
	}
	/**
	 * The criteria go as objstr with int offset and pagesize. Every exception leaves "0".
	 */
	public String getRecommendJob(String objstr,int offset, int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getRecommendJob);
		soapObject.addProperty("objstr", objstr);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getRecommendJob, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Single param property; every exception leaves "0".
	 */
	public String getRecommendJobOfshopByParam(String param) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getRecommendJobOfshopByParam);
		soapObject.addProperty("param", param);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getRecommendJobOfshopByParam, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * The parm argument is sent under the property name param. Every exception leaves "0".
	 */
	public String getJobCountByDistrict(String parm) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getJobCountByDistrict);
		soapObject.addProperty("param", parm);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getJobCountByDistrict, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Same property and fallback as getJobCountByDistrict, sent to getJobCountByStreet.
	 */
	public String getJobCountByStreet(String par) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getJobCountByStreet);
		soapObject.addProperty("param", par);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getJobCountByStreet, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Unlike the void add methods, this one reads and returns the reply. The result starts as "1",
	 * so any failure returns "1".
	 */
	public String addContactAction(String obj) {
		String result="1";
		SoapObject soapObject = new SoapObject(targetNameSpace, addContactAction);
		soapObject.addProperty("aa", obj);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		try {
			httpTranstation.call(targetNameSpace + addContactAction, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			result = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * Paged with int offset and pagesize like the other list calls, but its failure fallback is
	 * "1" rather than "0".
	 */
	public String getContactJobList(String obj,int offset,int pagesize) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getContactJobList);
		soapObject.addProperty("aa", obj);
		soapObject.addProperty("offset", offset);
		soapObject.addProperty("pagesize", pagesize);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String result="1";
		try{
			httpTranstation.call(targetNameSpace + getContactJobList, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			result = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Sends jobid; the result starts as "1" and every exception leaves it.
	 */
	public String getLinkInfo(String jobid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getLinkInfo);
		soapObject.addProperty("jobid", jobid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String result="1";
		try{
			httpTranstation.call(targetNameSpace + getLinkInfo, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			result = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * Sends userid and returns the count as unparsed text; every exception leaves "0".
	 */
	public String getContactJobCount(String userid) {
		SoapObject soapObject = new SoapObject(targetNameSpace, getContactJobCount);
		soapObject.addProperty("userid", userid);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTranstation = new HttpTransportSE(WSDL,10000);
		String returnstr = "0";
		try {
			httpTranstation.call(targetNameSpace + getContactJobCount, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			Object retObj = object.getProperty(0);
			returnstr = retObj.toString();
		} catch (IOException e) {
		} catch (Exception e) {

		}
		return returnstr;
	}
	/**
	 * Reports only the device's network state, not whether the SOAP server is reachable. A null
	 * context gives false, no active network gives false, and otherwise the result is
	 * NetworkInfo.isAvailable(). Querying ConnectivityManager needs the network-state permission;
	 * without it the lookup throws a SecurityException.
	 */
	public boolean isConnectNetWork(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
}

package com.example.rockstone.util;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 常量: the lists the pickers offer, and small helpers that several screens share.
 */
public class Changliang {

	// 职位名称, the home page's job-title shortcuts
	public static final String[] POSITION_NAME_LIST = { "导购", "收银员", "营业员", "服务员", "厨师", "理货员", "店长",
			"送餐员", "迎宾礼仪", "大堂经理", "面点师", "咖啡师", "配菜打荷", "其他" };
	// 福利
	public static final String[] WELFARE_NAME_LIST = { "包吃", "包住", "五险一金", "餐补", "交通补助", "加班费", "年终奖",
			"带薪年假" };
	// 工作经验
	public static final String[] EXPERIENCE_LIST = { "无经验", "1年以下", "1-3年", "3-5年", "5年以上" };
	// 学历
	public static final String[] EDUCATION_LIST = { "初中及以下", "高中", "中专", "大专", "本科", "硕士及以上" };
	// 行业
	public static final String[] INDUSTRY_LIST = { "餐饮", "零售", "酒店", "美容美发", "休闲娱乐", "物流配送" };
	// 技能
	public static final String[] SKILL_LIST = { "收银", "点餐", "销售", "烹饪", "理货", "咖啡制作", "美发", "化妆", "驾驶",
			"外语" };
	// 婚姻状况
	public static final String[] MARRITALSTAUTS_LIST = { "未婚", "已婚", "其他" };

	/** 11 digits: 1, then 3, 4, 5, 7 or 8, then nine more. */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit: 12 digits or a leading +86 fail.
		return mobiles.matches("[1][34578]\\d{9}");
	}

	/** The distance in metres between two points given in degrees (haversine, on the mean earth radius). */
	public static double distanceByLngLat(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// One degree of latitude gives 6371000 * π / 180 ≈ 111195 m.
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** 环信注册: registers the chat account, off the UI thread. */
	public static void huanxinZhuce(final String user, final String pwd, Activity ctx) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// On its own thread since it goes over the network; failure is only printed,
					// the caller is not told.
					EMChatManager.getInstance().createAccountOnServer(user, pwd);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

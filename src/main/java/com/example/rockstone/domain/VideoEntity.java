package com.example.rockstone.domain;

/**
 * Plain holder for one video's metadata, with public fields and no checks.
 */
public class VideoEntity {

	/**
	 * 视频的路径
	 */
	public String filePath;
	/**
	 * 视频的名字
	 */
	public String title;
	/**
	 * 视频的ID
	 */
	public int ID;
	/**
	 * 视频的时长
	 */
	public int duration;
	/**
	 * 视频的大小
	 */
	public int size;
}

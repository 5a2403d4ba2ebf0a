/*
 * Chat contact extended with profile fields: header, avatar, unread count, phone-book data, job,
 * company and head image name, each reached through a plain getter and setter. Identity rests only
 * on the inherited username. equals and hashCode both use it, so two instances with the same
 * username are one key in hash-based collections whatever their other fields hold.
 */
package com.example.rockstone.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact{
	
	private String header;
	private String avatar;
	private int unreadMsgCount;
	private String phonenumber;
	private String phonebooksname;
	private String uploadid;
	private String phonenumandType;
	private String job;
	private String companyname;
	private String headimgname;
	/**
	 * Leaves username unset, and hashCode and equals read it through getUsername, so set it before
	 * using the object as a key or comparing it.
	 */
	public User (){		
	}
    public User(String username){
        this.username = username;
    }
	
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
	
	public int getUnreadMsgCount(){
	    return unreadMsgCount;
	}
	
	public void setUnreadMsgCount(int unreadMsgCount){
	    this.unreadMsgCount = unreadMsgCount;
	}


	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Multiplying the username's hash by 17 still gives equal usernames equal hashes, which keeps
	 * hashCode consistent with equals.
	 */
	public int hashCode() {
        return 17 * getUsername().hashCode();
    }
	
    public boolean equals(Object o){
        return o == null ? false : o instanceof User && getUsername().equals(((User) o).getUsername());
    }
    
    /**
     * Shows the nickname, and falls back to the username when nick is null.
     */
    public String toString()
    {
        return nick == null ? username : nick;
    }

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhonebooksname() {
		return phonebooksname;
	}

	public void setPhonebooksname(String phonebooksname) {
		this.phonebooksname = phonebooksname;
	}

	public String getUploadid() {
		return uploadid;
	}

	public void setUploadid(String uploadid) {
		this.uploadid = uploadid;
	}


	public String getPhonenumandType() {
		return phonenumandType;
	}

	public void setPhonenumandType(String phonenumandType) {
		this.phonenumandType = phonenumandType;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getHeadimgname() {
		return headimgname;
	}

	public void setHeadimgname(String headimgname) {
		this.headimgname = headimgname;
	}
	
	
	
	

}

/*
 * Links an image url to an entrust record. The sole constructor sets id, entrustId, type and url,
 * leaves the rest null, and replaces the no-arg constructor.
 */
package com.calriria.agent.house.bean;

public class EntrustImageBean {

	public EntrustImageBean(String id, String entrustId, String type, String url) {
		this.id = id;
		this.entrustId = entrustId;
		this.type = type;
		this.url = url;
	}
	public String id;
	public String entrustId;
	public String url;
	public String createTime;
	public String updateTime;
	public String state;
	public String type;
	public String cuIds;
	public String thumbnailUrl;

}

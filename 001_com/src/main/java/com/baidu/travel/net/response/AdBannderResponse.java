/*
 * Holds a banner result: whether one exists, its picture URL and link.
 */
package com.baidu.travel.net.response;

public class AdBannderResponse extends Response {
	public boolean exist;
	public String picUrl;
	public String adLink;
}

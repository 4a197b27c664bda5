/*
 * Miscellaneous response holding one avatarPic string besides the shared status fields.
 */
package com.baidu.travel.net.response;

public class PostAvatarResponse extends MiscResponse {

	public String avatarPic;
}

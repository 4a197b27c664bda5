/*
 * Serializable holder for two account-binding flags and a bdsToken string.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class UserStatus implements Serializable{
	private static final long serialVersionUID = 121231231L;
	
	public boolean isBindSina;
	
	public boolean isBindRenRen;
	
	public String bdsToken;
}

/*
 * Serializable user record; isCounselor is true only when is_counselor is exactly the string "1".
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class PlanUser implements Serializable{

        public String uid ;
		public String nickname ;
		public String avatar_pic ;
		public String is_counselor;
		
		public boolean isCounselor(){
			return is_counselor!=null && "1".equals(is_counselor);
		}
	}

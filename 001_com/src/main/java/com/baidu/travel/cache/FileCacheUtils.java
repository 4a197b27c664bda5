/*
 * Reads an optional header on cached strings: 20 digits of creation time in milliseconds, '$', 10
 * digits of lifetime in seconds, '$', then the value from index 32. Strings without that shape are
 * treated as headerless and never expire.
 */
package com.baidu.travel.cache;

import android.text.TextUtils;

class FileCacheUtils {

	static String stripHeader(String value){
		if (hasExpiryHeader(value)){
			value = value.substring(32);
		}
		return value;
	}

    static boolean isNotExpired(String value) {
        boolean result = true;
 
        if (hasExpiryHeader(value)) {
            String createdTime = value.substring(0, 20);
            String expiredTime = value.substring(21, 31);

            // Leading zeros are stripped before parsing; an all-zero field becomes empty and fails
            // to parse, which leaves result true.
            while (createdTime.length() > 0 && createdTime.charAt(0) == '0') {
                createdTime = createdTime.substring(1);
            }

            while (expiredTime.length() > 0 && expiredTime.charAt(0) == '0') {
                expiredTime = expiredTime.substring(1);
            }

            long now = System.currentTimeMillis();
            long created = 0;
            long expired = 0;

            try {
                created = Long.valueOf(createdTime);
                expired = Long.valueOf(expiredTime);

                // A lifetime of 0000003600 gives 3600 seconds, so the entry is live until
                // 3,600,000 ms after its creation time.
                result = now < (created + expired * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static boolean hasExpiryHeader(String value) {
        boolean result = false;
 
        if (!TextUtils.isEmpty(value)
            && value.length() > 32
            && value.charAt(20) == '$'
            && value.charAt(31) == '$') {
            result = true;
        }
        return result;
    }

}

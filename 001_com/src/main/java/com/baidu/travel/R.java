package com.baidu.travel;

/**
 * <br/>
 * Description:Shortcut for embedded resources.
 * <br/>Package:com.baidu.travel
 */
public final class R {

}

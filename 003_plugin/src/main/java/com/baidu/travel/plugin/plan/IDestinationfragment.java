/*
 * One callback, onUpdate, through which an implementer is told to refresh itself.
 */
package com.baidu.travel.plugin.plan;

interface IDestinationfragment {
	void onUpdate() ;
}

package com.baidu.travel.plugins.common;

/**
 * Lets a hosted fragment consume back presses before CommonFragmentActivity's default handling
 * runs.
 */
public interface FragmentDelegate {

	/**
	 * 
	 * @return 是否处理，true：处理，false：父类继续处理
	 */
	public boolean onBackPressed();
}

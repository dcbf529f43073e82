/*
 * Callback interface that receives one string value through setValue.
 */
package com.qualara.util.dao;

public interface IValueCallback {

	public void setValue(String value);
	
}

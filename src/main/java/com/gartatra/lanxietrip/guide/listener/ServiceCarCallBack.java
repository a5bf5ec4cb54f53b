/*
 * Callback handed the CarListInfo picked as the current car.
 */
package com.gartatra.lanxietrip.guide.listener;

import com.gartatra.lanxietrip.guide.model.CarListInfo;

public interface ServiceCarCallBack {
	
	public void select(CarListInfo curCarListInfo);

}

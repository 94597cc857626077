/*
 * Base for managers that need a request object and a Gson type for the generic Response.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {

	/**
	 * The device checks run in order and the first match wins, so when isDoobaDevice() is true the
	 * device request is used even if a later check would also match.
	 */
	protected Request getRequest(){
		if(AppFacade.getEngine().isDoobaDevice()){
			return RequestFactory.createDeviceRequest();
		} else if(AppFacade.getEngine().isAndHouse()){
			return RequestFactory.selectRequest(true);
		}else if(AppFacade.getEngine().isAndTeacher()){
			return RequestFactory.createRequestForChannel("AND_TEACHER");
		} else {
			return RequestFactory.createDefaultRequest();
		}
	}

    protected Type getSimpleType(){
        return new TypeToken<Response>(){}.getType();
    }
}

/*
 * Base for request action data that carries the caller's identity. Callers use initAllId or
 * initUserAndGroup to copy the current ids from the engine held by AppFacade into the public
 * fields.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable{

    public String hardwaretype;
    public Integer userid;
    public Integer hardwareid;
    public  Integer babyid;
    public String groupid;


    /**
     * Reads all five values from the engine at the moment of the call; later changes are not
     * picked up until it is called again.
     */
    public void initAllId(){
        hardwareid = AppFacade.getEngine().getBoundHardwareId();
        hardwaretype = AppFacade.getEngine().getHardwareType();
        userid = AppFacade.getEngine().getUserId();
        babyid = AppFacade.getEngine().getBabyId();
        groupid = AppFacade.getEngine().getGroupId();
    }
    /**
     * Fills only userid and groupid; the hardware and baby fields keep whatever they held before,
     * or null.
     */
    public void initUserAndGroup(){
        userid = AppFacade.getEngine().getUserId();
        groupid = AppFacade.getEngine().getGroupId();
    }

    @Override
    public String toString() {
        return "BaseActionData{" +
                "hardwaretype='" + hardwaretype + '\'' +
                ", userid=" + userid +
                ", hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                '}';
    }
}

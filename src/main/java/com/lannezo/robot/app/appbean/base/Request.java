/*
 * Envelope for a client request. The constructor stamps the channel, a request id, the creation
 * time, the environment and the package version code. Callers then attach the action name and its
 * data through setAction.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvironmentConfig;
import com.lannezo.robot.phone.util.PackageUtils;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {

    public String channel; //渠道标识
    public String channelid; //外部渠道
    public String action; //消息action
    public String requestid;// 请求id(来自客户端的唯一字符串,最好能定位到不同用户)
    public String reqversion; //客户端的版本号(当前码)
    public Long timestamp; //消息体创建时间
    public ChannelData channeldata; //(非必填)外部渠道
    public ActionData actiondata; // Action数据
    public Integer versioncode;

    /**
     * reqversion comes from the caller, while versioncode is read from the installed package.
     */
    public Request(String reqversion) {
        this.channel = DeviceModel.getAppType();
        // The current time in milliseconds is appended to a random 36-character UUID string, so
        // the id is that UUID followed by the epoch-millisecond digits.
        this.requestid = UUID.randomUUID().toString() + System.currentTimeMillis();
        this.reqversion = reqversion;
        this.timestamp = System.currentTimeMillis();
        // Takes the Context from AppFacade's engine, so the engine must already exist when any
        // Request is built; channelid holds the environment value.
        this.channelid = EnvironmentConfig.getEnvironment(AppFacade.getEngine().getContext());
        versioncode = PackageUtils.getVersionCode(AppFacade.getEngine().getContext());
    }

    public void setAction(String action, ActionData actionData) {
        this.action = action;
        this.actiondata = actionData;
    }

    /**
     * Replaces the app type that the constructor stored in channel.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setTelInfo(ChannelData telInfo) {
        this.channeldata = telInfo;
    }

    @Override
    public String toString() {
        return "Request{" +
                "channel='" + channel + '\'' +
                ", channelid='" + channelid + '\'' +
                ", action='" + action + '\'' +
                ", requestid='" + requestid + '\'' +
                ", reqversion='" + reqversion + '\'' +
                ", timestamp=" + timestamp +
                ", channeldata=" + channeldata +
                ", actiondata=" + actiondata +
                ", versioncode=" + versioncode +
                '}';
    }
}

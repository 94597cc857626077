// Backend stand-in: a request that the stand-in of the app's backend refuses, with the code the app reads.
package com.lannezo.backend;

/** A refused request: the code and text that the reply carries. */
class BackendFail extends Exception {

    final String code;

    BackendFail(String code, String desc) {
        super(desc);
        this.code = code;
    }

    static BackendFail tokenBroken() {
        return new BackendFail(BackendServer.TOKEN_BROKEN, "令牌失效，请重新登录");
    }

    static BackendFail notAllowed(String why) {
        return new BackendFail(BackendServer.NOT_ALLOWED, why);
    }

    static BackendFail refresh(String why) {
        return new BackendFail(BackendServer.NEEDS_REFRESH, why);
    }

    static BackendFail unbound() {
        return new BackendFail(BackendServer.ROBOT_UNBOUND, "还没有绑定机器人");
    }

    static BackendFail noFamily() {
        return new BackendFail(BackendServer.NO_FAMILY, "还没有加入家庭圈");
    }

    static BackendFail badParam(String name) {
        return new BackendFail(BackendServer.BAD_PARAM, "参数错误：" + name);
    }

    static BackendFail wrong(String why) {
        return new BackendFail(BackendServer.WRONG_SECRET, why);
    }

    static BackendFail notFound(String what) {
        return new BackendFail(BackendServer.NOT_FOUND, what + "不存在");
    }

    static BackendFail exists(String why) {
        return new BackendFail(BackendServer.EXISTS, why);
    }
}

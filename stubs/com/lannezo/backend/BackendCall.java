// Backend stand-in: one request to the app's backend (robotapp API) and its refusals.
package com.lannezo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One request: its URL group (the last part of the path: account, my, system, ...), its action,
 * the whole Request JSON, its actiondata, and who sent it (the account whose current token it
 * carries, and the robot when the token is a robot's).
 */
class BackendCall {

    /** Returned by a handler that has no such action. */
    static final Object UNKNOWN = new Object();

    final String group;
    final String action;
    final JsonObject request;
    final JsonObject data;
    final BackendState state;
    final BackendServer server;
    final Gson gson;
    BackendState.Account account;
    BackendState.Hardware robot;

    BackendCall(BackendServer server, String group, String action, JsonObject request, JsonObject data) {
        this.server = server;
        this.state = server.state;
        this.gson = server.gson;
        this.group = group;
        this.action = action;
        this.request = request;
        this.data = data;
    }

    boolean is(String group, String action) {
        return this.group.equals(group) && this.action.equals(action);
    }

    <T> T data(Class<T> type) {
        return gson.fromJson(data, type);
    }

    String str(String name) {
        JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    Integer integer(String name) {
        JsonElement e = data.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    int integer(String name, int fallback) {
        Integer i = integer(name);
        return i == null ? fallback : i;
    }

    long number(String name, long fallback) {
        JsonElement e = data.get(name);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    /** A required non-empty text field. */
    String required(String name) throws BackendFail {
        String s = str(name);
        if (s == null || s.trim().length() == 0) {
            throw BackendFail.badParam(name);
        }
        return s;
    }

    /** A required whole number, also when sent as text ("12"). */
    int requiredInt(String name) throws BackendFail {
        Integer i = integer(name);
        if (i == null) {
            throw BackendFail.badParam(name);
        }
        return i;
    }

    String channelData(String name) {
        JsonElement cd = request.get("channeldata");
        if (cd == null || !cd.isJsonObject() || !cd.getAsJsonObject().has(name) || cd.getAsJsonObject().get(name).isJsonNull()) {
            return null;
        }
        return cd.getAsJsonObject().get(name).getAsString();
    }

    BackendState.Account me() throws BackendFail {
        if (account == null) {
            throw BackendFail.tokenBroken();
        }
        return account;
    }

    BackendState.Account user() throws BackendFail {
        BackendState.Account a = me();
        if (!BackendState.KIND_USER.equals(a.kind)) {
            throw BackendFail.notAllowed("只有家长账号可以这样做");
        }
        return a;
    }

    BackendState.Family familyOrNull() {
        if (robot != null && robot.familyId != null) {
            return state.families.get(robot.familyId);
        }
        return state.familyOf(account);
    }

    BackendState.Family family() throws BackendFail {
        me();
        BackendState.Family f = familyOrNull();
        if (f == null) {
            throw BackendFail.noFamily();
        }
        return f;
    }

    BackendState.Family adminFamily() throws BackendFail {
        BackendState.Family f = family();
        if (robot == null && f.adminId != account.id) {
            throw BackendFail.notAllowed("只有管理员可以这样做");
        }
        return f;
    }

    BackendState.Hardware familyRobot() throws BackendFail {
        if (robot != null) {
            if (robot.familyId == null) {
                throw BackendFail.unbound();
            }
            return robot;
        }
        BackendState.Hardware h = state.robotOf(family());
        if (h == null) {
            throw BackendFail.unbound();
        }
        return h;
    }

    int pageIndex() {
        return Math.max(0, integer("pageindex", 0));
    }

    int pageSize() {
        return integer("pagesize", 0);
    }

    /** Page pageindex (from 0) of pagesize items; a size of 0 or less gives all. */
    <T> List<T> page(List<T> all) {
        return page(all, pageIndex(), pageSize());
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) {
            return new ArrayList<>(all);
        }
        int from = Math.max(0, index) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String media(String path) {
        return server.media(path);
    }

    static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

/*
 * Holds one stored alarm and its links to a user and a baby, built either from column values or
 * from an AlarmBean received by the app layer. __setDaoSession must run first to attach the
 * entity; until then delete, refresh, update, getUser and getBaby throw DaoException. Once
 * attached, the persistence calls go through the session's AlarmDao, and the two relation getters
 * load their target by the current foreign key and cache it together with the key it was loaded
 * for.
 */
package com.lannezo.robot.phone.db.model;

import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.db.dao.AlarmDao;
import com.lannezo.robot.phone.db.dao.BabyDao;
import com.lannezo.robot.phone.db.dao.DaoSession;
import com.lannezo.robot.phone.db.dao.UserDao;

import java.text.ParseException;

import org.greenrobot.greendao.DaoException;

public class Alarm {

    /**
     * A primitive long, so it is never null and starts at 0 when the no-argument constructor is
     * used.
     */
    private long alarm_id;
    private String alarm_name;
    private Long time;
    private String frequence;
    private Integer type;
    private Integer open;
    private String audio;
    private String image;
    private String description;
    private Long user_id;
    private Long baby_id;
    private Long hardware_id;

    /**
     * Kept transient so the session is not carried along if the object is serialized; getUser and
     * getBaby need it to reach their own DAOs.
     */
    private transient DaoSession daoSession;

    private User user;
    /**
     * The user_id value that the cached user was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient Long user__resolvedKey;

    private Baby baby;
    private transient Long baby__resolvedKey;

    /**
     * Derived from daoSession in __setDaoSession; delete, refresh and update test it to decide
     * whether the entity is attached.
     */
    private transient AlarmDao myDao;

    public Alarm() {
    }

    public Alarm(long alarm_id, String alarm_name, Long time, String frequence, Integer type, Integer open, String audio,
                 String image, String description, Long user_id, Long baby_id, Long hardware_id) {
        this.alarm_id = alarm_id;
        this.alarm_name = alarm_name;
        this.time = time;
        this.frequence = frequence;
        this.type = type;
        this.open = open;
        this.audio = audio;
        this.image = image;
        this.description = description;
        this.user_id = user_id;
        this.baby_id = baby_id;
        this.hardware_id = hardware_id;
    }

    /**
     * A ParseException from the time conversion propagates out, so no object is built. hardware_id
     * is not assigned and stays null.
     */
    public Alarm(com.lannezo.robot.app.appbean.alarm.AlarmBean bean) throws ParseException {

        this.alarm_id        = bean.id;
        this.alarm_name      = bean.name;
        this.time            = TimeFormatUtils.parseAlarmTime(bean.time);
        this.frequence       = bean.clockcycle;
        this.type            = bean.type;
        this.open            = bean.isvalid;
        this.audio           = bean.audio;
        this.image           = bean.image;
        this.description     = bean.description;
        // The engine's id is unboxed, narrowed to int and widened back to long, so only its int
        // value is stored.
        this.user_id         = (long)AppFacade.getEngine().getUserId().intValue();
        this.baby_id         = (long)AppFacade.getEngine().getBabyId().intValue();

    }

    /**
     * Passing null detaches the entity by clearing both the session and myDao.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAlarmDao() : null;
    }

    /**
     * Deletes by this object's current state through AlarmDao.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public long getAlarm_id() {
        return alarm_id;
    }

    public String getAlarm_name() {
        return alarm_name;
    }

    public String getAudio() {
        return audio;
    }

    /** Loads the baby lazily, reloading it whenever baby_id has changed. */
    public Baby getBaby() {
        Long __key = this.baby_id;
        // A null key never counts as resolved: with baby_id null, __key and baby__resolvedKey both
        // end up null, so every later call loads again.
        if (baby__resolvedKey == null || !baby__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BabyDao targetDao = daoSession.getBabyDao();
            Baby babyNew = targetDao.load(__key);
            // The load runs outside the lock, and only the pair of cache fields is set under it,
            // so baby and its key always change together.
            synchronized (this) {
                baby = babyNew;
                baby__resolvedKey = __key;
            }
        }
        return baby;
    }

    public Long getBaby_id() {
        return baby_id;
    }

    public String getDescription() {
        return description;
    }

    public String getFrequence() {
        return frequence;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public String getImage() {
        return image;
    }

    public Integer getOpen() {
        return open;
    }

    public Long getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    /** Loads the user lazily, reloading it whenever user_id has changed. */
    public User getUser() {
        Long __key = this.user_id;
        // Same rule as for the baby: a cached user whose key was 5 is reused while user_id is 5
        // and reloaded once user_id becomes 7.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    public Long getUser_id() {
        return user_id;
    }

    /**
     * Reloads the fields from the stored row, overwriting any unsaved changes.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    public void setAlarm_id(long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public void setAlarm_name(String alarm_name) {
        this.alarm_name = alarm_name;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    /**
     * Setting the object also sets the resolved key, so the next getBaby returns it without a
     * load; passing null clears baby_id and forces a load on the next call.
     */
    public void setBaby(Baby baby) {
        synchronized (this) {
            this.baby = baby;
            baby_id = baby == null ? null : baby.getBaby_id();
            baby__resolvedKey = baby_id;
        }
    }

    /**
     * Only the id changes here; the cached baby stays until getBaby sees the mismatch, for example
     * resolved 5 against a new id 7.
     */
    public void setBaby_id(Long baby_id) {
        this.baby_id = baby_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            user_id = user == null ? null : user.getUser_id();
            user__resolvedKey = user_id;
        }
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Writes the current field values back to the row keyed by alarm_id.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}

/*
 * Builds one DAO per entity type over a shared Database and registers each one under its entity
 * class. The constructor clones each DaoConfig from the supplied map, sets up an identity scope of
 * the requested type on the clone, creates the DAO with that config and this session, and then
 * registers it. The map must therefore hold a config for all six DAO classes. The getters return
 * the same DAO instances for the whole life of the session.
 */
package com.lannezo.robot.phone.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.lannezo.robot.phone.db.model.Alarm;
import com.lannezo.robot.phone.db.model.Baby;
import com.lannezo.robot.phone.db.model.ChatInfo;
import com.lannezo.robot.phone.db.model.Hardware;
import com.lannezo.robot.phone.db.model.Msg;
import com.lannezo.robot.phone.db.model.User;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a clone owned by this session, so its identity scope is not shared with
     * another session built from the same map.
     */
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig babyDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig hardwareDaoConfig;
    private final DaoConfig msgDaoConfig;
    private final DaoConfig userDaoConfig;

    private final AlarmDao alarmDao;
    private final BabyDao babyDao;
    private final ChatInfoDao chatInfoDao;
    private final HardwareDao hardwareDao;
    private final MsgDao msgDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap.get returns null for a missing DAO class, which makes clone throw
        // NullPointerException before any DAO exists.
        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        babyDaoConfig = daoConfigMap.get(BabyDao.class).clone();
        babyDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        hardwareDaoConfig = daoConfigMap.get(HardwareDao.class).clone();
        hardwareDaoConfig.initIdentityScope(type);

        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope, and each one receives
        // this session; AlarmDao keeps it for attachEntity.
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        babyDao = new BabyDao(babyDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        hardwareDao = new HardwareDao(hardwareDaoConfig, this);
        msgDao = new MsgDao(msgDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration lets the generic methods of AbstractDaoSession find the DAO from an
        // entity's class.
        registerDao(Alarm.class, alarmDao);
        registerDao(Baby.class, babyDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(Hardware.class, hardwareDao);
        registerDao(Msg.class, msgDao);
        registerDao(User.class, userDao);
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public BabyDao getBabyDao() {
        return babyDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public HardwareDao getHardwareDao() {
        return hardwareDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}

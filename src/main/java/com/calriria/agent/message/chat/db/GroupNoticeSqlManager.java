/*
 * Singleton whose only public operation is reset. reset creates the instance if needed, closes the
 * shared chat database and clears the instance, so the next getInstance makes a fresh one.
 */
package com.calriria.agent.message.chat.db;

/**
 * 群通知：the chat account's group notices share the local chat database; only released with the
 * other managers.
 */
public class GroupNoticeSqlManager extends AbstractSQLManager {

    private static GroupNoticeSqlManager instance;

    private GroupNoticeSqlManager() {
    }

    private static GroupNoticeSqlManager getInstance() {
        if (instance == null) {
            instance = new GroupNoticeSqlManager();
        }
        return instance;
    }

    public static void reset() {
        getInstance().release();
    }

    @Override
    protected void release() {
        super.release();
        instance = null;
    }
}

/*
 * Holds one global in-transaction flag and two listener lists. commit sets the flag and rollback
 * clears it. Each first asks every before listener to confirm with the current value, then tells
 * every after listener the new value. A SelectionException from a confirmer ends the call before
 * the flag changes, so no after listener is told.
 */
package com.zalnovia.DCSHMI.Editor.selection;

import java.util.Vector;

public final class TransactionManager
{

    private boolean  inTransaction = false;

    private Vector afterListeners = new Vector();
    private Vector beforeListeners = new Vector();

    private TransactionManager()
    {
    }

    private static TransactionManager instance;

    /**
     * Created lazily on the first call, with no synchronisation.
     */
    public static TransactionManager getInstance()
    {
        if(instance == null)
        {
         instance = new TransactionManager();
        }
        return instance;
    }

    /**
     * 获取当前组态中, 是否处于一个大的操作中.
     *
     * @return true -- 表示在大操作中,  false -- 表示不在大操作中
     */
    public boolean isInTransaction()
    {
        return inTransaction;
    }

    /**
     * 开始一个大的操作
     */
    public void commit() throws SelectionException
    {
        // Confirmers see the old flag value. The first one to throw aborts the call, and later
        // confirmers are not asked.
        for (Object listener : beforeListeners)
        {
            try
            {
                ((Confirmable) listener).confirm(inTransaction);
            }
            catch (SelectionException e)
            {
                throw e;
            }
        }
        // The flag is set even if it is already true, and the after listeners are notified again
        // in that case.
        inTransaction=true;
        for (Object listener : afterListeners)
        {
            ((FlagListener) listener).onChanged(inTransaction);
        }
    }

    /**
     * 结束一个大的操作
     */
    public void rollback() throws SelectionException
    {
        for (Object listener : beforeListeners)
        {
            try
            {
                ((Confirmable) listener).confirm(inTransaction);
            }
            catch (SelectionException e)
            {
                throw e;
            }
        }
        // As in commit, the flag is cleared and listeners are notified even when it is already
        // false.
        inTransaction = false;
        for (Object listener : afterListeners)
        {
            ((FlagListener) listener).onChanged(inTransaction);
        }
    }

    /**
     * 增加 在状态改变后进行操作的监听器
     */
    public void addAfterListener(FlagListener listener)
    {
        // The same listener can be added twice and is then notified twice. Vector.remove drops
        // only one occurrence.
        afterListeners.add(listener);
    }
    /**
     * 删除 在状态改变后进行操作的监听器
     */
    public void removeAfterListener(FlagListener listener)
    {
        afterListeners.remove(listener);
    }

    /**
     * 增加 在状态改变前进行合法性检查的监听器
     */
    public void addBeforeListener(Confirmable listener)
    {
        beforeListeners.add(listener);
    }
    /**
     * 删除 在状态改变前进行合法性检查的监听器
     */
    public void removeBeforeListener(Confirmable listener)
    {
        beforeListeners.remove(listener);
    }
}

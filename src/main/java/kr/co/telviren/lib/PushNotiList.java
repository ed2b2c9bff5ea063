/*
 * Keeps an in-memory list of PushNotiItem entries that callers add to, remove from and look up by
 * m_id or by position. List reads and writes run inside a synchronized block on the list object,
 * while the early empty checks run before that lock. Lookups turn index or null-pointer failures
 * into null or -1 instead of throwing. getPushAddress copies each p_address into a caller-supplied
 * array in list order.
 */
package kr.co.telviren.lib;

import android.util.Log;

import java.util.ArrayList;

public class PushNotiList{
    public static final String DEBUG_TAG="PushNotiList";
    public ArrayList<PushNotiItem> m_PushNotiList = new ArrayList<PushNotiItem>();


    public void Init()  throws NullPointerException
    {
    }


    public int getCount()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( m_PushNotiList )
        {
            return m_PushNotiList.size();
        }
    }


    public void Add( PushNotiItem newpush )  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( m_PushNotiList )
        {
            m_PushNotiList.add( newpush );
        }
    }



    /**
     * Removes only the first entry with a matching m_id and logs its id and address. The break
     * matters because remove shifts later items down while n keeps the old size.
     */
    public void Delete(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( m_PushNotiList )
        {
            PushNotiItem push;
            int n = m_PushNotiList.size();
            int i;
            for(i=0;i < n;i++)
            {
                push = m_PushNotiList.get(i);
                if(push.m_id==id)
                {
                    Log.i(DEBUG_TAG, "Delete Site : "+ push.m_id + "," + push.p_address) ;
                    m_PushNotiList.remove(i);
                    break;
                }
            }
        }
    }

    public void DeleteAll()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(m_PushNotiList.size() == 0) return;
        synchronized( m_PushNotiList )
        {
            m_PushNotiList.clear();
        }
    }


    /**
     * Linear scan returning the first entry with a matching m_id, or null on a miss or an empty
     * list.
     */
    public PushNotiItem getPushInfo(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(m_PushNotiList.size() == 0) return null;
        try
        {
            synchronized(m_PushNotiList)
            {
                PushNotiItem push = null;
                int n = m_PushNotiList.size();
                int i;
                boolean found = false;
                for(i=0;i < n;i++)
                {
                    push = m_PushNotiList.get(i);
                    if(push.m_id == id)
                    {found = true;break;}
                }
                if(found == false) push = null;
                return push;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }


    /**
     * Returns the entry at pos in insertion order, or null when pos is at or beyond the list size.
     */
    public PushNotiItem getPush_By_Pos(int pos)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(m_PushNotiList.size() == 0) return null;
        try
        {
            synchronized( m_PushNotiList )
            {
                PushNotiItem push = null;
                if(pos >= m_PushNotiList.size()) { return null; }

                push = m_PushNotiList.get(pos);
                return push;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }

    /**
     * Returns the m_id at pos, or -1 for an empty list, an out-of-range pos or a caught exception.
     * An item still holding the default m_id of -1 gives the same -1, so callers cannot tell it
     * from a miss.
     */
    public int getPos_Item_ID(int pos)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(m_PushNotiList.size() == 0) return -1;
        try
        {
            synchronized( m_PushNotiList )
            {
                PushNotiItem push = null;
                if(pos >= m_PushNotiList.size()) { return -1; }

                push = m_PushNotiList.get(pos);
                return push.m_id;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return -1; }
        catch(NullPointerException e) { return -1; }
    }
    /**
     * Push Address Function
     */
    public void getPushAddress( Object[] object_ary )  throws ArrayIndexOutOfBoundsException
    {
        // An empty list returns before the array is checked; otherwise a null or too-short array
        // throws before any write. With two items and a four-slot array, only slots 0 and 1 are
        // overwritten.
        if(m_PushNotiList.size() == 0) return;
        if((object_ary == null) || (object_ary.length < m_PushNotiList.size()))
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        synchronized( m_PushNotiList )
        {
            PushNotiItem push = null;
            int n = m_PushNotiList.size();
            int i;
            for(i=0;i < n;i++)
            {
                push = m_PushNotiList.get(i);
                object_ary[i] =  push.p_address;
            }
        }
    }

}

/*
 * Keeps an in-memory list of EventItem entries, with add, delete-by-id, clear and lookup-by-id,
 * each list access locking on the list object. m_Cnt is moved up or down alongside every add and
 * removal done here. The other count, version, magic and date/time fields are plain public values.
 */
package kr.co.telviren.lib;

import android.util.Log;

import java.util.ArrayList;

public class EventList{
    public static final String DEBUG_TAG="EventList";

    /**
     * Raised by Add and lowered by Delete and DeleteAll, so it tracks adds minus removals made
     * through this class rather than reading the list size.
     */
    public int m_Cnt=0;	/// m_ID list Expected Value
    public int m_Cnt_Total=0;
    public int m_Cnt_System=0;
    public int m_Cnt_Event=0;
    public int m_Cnt_Network=0;
    public int m_Cnt_Setup=0;
    public int m_Cnt_Record=0;

    public byte m_Ver;
    public byte m_Magic;

    public int m_yy;
    public int m_mm;
    public int m_dd;
    public int m_hh;
    public int m_mn;
    public int m_ss;

    public boolean m_bNewLog;


    public ArrayList<EventItem> eList = new ArrayList<EventItem>();


    public void Init()  throws NullPointerException
    {
    }





    public int getCount()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( eList )
        {
            return eList.size();
        }
    }


    public void Add( EventItem newItem )  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( eList )
        {
            eList.add( newItem );
            m_Cnt++;
        }
    }



    public void Delete(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( eList )
        {
            EventItem item;
            int n = eList.size();
            int i;
            for(i=0;i < n;i++)
            {
                item = eList.get(i);
                if(item.m_ID==id)
                {
                    Log.i(DEBUG_TAG, "Delete Site : "+ item.m_ID + "," + item.m_Info) ;
                    eList.remove(i);
                    m_Cnt--;
                    break;
                }
            }
        }
    }

    /**
     * Lowers m_Cnt once per entry before clearing; with m_Cnt at 5 and three entries, m_Cnt ends
     * at 2 and the list is empty.
     */
    public void DeleteAll()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(eList.size() == 0) return;
        synchronized( eList )
        {
            int n = eList.size();
            int i;
            for(i=0;i < n;i++)
            {
                m_Cnt--;
            }
            eList.clear();
        }
    }


    /**
     * Linear scan returning the first entry whose m_ID matches, or null on a miss, on an empty
     * list or when an index or null-pointer exception is caught.
     */
    public EventItem getEventItem(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(eList.size() == 0) return null;
        try
        {
            synchronized( eList )
            {
                EventItem item = null;
                int n = eList.size();
                int i;
                boolean found = false;
                for(i=0;i < n;i++)
                {
                    item = eList.get(i);
                    if(item.m_ID == id)
                    {found = true;break;}
                }
                if(found == false) item = null;
                return item;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }




}

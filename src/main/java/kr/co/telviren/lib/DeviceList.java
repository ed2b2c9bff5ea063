/*
 * Keeps an in-memory list of DeviceInfo entries that callers add to, remove from and look up by
 * id, by list position or by siteName. List reads and writes run inside a synchronized block on
 * the list object itself, while the early empty checks run before that lock is taken. Lookups
 * return the first match in insertion order and turn index or null-pointer failures into null.
 */
package kr.co.telviren.lib;

import android.util.Log;

import java.util.ArrayList;

public class DeviceList{
    public static final String DEBUG_TAG="DeviceList";
    /**
     * Public and reassignable; each synchronized block locks on whatever list this field holds at
     * call time, and Init recreates it only when it has been set to null.
     */
    public ArrayList<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();


    public void Init()  throws NullPointerException
    {
        if(DeviceList == null) DeviceList = new ArrayList<DeviceInfo>();
    }





    public int getCount()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( DeviceList )
        {
            return DeviceList.size();
        }
    }


    public void Add( DeviceInfo newDVR )  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( DeviceList )
        {
            DeviceList.add( newDVR );
        }
    }



    /**
     * Removes only the first entry with a matching id and logs its id and siteName; an unknown id
     * changes nothing. The break matters because remove shifts later items down while n keeps the
     * old size.
     */
    public void Delete(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        synchronized( DeviceList )
        {
            DeviceInfo dvr;
            int n = DeviceList.size();
            int i;
            for(i=0;i < n;i++)
            {
                dvr = DeviceList.get(i);
                if(dvr.id==id)
                {
                    Log.i(DEBUG_TAG, "Delete Site : "+ dvr.id + "," + dvr.siteName) ;
                    DeviceList.remove(i);
                    break;
                }
            }
        }
    }

    public void DeleteAll()  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(DeviceList.size() == 0) return;
        synchronized( DeviceList )
        {
            DeviceList.clear();
        }
    }


    /**
     * The found flag keeps a miss from returning the last item scanned, so no match gives null.
     */
    public DeviceInfo getDVR(int id)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(DeviceList.size() == 0) return null;
        try
        {
            synchronized( DeviceList )
            {
                DeviceInfo dvr = null;
                int n = DeviceList.size();
                int i;
                boolean found = false;
                for(i=0;i < n;i++)
                {
                    dvr = DeviceList.get(i);
                    if(dvr.id == id)
                    {found = true;break;}
                }
                if(found == false) dvr = null;
                return dvr;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }


    /**
     * Returns the entry at pos in insertion order; with three entries pos 2 gives the last one and
     * pos 3 gives null.
     */
    public DeviceInfo getDVR_By_Pos(int pos)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(DeviceList.size() == 0) return null;
        try
        {
            synchronized( DeviceList )
            {
                DeviceInfo dvr = null;
                if(pos >= DeviceList.size()) { return null; }

                dvr = DeviceList.get(pos);
                return dvr;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }



    /**
     * The comparison is case-sensitive and a null site_name matches nothing; an entry whose
     * siteName is null throws, which is caught and ends the search with null.
     */
    public DeviceInfo getDVR_ByName(String site_name)  throws ArrayIndexOutOfBoundsException,NullPointerException
    {
        if(DeviceList.size() == 0) return null;
        try
        {
            synchronized( DeviceList )
            {
                DeviceInfo dvr = null;
                int n = DeviceList.size();
                int i;
                boolean found = false;
                for(i=0;i < n;i++)
                {
                    dvr = DeviceList.get(i);
                    if(dvr.siteName.equals(site_name)) { found = true;break; }
                }
                if(found == false) dvr = null;
                return dvr;
            }
        }catch(ArrayIndexOutOfBoundsException e) { return null; }
        catch(NullPointerException e) { return null; }
    }


    /**
     * Writes each siteName into object_ary in list order and leaves later slots alone: three
     * devices in a five-slot array fill slots 0 to 2. A null or too-short array throws before any
     * write, but an empty list returns before the array is checked.
     */
    public void getDVRNames( Object[] object_ary )  throws ArrayIndexOutOfBoundsException
    {
        if(DeviceList.size() == 0) return;
        if((object_ary == null) || (object_ary.length < DeviceList.size())) 
        {
            throw new ArrayIndexOutOfBoundsException();			
        }
        synchronized( DeviceList )
        {
            DeviceInfo dvr = null;
            int n = DeviceList.size();
            int i;
            for(i=0;i < n;i++)
            {
                dvr = DeviceList.get(i);
                object_ary[i] = dvr.siteName;
            }
        }
    }
}

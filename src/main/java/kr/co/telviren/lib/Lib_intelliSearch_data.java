/*
 * Holds a 1440-entry int array zeroed at construction, a channel that defaults to -1 and a count;
 * Release drops the array and resets both.
 */
package kr.co.telviren.lib;

public class Lib_intelliSearch_data {
    public int[] _datainfo = null;
    public int _ch = -1;
    public int dataCnt = 0;

    public Lib_intelliSearch_data()
    {
        _datainfo = new int[1440];

        for(int i=0; i<1440; i++)
        {
            _datainfo[i] = 0;
        }

        _ch = -1;
    }

    public void Release()
    {
        _datainfo = null;
        _ch = -1;
        dataCnt = 0;
    }
}

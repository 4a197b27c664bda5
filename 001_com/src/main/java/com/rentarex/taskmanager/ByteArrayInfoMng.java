/*
 * Pool of ByteArrayInfo buffers. obtain() hands out pending buffers, refilling them from those
 * passed to recycle(). When none are left it creates a new one while fewer than 200 have been
 * counted; otherwise it sleeps 200 ms and retries.
 */
package com.rentarex.taskmanager;

import java.util.LinkedList;
import java.util.Queue;

public class ByteArrayInfoMng
{
    private Queue<ByteArrayInfo> pending;
    private Queue<ByteArrayInfo> recycled;
    private boolean preallocated;
    private int  allocated;
    public ByteArrayInfoMng(){
	pending = null;
	recycled = null;
	preallocated = false;
	allocated = 100;
	pending = new LinkedList<ByteArrayInfo>();
	recycled = new LinkedList<ByteArrayInfo>();
	preallocated = false;
    }
    
    public void preallocate(int count){
	if (!preallocated)
	{
	    for (int i=0; i < count; i++)
	    {
		ByteArrayInfo info = new ByteArrayInfo();
		pending.offer(info);
	    }
	    preallocated = true;
	}
    }
    
    public void clear(){
	pending.clear();
	recycled.clear();
	preallocated = false;
	allocated = 100;
    }
    
    public synchronized ByteArrayInfo obtain(){
	if (pending.size() == 0 && recycled.size() != 0)
	{
	    synchronized (recycled)
	    {
		pending.addAll(recycled);
		recycled.clear();
	    }
	}
	ByteArrayInfo info = pending.poll();
	if (info == null)
	{
	    // allocated starts at 100, counting the preallocated batch; so after 100 buffers are
	    // created here, callers wait for recycled ones.
	    if (allocated >= 200)
	    {
		try
		{
		    Thread.sleep(200);
		} catch (InterruptedException e)
		{
		    e.printStackTrace();
		}
		info = obtain();
	    }else{
		info = new ByteArrayInfo();
		allocated += 1;
	    }
	}
	return info;
    }
    
    public void recycle(ByteArrayInfo info){
	synchronized (recycled)
	{
	    recycled.offer(info);
	}
    }
}

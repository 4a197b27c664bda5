/*
 * One pooled chunk: task key, 16384-byte buffer, used length and write offset.
 */
package com.rentarex.taskmanager;

public class ByteArrayInfo
{
    public String key;
    public byte[] buffer;
    public int length;
    public long offset;
    public ByteArrayInfo(){
	this.buffer = new byte[16384];
    }
}

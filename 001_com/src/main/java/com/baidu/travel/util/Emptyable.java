/*
 * Lets callers ask an item whether it has anything to show.
 */
package com.baidu.travel.util;

/**
 * An item that can hold nothing worth showing.
 */
public interface Emptyable {
	boolean isEmpty();
}

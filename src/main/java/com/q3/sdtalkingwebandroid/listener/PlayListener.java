/*
 * Callback interface with two hooks: one reporting whether starting succeeded, one signalling
 * completion.
 */
package com.q3.sdtalkingwebandroid.listener;

public interface PlayListener
{
	public void onComplete();
	
	public void onStart(boolean isStartingSucess);
}

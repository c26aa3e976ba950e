/*
 * Declares one method that returns an Android View to the caller.
 */
package com.fenviza.DoctorOnCallandVideo;

import android.view.View;

public interface ZCAsyncTaskInterface
{
	public View getContentView();
}

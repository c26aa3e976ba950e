/*
 * Gives the id of a layout resource used for a progress bar.
 */
package com.fenviza.DoctorOnCallandVideo;

public interface ZCClientHelper {

	int getProgressBarLayoutId();

}

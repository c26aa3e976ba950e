/*
 * Declares the callbacks that form field widgets use to reach their hosting form. They read the
 * loaded form, report whether an on-user-input run or coordinate fetch is in progress, run button
 * actions with an optional loading state, stage choices and move focus. Field click handlers such
 * as the multi-select listener call setTempChoices before opening a picker.
 */
package com.fenviza.DoctorOnCallandVideo;

import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;

import java.util.List;

public abstract interface ZCFormMethodsInterface
{
  public abstract ZCForm getLoadedForm();
  
  public abstract void keyboard();
  
  public abstract boolean isOnUserInputRunning();
  
  public abstract void doButtonClick(ZCButton zcButton, boolean showLoading);
  
  public abstract void showSubmitProgressBar();
  
  public abstract void setTempChoices(List<ZCChoice> tempChoices);
  
  public abstract void checkAndCallOnUserInput(ZCField zcField);
  
  public abstract void setButtonClickDone(boolean isButtonClickDone);
  
  public abstract void setZCButton(ZCButton zcButton);
  
  public abstract void requestFocusToDummyView();
  
  public abstract boolean isCoordinatesFetchRunning();
  
  public abstract int runningCoordinatesTaskCount();
}

/*
 * Describes one page action: a type fixed at creation, a map of string parameters, the ID of the
 * component it is tied to, a content string and static parameters for a custom function.
 */
package com.zoho.android.zmlpagebuilder.zmlobjects;

import com.zoho.android.zmlpagebuilder.util.PageActionType;

import java.util.HashMap;

/***
 * Class wrapper for page actions like navigation actions
 ***/

public class ZCPageAction {

    /**
     * Set once by the constructor, and there is no setter, so the type can't change after
     * creation.
     */
    private PageActionType actionType = PageActionType.UNKNOWN;
    private String actionDispName = "";
    /**
     * Starts as an empty map. getParamsMap returns the live map so callers can add entries in
     * place, while setParamsMap swaps in a different map entirely.
     */
    private HashMap<String, String> paramsMap = new HashMap<>();
    private String associatedCompoenentID = "";
    /**
     * contentString and staticParamsForCustomFunction both default to null rather than an empty
     * string, so readers must check for null.
     */
    private String contentString = null;
    private String staticParamsForCustomFunction = null;

    public ZCPageAction(PageActionType actionType){
        this.actionType = actionType;
    }

    @Override
    public String toString() {
        return "actionType: " + actionType + "actionDispName: " + actionDispName;
    }

    public PageActionType getActionType() {
        return actionType;
    }
    public HashMap<String,String> getParamsMap() {
        return paramsMap;
    }
    public void setParamsMap(HashMap<String,String> paramsMap){
        this.paramsMap = paramsMap;
    }

    public String getAssociatedCompoenentID() {
        return associatedCompoenentID;
    }
    public void setAssociatedCompoenentID(String linkNameOfLinkName){
        this.associatedCompoenentID = linkNameOfLinkName;
    }

    public void setConfirmationMessage(String confirmationMessage) {

    }

    public void setConfirmButtonText(String confirmButtonText) {

    }

    public void setCancelButtonText(String cancelButtonText) {

    }

    public void setSuccessMessage(String successMessage) {

    }

    public void setContentString(String content) {
        this.contentString = content;
    }

    public String getContentString() {
        return contentString;
    }

    public void setStaticParamsForCustomFunction(String data) {
        this.staticParamsForCustomFunction = data;
    }

    public String getStaticParamsForCustomFunction() {
        return this.staticParamsForCustomFunction;
    }
}

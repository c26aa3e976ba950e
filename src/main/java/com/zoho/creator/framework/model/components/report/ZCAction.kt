/*
 * Describes one action offered on a report: its type, display name and id, plus optional texts
 * such as confirmation messages, button labels and a custom function name. Every text field starts
 * out empty, and the numeric fields start at -1 until a caller sets them. The constructors set
 * type, display name and id. The type can be read through getType but changed only through the
 * internal setActionType.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.TaskCriteria
import java.util.ArrayList
import java.util.HashMap

class ZCAction : Cloneable {

    /**
     * Starts as UNKNOWN. Both constructors replace it with the type they are given.
     */
    private var type: ZCActionType = ZCActionType.UNKNOWN

    var actionDisplayName: String = ""

    var id: String = ""
        private set

    var fieldHashMap: HashMap<String, String> = HashMap<String, String>()
        private set
    var actionName: String = ""
    var workflowLinkName: String = ""
    /**
     * Stays -1 unless the four-argument constructor or a caller sets it.
     */
    var customActionId: Long = -1
    var contentString: String = ""
    var pageActionDisplayName: String = ""
    var actionFieldLinkNames: List<String> = ArrayList()
    var isCriteriaSet: Boolean = false
    var displayCriteria: TaskCriteria? = null
    var customFunctionName: String = ""
    var confirmationMessage: String = ""
    var buttonPosition: Int = -1
    var singleRecordConfirmMessage: String = ""
    var singleRecordPositiveButtonLabel: String = ""
    var singleRecordNegativeButtonLabel: String = ""
    var bulkRecordConfirmMessage: String = ""
    var bulkRecordPositiveButtonLabel: String = ""
    var bulkRecordNegativeButtonLabel: String = ""

    constructor(actionType: ZCActionType, actionDisplayName: String, id: String) {
        this.type = actionType
        this.actionDisplayName = actionDisplayName
        this.id = id
    }

    /**
     * Runs the three-argument constructor first, so type, display name and id are in place before
     * customActionId is set.
     */
    constructor(actionType: ZCActionType, actionDisplayName: String, id: String, customActionId: Long) : this(actionType, actionDisplayName, id) {
        this.customActionId = customActionId
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the clone shares the same fieldHashMap,
        // actionFieldLinkNames and displayCriteria objects with the original.
        return super.clone()
    }

    fun setfieldHashMap(fieldHashMap: HashMap<String, String>) {
        // Keeps the caller's map itself rather than a copy, so the caller's later changes show
        // through fieldHashMap.
        this.fieldHashMap = fieldHashMap
    }

    override fun toString(): String {
        return "Action Type: " + this.id + " - type: " + this.type
    }

    fun getType() = type

    internal fun setActionType(actionType: ZCActionType) {
        this.type = actionType
    }

    // The value is accepted but not stored.
    fun setBackNavigationAction(backNavigationAction: String) {
    }
}

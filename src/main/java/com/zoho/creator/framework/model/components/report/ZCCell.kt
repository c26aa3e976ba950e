/*
 * Holds one report cell: its field type, display name and link name, plus layout settings such as
 * margins, alignment, font, size and opacity, and an optional tap action. All of these have
 * private setters, so other code can only read them.
 */
package com.zoho.creator.framework.model.components.report

import java.util.ArrayList

class ZCCell(private val fieldType:Int,val displayName:String,val linkName:String)  {

    fun getFieldType(): Int {
        return fieldType
    }
    private var fieldsList = ArrayList<String>()
    /**
     * Defaults to RECORD_FIELD, which is 2.
     */
    var recordComponentDisplayType :Int = RECORD_FIELD
        private set




    var    marginLeft:Double = 0.0
        private set
    var    marginTop:Double = 0.0
        private set
    var    verticalAlignment:Int = 0
        private set
    var    horizontalAlignment:Int = 0
        private set
    var    fontStyle:String? = null
        private set
    var    fontSize=1
        private set
    var    componentHeight:Double = 0.0
        private set
    var    componentWidth:Double = 0.0
        private set

    var    onTapCellAction: ZCRecordAction? = null
        private set






    var    opacity:String? = null
        private set
    /**
     * Returns the cell's own list rather than a copy, so a caller's changes alter this cell.
     */
    fun getFieldsList(): MutableList<String> {
        return fieldsList
    }

    companion object {

        const val RECORD_FIELD = 2
    }
}

package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.network.NetworkUtil
import android.util.Base64
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

/**
 * The number of "on user input" tasks of the loaded form that are still running.
 */
var onUserInputThreadCount: Int = 0

object ZOHOCreatorFormUtil {

    /**
     * Sends a form's request (a button tap, for example) and reads the server's JSON answer.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun parseResponseDocumentForJSONString(urlPair: URLPair, zcForm: ZCForm): ZCActionResult {
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        return JSONParserKt.parseForActionResult(response)
    }

    /**
     * The definition of the component's form from the server, each field holding its initial
     * value.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getForm(zcComponent: ZCComponent): ZCForm {
        val urlPair = ZCURL.formMetaURL(zcComponent.appOwner, zcComponent.appLinkName, zcComponent.componentLinkName)
        return JSONParserKt.parseForForm(NetworkUtil.postURL(urlPair.url, urlPair.nvPair), zcComponent.appOwner, zcComponent.appLinkName)
    }

    /**
     * The component's form holding the record's values, to edit the record (form type 3). Only
     * the fields the record holds are kept, so the others keep their stored values.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getEditRecordForm(zcComponent: ZCComponent, zcRecord: ZCRecord): ZCForm {
        val zcForm = getForm(zcComponent)
        zcForm.formType = 3
        zcForm.fields.removeAll { zcRecord.getValue(it.fieldName) == null }
        for (field in zcForm.fields) {
            val recordValue = zcRecord.getValue(field.fieldName)!!
            val value = field.recordValue ?: continue
            value.value = recordValue.value
            value.choiceValue = recordValue.choiceValue?.let { choice -> field.choices.firstOrNull { it.key == choice.key } ?: choice }
            value.choiceValues = recordValue.choiceValues.map { choice -> field.choices.firstOrNull { it.key == choice.key } ?: choice }
            value.latitude = recordValue.latitude
            value.longitude = recordValue.longitude
        }
        return zcForm
    }

    /**
     * Reset puts every field back to its initial value, so the definition is fetched again.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun resetForm(zcForm: ZCForm): ZCForm {
        return getForm(zcForm)
    }

    /**
     * Adds the entered values as a new record of the form. The server checks them; a refused
     * field comes back in the result's fieldErrorMessages.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun addRecord(zcForm: ZCForm): ZCActionResult {
        return parseResponseDocumentForJSONString(ZCURL.addRecordURL(zcForm.appOwner, zcForm.appLinkName, zcForm.componentLinkName, getFieldValuePairs(zcForm)), zcForm)
    }

    /**
     * Sends the file picked for a media field to the server, which keeps it for the record that
     * is submitted next with the name it answers; that name is the value to submit.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun uploadFile(zcField: ZCField, recordValue: ZCRecordValue): String {
        val form = zcField.baseForm!!
        val content = Base64.encodeToString(File(recordValue.filePath!!).readBytes(), Base64.NO_WRAP)
        val urlPair = ZCURL.uploadFileURL(form.appOwner, form.appLinkName, form.componentLinkName, zcField.fieldName, recordValue.fileName ?: "", content)
        val response = NetworkUtil.postURL(urlPair.url, urlPair.nvPair)
        val result = JSONParserKt.parseForActionResult(response)
        if (result.isError) {
            throw ZCException(result.errorMessage, 2, "")
        }
        return JSONObject(response).getString("filePath") //No I18N
    }

    /**
     * Sends the entered values as the new values of the record of the report.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun editRecord(zcForm: ZCForm, reportLinkName: String, recordId: Long): ZCActionResult {
        return parseResponseDocumentForJSONString(ZCURL.editRecordURL(zcForm.appOwner, zcForm.appLinkName, reportLinkName, recordId, getFieldValuePairs(zcForm)), zcForm)
    }

    /**
     * Runs a form button's action on the server with the entered values.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun doButtonAction(zcForm: ZCForm, zcButton: ZCButton): ZCActionResult {
        return parseResponseDocumentForJSONString(ZCURL.buttonOnClick(zcForm.appLinkName, zcForm.componentLinkName, zcButton.linkName, zcForm.appOwner, getFieldValuePairs(zcForm)), zcForm)
    }

    /**
     * Sends the feedback form's values, with the logs (if any) appended.
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun sendFeedback(zcForm: ZCForm, logs: String?): ZCActionResult {
        val params = getFieldValuePairs(zcForm)
        if (logs != null) {
            params.add(BasicNameValuePair("logs", logs)) //No I18N
        }
        return parseResponseDocumentForJSONString(ZCURL.feedbackURL(params), zcForm)
    }

    /**
     * The choices of a lookup field, as the server lists them now (search may be null).
     */
    @JvmStatic
    @Throws(ZCException::class)
    fun getLookupChoices(zcField: ZCField, searchString: String?): List<ZCChoice> {
        val form = zcField.baseForm!!
        val urlPair = ZCURL.lookupChoicesURL(form.appOwner, form.appLinkName, form.componentLinkName, zcField.fieldName, searchString, 1)
        return JSONParserKt.parseForChoices(NetworkUtil.postURL(urlPair.url, urlPair.nvPair))
    }

    /**
     * One pair per value, named by the field link name: a choice field sends its keys (the typed
     * text for the "other" choice, one pair with "" when nothing is chosen), a sub form one pair
     * "<sub form>.<field>" per field of each entry, an address its text ({"value", "latitude",
     * "longitude"} when its position is known), section fields nothing.
     */
    private fun getFieldValuePairs(zcForm: ZCForm): MutableList<BasicNameValuePair> {
        val params = ArrayList<BasicNameValuePair>()
        for (field in zcForm.fields) {
            if (field.type == ZCFieldType.SECTION) {
                continue
            }
            if (field.type == ZCFieldType.SUB_FORM) {
                for (entry in field.subFormEntries) {
                    for (recordValue in entry.values) {
                        addValuePairs(params, field.fieldName + "." + recordValue.field.fieldName, recordValue)
                    }
                }
                continue
            }
            val recordValue = field.recordValue ?: continue
            addValuePairs(params, field.fieldName, recordValue)
        }
        return params
    }

    private fun addValuePairs(params: MutableList<BasicNameValuePair>, name: String, recordValue: ZCRecordValue) {
        val type = recordValue.field.type
        if (ZCFieldType.isMultiChoiceField(type)) {
            if (recordValue.choiceValues.isEmpty()) {
                params.add(BasicNameValuePair(name, ""))
            }
            for (choice in recordValue.choiceValues) {
                params.add(BasicNameValuePair(name, if (choice.key == ZCRecordValue.allowOtherChoiceKey) recordValue.otherChoiceValue ?: "" else choice.key))
            }
        } else if (ZCFieldType.isSingleChoiceField(type)) {
            val choice = recordValue.choiceValue
            val value = if (choice == null) "" else if (choice.key == ZCRecordValue.allowOtherChoiceKey) recordValue.otherChoiceValue ?: "" else choice.key
            params.add(BasicNameValuePair(name, value))
        } else if (type == ZCFieldType.ADDRESS && recordValue.latitude.isNotEmpty()) {
            params.add(BasicNameValuePair(name, JSONObject().put("value", recordValue.displayValue).put("latitude", recordValue.latitude).put("longitude", recordValue.longitude).toString())) //No I18N
        } else {
            params.add(BasicNameValuePair(name, if (type == ZCFieldType.ADDRESS) recordValue.displayValue else recordValue.value))
        }
    }
}

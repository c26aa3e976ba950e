/*
 * Builds the JSON that lists which record images are still needed, then finds each image's entry
 * in the result. getSpriteJSON groups the holders not yet marked found by field name, using the
 * second dot-separated segment when the name has a dot. It emits one object per name listing
 * "recordId_resolution" strings. getImageData normalises the field name the same way and looks up
 * the SpriteImageInfo whose record id, field name and resolution all match. That entry holds the
 * image's start byte position and byte length.
 */
package com.zoho.creator.framework.model.components.report

import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SpriteImage(val spriteImageString: String, private val spriteImagesInfo: List<SpriteImageInfo>) {

    /**
     * This is a linear scan where the first match wins, and it returns null when nothing matches.
     */
    fun getImageData(recordId: Long, fieldName: String, resolution: Int): SpriteImageInfo? {
        var fieldName = fieldName;
        if (fieldName.contains(".")) {
            val splitregex = Pattern.quote(".");
            val fieldNameSegments = fieldName.split(Regex(splitregex)).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Only the second segment is used: "SubForm.Photo" becomes "Photo", and "a.b.c"
            // becomes "b".
            fieldName = fieldNameSegments[1];
        }
        for (spriteImageInfo in spriteImagesInfo) {
            if (spriteImageInfo.recordID == recordId && spriteImageInfo.fieldName == fieldName && spriteImageInfo.resolution == resolution) {
                return spriteImageInfo;
            }
        }
        return null;
    }

    class SpriteImageInfo(val recordID: Long, val fieldName: String, val resolution: Int, startBytePosition: Int, val byteArrayLength: Int) {

        /**
         * The value is readable from outside but set only inside the class. The init block
         * replaces the -1 default with the constructor argument.
         */
        var imageStartBytePosition = -1
            private set

        init {
            this.imageStartBytePosition = startBytePosition;
        }
    }

    class SpriteURLHolder(val baseViewAppOwner: String, val baseViewAppLinkName: String, val baseViewLinkName: String) {

        var baseSubFormFieldName: String? = null;
        var lookupFieldName: String? = null;

    }

    open class ImageHolderForSpriteJSON {

        /**
         * These defaults stay until a caller sets them. Holders with isImageFound true are left
         * out of the request.
         */
        var recordID: Long = -1;
        var fieldName: String = ""
        var resolution: String? = null;
        var isImageFound: Boolean = false;

    }

    companion object {

        /**
         * A null list returns "" and an empty list returns "[]". When every holder is already
         * found, no names are grouped and the result is also "".
         */
        fun getSpriteJSON(recordList: List<ImageHolderForSpriteJSON>?): String {

            if (recordList == null) {
                return "";
            }
            try {
                val spriteJSONArray = JSONArray();
                if (recordList.isNotEmpty()) {

                    val splitregex = Pattern.quote(".");
                    // Output objects follow HashMap key order, not input order, but within each
                    // name the holders keep their list order.
                    val linknameMap = HashMap<String, MutableList<ImageHolderForSpriteJSON>>();
                    for (i in recordList.indices) {
                        val imageHolder = recordList[i];
                        if (!imageHolder.isImageFound) {
                            var fieldName = imageHolder.fieldName;
                            if (fieldName.contains(".")) {
                                val fieldNameSegments = fieldName.split(Regex(splitregex)).dropLastWhile { it.isEmpty() }.toTypedArray()
                                fieldName = fieldNameSegments[1];
                            }
                            var list = linknameMap.get(fieldName);
                            if (list == null) {
                                list = mutableListOf();
                                list.add(imageHolder);
                                linknameMap.put(fieldName, list);
                            } else {
                                list.add(imageHolder);
                            }
                        }
                    }
                    
                    val linknameSet = linknameMap.keys;
                    if (linknameSet.size > 0) {
                        for (linkName in linknameSet) {
                            val spriteJsonObject = JSONObject();
                            val recordIdResolutionMappingArray = JSONArray();
                            val eachList = linknameMap.get(linkName)!!;
                            for (j in eachList.indices) {
                                val spriteImageHolder = eachList.get(j);
                                // A null resolution is written as "null", so record 42 at
                                // resolution "2" gives "42_2", while a null resolution gives
                                // "42_null".
                                recordIdResolutionMappingArray.put(spriteImageHolder.recordID.toString() + "_" + spriteImageHolder.resolution.toString());
                            }
                            spriteJsonObject.put("linkname", linkName);
                            spriteJsonObject.put("recidresmapping", recordIdResolutionMappingArray);
                            spriteJSONArray.put(spriteJsonObject);

                        }

                    } else {
                        return "";
                    }

                }
                return spriteJSONArray.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return "";
        }
    }
}

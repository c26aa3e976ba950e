/*
 * Records diagnostic logs under the app's files directory and builds them into a single support
 * report. Per-request access logs are timestamped files in the "zcUserAccessedInfo" subdirectory.
 * Fixed-name text files hold crash, log, login and payment messages.
 * getUserAccessedInfoStringToWrite adds a header to a response, and writeUserAccessedInfoInFile
 * then saves the result, first trimming the oldest log once the folder holds 20 entries.
 * getFilePathOfUserAccessedInformations reads all of these files back into Error_Logs.txt. No
 * state is kept in memory: the methods coordinate only through the file names and the shared files
 * directory.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponentType
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern

/**
 * An instance only carries the request description that getZCAPIDetails formats. Every file
 * operation lives in the companion object and needs no instance.
 */
class ZCAPI(private val apiName: String?, private val appLinkName: String?, private val appOwner: String?, private val componentType: ZCComponentType?,
            private val componentLinkName: String?, private val extraInfo: String?) {

    companion object {

        /**
         * Rebuilds Error_Logs.txt and returns its absolute path. It returns null when the files
         * directory is "/", when the log directory cannot be created, when the written file is
         * missing, or when any exception escapes. A report still at or above 5 MB is returned
         * anyway once no access log is left to drop.
         */
        fun getFilePathOfUserAccessedInformations(): String? {

            // Each file-handling method returns early when the files directory is "/", so nothing
            // is read or written at the filesystem root.
            if (ZOHOCreator.filesDir == "/") {
                return null
            }

            try {

                val userInfoStorageFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo")
                // If mkdirs fails, the exists check below is false and the method falls through to
                // return null.
                if (!userInfoStorageFileObj.exists()) {
                    userInfoStorageFileObj.mkdirs()
                }

                if (userInfoStorageFileObj.exists()) {
                    // The report sits in the same folder as the access logs, so the loops below
                    // must skip it by name.
                    val errorLogFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo" + File.separator + "Error_Logs.txt")
                    // Rebuilds the report, dropping the oldest access log each time, until it is below 5 MB
                    // or no access log is left to drop
                    while (true) {

                        // The listing is read again on every pass because the previous pass may
                        // have deleted the oldest access log.
                        val listOfFiles = userInfoStorageFileObj.listFiles()
                        var oldestFile: File? = null
                        var oldestTime: Long = -1
                        // Append mode is off, so each pass truncates the report and writes it
                        // again from scratch.
                        val writer = PrintWriter(FileWriter(errorLogFileObj, false))

                        // Sorting puts the access logs in ascending timestamp order, so they
                        // appear oldest first in the report.
                        val sortedFileArray = sortFilesByCreatedTime(listOfFiles)

                        writer.append("\n\nApp Package Name: ")
                        writer.append(ZOHOCreator.applicationPackageName)

                        // The important-URL logs are written first, before all per-request access
                        // logs.
                        for (file in sortedFileArray) {

                            if (file.isFile) {
                                val fileName = file.name
                                if (fileName.startsWith("zcimportanturlaccesslog_")) {
                                    val content = ZOHOCreator.readResponseFromFile(file)
                                    writer.append("\n\n\n")
                                    writer.append(content)
                                }
                            }
                        }

                        // This second pass writes every access log and also finds the one with the
                        // smallest timestamp, which is the one deleted if the report turns out too
                        // large.
                        for (file in sortedFileArray) {

                            if (file.isFile) {

                                val fileName = file.name

                                if (fileName.startsWith("Error_Logs")) {
                                    continue
                                }

                                if (fileName.startsWith("zcuseraccesslog_")) {
                                    val content = ZOHOCreator.readResponseFromFile(file)
                                    writer.append("\n\n\n")
                                    writer.append(content)

                                    // The timestamp is the text between the 16-character prefix
                                    // and ".txt". For example, "zcuseraccesslog_1234.txt" gives
                                    // 1234. A name that does not parse throws, and the outer catch
                                    // then returns null.
                                    val time = fileName.substring(16, fileName.indexOf(".txt")).toLong()

                                    // The value -1 marks that no access log has been seen yet, so
                                    // the first log found always becomes the candidate.
                                    if (time < oldestTime || oldestTime == -1L) {
                                        oldestTime = time
                                        oldestFile = file
                                    }
                                }
                            }
                        }

                        writer.append("\n\n\n----------OFFLINE FORM DATA ANALYTICS----------\n")
                        val recordDbHelperObj = ZOHOCreator.recordDBHelper

                        if (recordDbHelperObj != null) {
                            try {
                                val listOfOfflineForms = recordDbHelperObj.offlinedFormsList
                                writer.append("\nOffline Forms Count: " + listOfOfflineForms.size)
                                writer.append("\n\n\nTable Name    ----------- No Of Entries in Table\n")

                                // The offline_action count is always written. Per-form tables
                                // below are listed only when they have rows.
                                writer.append("\noffline_action --- " + recordDbHelperObj.getRowsCount("offline_action"))
                                for (linkName in listOfOfflineForms) {
                                    // A form link name such as "a_split_b" maps to the table
                                    // "zc_a_b".
                                    val tableName = "zc_" + linkName.replace("_split_", "_")
                                    val rowCount = recordDbHelperObj.getRowsCount(tableName)
                                    if (rowCount != 0) {
                                        writer.append("\n$tableName --- $rowCount")
                                    }
                                }
                            } catch (e: Exception) {
                                // A database failure only adds a note, so the directory and log
                                // sections after it are still written.
                                writer.append("\nException Occurred in Offline Analytics: " + e.message)
                            }
                        }

                        writer.append("\n\n\n----------APP INTERNAL DIRECTORY ANALYTICS (Size in KB)----------\n")
                        val filesDir = File(ZOHOCreator.filesDir)
                        if (filesDir.exists()) {
                            try {
                                // The parent of the files directory is walked with isPrint false,
                                // so only directories and their totals are listed.
                                val parentFile = filesDir.parentFile
                                if (parentFile.exists()) {
                                    val bufferForDir = StringBuffer()
                                    calculateSizeOfDirectory(parentFile, bufferForDir, false)
                                    writer.append(bufferForDir)
                                }
                            } catch (e: Exception) {
                                writer.append("\nException Occurred in Internal Storage Analysis: " + e.message)
                            }

                            try {
                                val bufferForDir = StringBuffer()
                                // The files directory itself is walked with isPrint true, so each
                                // file is listed with its own size.
                                calculateSizeOfDirectory(filesDir, bufferForDir, true)
                                writer.append("\n$bufferForDir")
                            } catch (e: Exception) {
                                writer.append("\nException Occurred in Internal Storage Files Dir Analysis: " + e.message)
                            }
                        }

                        // Each remaining section has its own try, so one unreadable log does not
                        // stop the ones after it.
                        writer.append("\n\n\n----------------CRASH LOGS-------------------\n")
                        try {
                            val crashLogFile = File(ZOHOCreator.filesDir, "ZC_Crash_Log.txt")
                            if (crashLogFile.exists()) {
                                val content = ZOHOCreator.readResponseFromFile(crashLogFile)
                                writer.append(content)
                            } else {
                                writer.append("No Crash Logs")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Crash Logs: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n----------------LOG MESSAGES-------------------\n")
                        try {
                            val logMessageFile = File(ZOHOCreator.filesDir, "ZC_Log_Message.txt")
                            if (logMessageFile.exists()) {
                                val content = ZOHOCreator.readResponseFromFile(logMessageFile)
                                writer.append(content)
                            } else {
                                writer.append("No Log Messages")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Log Message: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n----------------LOGIN ERROR MESSAGES-------------------\n")
                        try {
                            val loginErrorMessageFile = File(ZOHOCreator.filesDir, "ZC_Login_Error_Message.txt")
                            if (loginErrorMessageFile.exists()) {
                                val content = ZOHOCreator.readResponseFromFile(loginErrorMessageFile)
                                writer.append(content)
                            } else {
                                writer.append("No Login Error Messages")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Login Error Message: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n----------------LOGIN ERROR TRACE-------------------\n")
                        try {
                            val loginErrorTrace = File(ZOHOCreator.filesDir, "ZC_Login_Error_Trace.txt")
                            if (loginErrorTrace.exists()) {
                                val content = ZOHOCreator.readResponseFromFile(loginErrorTrace)
                                writer.append(content)
                            } else {
                                writer.append("No Login Error Trace")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Login Error Trace: ")
                            writer.append(e.message)
                        }

                        writer.append("\n\n\n----------------PAYMENT URL LOGS-------------------\n")
                        try {
                            val paymentUrlLogFile = File(ZOHOCreator.filesDir, "ZC_Payment_Handling_Log.txt")
                            if (paymentUrlLogFile.exists()) {
                                val content = ZOHOCreator.readResponseFromFile(paymentUrlLogFile)
                                writer.append(content)
                            } else {
                                writer.append("No Payment URL Logs")
                            }
                        } catch (e: Exception) {
                            writer.append("\nException Occurred while writing Payment URL Logs: ")
                            writer.append(e.message)
                        }

                        // The writer must be closed before length() is read, so that buffered text
                        // is on disk and counted.
                        writer.close()

                        if (errorLogFileObj.exists()) {
                            val length = errorLogFileObj.length()
                            // Integer division happens before the conversion. For example,
                            // 4,999,999 bytes gives 4 and the report is returned, while 5,000,000
                            // bytes gives 5 and a trim is needed.
                            val sizeInMB = (length / 1000000).toDouble()

                            if (sizeInMB < 5) {
                                return errorLogFileObj.absolutePath
                            } else {
                                // Deleting the oldest access log and looping writes the report
                                // again without it. If no access log is left, the oversized report
                                // is returned as it is.
                                if (oldestFile != null && oldestFile.exists()) {
                                    oldestFile.delete()
                                } else {
                                    return errorLogFileObj.absolutePath
                                }
                            }
                        } else {
                            // Breaking out leads to the final return null.
                            ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "\"Error_Logs\" File Not Found after writing data")
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // The failure is reported as an analytics event with its location and message. A
                // missing message becomes an empty string.
                val dataObj = HashMap<String, String>(2)
                dataObj["Error Occurred Place"] = "Creating \"Error_Logs\" File"
                dataObj["Error Message"] = ex.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", dataObj)
            }

            return null
        }

        /**
         * Sorts the array in place and returns the same array. Only entries whose names start with
         * "zcuseraccesslog_" are swapped, and only with each other, so all other files keep their
         * positions. For example, logs with times 5, 2 and 9 at positions 0, 2 and 3 end up as 2,
         * 5 and 9 in those same positions.
         */
        private fun sortFilesByCreatedTime(array: Array<File>): Array<File> {

            for (i in 0 until array.size - 1) {
                for (j in i + 1 until array.size) {
                    try {
                        val file1 = array[i].name
                        val file2 = array[j].name

                        // When the entry at i is not an access log, no comparison is made for that
                        // position and it stays where it is.
                        if (!file1.startsWith("zcuseraccesslog_")) {
                            break
                        }

                        if (file2.startsWith("zcuseraccesslog_")) {

                            // The timestamp is parsed the same way as in the report builder: the
                            // text after the 16-character prefix and before ".txt".
                            val file1Time = file1.substring(16, file1.indexOf(".txt")).toLong()
                            val file2Time = file2.substring(16, file2.indexOf(".txt")).toLong()

                            if (file1Time > file2Time) {
                                val temp = array[i]
                                array[i] = array[j]
                                array[j] = temp
                            }
                        }
                    } catch (ex: Exception) {
                        // A name that fails to parse is logged, and that pair is left unswapped.
                        ex.printStackTrace()
                    }
                }
            }

            return array
        }

        /**
         * Returns the total byte size of a file or directory tree and appends lines to the buffer.
         * Directories are always listed. Files are listed only when isPrint is true.
         */
        private fun calculateSizeOfDirectory(dirObj: File, buffer: StringBuffer, isPrint: Boolean): Long {
            var size: Long = 0
            if (dirObj.isDirectory) {
                val fileArr = dirObj.listFiles()
                for (dObj in fileArr) {
                    size += calculateSizeOfDirectory(dObj, buffer, isPrint)
                }
                // A directory's line comes after the lines of its contents, because its total is
                // known only after the recursion. Sizes are whole KB, so a directory holding 3000
                // bytes shows "Size:2".
                buffer.append("\n" + dirObj.absolutePath + ", Size:" + size / 1024)
            } else {
                if (isPrint) {
                    buffer.append("\n" + dirObj.absolutePath + ", Size:" + dirObj.length() / 1024)
                }
                // The exact byte length is returned, so totals are rounded down only when they are
                // printed, not while they are summed.
                size = dirObj.length()
            }
            return size
        }

        /**
         * Appends a timestamped message to ZC_Log_Message.txt. Nothing is written when
         * isCodeSignedApp() is true.
         */
        fun writeLogMessage(occurredPlace: String, message: String) {

            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }

            val messageToWrite = getMessageWithTimeStamp(occurredPlace, message)
            writeMessageToFile("ZC_Log_Message.txt", messageToWrite)
        }

        /**
         * Appends text to the named file in the files directory, creating the file first if
         * needed. An IOException is reported as an analytics event and not rethrown.
         */
        private fun writeMessageToFile(fileName: String, messageToWrite: String) {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val fileObj = File(ZOHOCreator.filesDir, fileName)

                // If the file cannot be created, the message is dropped silently.
                if (!fileObj.exists() && !fileObj.createNewFile()) {
                    return
                }

                val writer = PrintWriter(FileWriter(fileObj, true))
                writer.write(messageToWrite)
                writer.close()

            } catch (ex: IOException) {
                ex.printStackTrace()

                val createFileDataObj = HashMap<String, String>(2)
                createFileDataObj["Error Occurred Place"] = "Writing Log Message"
                createFileDataObj["Error Message"] = ex.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", createFileDataObj)
            }
        }

        /**
         * Builds one entry in the form "Time: <Date.toString()>\tPlace: <place>\tMessage:
         * <message>" followed by three newlines, which keeps entries apart when they are appended.
         */
        private fun getMessageWithTimeStamp(place: String, message: String): String {
            val date = Date()
            val time = date.toString()
            val messageToWrite = "Time: " + time + "\t" + "Place: " + place + "\t" + "Message: " + message + "\n\n\n"

            return messageToWrite
        }

        /**
         * Deletes the log-message, login-error-message, crash-log and login-error-trace files. The
         * payment log is left, and deletePaymentHandlingInfoFile removes it.
         */
        fun deleteLogMessageFile() {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            val logMessageFile = File(ZOHOCreator.filesDir, "ZC_Log_Message.txt")
            if (logMessageFile.exists()) {
                logMessageFile.delete()
            }

            val loginErrorMessageFile = File(ZOHOCreator.filesDir, "ZC_Login_Error_Message.txt")
            if (loginErrorMessageFile.exists()) {
                loginErrorMessageFile.delete()
            }

            val crashLogFile = File(ZOHOCreator.filesDir, "ZC_Crash_Log.txt")
            if (crashLogFile.exists()) {
                crashLogFile.delete()
            }

            val loginErrorTrace = File(ZOHOCreator.filesDir, "ZC_Login_Error_Trace.txt")
            if (loginErrorTrace.exists()) {
                loginErrorTrace.delete()
            }
        }

        /**
         * Deletes every plain file in the access-log folder, including the report and the
         * important-URL logs. Subdirectories and the folder itself are kept.
         */
        @JvmStatic
        fun deleteAllUserAccessedInfoFiles() {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val userInfoStorageFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo")
                if (userInfoStorageFileObj.exists()) {
                    val listOfFiles = userInfoStorageFileObj.listFiles()
                    for (file in listOfFiles) {
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * When the folder holds 20 or more entries, deletes the single access log with the
         * smallest timestamp. Nothing is deleted below that count.
         */
        private fun deleteUserAccessedInfoFilesIfLimitCrossed() {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val userInfoStorageFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo")
                if (userInfoStorageFileObj.exists()) {
                    val listOfFiles = userInfoStorageFileObj.listFiles()
                    var oldestFile: File? = null
                    var oldestTime: Long = -1

                    // The count includes the report and the important-URL logs, so fewer than 20
                    // access logs can be enough to trigger a deletion.
                    if (listOfFiles.size >= 20) {
                        for (file in listOfFiles) {
                            if (file.isFile) {
                                val fileName = file.name

                                if (fileName.startsWith("Error_Logs")) {
                                    continue
                                }

                                if (fileName.startsWith("zcuseraccesslog_")) {
                                    val time = fileName.substring(16, fileName.indexOf(".txt")).toLong()

                                    if (time < oldestTime || oldestTime == -1L) {
                                        oldestTime = time
                                        oldestFile = file
                                    }
                                }
                            }
                        }

                        // Only one file is removed per call. The folder shrinks by at most one
                        // entry for each new access log written.
                        if (oldestFile != null && oldestFile.exists()) {
                            oldestFile.delete()
                        }
                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Appends to the payment log. The "/" guard and error reporting come from
         * writeMessageToFile.
         */
        @JvmStatic
        fun writePaymentHandlingInfoInFile(messageToWrite: String) {
            writeMessageToFile("ZC_Payment_Handling_Log.txt", messageToWrite)
        }

        @JvmStatic
        fun deletePaymentHandlingInfoFile() {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val paymentUrlLogFile = File(ZOHOCreator.filesDir, "ZC_Payment_Handling_Log.txt")
                if (paymentUrlLogFile.exists()) {
                    paymentUrlLogFile.delete()
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Replaces the login trace file with the given text, followed by the stack trace of e when
         * e is not null. Only the latest trace is kept.
         */
        @JvmStatic
        fun writeLoginErrorTrace(errorString: String, e: Throwable?) {

            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val loginErrorTraceFile = File(ZOHOCreator.filesDir, "ZC_Login_Error_Trace.txt")

                if (!loginErrorTraceFile.exists() && !loginErrorTraceFile.createNewFile()) {
                    return
                }

                val writer = PrintWriter(FileWriter(loginErrorTraceFile, false))
                writer.print("OAuth Sign in Error:- $errorString\n\n")
                e?.printStackTrace(writer)

                writer.close()
            } catch (ex: IOException) {
                val createFileDataObj = HashMap<String, String>(2)
                createFileDataObj["Error Occurred Place"] = "Writing Login Error Log"
                createFileDataObj["Error Message"] = ex.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", createFileDataObj)
            }
        }

        /**
         * Appends a raw crash message to ZC_Crash_Log.txt, without any timestamp, and creates the
         * file if needed.
         */
        @JvmStatic
        fun writeCrashLog(logMessage: String) {
            if (ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val crashLogFile = File(ZOHOCreator.filesDir, "ZC_Crash_Log.txt")

                if (!crashLogFile.exists()) {
                    val result = crashLogFile.createNewFile()
                    if (!result) {
                        return
                    }
                }

                val writer = PrintWriter(FileWriter(crashLogFile, true))
                writer.write(logMessage)

                writer.close()
            } catch (e: IOException) {
                e.printStackTrace()
                val createFileDataObj = HashMap<String, String>(2)
                createFileDataObj["Error Occurred Place"] = "Writing Crash Log"
                createFileDataObj["Error Message"] = e.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", createFileDataObj)
            }
        }

        /**
         * Unlike writeLogMessage, this is not skipped for code-signed apps.
         */
        @JvmStatic
        fun writeOAuthLogMessage(occurredPlace: String, message: String) {
            val messageToWrite = getMessageWithTimeStamp(occurredPlace, message)
            writeMessageToFile("ZC_Login_Error_Message.txt", messageToWrite)
        }

        /**
         * Writes a log that replaces any earlier file with the same logName, so only the latest
         * response for each important URL is kept. Nothing is written when isCodeSignedApp() is
         * true or when the message is empty.
         */
        private fun writeImportantURLAccessedInfoInFile(messageToWrite: String, logName: String) {

            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }

            var printWriter: PrintWriter? = null

            if (messageToWrite == "" || ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val userAccessInfoStorageFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo")
                if (!userAccessInfoStorageFileObj.exists()) {
                    userAccessInfoStorageFileObj.mkdirs()
                }

                val fileName = "zcimportanturlaccesslog_$logName"

                // The old file is deleted and a new File object is created for the same path. The
                // writer below opens it with append off.
                var printWriterFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo" + File.separator + fileName)
                if (printWriterFileObj.exists()) {
                    printWriterFileObj.delete()
                    printWriterFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo" + File.separator + fileName)
                }
                printWriter = PrintWriter(FileWriter(printWriterFileObj, false))
                printWriter.write(messageToWrite)
                printWriter.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (e: OutOfMemoryError) {
                val createFileDataObj = HashMap<String, String>(2)
                createFileDataObj["Error Occurred Place"] = "Writing Error Logs"
                createFileDataObj["Error Message"] = e.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", createFileDataObj)

                e.printStackTrace()
            } finally {
                try {
                    // This closes the writer again in case an exception left it open. A second
                    // close after success has no effect.
                    printWriter?.close()
                } catch (ignore: Exception) {
                }

            }
        }

        /**
         * Prefixes response with a header that holds the URL, the time and the status code, and
         * returns it for writing as an access log. A code-signed app gets response back unchanged.
         * Important URLs are instead saved to their own fixed files, and an empty builder is
         * returned.
         */
        fun getUserAccessedInfoStringToWrite(url: String?, response: StringBuilder, responseObtainedTime: String,
                                             statusCode: Int): StringBuilder {

            if (ZOHOCreator.isCodeSignedApp()) {
                return response
            }

            val outPutStringBuffer = response

            if (url != null) {
                // Any URL in this set is kept out of the timestamped access logs. Only the user,
                // install and register URLs are actually written below. The others just yield an
                // empty result.
                if (url.contains(ZCURL.creatorServerURL + "/api/xml/user/") ||
                        url.startsWith("https://creator.example/api/owner/json/mobile-users-stats/form/Login_Details/record/add/") ||
                        url.startsWith("https://creator.example/api/mobile/xml/mobile-users-stats/view/Announcement_Report/") ||
                        url.startsWith(ZCURL.creatorServerURL + "/pushnotification.do") ||
                        url.startsWith(ZCURL.creatorServerURL + "/DownloadSpriteImage.do") ||
                        (url.startsWith(ZCURL.creatorServerURL + "/mobileapi/v2/platform/") && url.contains("/isinstalled"))) {

                    if (url.contains(ZCURL.creatorServerURL + "/api/xml/user/")) {
                        val details = "--------------LOG DETAILS---------------\n\n" +
                                url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n " +
                                "-----OBTAINED RESPONSE----- \n"

                        response.insert(0, details)

                        // The user-info response overwrites
                        // zcimportanturlaccesslog_userInfoLog.txt.
                        writeImportantURLAccessedInfoInFile(response.toString(), "userInfoLog.txt")
                    } else if (url.contains(ZCURL.creatorServerURL + "/pushnotification.do") && url.contains("zcaction=install")) {
                        val details = "--------------LOG DETAILS---------------\n\n" +
                                url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n " +
                                "-----OBTAINED RESPONSE----- \n"

                        response.insert(0, details)

                        writeImportantURLAccessedInfoInFile(response.toString(), "notificationInsIDLog.txt")
                    } else if (url.contains(ZCURL.creatorServerURL + "/pushnotification.do") && url.contains("zcaction=register")) {
                        val details = "--------------LOG DETAILS---------------\n\n" +
                                url + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n " +
                                "-----OBTAINED RESPONSE----- \n"

                        response.insert(0, details)

                        writeImportantURLAccessedInfoInFile(response.toString(), "notificationRegisterLog.txt")
                    }

                    // An empty builder makes writeUserAccessedInfoInFile return early, so the
                    // response is not also stored as an access log.
                    return StringBuilder()
                }
            }

            var urlToLog = url
            try {
                // Server URLs under /mobileapi/v2/ are shortened for the log. The prefix is
                // removed and the first "?" becomes a newline.
                val replaceString = ZCURL.creatorServerURL + "/mobileapi/v2/"
                if (url != null) {
                    if (url.contains(replaceString)) {
                        val replacedURL = url.replace(replaceString, "")
                        // Pattern.quote makes "?" a literal character in the regex. For example,
                        // "<server>/mobileapi/v2/apps?x=1" becomes "apps" followed by a newline
                        // and "x=1".
                        urlToLog = replacedURL.replaceFirst(Pattern.quote("?").toRegex(), "\n")
                    }
                }
            } catch (ex: Exception) {
                ZOHOCreator.addJAnalyticsNonFatelException("Crash occurred while replacing API url.", ex)
            }

            try {
                val details = "--------------LOG DETAILS---------------\n\n" +
                        urlToLog + "\n\n Occurred time " + responseObtainedTime + " \n Status Code:" + statusCode + " \n\n " +
                        "-----OBTAINED RESPONSE----- \n"

                // The header goes into the caller's own builder, which is then returned, so the
                // caller's response object changes as well.
                outPutStringBuffer.insert(0, details)
            } catch (ignore: OutOfMemoryError) {
                // If there is not enough memory for the header, the response is returned without
                // it.
                ignore.printStackTrace()
            }

            return outPutStringBuffer
        }

        /**
         * Public entry point that takes a StringBuilder, such as the one returned by
         * getUserAccessedInfoStringToWrite.
         */
        fun writeUserAccessedInfoInFile(messageToWrite: StringBuilder) {
            writeUserAccessedInfoInFile(messageToWrite.toString())
        }

        /**
         * Stores one access log per call, named by the current time in milliseconds. The log is
         * skipped when the app is code-signed, when the message is empty, or when the files
         * directory is "/".
         */
        private fun writeUserAccessedInfoInFile(messageToWrite: String) {

            if (ZOHOCreator.isCodeSignedApp()) {
                return
            }

            var printWriter: PrintWriter? = null

            if (messageToWrite == "" || ZOHOCreator.filesDir == "/") {
                return
            }

            try {
                val userAccessInfoStorageFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo")
                if (!userAccessInfoStorageFileObj.exists()) {
                    userAccessInfoStorageFileObj.mkdirs()
                }

                // Trimming runs before the new file is created, so the 20-entry check counts only
                // files that already exist.
                deleteUserAccessedInfoFilesIfLimitCrossed()
                // The millisecond timestamp in the name is what the report builder and the trim
                // step parse to find the oldest log.
                val printWriterFileObj = File(ZOHOCreator.filesDir, "zcUserAccessedInfo" + File.separator + "zcuseraccesslog_" + System.currentTimeMillis() + ".txt")
                printWriter = PrintWriter(FileWriter(printWriterFileObj, false))
                printWriter.write(messageToWrite)
                printWriter.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (e: OutOfMemoryError) {
                val createFileDataObj = HashMap<String, String>(2)
                createFileDataObj["Error Occurred Place"] = "Writing Error Logs"
                createFileDataObj["Error Message"] = e.message ?: ""
                ZOHOCreator.addJAnalyticsEvent("Framework Common - Creator Data", "Error Reporting", createFileDataObj)

                e.printStackTrace()
            } finally {
                try {
                    printWriter?.close()
                } catch (ignore: Exception) {
                }

            }
        }
    }

    /**
     * With isComponentAPI set, returns only the component link line, or "" when there is none.
     * Otherwise returns a support block with a line for each non-null field.
     */
    fun getZCAPIDetails(isComponentAPI: Boolean): String {
        if (isComponentAPI) {
            if (componentLinkName != null) {
                return "Component Link Name: $componentLinkName\n"
            }

            return ""
        }

        // apiName is always included. A null apiName prints as "null" in the string template.
        var details = "-----SUPPORT INFORMATION-----\nAPI: $apiName\n"

        if (appLinkName != null) {
            details += "APP LINK NAME: $appLinkName\n"
        }

        if (appOwner != null) {
            details += "APP OWNER: $appOwner\n"
        }

        if (componentType != null) {
            details += "COMPONENT TYPE: $componentType\n"
        }

        if (componentLinkName != null) {
            details += "COMPONENT LINK NAME: $componentLinkName\n"
        }

        if (extraInfo != null) {
            // The extra information is added last and without a trailing newline, so any text a
            // caller appends continues on the same line.
            details += "EXTRA INFORMATION:\n$extraInfo"
        }

        return details
    }
}

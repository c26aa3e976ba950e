package com.fenviza.DoctorOnCallandVideo;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One picked video of a form, prepared on a worker thread into resultFile. FormFragment queues the
 * jobs in videoQueue and runs them one at a time; the listener hears when a job starts (on the
 * caller's thread) and when it is done (on the worker thread). No encoder is used: the video keeps
 * its size and quality, and resultFile is a copy of it.
 */
public class VideoCompressionManager {

    public interface CompressionListener {
        void onCompressionStart(ZCRecordValue recordValue);

        void onCompressionComplete(boolean isError, int position, File compressedFile, ZCRecordValue recordValue);
    }

    private final File sourceFile;
    private final File resultFile;
    private final ZCRecordValue recordValue;
    private final int position;
    private final ZCRecord subformRecord;
    private CompressionListener compressionListener;
    private volatile boolean isCompressionRunning = false;

    /**
     * position is the field's place among the form's fields; subformRecord the sub form entry the
     * value belongs to (null for a field of the form itself).
     */
    public VideoCompressionManager(File sourceFile, File resultFile, ZCRecordValue recordValue, int position, ZCRecord subformRecord) {
        this.sourceFile = sourceFile;
        this.resultFile = resultFile;
        this.recordValue = recordValue;
        this.position = position;
        this.subformRecord = subformRecord;
    }

    public void setCompressionListener(CompressionListener compressionListener) {
        this.compressionListener = compressionListener;
    }

    public ZCRecord getSubformRecord() {
        return subformRecord;
    }

    public boolean isCompressionRunning() {
        return isCompressionRunning;
    }

    public void initCompression() {
        isCompressionRunning = true;
        compressionListener.onCompressionStart(recordValue);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isError = false;
                try {
                    copy(new FileInputStream(sourceFile), resultFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    isError = true;
                }
                isCompressionRunning = false;
                compressionListener.onCompressionComplete(isError, position, resultFile, recordValue);
            }
        }).start();
    }

    /**
     * Writes the stream into the file and closes it.
     */
    static void copy(InputStream in, File toFile) throws IOException {
        try {
            OutputStream out = new FileOutputStream(toFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

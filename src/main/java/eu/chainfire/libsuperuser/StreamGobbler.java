package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Thread that reads an input stream line by line, logging each line.
 */
public final class StreamGobbler extends Thread {
    private String tag = null;
    private BufferedReader reader = null;
    private List<String> lines = null;

    /***
     * Construct a reader thread
     * @param tag used to sign all debug logs
     * @param is the input stream to read
     * @param lines list to add read lines to. Can be null
     */
    public StreamGobbler(String tag, InputStream is, List<String>lines) {
        this.tag = tag;
        // No charset is given, so bytes are decoded with the platform default charset.
        this.reader = new BufferedReader(new InputStreamReader(is));
        // The list is appended on this thread. Callers should join the thread before reading it.
        this.lines = lines;
    }
    
    /**
     * Receives a notification per line
     */
    public static interface OnLineListener {
        /**
         * Notification of a new line
         * @note This callback runs on the reader thread
         * @param line Last line received from the stream
         */
        public void onLine(String line);
    }
    
    private OnLineListener listener = null;
    
    /**
     * Reads until end of stream. An IOException ends the loop silently, and the reader is still
     * closed afterwards. Each line is passed to Debug.logOutput with the tag prefix, then added to the list
     * when one was given.
     */
    @Override
    public final void run() {
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                Debug.logOutput(String.format("[%s] %s", tag, line));
                if (lines != null) lines.add(line);
                if (listener != null) listener.onLine(line);
            }
        } catch (IOException e) {
        }
        
        try {
            reader.close();
        } catch (IOException e) {
        }
    }
}

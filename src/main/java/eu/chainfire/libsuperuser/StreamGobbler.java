package eu.chainfire.libsuperuser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Thread that reads an input stream line by line, logging each line.
 */
public final class d extends Thread {
    private String a = null;
    private BufferedReader b = null;
    private List<String> c = null;

    /***
     * Construct a reader thread
     * @param tag used to sign all debug logs
     * @param is the input stream to read
     * @param lines list to add read lines to. Can be null
     */
    public d(String tag, InputStream is, List<String>lines) {
        this.a = tag;
        // No charset is given, so bytes are decoded with the platform default charset.
        this.b = new BufferedReader(new InputStreamReader(is));
        // The list is appended on this thread. Callers should join the thread before reading it.
        this.c = lines;
    }
    
    /**
     * Receives a notification per line
     */
    public static interface a_2 {
        /**
         * Notification of a new line
         * @note This callback runs on the reader thread
         * @param line Last line received from the stream
         */
        public void onLine(String line);
    }
    
    private a_2 d = null;
    
    /**
     * Reads until end of stream. An IOException ends the loop silently, and the reader is still
     * closed afterwards. Each line is passed to a_2.c with the tag prefix, then added to the list
     * when one was given.
     */
    @Override
    public final void run() {
        try {
            String line = null;
            while ((line = b.readLine()) != null) {
                eu.chainfire.libsuperuser.a_2.c(String.format("[%s] %s", a, line));
                if (c != null) c.add(line);
                if (d != null) d.onLine(line);
            }
        } catch (IOException e) {
        }
        
        try {
            b.close();
        } catch (IOException e) {
        }
    }
}

/*
 * Reads an end-user licence text file from a "1mobilityEULA" folder beside the app's "files"
 * directory and shows it as HTML in a WebView laid out as a single column. onCreate inflates the
 * layout and then calls initComponents, which reads the file and loads it into the view. When
 * reading fails or the file is empty, nothing is loaded and only a debug message is logged.
 */
package com.fennovo.android.agent;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennovo.android.madp.logging.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows the EULA text stored in the application's data directory.
 */
public class EulaActivity extends FennoVoBaseActivity {

    private static final String TAG = "EulaActivity";
    /**
     * Passed to WebView.loadData as the charset of the HTML text.
     */
    public static final String ENCODING = "utf-8";
    /**
     * Built once when the class is first loaded, so MainApplication.getInstance() must already
     * return the application by then. The folder sits beside "files", under the app's data
     * directory.
     */
    public static final String EXTERNAL_STORAGE_LOCATION_EULA = MainApplication.getInstance().getFilesDir().getParentFile().getAbsolutePath() + "/1mobilityEULA";
    public static final String EULA_FileName = "Eula.txt";
    public static final String MIME_TYPE = "text/html";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula_popup);
        initComponents();
    }


    @Override
    public void initComponents() {
        webView = (WebView) findViewById(R.id.webView_eula);
        // SINGLE_COLUMN asks the WebView to fit the content into the screen width, so the licence
        // reads without sideways scrolling.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String eulaText = readEulaFile();
        // readEulaFile returns "" on any read failure, so this one check covers both a missing
        // file and an empty one.
        if (StringUtils.isNotEmpty(eulaText)) {
            webView.loadData(eulaText, MIME_TYPE, ENCODING);
        } else {
            AppLogger.debug(TAG, "Eula data received from sdcard is empty");
        }
    }


    @Override
    public void addListener() {
        // NOT IMPLEMENTED :-)
    }


    /**
     * Concatenates every line followed by "\n", so a file with lines "a" and "b" gives "a\nb\n".
     * Any exception is logged, and the text read before it is returned, which may be "".
     */
    private static String readEulaFile() {
        String fileContent = "";
        //read license file
        try {
            // Resolves to <data dir>/1mobilityEULA/Eula.txt, using the static folder path built at
            // class load.
            FileInputStream fis = new FileInputStream(new File(EXTERNAL_STORAGE_LOCATION_EULA + File.separator + EULA_FileName));
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = "";
            while ((line = reader.readLine()) != null) {
                fileContent = fileContent + line + "\n";
            }
            reader.close();
        } catch (Exception ex) {
            AppLogger.error(TAG, "Exception : " + ex.getMessage(), ex);
        }
        return fileContent;
    }

}

/*
 * Builds a small HTML invoice and sends it to the Android print service. A caller builds the
 * document as TablePreFix(TableHeader(...)), then item rows for the four-column table, then
 * TablePosFix(TableFooter(...)). doWebViewPrint loads that string into a new WebView, and
 * createWebPrintJob prints that WebView. Each doWebViewPrint call replaces the WebView kept in the
 * static webView field. The string helpers only concatenate, so arguments go into the markup
 * unchanged and must already be HTML-ready text.
 */
package com.dorvevia.application.view.printmanager;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;

public class PrintManager {
    /**
     * The WebView created most recently by doWebViewPrint.
     */
    public static WebView webView;

    /**
     * Puts storeName floated left and storeAddress floated right, then a line break and invoiceNo
     * as bare text; the result is meant as the argument to TablePreFix.
     */
    public static String TableHeader(String storeName, String storeAddress, String invoiceNo) {
        String TableDescription;

        TableDescription = "";
        TableDescription += "<div style=\"float:left;\">"+storeName+"</div>\n";
        TableDescription += "<div style=\"float:right;\">"+storeAddress+"</div>\n";
        TableDescription += "<br>";
        TableDescription += invoiceNo;
        return TableDescription;
    }

    /**
     * Draws a horizontal rule, then customerName on the left and customerAddress on the right.
     */
    public static String TableFooter(String customerName, String customerAddress) {
        String TableDescription;

        TableDescription = "";
        TableDescription += "<hr>";
        TableDescription += "<div style=\"float:left;\">"+customerName+"</div>\n";
        TableDescription += "<div style=\"float:right;\">"+customerAddress+"</div>";
        return TableDescription;
    }

    /**
     * Starts with the same rule and first pair as the two-argument overload, then adds two more
     * left/right pairs, note1/note2 and customerContact/customerContactPhone, each after a line
     * break.
     */
    public static String TableFooter(String customerName, String customerAddress, String note1, String note2, String customerContact, String customerContactPhone) {
        String TableDescription;

        TableDescription = "";
        TableDescription += "<hr>";
        TableDescription += "<div style=\"float:left;\">"+customerName+"</div>\n";
        TableDescription += "<div style=\"float:right;\">"+customerAddress+"</div>";
        TableDescription += "<br>";
        TableDescription += "<div style=\"float:left;\">"+note1+"</div>\n";
        TableDescription += "<div style=\"float:right;\">"+note2+"</div>";
        TableDescription += "<br>";
        TableDescription += "<div style=\"float:left;\">"+customerContact+"</div>\n";
        TableDescription += "<div style=\"float:right;\">"+customerContactPhone+"</div>";
        return TableDescription;
    }

    /**
     * Opens the whole document with a style block for the right and center classes and a 0.7em
     * body font, then the given header, then a full-width table whose first row labels four
     * columns at 5%, 65%, 10% and 20%, which sum to 100%. The table is left open so item rows can
     * follow before TablePosFix.
     */
    public static String TablePreFix(String strTableHeader) {
        return "<!DOCTYPE html><html><head><style>\n" +
                ".right{\n" +
                "text-align:right;\n" +
                "}\n" +
                ".center{\n" +
                "text-align:center;\n" +
                "}\n" +
                "body{font-size:0.7em;}" +
                "</style></head><body>\n" +
                ""+strTableHeader+"\n" +
                "<table style=\"width:100%\">\n" +
                "  <tr>\n" +
                "    <td style=\"width:5%\" class=\"right\">No.</th>\n" +
                "    <td style=\"width:65%\" class=\"center\">Description</th> \n" +
                "    <td style=\"width:10%\" class=\"right\">Qty.</th>\n" +
                "    <td style=\"width:20%\" class=\"right\">Amount</th>\n" +
                "  </tr>";
    }

    /**
     * Closes the table opened by TablePreFix, then appends the footer and closes body and html.
     */
    public static String TablePosFix(String strTableFooter) {
        return "" +
                "</table>" +
                strTableFooter +
                "</body></html>";
    }

    public static View doWebViewPrint(Context context, final String htmlDocument) {
        // Create a WebView object specifically for printing
        webView = new WebView(context);
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stay on the print document instead of following links
                view.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
                // Returning true cancels the navigation the WebView would otherwise start.
                return true;
            }
        });

        return webView;
    }

    public static void createWebPrintJob(Context context, WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Get a PrintManager instance
            android.print.PrintManager printManager = (android.print.PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            String jobName = context.getString(R.string.app_name) + " Document";// Get a print adapter instance
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);// Create a print job with name and adapter instance
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            // ISO A7 paper and zero minimum margins are passed as the job's starting attributes.
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A7);
            builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
            printManager.print(jobName, printAdapter, builder.build());
        } else {
            // Below API 21, WebView.createPrintDocumentAdapter(String) is unavailable, so only a
            // toast is shown.
            Utilities.showToast(context, "Android 5.0 is required");
        }
    }
}

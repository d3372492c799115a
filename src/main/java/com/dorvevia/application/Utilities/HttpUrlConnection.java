/*
 * Fetches JSON from a stored base URL plus a path and imports it into the shared Realm, and sends
 * header and detail strings to the server, showing and hiding the Utilities progress dialog around
 * each call. The static asyncHttpClient is set only by the constructor. The model-typed pullData
 * overloads and the static pushData create an instance before sending, while the handler-taking
 * pullData relies on one already existing. The model-typed imports write the reply with
 * createOrUpdateAllFromJson in one transaction and record a last-sync time under a key for each
 * model. The static pushData passes the reply to a ProcessListener through
 * Application.serverResponse.
 */
package com.dorvevia.application.Utilities;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Area;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.model.StockUOM;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUrlConnection extends AsyncHttpClient {

    /**
     * Shared by all instances: each constructor call replaces it with a new client, and the static
     * methods send through whichever was created last.
     */
    public static AsyncHttpClient asyncHttpClient;
    public static Application.ProcessListener mTheListener;
    public HttpUrlConnection() {

        asyncHttpClient = new AsyncHttpClient();
    }


    /**
     * Returns an empty string when nothing is stored under the API_BASE_URL key.
     */
    private static String getApiUrl(Context context) {
        return Utilities.getSharedPreferences(context, ConstantValue.API_BASE_URL, "");
    }

    /**
     * Sends a GET request to the base URL plus filterString; the reply reaches responseHandler
     * later, so this method returns before any result exists. Only an encoding failure is caught
     * here, and it just hides the progress dialog.
     */
    public static void pullData(final Context context, String filterString, JsonHttpResponseHandler responseHandler) {
        try {
            String apiUrl = getApiUrl(context);

            // Reads the same key again, passing the first read as the default.
            apiUrl = Utilities.getSharedPreferences(context, ConstantValue.API_BASE_URL, apiUrl);

            // Only the query value (after the first "=") is UTF-8 URL-encoded; the path stays as it is.
            filterString = filterString.substring(0, filterString.indexOf('=') + 1) + URLEncoder.encode(filterString.substring(filterString.indexOf('=') + 1),"utf-8");
            // For "...?itemid=A B&C", the encoded tail is "A+B%26C". Without any "=", indexOf
            // gives -1, the kept prefix is empty, and the whole path is encoded too.
            apiUrl = apiUrl + filterString;
            // Uses the static client, so a constructor call must have run first or this line
            // throws NullPointerException.
            asyncHttpClient.get(apiUrl, responseHandler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Utilities.createProgressDialogHide(context);
        }
    }



    /**
     * JSON variant: both values are URL-encoded and put in as header and detail, and the params'
     * text form is appended directly after url, so url is expected to end in "?" as the upload
     * paths do. The request is sent as a GET through the static client.
     */
    public void pushData(final Context context, String url, String header, String detail, JsonHttpResponseHandler responseHandler) {
        try {
            String apiUrl = getApiUrl(context);

            RequestParams params = new RequestParams();
            params.put("header", URLEncoder.encode(header,"utf-8"));
            params.put("detail", URLEncoder.encode(detail,"utf-8"));

            apiUrl = apiUrl+url+params;
            asyncHttpClient.get(apiUrl, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.createProgressDialogHide(context);
        }
    }

    /**
     * Builds the URL the same way as the JSON variant, but sends a POST with the parameters in the
     * query string and passes the reply on as plain text.
     */
    public void pushData(final Context context, String url, String header, String detail, TextHttpResponseHandler responseHandler) {
        try {
            String apiUrl = getApiUrl(context);

            RequestParams params = new RequestParams();
            params.put("header", URLEncoder.encode(header,"utf-8"));
            params.put("detail", URLEncoder.encode(detail,"utf-8"));

            apiUrl = apiUrl+url+params;
            asyncHttpClient.post(apiUrl, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.createProgressDialogHide(context);
        }
    }

    /**
     * Shows the progress dialog, then requests filterString through the handler-taking pullData
     * and, for a JSON array reply, imports the array as modelClass rows into Application.realm.
     */
    public static void pullData(final Context context, String filterString, final Class modelClass, final boolean enableLogging) {
      final  Realm realm = Application.realm;
      // Made only so that the static asyncHttpClient used by the nested pullData call is set.
      new HttpUrlConnection();
        Utilities.createProgressDialogShow(context);
        try {
            pullData(context, filterString, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Utilities.showLog("Fetch", "Success");
                    Utilities.showLog("Data", "Clear Realm " + modelClass.getName());
                    // A null array imports nothing.
                    if (response != null) {
                        try {
                            // executeTransaction runs the block on this thread and commits it. On
                            // an exception it cancels the writes and rethrows, which lands in the
                            // catch below and shows "Sync Fail".
                            realm.executeTransaction(new Realm.Transaction() {
                                public void execute(Realm realm) {
                                    // Rows whose primary key already exists are updated in place
                                    // and the rest are inserted, so repeating a sync does not
                                    // duplicate rows.
                                    realm.createOrUpdateAllFromJson(modelClass, response);
                                    // Each of five model classes has its own last-sync key; any
                                    // other class is imported without a timestamp.
                                    if(modelClass.equals(Agent.class)){
                                        Utilities.putSharedPreferences(context, "editTextAgentLastSync", Utilities.getDateTimeHour(context));
                                    }else if(modelClass.equals(Area.class)){
                                        Utilities.putSharedPreferences(context, "editTextAreaLastSync", Utilities.getDateTimeHour(context));
                                    }else if(modelClass.equals(Customer.class)){
                                        Utilities.putSharedPreferences(context, "editTextCustomerLastSync", Utilities.getDateTimeHour(context));
                                    }else if(modelClass.equals(Stock.class)){
                                        Utilities.putSharedPreferences(context, "editTextStockLastSync", Utilities.getDateTimeHour(context));
                                    }else if(modelClass.equals(StockUOM.class)){
                                        Utilities.putSharedPreferences(context, "editTextStockUOMLastSync", Utilities.getDateTimeHour(context));
                                    }
                                    Utilities.createProgressDialogHide(context);
                                    Utilities.showToast(context, "Sync Success "+ modelClass.getName());
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.showLog("Fetch", e.toString());
                            Utilities.createProgressDialogHide(context);
                            Utilities.showToast(context, "Sync Fail");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Every failure form ends here: it hides the dialog and shows the reply text,
                    // or the error text passed by the JSON forms below, as a toast.
                    Utilities.showLog("Fetch", "Search failure");
                    Utilities.createProgressDialogHide(context);
                    Utilities.showToast(context, responseString);

                }

                // The library calls this form when there is no body (timeout, lost connection)
                // and the two below for a JSON error body; each reports as the text form does.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFailure(statusCode, headers, errorResponse == null ? String.valueOf(throwable) : errorResponse.toString(), throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, errorResponse.toString(), throwable);
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request starts; errors in the reply arrive
            // through onFailure.
            Utilities.showLog("Fetch", e.toString());
            Utilities.createProgressDialogHide(context);
            Utilities.showToast(context, "Sync Fail");
        }
    }

        /**
         * Imports a JSON array string, such as a ConstantValue seed, with no network call, using
         * the same transaction, last-sync keys and messages as the network import above.
         */
        public static void pullData(final Context context, final String response, final Class modelClass) {
        final Realm realm = Application.realm;
        new HttpUrlConnection();
        Utilities.createProgressDialogShow(context);

        // A null string skips the import entirely.
        if (response != null) {
            try {
                realm.executeTransaction(new Realm.Transaction() {
                    public void execute(Realm realm) {
                        realm.createOrUpdateAllFromJson(modelClass, response);
                        if(modelClass.equals(Agent.class)){
                            Utilities.putSharedPreferences(context, "editTextAgentLastSync", Utilities.getDateTimeHour(context));
                        }else if(modelClass.equals(Area.class)){
                            Utilities.putSharedPreferences(context, "editTextAreaLastSync", Utilities.getDateTimeHour(context));
                        }else if(modelClass.equals(Customer.class)){
                            Utilities.putSharedPreferences(context, "editTextCustomerLastSync", Utilities.getDateTimeHour(context));
                        }else if(modelClass.equals(Stock.class)){
                            Utilities.putSharedPreferences(context, "editTextStockLastSync", Utilities.getDateTimeHour(context));
                        }else if(modelClass.equals(StockUOM.class)){
                            Utilities.putSharedPreferences(context, "editTextStockUOMLastSync", Utilities.getDateTimeHour(context));
                        }
                        Utilities.createProgressDialogHide(context);
                        Utilities.showToast(context, "Sync Success "+ modelClass.getName());
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                Utilities.showLog("Fetch", e.toString());
                Utilities.createProgressDialogHide(context);
                Utilities.showToast(context, "Sync Fail");
            }
        }
    }

    /**
     * The listener of the latest call is also kept in a static field; each reply notifies its own
     * call's listener.
     */
    public static void pushData(final Context context, String url, String header, String detail, final Application.ProcessListener theListener) {
        mTheListener = theListener;
        Utilities.createProgressDialogShow(context);
        // The constructor also replaces the static client that the instance pushData sends
        // through.
        HttpUrlConnection httpClient = new HttpUrlConnection();
        try {
            // Because the handler is a JsonHttpResponseHandler, this call resolves to the GET
            // variant.
            httpClient.pushData(context, url, header, detail, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // serverResponse is set before the listener runs, so ProcessEnd and
                    // ProcessError can read the server reply from it.
                    Application.serverResponse = response.toString();
                    // The hide call comes after the listener, so the dialog stays up while
                    // ProcessEnd runs.
                    theListener.ProcessEnd();
                    Utilities.createProgressDialogHide(context);

                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Application.serverResponse = responseString;
                    theListener.ProcessError();
                    Utilities.createProgressDialogHide(context);
                }

                // No body (network error) or a JSON error body: reported as the text form does.
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFailure(statusCode, headers, errorResponse == null ? String.valueOf(throwable) : errorResponse.toString(), throwable);
                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, errorResponse.toString(), throwable);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while the request starts land here, and theListener is not
            // notified of them.
            Utilities.createProgressDialogHide(context);
        }
    }

}

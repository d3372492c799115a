/*
 * Builds the dashboard screen: a tab pager whose pages depend on the stored app type, three
 * summary text views, and a button that opens a web shop in a full-screen dialog. onCreateView
 * wires the tabs, then setupViewPager fills the pager and calls Summary, which totals records from
 * ObjectRelationMapping and hands the figures to startTimerThread for a counting animation. The
 * WebView popup shares the loadingFinished and redirect flags with DorveviaWebClient to decide
 * when the progress dialog is dismissed. MyWebChromeClient uses the mCustom* fields to swap
 * full-screen video in and out of the activity content.
 */
package com.dorvevia.application.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.app.DorveviaProgressDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.net.DorveviaConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentDashboard extends Fragment {

    PagerAdapter adapter;
    /**
     * These four flags drive the count-up animation. ifRunOne, ifRunTwo and ifRunThree mark that
     * the balance, left and right views reached their final values. ifRun is set once all three
     * are true and ends the background loop.
     */
    public boolean ifRun = false;
    public boolean ifRunOne = false;
    public boolean ifRunTwo = false;
    public boolean ifRunThree = false;
    /**
     * Together with redirect, tracks whether a page load in the shop WebView is still running or
     * was replaced by a redirect, so the progress dialog is dismissed only after the last page of
     * a chain finishes.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    Context context;
    TextView textViewLeft,textViewRight,textViewBalance;
    ImageView zshop;

    TabLayout tabLayout;
    ViewPager viewPager;
    private FragmentActivity myContext;
    public View mContentView;

    /**
     * The fields below hold the full-screen video state between onShowCustomView and
     * onHideCustomView. mCustomView is non-null while a custom view is shown.
     */
    private MyWebChromeClient mWebChromeClient = null;

    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;

    public FragmentDashboard() {

    }

    /**
     * The last URL passed to onPageFinished.
     */
    String finalurl;

    /**
     * Stores the given activity, but onCreateView replaces context with getActivity(), so this
     * value only matters before the view is created.
     */
    @SuppressLint("ValidFragment")
    public FragmentDashboard(Activity context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already holds, so an earlier dashboard view does not stay
        // under the new one.
        container.removeAllViews();
        this.setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.activity_dashboard, container, false);

        // context is reset here so later calls (dialogs, language lookups, the WebView) use the
        // activity the fragment is attached to.
        context = getActivity();
        textViewLeft = rootView.findViewById(R.id.textViewLeft);
        textViewRight = rootView.findViewById(R.id.textViewRight);
        textViewBalance = rootView.findViewById(R.id.textViewBalance);
        zshop = rootView.findViewById(R.id.zshop);
        zshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no network an alert is shown instead of the popup. Any exception from
                    // the check or the popup is swallowed, so a failure leaves the screen
                    // unchanged.
                    boolean ifHaveConnection = DorveviaConnectivityManager.isNetworkAvailable(context);
                    if (!ifHaveConnection) {
                        DorveviaAlertDialog.onCreateDialog(context, 1, 0, "", "Z Shop", "No Internet Connection", "X", "", "", null);
                    } else {
                        showWebViewPopup("storefront.example");
                    }
                } catch (Exception e) {
                }

            }
        });

        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);

        // Links both directions: swiping updates the selected tab, and tapping a tab moves the
        // pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // The adapter must be set before setupWithViewPager so the tabs are built from its pages
        // and titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the selected tab index in MainActivity. In both app types, indices 0 and
                // 1 are the daily pages and index 2 is the report.
                MainActivity.setTabId(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // Re-applies the tab-to-pager link and rebuilds the tabs after the extra listener is
        // added, since setupWithViewPager recreates the tabs from the adapter titles.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.setupWithViewPager(viewPager);
        // Applies the custom font to the tab labels through a new MainActivity instance, which is
        // used only for this helper.
        new MainActivity().setTabLayoutCustomFont(getContext(), tabLayout);

        setLanguage();

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {

        // labels carries the captions shown above the left and right totals. Index 2 is filled
        // with the report caption, but the animation reads only indices 0 and 1.
        String[] labels = {"", "", ""};
        adapter = new PagerAdapter(getChildFragmentManager());
        // The stored app type picks the pages. "BUSINESS" (in any case) gets sale, purchase and
        // report pages; any other value, including the default "PERSONAL", gets income, expense
        // and report pages.
        String appTypeId = Utilities.getSharedPreferences(getContext(), "appTypeId", "PERSONAL");
        if (appTypeId.equalsIgnoreCase("BUSINESS")) {

            adapter.addFragment(new FragmentDashboardSale(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_daily_sale), 0);
            adapter.addFragment(new FragmentDashboardPurchase(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_daily_purchase), 0);
            adapter.addFragment(new FragmentReport(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_report), 0);

            labels[0] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_sales);
            labels[1] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_purchase);
            labels[2] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_report);
        } else {
            adapter.addFragment(new FragmentDashboardIncome(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_daily_income), 0);
            adapter.addFragment(new FragmentDashboardExpense(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_daily_expense), 1);
            adapter.addFragment(new FragmentReport(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_report), 0);

            labels[0] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_income);
            labels[1] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_expenses);
            labels[2] = DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_report);
        }
        viewPager.setAdapter(adapter);

        // The placeholder text stays visible until the first animation tick. It stays for good if
        // Summary throws, since that exception is only printed.
        textViewLeft.setText("Rendering...");
        textViewRight.setText("Rendering...");
        textViewBalance.setText("Rendering...");

        textViewLeft.setTypeface(Utilities.getTypeface(context));
        textViewRight.setTypeface(Utilities.getTypeface(context));
        textViewBalance.setTypeface(Utilities.getTypeface(context));

        try {
            Summary(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up every stored record into a left total, a right total and their difference, then
     * starts the animation. Business mode splits sales and purchases by their cash flag and
     * subtracts each group's bill discounts; personal mode sums income and expense detail amounts.
     * Example: one CASH sale of 500 with discount 20 and one CASH purchase of 300 with no discount
     * give left 480, right 300 and balance 180.
     */
    public void Summary(String[] label) {
        float totalLeft = 0;
        float totalRight = 0;
        float totalBalance = 0;

        float totalCashSale = 0;
        float totalCashSaleDiscount = 0;
        float totalCashPurchase = 0;
        float totalCashPurchaseDiscount = 0;
        float totalCreditPurchase = 0;
        float totalCreditPurchaseDiscount = 0;
        float totalCreditSale = 0;
        float totalCreditSaleDiscount = 0;
        float totalPurchaseCreditPurchase = 0;
        float totalPurchaseCreditPurchaseDiscount = 0;
        float totalPurchaseCreditSale = 0;
        float totalPurchaseCreditSaleDiscount = 0;


        String appTypeId = Utilities.getSharedPreferences(getActivity(), "appTypeId", "PERSONAL");
        if (appTypeId.equalsIgnoreCase("BUSINESS")) {
            //this is sale summary 
            List<SalePurchaseHeader> objSaleHeader =  ObjectRelationMapping.getSaleItemHeaderAll(getActivity());
            // Each header's amount is looked up by its order number and added to the group named
            // by its flag. A flag other than CREDITPURCHASE, CASH or CREDITSALE leaves the header
            // out of every total.
            for (int i = 0; i < objSaleHeader.size(); i++) {
                float netTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), objSaleHeader.get(i).getOrdno());
                if (objSaleHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                    totalCreditPurchase += netTotal;
                    totalCreditPurchaseDiscount += objSaleHeader.get(i).getBilldiscamt();
                } else if (objSaleHeader.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    totalCashSale += netTotal;
                    totalCashSaleDiscount += objSaleHeader.get(i).getBilldiscamt();
                } else if (objSaleHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    totalCreditSale += netTotal;
                    totalCreditSaleDiscount += objSaleHeader.get(i).getBilldiscamt();
                }
            }
            //Left
            totalCashSale = totalCashSale - totalCashSaleDiscount;
            // Discounts are subtracted once per group after the loop, which equals subtracting
            // each header's discount from its own amount.
            totalCreditPurchase = totalCreditPurchase - totalCreditPurchaseDiscount;
            totalCreditSale = totalCreditSale - totalCreditSaleDiscount;

            //this is purchase summary 
            List<SalePurchaseHeader> objPurchaseHeader =  ObjectRelationMapping.getPurchaseItemHeaderAll(getActivity());
            // Purchase headers are grouped by the same three flags, and their net amounts feed the
            // right total.
            for (int i = 0; i < objPurchaseHeader.size(); i++) {
                float netTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), objPurchaseHeader.get(i).getOrdno());
                if (objPurchaseHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                    totalPurchaseCreditPurchase += netTotal;
                    totalPurchaseCreditPurchaseDiscount += objPurchaseHeader.get(i).getBilldiscamt();
                } else if (objPurchaseHeader.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    totalCashPurchase += netTotal;
                    totalCashPurchaseDiscount += objPurchaseHeader.get(i).getBilldiscamt();
                } else if (objPurchaseHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    totalPurchaseCreditSale += netTotal;
                    totalPurchaseCreditSaleDiscount += objPurchaseHeader.get(i).getBilldiscamt();
                }
            }
            //Right
            totalCashPurchase = totalCashPurchase - totalCashPurchaseDiscount;
            totalPurchaseCreditPurchase = totalPurchaseCreditPurchase - totalPurchaseCreditPurchaseDiscount;
            totalPurchaseCreditSale = totalPurchaseCreditSale - totalPurchaseCreditSaleDiscount;

        } else {
            // In personal mode only totalCashSale and totalCashPurchase are used. The other groups
            // stay 0, so left is total income and right is total expenses.
            List<IncomeExpenseHeader> objIncomeHeaderSummary =  ObjectRelationMapping.getIncomeItemHeaderAll(getActivity());
            for (int i = 0; i < objIncomeHeaderSummary.size(); i++) {
                float totalIncome = ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), objIncomeHeaderSummary.get(i).getOrdno());
                totalCashSale = totalCashSale + totalIncome;
            }

            List<IncomeExpenseHeader> objExpenseHeaderSummary =  ObjectRelationMapping.getExpenseItemHeaderAll(getActivity());
            for (int i = 0; i < objExpenseHeaderSummary.size(); i++) {
                float totalExpense = ObjectRelationMapping.getExpenseItemDetailAmountByOrderNo(getActivity(), objExpenseHeaderSummary.get(i).getOrdno());
                totalCashPurchase = totalCashPurchase + totalExpense;
            }
        }

        // Left adds all three sale-header groups, including those flagged CREDITPURCHASE. Right
        // adds all three purchase-header groups.
        totalLeft = totalCashSale + totalCreditPurchase + totalCreditSale;
        totalRight = totalCashPurchase + totalPurchaseCreditPurchase + totalPurchaseCreditSale;
        totalBalance = totalLeft - totalRight;

        // A zero or negative balance turns red. Nothing here sets the color back, so a positive
        // balance keeps the layout's color.
        if (totalBalance <= 0) {
            textViewBalance.setTextColor(Color.RED);
        }

        startTimerThread(totalBalance, totalLeft, totalRight, label);
    }

    /**
     * Animates the three totals by counting up from 0 at 100 units per elapsed millisecond. A
     * background thread wakes about every 15 ms and posts one update to the main thread, where the
     * text views may be touched. Example: totalLeft 12000.5 shows 5000 after 50 ms; at 120 ms or
     * later the count 12000 is no longer below (long) 12000, so the exact 12000.5 is shown and
     * ifRunTwo is set.
     */
    private void startTimerThread(float totalBalance, float totalLeft, float totalRight, String[] label) {
        // A recreated view counts up again, so the flags of an earlier run are cleared.
        ifRun = ifRunOne = ifRunTwo = ifRunThree = false;
        // Created on the calling main thread, so runnables posted from the worker run on the main
        // thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public long startTime = System.currentTimeMillis();

            @Override
            public void run() {
                // The loop keeps posting until a posted update sets ifRun. Updates queued before
                // that point still run, and each repeats the final text.
                while (!ifRun) {
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            long finalTime = System.currentTimeMillis();
                            // Elapsed time is measured from when the runnable was created, not per
                            // tick, so the displayed count follows wall time even if ticks are
                            // delayed.
                            long resultTime = (finalTime - startTime);
                            long currentTime = resultTime * 100;


                            // The cast drops the fraction for the comparison only. A zero or
                            // negative value is never above the count, so it is shown at once on
                            // the first tick.
                            if ((long) totalBalance > currentTime) {
                                textViewBalance.setText(DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_balance) + " " + String.valueOf(currentTime));
                            } else {
                                textViewBalance.setText(DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_all_balance) + " " + String.valueOf(totalBalance));
                                ifRunOne = true;
                            }
                            if ((long) totalLeft > currentTime) {
                                textViewLeft.setText(label[0] + "\n\n" + String.valueOf(currentTime));
                            } else {
                                textViewLeft.setText(label[0] + "\n\n" + String.valueOf(totalLeft));
                                ifRunTwo = true;
                            }
                            if ((long) totalRight > currentTime) {
                                textViewRight.setText(label[1] + "\n\n" + String.valueOf(currentTime));
                            } else {
                                textViewRight.setText(label[1] + "\n\n" + String.valueOf(totalRight));
                                ifRunThree = true;
                            }
                            // The loop stops only after all three values show their final text.
                            if (ifRunOne && ifRunTwo && ifRunThree) {
                                ifRun = true;
                            }
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }


    private void setLanguage() {
    }

    /**
     * Shows the shop page in a dialog that fills the screen. The WebView sits in a ScrollView
     * inside a RelativeLayout. Both clients are attached before loading, so redirects, links and
     * full-screen video are handled from the first page.
     */
    public void showWebViewPopup(String subdomain) {
        AlertDialog.Builder alertName = new AlertDialog.Builder(context);

        RelativeLayout builderLayout = new RelativeLayout(context);
        WebView webView = new WebView(context);

        mWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new DorveviaWebClient());

        webView.setPadding(0, 0, 0, 0);
        ArrayList<String> listCode = new ArrayList<String>();
        webViewLoadURL(webView, "http://shop." + subdomain);

        RelativeLayout.LayoutParams paramData = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramData.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramData.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramData.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramData.leftMargin = 0;
        paramData.rightMargin = 0;

        ScrollView sv = new ScrollView(context);
        sv.addView(webView);
        builderLayout.addView(sv);

        alertName.setView(builderLayout);
        AlertDialog al = alertName.create();

        // This must be requested before the dialog is shown.
        al.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp =
                new WindowManager.LayoutParams();

        // Starts from the dialog window's own attributes so that only size and margins change.
        // They are applied after show(), replacing the size the window was shown with.
        wmlp.copyFrom(al.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.horizontalMargin = 0.0f;
        wmlp.verticalMargin = 0.0f;

        al.show();
        al.getWindow().setAttributes(wmlp);
    }

    /**
     * Configures the WebView settings, then either loads the URL or, offline, shows an alert
     * without loading anything. When online, it opens the progress dialog that
     * DorveviaWebClient.onPageFinished later dismisses, and clears cache and history so the page
     * is fetched fresh.
     */
    public void webViewLoadURL(WebView webView, String url) {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);
        // 1024 * 105 * 1024 bytes is 110,100,480 bytes, which is 105 MiB.
        webView.getSettings().setAppCacheMaxSize(1024 * 105 * 1024L);
        webView.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        boolean ifHaveConnection = DorveviaConnectivityManager.isNetworkAvailable(context);
        if (!ifHaveConnection) {
            // The cache mode is changed, but no URL is loaded in this branch, so the WebView stays
            // empty.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            DorveviaAlertDialog.onCreateDialog(context, 1, 0, "", "Z Shop", "No Internet Connection", "X", "", "", null);
        } else {
            // The cast requires context to be an Activity, which holds because onCreateView sets
            // it to getActivity().
            DorveviaProgressDialog.showDialog((Activity) context, 1, "Loading...");
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.clearCache(true);
            webView.clearHistory();

            webView.loadUrl(url);
        }

    }

    /**
     * Routes link clicks and tracks redirects for the progress dialog. Trace for page A
     * redirecting to B: onPageStarted(A) clears loadingFinished, and shouldOverrideUrlLoading(B)
     * sees it false and sets redirect. onPageFinished(A) keeps the dialog and clears redirect.
     * onPageFinished(B) then sets loadingFinished and dismisses the dialog.
     */
    public class DorveviaWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadingFinished = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            // Phone links open the dialer with the number filled in instead of loading in the
            // WebView. Returning true tells the WebView the URL is handled.
            if (url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.contains("m.me")){
                try{
                    Intent sendIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sendIntent.setPackage("com.facebook.orca");
                    startActivity(sendIntent);
                } catch(Exception ex) {
                    Toast.makeText(getContext(), "Messenger have not been installed", Toast.LENGTH_LONG).show();
                }
                return true;
            } else {
                // Other URLs are loaded into the same WebView, so navigation stays inside the
                // popup.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finalurl = url;
            if (!redirect) {
                loadingFinished = true;
            }

            // redirect is reset when the page that was redirected away from finishes, so the next
            // finish (the target page) can dismiss the dialog.
            if (loadingFinished && !redirect) {
                DorveviaProgressDialog.dismissDialog();
            } else {
                redirect = false;
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The default WebViewClient behaviour cancels the load, so the dialog that follows
            // only informs the user and the page does not continue.
            super.onReceivedSslError(view, handler, error);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Storefront notification ssl cert invalid");
            builder.setNegativeButton("X", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Handles full-screen video from the shop page by swapping the activity's content view for a
     * black container holding the video view, and swapping back when it ends.
     */
    public class MyWebChromeClient extends WebChromeClient {

        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one custom view is allowed at a time: a second request is refused by reporting
            // it hidden at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The activity's own content, put back when the video leaves full screen.
            mContentView = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

            mContentView.setVisibility(View.GONE);

            mCustomViewContainer = new FrameLayout(context);
            mCustomViewContainer.setLayoutParams(LayoutParameters);

            mCustomViewContainer.setBackgroundResource(android.R.color.black);

            view.setLayoutParams(LayoutParameters);

            mCustomViewContainer.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
            // Replacing the content view detaches the dashboard layout, which is kept in
            // mContentView to be restored later.
            getActivity().setContentView(mCustomViewContainer);
        }

        @Override
        public void onHideCustomView() {
            // When nothing is shown, this call does nothing.
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // Tells the WebView the custom view is gone before the original content is put
                // back.
                mCustomViewCallback.onCustomViewHidden();

                mContentView.setVisibility(View.VISIBLE);
                getActivity().setContentView(mContentView);
            }
        }
    }


}

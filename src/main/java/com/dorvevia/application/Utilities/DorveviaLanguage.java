/*
 * Holds the app's interface text as public static string fields and translates it at run time with
 * a lookup table. Each field's text is also its lookup key: the local table pairs that text with a
 * second string. getLanguage reads the "lang" shared preference and returns the second string when
 * the preference is "mm" and the table's own key text otherwise. Text with no row in the table
 * comes back unchanged, so the fields work as plain English labels even without translation.
 */
package com.dorvevia.application.Utilities;

import android.content.Context;

/**
 * Every member is static, so no instance is needed to read the strings or call getLanguage.
 */
public class DorveviaLanguage {

    /* Common */
    public static String lang_appName = "myapp";
    /**
     * Each row of local refers to the field rather than repeating its text, so editing a literal
     * here changes the lookup key as well; only the second-column text in that row has to be
     * updated by hand.
     */
    public static String lang_login = "LOG IN";
    public static String lang_loading = "Please wait...";
    public static String lang_back_press = "Press Back again to exit.";
    /**
     * The embedded \n breaks split the message into numbered lines; its row in local also carries
     * \n breaks, so both languages show the same layout.
     */
    public static String lang_version_update_error = "You upgraded SmallBusiness from a previous version.\nwe must do the following steps:\n1. Clear Database\n2. Restart Apps";
    public static String lang_lite_version = "Your using the free version of SmallBusiness app.\nAny functionality that is not available to free Version...";


    /* Table */
    public static String lang_status = "Status";
    public static String lang_date = "Date";
    public static String lang_income = "INCOME";
    public static String lang_expense = "EXPENSE";
    public static String lang_sale = "SALE";
    public static String lang_sale_list = "SALE LIST";
    public static String lang_daily_sale = "Today SALE";
    public static String lang_purchase = "PURCHASE";
    public static String lang_purchase_list = "PURCHASE LIST";
    public static String lang_daily_purchase = "Today PURCHASE";
    public static String lang_daily_income = "Today INCOME";
    public static String lang_daily_expense = "Today EXPENSE";
    public static String lang_no = "No.";
    /**
     * lang_partner, lang_customer and lang_supplier have distinct English keys, but their rows in
     * local share one identical second-column value, so with "mm" all three show the same text.
     */
    public static String lang_partner = "Name";
    public static String lang_customer = "Customer";
    public static String lang_supplier = "Supplier";
    public static String lang_account_type = "Account Type";
    public static String lang_payment_type = "Payment";
    public static String lang_item_name = "Item Name";
    public static String lang_add_item = "ADD ITEM";
    public static String lang_item_not_found = "Item Not found. You must first add";
    public static String lang_item_already = "Item already added";
    /**
     * In local this key's second column is identical to lang_edit's, so under "mm" the Action and
     * EDIT labels show the same text while their English forms differ.
     */
    public static String lang_void = "Action";
    public static String lang_save = "SAVE";
    public static String lang_cancel = "CANCEL";
    public static String lang_save_edit = "SAVE EDIT";
    public static String lang_amount = "Amount";
    public static String lang_total = "Total";
    public static String lang_bill_discount = "Bill Discount";
    public static String lang_net = "Net Amount";
    public static String lang_quantity = "Quantity";
    public static String lang_min_quantity = "Minimum Quantity";
    public static String lang_quantity_unavailable = "The requested quantity is not available";
    public static String lang_price = "Price";
    public static String lang_edit = "EDIT";
    public static String lang_buyingprice = "Buying Price";
    public static String lang_sellingprice = "Selling Price";
    public static String lang_discount = "Discount";
    public static String lang_category = "Category";
    public static String lang_description = "Description";
    public static String lang_phone = "Phone number";
    public static String lang_address = "Address";
    public static String lang_customer_name = "Customer Name";
    public static String lang_note = "Write note...";
    public static String lang_all_expenses = "Total Expenses";
    public static String lang_all_income = "Total Income";
    public static String lang_all_sales = "Total Sales";
    public static String lang_all_purchase = "Total Purchase";
    public static String lang_all_balance = "Balance";
    public static String lang_save_success = "Save Success";
    public static String lang_require = "Require field";
    public static String lang_category_require = "Enter Category Name";
    public static String lang_customer_require = "Enter Customer Name";
    public static String lang_print_error = "1. Bluetooth Printer not connected!\n2. Any functionality that is not available to free Version...";
    /**
     * lang_device_scan, lang_device_not_found, lang_device_select and lang_device_not_pair are the
     * only fields with no row in local, so getLanguage returns them unchanged in every language;
     * lang_device_connected has a row at the end of the table.
     */
    public static String lang_device_scan = "Scanning for devices...";
    public static String lang_device_not_found = "No devices found";
    public static String lang_device_connected = "Printer already connected";
    public static String lang_device_select = "Select a device to connect";
    public static String lang_device_not_pair = "No devices have been paired";

    /* Menu */
    public static String lang_menu_dashboard = "Dashboard";
    public static String lang_menu_sale = "Sale Account";
    public static String lang_menu_purchase = "Purchase Account";
    public static String lang_menu_table_income = "Table Income";
    public static String lang_menu_income = "Income";
    public static String lang_menu_expense = "Expense";
    /**
     * The vertical bar is part of the displayed text, not a separator; getLanguage compares the
     * whole string, bar included.
     */
    public static String lang_menu_category = "Add|Edit Category";
    public static String lang_menu_stock = "Add|Edit Stock Item";
    public static String lang_menu_customer = "Add|Edit Customer Supplier";
    public static String lang_menu_notebook = "Add|Edit Daily Note";
    public static String lang_menu_maintenance = "Cash Account Maintenance";
    public static String lang_menu_report = "Report";
    public static String lang_menu_setting = "Setting";
    public static String lang_menu_printer = "Connect Printer";
    public static String lang_menu_usermanual = "Guide";

    /* Local Lang */

    public static String[][] local = new String[][]
            {
                    /* Common */
                    {lang_appName,"Small Business"},
                    {lang_login,"\u101d\u1004\u1039\u101b\u1014\u1039"},
                    {lang_loading,"\u1001\u100f\u1015\u102b..."},
                    {lang_back_press,"\u1015\u102d\u1010\u1039\u101b\u1014\u1039 \u1031\u1014\u102c\u1000\u1039\u1010\u1005\u1039\u1080\u1000\u102d\u1019\u1039 \u1011\u1015\u1039\u1014\u103d\u102d\u1015\u1039\u1015\u102b"},
                    {lang_version_update_error,"Version \u1021\u101e\u1005\u1039\u1021\u101e\u102f\u1036\u1038\u107f\u1015\u102f\u101b\u1014\u1039 \u1031\u1021\u102c\u1000\u1039\u1015\u102b\u1021\u1001\u103a\u1000\u1039\u1019\u103a\u102c\u1038 \u101c\u102f\u1015\u1039\u1031\u1006\u102c\u1004\u1039\u101b\u1014\u1039\u101c\u102f\u102d\u1021\u1015\u1039\u1015\u102b\u101e\u100a\u1039\u104b\n\u1041\u104b \u101b\u103d\u102d\u107f\u1015\u102e\u1038\u101e\u102c Data \u1019\u103a\u102c\u1038 \u1016\u103a\u1010\u1039\u101b\u1014\u1039\n\u1042\u104b App \u1021\u102c\u1038\u107f\u1015\u1014\u1039\u1016\u103c\u1004\u1039\u1037\u101b\u1014\u1039"},
                    {lang_lite_version,"\u101e\u1004\u1039\u1021\u101e\u102f\u1036\u1038\u107f\u1015\u102f\u1031\u1014\u1031\u101e\u102c Small Business \u101e\u100a\u1039 Free version \u107f\u1016\u1005\u1039\u101e\u100a\u1039\u1037\u1021\u1010\u103c\u1000\u1039 Feature \u1021\u102c\u1038\u101c\u102f\u1036\u1038 \u1021\u101e\u102f\u1036\u1038\u107f\u1015\u102f\u104d \u1019\u101b\u1015\u102b\u104b"},
                    /* Table */
                    {lang_status,"\u1021\u1031\u107f\u1001\u1021\u1031\u1014"},
                    {lang_date,"\u101b\u1000\u1039\u1005\u103c\u1032"},
                    {lang_sale,"\u1000\u102f\u1014\u1039\u1031\u101b\u102c\u1004\u1039\u1038 \u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_sale_list,"\u1000\u102f\u1014\u1039\u1031\u101b\u102c\u1004\u1039\u1038 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_daily_sale,"\u101a\u1031\u1014\u1037 \u1000\u102f\u1014\u1039\u1031\u101b\u102c\u1004\u1039\u1038 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_purchase,"\u1000\u102f\u1014\u1039\u1040\u101a\u1039 \u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_purchase_list,"\u1000\u102f\u1014\u1039\u1040\u101a\u1039 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_daily_purchase,"\u101a\u1031\u1014\u1037 \u1000\u102f\u1014\u1039\u1040\u101a\u1039 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_income,"\u101d\u1004\u1039\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_daily_income,"\u101a\u1031\u1014 \u1037 \u101d\u1004\u1039\u1031\u1004\u103c "},
                    {lang_expense,"\u1011\u103c\u1000\u1039\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_daily_expense,"\u101a\u1031\u1014 \u1037 \u1011\u103c\u1000\u1039\u1031\u1004\u103c "},
                    {lang_no,"\u1005\u1025\u1039"},
                    {lang_partner,"\u1021\u1019\u100a\u1039"},
                    {lang_customer,"\u1021\u1019\u100a\u1039"},
                    {lang_supplier,"\u1021\u1019\u100a\u1039"},
                    {lang_account_type,"\u1005\u102c\u101b\u1004\u1039\u1038 \u1021\u1019\u103a\u1033\u102d\u1038\u1021\u1005\u102c\u1038"},
                    {lang_payment_type,"\u1031\u1004\u103c\u1031\u1001\u103a\u1019\u103d\u102f"},
                    {lang_item_name,"\u1000\u102f\u1014\u1039\u1015\u1005\u1065\u100a\u1039\u1038"},
                    {lang_add_item,"\u1005\u102c\u101b\u1004\u1039\u1038\u101e\u103c\u1004\u1039\u1038\u101b\u1014\u1039"},
                    {lang_item_not_found,"\u101b\u103d\u102c\u1019\u1031\u1010\u103c\u1095\u1015\u102b\u104a \u1000\u102f\u1014\u1039\u1015\u1005\u1065\u100a\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039\u101c\u102f\u102d\u1015\u102b\u101e\u100a\u1039"},
                    {lang_item_already,"\u1000\u102f\u1014\u1039\u1015\u1005\u1065\u100a\u1039\u1038 \u1021\u1019\u103a\u1033\u102d\u1038\u1010\u1030 \u1010\u1001\u102f\u101b\u103d\u102d\u1031\u1014\u1015\u102b\u101e\u100a\u1039"},
                    {lang_save,"\u101e\u102d\u1019\u1039\u1038\u1019\u100a\u1039\u1039"},
                    {lang_cancel,"\u1015\u101a\u1039\u107f\u1016\u1010\u1039\u1019\u100a\u1039\u1039"},
                    {lang_edit,"\u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_save_edit,"\u103b\u1015\u1004\u1039\u1006\u1004\u1039\u1019\u103d\u102f \u1021\u1010\u100a\u1039\u103b\u1015\u102f\u1019\u100a\u1039"},
                    {lang_print_error,"1. Bluetooth Printer \u1001\u103a\u102d\u1010\u1039\u1019\u1011\u102c\u1038\u1015\u102b\u104b\n2. \u101e\u1004\u1039\u1021\u101e\u102f\u1036\u1038\u103b\u1015\u102f\u1031\u1014\u1031\u101e\u102c Free version \u1010\u103c\u1004\u1039 Print \u1011\u102f\u1010\u1039\u104d\u1019\u101b\u1015\u102b\u104b"},
                    {lang_total,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038"},
                    {lang_bill_discount,"\u1031\u101c\u103d\u103a\u102c\u1037\u1031\u1005\u103a\u1038\u1031\u1015\u102b\u1004\u1039\u1038"},
                    {lang_net,"\u1021\u101e\u102c\u1038\u1010\u1004\u1039\u1021\u107f\u1019\u1010\u1039"},
                    {lang_quantity,"\u1021\u1031\u101b\u1021\u1010\u103c\u1000\u1039"},
                    {lang_min_quantity,"\u101e\u1010\u102d\u1031\u1015\u1038 \u1021\u1014\u102d\u1019\u1039\u1037\u1006\u102f\u1036\u1038 \u1021\u1031\u101b\u1021\u1010\u103c\u1000\u1039"},
                    {lang_quantity_unavailable,"\u1021\u1031\u101b\u1021\u1010\u103c\u1000\u1039 \u1019\u101b\u101b\u103d\u102d\u108f\u102d\u102f\u1004\u1039"},
                    {lang_price,"\u1031\u1005\u103a\u1038\u108f\u103d\u102f\u1014\u1039\u1038"},
                    {lang_buyingprice,"\u101d\u101a\u1039 \u1031\u1005\u103a\u1038\u108f\u103d\u102f\u1014\u1039\u1038"},
                    {lang_sellingprice,"\u1031\u101b\u102c\u1004\u1039\u1038 \u1031\u1005\u103a\u1038\u108f\u103d\u102f\u1014\u1039\u1038"},
                    {lang_amount,"\u101e\u1004\u1039\u1037\u1031\u1004\u103c"},
                    {lang_void,"\u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_discount,"\u1031\u101c\u103d\u103a\u102c\u1037\u1031\u1005\u103a\u1038"},
                    {lang_category,"\u1021\u1019\u103a\u102d\u1033\u1038\u1021\u1005\u102c\u1038"},
                    {lang_description,"\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u1021\u101b\u102c"},
                    {lang_phone,"\u1016\u102f\u1014\u1039\u1038\u1014\u1036\u1015\u102b\u1010\u1039"},
                    {lang_address,"\u1031\u1014\u101b\u1015\u1039\u101c\u102d\u1015\u1039\u1005\u102c"},
                    {lang_customer_name,"Customer \u1021\u1019\u100a\u1039"},
                    {lang_note,"\u1031\u1014\u1037\u1005\u1025\u1039 \u1019\u103d\u1010\u1039\u1005\u102f..."},
                    {lang_all_expenses,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038 \u1011\u103c\u1000\u1039\u1031\u1004\u103c \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_all_income,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038 \u101d\u1004\u1039\u1031\u1004\u103c \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_all_sales,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038 \u1000\u102f\u1014\u1039\u1031\u101b\u102c\u1004\u1039\u1038 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_all_purchase,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038 \u1000\u102f\u1014\u1039\u101d\u101a\u1039 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_all_balance,"\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038 \u101c\u1000\u1039\u1000\u103a\u1014\u1039 \u1005\u102c\u101b\u1004\u1039\u1038"},
                    {lang_save_success,"\u101e\u102d\u1019\u1039\u1038\u1011\u102c\u1038\u101e\u100a\u1039\u1039"},
                    {lang_require,"\u1021\u1019\u103a\u1033\u102d\u1038\u1021\u1005\u102c\u1038\u1019\u103a\u102c\u1038 \u107f\u1016\u100a\u1039\u1037\u1015\u102b"},
                    {lang_category_require,"\u1021\u1019\u103a\u1033\u102d\u1038\u1021\u1005\u102c\u1038 \u107f\u1016\u100a\u1039\u1037\u1015\u102b"},
                    {lang_customer_require,"\u1021\u1019\u100a\u1039 \u107f\u1016\u100a\u1039\u1037\u1015\u102b"},

                    /* Menu */
                    {lang_menu_dashboard,"\u1015\u1004\u1039\u1019 \u1005\u102c\u1019\u103a\u1000\u1039\u108f\u103d\u102c"},
                    {lang_menu_sale,"\u1000\u102f\u1014\u1039\u1031\u101b\u102c\u1004\u1039\u1038 \u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_menu_purchase,"\u1000\u102f\u1014\u1039\u1040\u101a\u1039 \u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_menu_table_income,"\u101d\u1004\u1039\u1031\u1004\u103c  \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_menu_income,"Table \u101d\u1004\u1039\u1031\u1004\u103c  \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_menu_expense,"\u1011\u103c\u1000\u1039\u1031\u1004\u103c  \u1019\u103d\u1010\u1039\u101b\u1014\u1039"},
                    {lang_menu_category,"\u1021\u1019\u103a\u1033\u102d\u1038\u1021\u1005\u102c\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039 \u104a \u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_stock,"\u1000\u102f\u1014\u1039\u1015\u1005\u1065\u100a\u1039\u1038 \u1019\u103d\u1010\u1039\u101b\u1014\u1039 \u104a \u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_customer,"Customer Supplier \u1019\u103d\u1010\u1039\u101b\u1014\u1039 \u104a \u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_notebook,"\u1031\u1014\u1037\u1005\u1025\u1039 \u1019\u103d\u1010\u1039\u1005\u102f \u1019\u103d\u1010\u1039\u101b\u1014\u1039 \u104a \u103b\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_maintenance,"\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u107f\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_report,"\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038 \u101b\u103d\u1004\u1039\u1038\u1010\u1019\u1039\u1038"},
                    {lang_menu_setting,"Setting \u107f\u1015\u1004\u1039\u101b\u1014\u1039"},
                    {lang_menu_printer,"Printer \u1001\u103a\u102d\u1010\u1039\u1006\u1000\u1039"},
                    {lang_menu_usermanual,"\u101c\u1019\u1039\u1038\u100a\u108a\u1014\u1039"},
                    {lang_device_connected,"Printer \u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1011\u102c\u1038\u107f\u1015\u102e\u1038\u1015\u102b\u107f\u1015\u102e"},
            };

    /**
     * Walks every row of local without stopping early and rewrites lang_value on each match. The
     * selected column depends on the preference read once at the start. The result is either a
     * table string or msg itself, so the method never builds new text.
     */
    public static String getLanguage(Context context, String msg) {
        // Passes "en" as the default argument. Only a stored value equal to "mm", ignoring case,
        // selects the second column; any other value behaves as English.
        String lang = Utilities.getSharedPreferences(context, "lang", "en");
        // Starting from msg means a string with no matching row, such as lang_device_scan, is
        // returned exactly as passed.
        String lang_value = msg;
        for(int i =0;i<local.length;i++)
        {
            // The comparison uses lang_value, which a match overwrites, so later rows are tested
            // against the text just chosen rather than the original msg. In English mode that text
            // still equals msg ignoring case, so a later row whose key differs only in case would
            // also match and replace it. In "mm" mode later rows are compared with the
            // second-column text instead. equalsIgnoreCase returns false for null, so a null msg
            // matches nothing and null is returned.
            if(local[i][0].equalsIgnoreCase(lang_value))
            {
                // lang is fixed before the loop, so every matching row in one call takes the same
                // branch.
                if(lang.equalsIgnoreCase("mm"))
                {
                    // The second column may itself mix Latin words with the other script, as the
                    // "Customer" and "Printer" rows do, and is returned as written.
                    lang_value = local[i][1]; //return mm value
                }
                else
                {
                    // Returns the table's spelling rather than msg, so letter case can change. For
                    // example, with "en" stored, getLanguage(context, "sale") matches the
                    // lang_sale row and returns "SALE".
                    lang_value = local[i][0]; //return en value
                }
            }
        }
        // Holds the last value assigned in the loop, or the untouched msg when no row matched.
        return lang_value;
    }
}

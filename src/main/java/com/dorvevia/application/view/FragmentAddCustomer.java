/*
 * Shows a form for adding or editing a customer (name, phone, address, plus an area and an agent
 * picked from spinners) above a table of stored customers with an edit and a delete control on
 * each row. onCreateView binds the widgets, sets a base column width from the screen orientation,
 * fills both spinners, then builds the table. Spinner choices and the row edit handler both write
 * the shared fields customerAreaId, customerAgentId and generateCustomerId, which the save buttons
 * in onClick then check and store through ObjectRelationMapping. Every save or delete ends with
 * bindCustomer, which rebuilds the table from storage.
 */
package com.dorvevia.application.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance handles the clicks of both save buttons and the item selection of both spinners,
 * and tells the sources apart by view id.
 */
public class FragmentAddCustomer extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    EditText edittextCustomer;
    EditText edittextCustomerPhone;
    EditText edittextCustomerAddress;
    Spinner spinnerCustomerArea;
    Spinner spinnerCustomerAgent;
    Button buttonAddCustomer;
    Button buttonEditCustomer;
    TextView customerId;
    /**
     * Scratch map used by bindSpinner; each loop pass assigns a new HashMap, so entries already
     * added to listMapArea are not overwritten.
     */
    HashMap<String, String> mapArea;
    /**
     * Spinner rows for areas, one {ID, Desc} map per Entity in the same order as listArea, so a
     * spinner position indexes both lists.
     */
    ArrayList<HashMap<String, String>> listMapArea = new ArrayList<>();
    /**
     * Base column width in pixels, set once in onCreateView; every table column is a fraction or
     * multiple of it.
     */
    private int itemWidth = 0;
    /**
     * Stripe toggle that flips on each row, so rows alternate between transparent and a light grey
     * tint.
     */
    private boolean setColor = false;
    /**
     * Id of the customer being saved: a new id on Add, or the id copied from the row whose edit
     * control was tapped; the edit save looks the stored customer up by it.
     */
    String generateCustomerId;
    ScrollView scrollView;
    LinearLayout headerView;
    TableLayout tableLayout_today_customer_list;
    TextView textViewNo;
    TextView textViewCustomer;
    TextView textViewAction;
    HashMap<String, String> mapAgent;
    ArrayList<HashMap<String, String>> listMapAgent = new ArrayList<>();
    /**
     * Entities as loaded for the spinners; the row edit handler searches them by ID to find the
     * spinner position for a stored agent or area.
     */
    List<Entity> listAgent = new ArrayList<>();
    List<Entity> listArea = new ArrayList<>();
    /**
     * Current agent and area choice, written by onItemSelected and by the row edit handler; both
     * save paths require them to be non-null.
     */
    String customerAgentId;
    String customerAgentDesc;
    String customerAreaId;
    String customerAreaDesc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_addcustomer, container, false);

        // Runs first because every later step uses the fields it fills.
        bindView(view);
        // The generated id is kept off screen, though createCustomerId still writes it here.
        customerId.setVisibility(View.GONE);
        buttonAddCustomer.setOnClickListener(this);
        buttonEditCustomer.setOnClickListener(this);
        // The form starts in add mode, and only a row's edit control swaps the two buttons.
        buttonEditCustomer.setVisibility(View.GONE);

        // Portrait is taken as width less than height.
        if(Utilities.ScreenSize(getActivity(), "width")< Utilities.ScreenSize(getActivity(), "height")){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Keep the header in step with the scrolled list
                scrollView.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        headerView.scrollTo(0, -scrollY);
                    }
                });
            }
            // Portrait example: a width of 1080 px gives (int)(1080 / 2.6) = 415.
            itemWidth = (int) (Utilities.ScreenSize(getActivity(), "width")/2.6);
        }
        else
            itemWidth = 6 * Utilities.ScreenSize(getActivity(), "width")/24;

        Utilities.editTextHinTypeFace(getContext(), edittextCustomer);
        Utilities.editTextHinTypeFace(getContext(), edittextCustomerPhone);
        Utilities.editTextHinTypeFace(getContext(), edittextCustomerAddress);

        setLanguage();
        // Spinners are filled before the table is built, so listArea and listAgent are loaded
        // before any row edit control can search them.
        bindSpinner("all", "");
        bindCustomer();

        return view;
    }

    /**
     * Looks up every widget in the inflated layout and stores it in a field; no other method may
     * touch these fields before this runs.
     */
    void bindView(View view) {
        customerId = (TextView) view.findViewById(R.id.customerId);
        edittextCustomer = (EditText) view.findViewById(R.id.edittextCustomer);
        edittextCustomerPhone = (EditText) view.findViewById(R.id.edittextCustomerPhone);
        edittextCustomerAddress =(EditText) view.findViewById(R.id.edittextCustomerAddress);
        spinnerCustomerArea = (Spinner) view.findViewById(R.id.spinnerCustomerArea);
        spinnerCustomerAgent = (Spinner) view.findViewById(R.id.spinnerCustomerAgent);
        buttonAddCustomer = (Button) view.findViewById(R.id.buttonAddCustomer);
        buttonEditCustomer = (Button) view.findViewById(R.id.buttonEditCustomer);
        textViewNo = (TextView) view.findViewById(R.id.textViewNo);
        textViewCustomer = (TextView) view.findViewById(R.id.textViewCustomer);
        textViewAction = (TextView) view.findViewById(R.id.textViewAction);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        headerView = (LinearLayout) view.findViewById(R.id.headerView);
        tableLayout_today_customer_list = (TableLayout) view.findViewById(R.id.tableLayout_today_customer_list);
    }

    /**
     * Asks Utilities for a new id and writes it to the hidden label; it is called on every Add
     * tap, so a tap that then fails validation still draws a new id.
     */
    private void createCustomerId() {
        generateCustomerId = Utilities.generateUniqueId(getActivity());
        customerId.setText("ID " + generateCustomerId);
    }

    /**
     * Applies the app typeface and localized text to the form fields, the buttons and the table
     * header, looking each text up by key through DorveviaLanguage.
     */
    private void setLanguage() {
        edittextCustomer.setTypeface(Utilities.getTypeface(getContext()));
        edittextCustomerPhone.setTypeface(Utilities.getTypeface(getContext()));
        edittextCustomerAddress.setTypeface(Utilities.getTypeface(getContext()));
        buttonAddCustomer.setTypeface(Utilities.getTypeface(getContext()));
        buttonEditCustomer.setTypeface(Utilities.getTypeface(getContext()));

        edittextCustomer.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_customer_name));
        edittextCustomerPhone.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_phone));
        edittextCustomerAddress.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_address));
        buttonAddCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save));
        buttonEditCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_edit));
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewAction.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        textViewAction.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_status));
    }

    /**
     * Reloads the area list, the agent list or both, depending on type: "area", "agent" or "all"
     * in any case, while any other value changes nothing. Each list becomes {ID, Desc} maps behind
     * a new adapter, and this fragment is registered again as the selection listener.
     */
    public void bindSpinner(String type, String value) {

        if(type.equalsIgnoreCase("area") || type.equalsIgnoreCase("all")) {
            listArea.clear();
            // Cleared in place because the new adapter is built on this same list; without it the
            // old entries would stay ahead of the new ones.
            listMapArea.clear();
            listArea = ObjectRelationMapping.getArea(getActivity());
            for(int i=0; i<listArea.size(); i++) {
                mapArea = new HashMap<>();
                mapArea.put("ID", listArea.get(i).get_ID().toString());
                mapArea.put("Desc", listArea.get(i).get_Description().toString());
                listMapArea.add(mapArea);
            }

            // Only Desc is displayed; ID stays in the map for onItemSelected to read.
            String[] from = {"Desc"};
            int[] to = {R.id.spinnerCustomerArea};
            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapArea, R.layout.spinner_item, from, to);
            spinnerCustomerArea.setAdapter(adapter);

            spinnerCustomerArea.setOnItemSelectedListener(this);
        }
        if(type.equalsIgnoreCase("agent") || type.equalsIgnoreCase("all")) {
            listAgent.clear();
            listMapAgent.clear();
            listAgent = ObjectRelationMapping.getAgent(getActivity());

            for(int i=0; i<listAgent.size(); i++) {
                mapAgent = new HashMap<>();
                mapAgent.put("ID", listAgent.get(i).get_ID().toString());
                mapAgent.put("Desc", listAgent.get(i).get_Description().toString());
                listMapAgent.add(mapAgent);
            }

            String[] from = {"Desc"};
            int[] to = {R.id.spinnerCustomerArea};

            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapAgent, R.layout.spinner_item, from, to);
            spinnerCustomerAgent.setAdapter(adapter);
            spinnerCustomerAgent.setOnItemSelectedListener(this);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Spinner spinner = (Spinner)adapterView;
        if(spinner.getId() == R.id.spinnerCustomerArea) {
            customerAreaId = listMapArea.get(position).get("ID").toString();
            customerAreaDesc = listMapArea.get(position).get("Desc").toString();
        } else if (spinner.getId() == R.id.spinnerCustomerAgent) {
            customerAgentId = listMapAgent.get(position).get("ID").toString();
            customerAgentDesc = listMapAgent.get(position).get("Desc").toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Reloads all customers and rebuilds the table; it runs after every save and delete so the
     * list matches storage.
     */
    public void bindCustomer() {
        List<Customer> dataList = ObjectRelationMapping.getCustomerInfo(getActivity());
        addDetailRowToTable(dataList);
    }

    /**
     * Rebuilds the table from scratch, one row per customer: number, name, an edit control and a
     * delete control. Row and control ids are set to the list index i, and the click handlers read
     * the captured dataList by that id, so each handler resolves against the list its row was
     * built from. Any exception while building is caught, and rows already added stay in place.
     */
    private void addDetailRowToTable(final List<Customer> dataList) {
        try {
            // Without this a rebuild would add a second copy of the rows below the old ones.
            tableLayout_today_customer_list.removeAllViews();
            setColor = false;
            for(int i=0; i<dataList.size(); i++) {
                TableRow row = new TableRow(getActivity());
                row.setTag(dataList.get(i).getCustomerId().toString());
                row.setId(i);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All rows are first repainted to their stripes, so only the tapped row
                        // keeps the green tint.
                        deselectAll(tableLayout_today_customer_list);
                        view.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });
                row.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT));
                row.setPadding(5, 5, 5 ,5);
                // setColor is reset before each build, so the first row is transparent, as in
                // deselectAll.
                if (setColor) {
                    setColor = false;
                    row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    row.setBackgroundColor(Color.TRANSPARENT);
                }

                TextView tvNo = new TextView(getActivity());
                tvNo.setGravity(Gravity.CENTER);
                tvNo.setSingleLine(true);
                // Column widths come from itemWidth: with 415 this column is 207 px, the name 622,
                // the edit control (207/4)*3 = 153 and the delete control (207/5)*2 = 82.
                tvNo.setMaxWidth(itemWidth/2);
                tvNo.setMinimumWidth(itemWidth/2);
                // The number shown starts at 1 while the row id stays 0-based.
                tvNo.setText(String.valueOf(i+1));
                tvNo.setHeight(50);
                tvNo.setTextSize(12);
                tvNo.setPadding(5, 0, 5 ,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tvNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                TextView tvCustomer = new TextView(getActivity());
                tvCustomer.setGravity(Gravity.CENTER);
                tvCustomer.setSingleLine(true);
                tvCustomer.setMaxWidth(itemWidth+itemWidth/2);
                tvCustomer.setMinimumWidth(itemWidth+itemWidth/2);
                tvCustomer.setText(dataList.get(i).getCustomerName());
                tvCustomer.setHeight(50);
                tvCustomer.setTextSize(12);
                tvCustomer.setPadding(5, 0, 0 ,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tvCustomer.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                TextView tvEdit = new TextView(getActivity());
                // Id i lets the click handler find this customer as dataList.get(view.getId()).
                tvEdit.setTag(dataList.get(i).getCustomerId());
                tvEdit.setId(i);
                tvEdit.setGravity(Gravity.CENTER);
                // The bordered background is set only on API 16 and up.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvEdit.setBackground(getResources().getDrawable(R.drawable.button_border));
                tvEdit.setMaxWidth(((itemWidth/2) /4)*3 );
                tvEdit.setMinimumWidth(((itemWidth/2) /4)*3);
                // Height is 30 dp converted to pixels, while the text columns use a fixed 50 px.
                tvEdit.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
                tvEdit.setTextSize(12);
                tvEdit.setTypeface(Utilities.getTypeface(getContext()));
                tvEdit.setPadding(0, 0, 0 ,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tvEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvEdit.setTextColor(getResources().getColor(R.color.colorText));
                tvEdit.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_edit));
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buttonAddCustomer.setVisibility(View.GONE);
                        buttonEditCustomer.setVisibility(View.VISIBLE);
                        generateCustomerId = dataList.get(view.getId()).getCustomerId();
                        customerAgentId = dataList.get(view.getId()).getAgent();
                        customerAreaId = dataList.get(view.getId()).getArea();
                        // The ID comparison ignores case; an index into listAgent is also a
                        // spinner position because the adapter rows were built in the same order.
                        for(int i=0; i<listAgent.size(); i++) {
                            if(customerAgentId.equalsIgnoreCase(listAgent.get(i).get_ID())) {
                                spinnerCustomerAgent.setSelection(i);
                            }
                        }
                        for(int i=0; i<listArea.size(); i++) {
                            if(customerAreaId.equalsIgnoreCase(listArea.get(i).get_ID())) {
                                spinnerCustomerArea.setSelection(i);
                            }
                        }

                        edittextCustomer.setText(dataList.get(view.getId()).getCustomerName());
                        edittextCustomerPhone.setText(dataList.get(view.getId()).getContactNo());
                        edittextCustomerAddress.setText(dataList.get(view.getId()).getAddress());
                    }
                });

                TextView tvX = new TextView(getActivity());
                tvX.setTag(dataList.get(i).getCustomerId());
                tvX.setId(i);
                tvX.setGravity(Gravity.CENTER);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tvX.setBackground(getResources().getDrawable(R.drawable.button_border_red));
                tvX.setMaxWidth(((itemWidth/2) /5)*2);
                tvX.setMinimumWidth(((itemWidth/2) /5)*2);
                tvX.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
                tvX.setTextSize(12);
                tvX.setTypeface(Utilities.getTypeface(getContext()));
                tvX.setPadding(5, 0, 0 ,0);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tvX.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvX.setTextColor(getResources().getColor(R.color.colorText));
                tvX.setText(DorveviaLanguage.getLanguage(getContext(), "X"));
                tvX.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes this row's customer by id, shows a toast, then rebuilds the
                        // table so the numbering closes up.
                        String customerId = dataList.get(view.getId()).getCustomerId();
                        ObjectRelationMapping.deleteCustomerById(getContext(), customerId);
                        Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(),"Deleted"));
                        bindCustomer();
                    }
                });

                row.addView(tvNo);
                row.addView(tvCustomer);
                row.addView(tvEdit);
                row.addView(tvX);
                // Index i equals the current child count here, so rows stay in list order.
                tableLayout_today_customer_list.addView(row, i);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Puts the stripe pattern back on every row, with the first row transparent, matching what
     * addDetailRowToTable paints; the local setColor leaves the field untouched.
     */
    public void deselectAll(TableLayout tableLayout) {
        boolean setColor = false;
        final int currentChildCount = tableLayout.getChildCount();
        for(int i = 0; i < currentChildCount; i++) {
            if (setColor) {
                setColor = false;
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
            }
            else {
                setColor = true;
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.buttonAddCustomer) {
            String name = edittextCustomer.getText().toString();
            String phone = edittextCustomerPhone.getText().toString();
            String address = edittextCustomerAddress.getText().toString();
            // The id is drawn before the check, so the check covers it too.
            createCustomerId();
            if (generateCustomerId != null && !name.equalsIgnoreCase("") && !phone.equalsIgnoreCase("") && !address.equalsIgnoreCase("") && customerAreaId != null && customerAgentId != null) {
                Customer customer = new Customer();
                customer.setCustomerId(generateCustomerId);
                // The account number is the same value as the customer id.
                customer.setAccountNo(generateCustomerId);
                customer.setCustomerName(edittextCustomer.getText().toString());
                customer.setContactNo(edittextCustomerPhone.getText().toString());
                customer.setAddress(edittextCustomerAddress.getText().toString());
                // New customers get the fixed values "0", "0" and "new", this device's IMEI and
                // the date from Utilities.
                customer.setCterm("0");
                customer.setClimit("0");
                customer.setMbid(Utilities.getIMEI(getActivity()));
                customer.setMbcustid("new");
                customer.setCreatedte(Utilities.getDate(getActivity()));
                customer.setAgent(customerAgentId);
                customer.setArea(customerAreaId);

                ObjectRelationMapping.InsertOrUpdateCustomer(getActivity(), customer);

                // Text fields are cleared but the spinner choices stay for the next entry.
                edittextCustomer.setText("");
                edittextCustomerPhone.setText("");
                edittextCustomerAddress.setText("");
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));
                bindCustomer();
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));
            }
        } else if(view.getId() == R.id.buttonEditCustomer) {
            String name = edittextCustomer.getText().toString();
            String phone = edittextCustomerPhone.getText().toString();
            String address = edittextCustomerAddress.getText().toString();

            // generateCustomerId here holds the id copied by the row edit handler.
            if (generateCustomerId != null && !name.equalsIgnoreCase("") && !phone.equalsIgnoreCase("") && !address.equalsIgnoreCase("") && customerAreaId != null && customerAgentId != null) {
                // Starts from the stored customer, so what the form does not show (creation date,
                // credit term and limit, status, device) stays as it was.
                Customer customer = Application.realm.copyFromRealm(Application.realm.where(Customer.class).equalTo("customerId", generateCustomerId).findFirst());
                customer.setCustomerId(generateCustomerId);
                customer.setAccountNo(generateCustomerId);
                customer.setCustomerName(edittextCustomer.getText().toString());
                customer.setContactNo(edittextCustomerPhone.getText().toString());
                customer.setAddress(edittextCustomerAddress.getText().toString());
                customer.setAgent(customerAgentId);
                customer.setArea(customerAreaId);

                ObjectRelationMapping.InsertOrUpdateCustomer(getActivity(), customer);

                edittextCustomer.setText("");
                edittextCustomerPhone.setText("");
                edittextCustomerAddress.setText("");
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));
                bindCustomer();
                // The form returns to add mode only on success; a failed check leaves edit mode
                // and the loaded id in place.
                buttonAddCustomer.setVisibility(View.VISIBLE);
                buttonEditCustomer.setVisibility(View.GONE);
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));
            }
        }
    }
}

/*
 * Static data-access helpers over the single Realm held in Application.realm: most methods query
 * or write the Realm model classes (agents, customers, stock, categories, areas, sale/purchase and
 * income/expense headers and details, logins, notebook entries), and most readers flatten rows
 * into Entity id/description pairs, often joining two values with a comma. Login goes through
 * getAgentLogin, which either matches a stored agent and records a Login row with coordinates, or,
 * when no agents are stored, starts server pulls through setRealmData to fill the master tables.
 * Write methods open and commit their own transactions on that one Realm. Only the few delete
 * methods that check isInTransaction can run while a write transaction is already open. The push
 * methods turn stored rows into JSON text through GenerateJson for upload. The delete methods
 * prune rows by order number, by line, or by comparing numeric order numbers with a day-based
 * cut-off.
 */
package com.dorvevia.application.model;

import android.content.Context;

import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.GpsLocationTracker;
import com.dorvevia.application.Utilities.HttpUrlConnection;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.controller.GenerateJson;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class keeps no state of its own. getAgentAuth and getAgentLogin construct an Application
 * before they read Application.realm. Every other method dereferences that field directly, so it
 * relies on the field already holding an open Realm on the calling thread.
 */
public class ObjectRelationMapping {

    /**
     * Picks a full or an incremental download from the INITIAL_SYNC preference, which reads as
     * "true" when unset. With "true", pullData gets the matching *_ALL endpoint. With "false", the
     * table's own last-sync preference (default "xx-xx-xxxx") is appended to the *_BY_DATE
     * endpoint, and the extra true argument is passed. Any other stored value, or a class outside
     * these six, makes no request at all. Example: with Area.class, INITIAL_SYNC "false" and no
     * editTextAreaLastSync stored, the request URL is API_GET_AREA_BY_DATE followed by xx-xx-xxxx.
     */
    public static void setRealmData(Context context, Class objClass){
        //If first time install
        if(Utilities.getSharedPreferences(context, ConstantValue.INITIAL_SYNC,"true").equalsIgnoreCase("true")){
            // Class.equals is identity, so only the exact model class matches a branch; a subclass
            // passed in falls through every test and nothing is pulled.
            if(objClass.equals(Category.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_CATEGORY_ALL, objClass);
            else if(objClass.equals(Agent.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_AGENT_ALL, objClass);
            else if(objClass.equals(Area.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_AREA_ALL, objClass);
            else if(objClass.equals(Customer.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_CUSTOMER_ALL, objClass);
            else if(objClass.equals(Stock.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_STOCK_ALL, objClass);
            else if(objClass.equals(StockUOM.class))
                HttpUrlConnection.pullData(context,ConstantValue.API_GET_STOCKUOM_ALL, objClass);

        }else if(Utilities.getSharedPreferences(context, ConstantValue.INITIAL_SYNC,"true").equalsIgnoreCase("false")){
            // The preference is read a second time here. The test ignores case, so a stored
            // "FALSE" also selects the incremental pulls.
            if(objClass.equals(Category.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_CATEGORY_BY_DATE + Utilities.getSharedPreferences(context,"editTextCategoryLastSync","xx-xx-xxxx"), objClass, true);
            else if(objClass.equals(Agent.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_AGENT_BY_DATE +
                                Utilities.getSharedPreferences(context,"editTextAgentLastSync","xx-xx-xxxx"), objClass, true);
            else if(objClass.equals(Area.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_AREA_BY_DATE +
                                Utilities.getSharedPreferences(context,"editTextAreaLastSync","xx-xx-xxxx"), objClass, true);
            else if(objClass.equals(Customer.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_CUSTOMER_BY_DATE +
                                Utilities.getSharedPreferences(context,"editTextCustomerLastSync","xx-xx-xxxx"), objClass, true);
            else if(objClass.equals(Stock.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_STOCK_BY_DATE +
                                Utilities.getSharedPreferences(context,"editTextStockLastSync","xx-xx-xxxx"), objClass, true);
            else if(objClass.equals(StockUOM.class))
                HttpUrlConnection.pullData(context,
                        ConstantValue.API_GET_STOCKUOM_BY_DATE +
                                Utilities.getSharedPreferences(context,"editTextStockUOMLastSync","xx-xx-xxxx"), objClass, true);
        }
    }

    /**
     * Returns a stored password or the input unchanged. When exactly one Agent row exists, that
     * agent's password replaces the input. With zero or several agents, or when the query throws
     * (the exception is swallowed), the original credentials string comes back. Example: input
     * "a,b" with a single stored agent whose password is "p" returns "p"; the same input with two
     * stored agents returns "a,b".
     */
    public static String getAgentAuth(Context context, String credentials)
    {
        // The Application instance built here is not kept; Application.realm is read only after
        // this constructor has run.
        new Application(context);
        // Obtain a Realm instance
        Realm realm = Application.realm;
        Utilities.splitString(credentials,",");

        //Check Login Input Value
        if(credentials != "") {
            // Any failure inside this block is swallowed, and the method then returns the
            // credentials exactly as they were passed in.
            try {
                // All Agents in the Realm.
                RealmResults<Agent> agents =  realm.where(Agent.class).findAll();

                if(agents.size() > 0 ) {
                    // The two nested checks together mean size == 1. The loop therefore runs once,
                    // and credentials becomes that single agent's password.
                    if(agents.size() ==  1) {
                        for (Agent v : agents) {
                            credentials = v.getPassword();
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        return credentials;
    }

    /**
     * Returns true only when one stored agent matches both the fixed mbid value and the password
     * in the second comma-separated field of credentials. That match also stores the agent's id
     * and description in shared preferences and adds a Login row with device id, coordinates and
     * timestamp. When the Agent table is empty, or anything in the block throws, the method
     * requests all six master tables through setRealmData. In that case no login succeeds during
     * that call.
     */
    public static boolean getAgentLogin(Context context, String credentials)
    {
        new Application(context);
        // Obtain a Realm instance
        Realm realm = Application.realm;
        // values[1] is read for the password filter below. If the split yields fewer than two
        // parts, the index exception is caught by the outer catch, which leads to the pull path
        // instead of a login.
        String[] values = Utilities.splitString(credentials,",");
        boolean returnFlg = false;

        //Check Login Input Value
        if(credentials != "") {
            try {

                // An empty Agent table is taken as "no master data yet" and routes to the else
                // branch that requests the pulls; the agent query below is not even run then.
                if(realm.where(Agent.class).findAll().size() > 0 ){
                    // Agents matching the login input.
                    RealmResults<Agent> agents =  realm.where(Agent.class).
                            equalTo("mbid","dorvevia").
                            equalTo("password",values[1]).
                            findAll();
                    // Zero or several matches return false at once, so no preferences, GPS work or
                    // Login row happen in those cases.
                    if (agents.size()==1)
                        returnFlg = true;
                    else
                        return false;

                    // This loop runs exactly once, because the size check above has already left
                    // the method for any count other than one.
                    for (Agent v : agents) {
                        // The preferences are written before any location work, so they are
                        // already set even when the GPS branch shows the settings prompt or a
                        // later step throws.
                        Utilities.putSharedPreferences(context,ConstantValue.CURRENT_LOGIN_AGENT_ID,v.getAgentid());
                        Utilities.putSharedPreferences(context,ConstantValue.CURRENT_LOGIN_AGENT_DESP,v.getDesp());

                        // A new tracker is created on every successful login. When it cannot give
                        // a location, latitude and longitude keep their initial 0. String.valueOf
                        // then stores each as "0.0" in the Login row.
                        GpsLocationTracker gps = new GpsLocationTracker(context);
                        double latitude = 0,longitude = 0;
                        // Check if GPS enabled
                        if(gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            Utilities.showLog("GPS", String.format("latitude: %s", latitude));
                            Utilities.showLog("GPS", String.format("longitude: %s", longitude));
                        }else {
                            // Can't get location.
                            // GPS or network is not enabled.
                            // Ask user to enable GPS/network in settings.
                            gps.showSettingsAlert();
                        }

                        //Save all login information !!!
                        Login loginInfo = new Login();
                        // The Login row is saved through addLoginInfo, which uses insert, not
                        // insertOrUpdate. pushLoginInfo later reads every Login row to build its
                        // upload.
                        loginInfo.setMobileId(Utilities.getIMEI(context));
                        loginInfo.setAgentId(v.getAgentid());
                        loginInfo.setLonggitute(String.valueOf(longitude));
                        loginInfo.setLattitute(String.valueOf(latitude));
                        loginInfo.setCreatedate(Utilities.getDateTimeHour(context));
                        addLoginInfo(context,loginInfo);
                        returnFlg=true;
                    }
                }else{
                    //No initial Data
                    setRealmData(context, Category.class);
                    // The same six pulls, in the same order, are issued here and in the exception
                    // path below. The endpoint of each one depends on INITIAL_SYNC, as set out in
                    // setRealmData.
                    setRealmData(context, Agent.class);
                    setRealmData(context, Area.class);
                    setRealmData(context, Customer.class);
                    setRealmData(context, Stock.class);
                    setRealmData(context, StockUOM.class);
                }
            }catch (Exception e) {
                //No connection to get initial connection.
                try {
                    // This is reached when anything in the try throws, including a missing
                    // password field or a failure while recording the login. By then the
                    // preferences or a Login row may already have been written. The method still
                    // returns whatever returnFlg held when the exception happened, so a failure
                    // after the match can still return true.
                    setRealmData(context, Category.class);
                    setRealmData(context, Agent.class);
                    setRealmData(context, Area.class);
                    setRealmData(context, Customer.class);
                    setRealmData(context, Stock.class);
                    setRealmData(context, StockUOM.class);
                }catch (Exception ex) {
                    //No connection to get initial connection.
                }
            }
        }
        return returnFlg;
    }


    /**
     * Changes only the password of an existing agent. The other fields are copied from the first
     * stored match into a new unmanaged Agent, and that copy is written with insertOrUpdate. Any
     * Agent field left out of this copy is written with the default value of a new Agent, so a
     * field added to Agent must also be added here. Returns false, and writes nothing, when no
     * agent has the given id.
     */
    public static boolean InsertOrUpdateAgent(Context context, String agentId, String password)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        // Agents with the given id in the Realm.
        RealmResults<Agent> agents =  realm.where(Agent.class).equalTo("agentid",agentId).findAll();
        boolean resultFlag = false ;

        if(agents.size() > 0 ) {
            // A separate unmanaged object is built instead of editing agents.get(0) in place.
            // Every value is therefore read from the managed row before the transaction begins.
            Agent agent = new Agent();
            agent.setAgentid(agents.get(0).getAgentid());
            agent.setDesp(agents.get(0).getDesp());
            agent.setPassword(password);

            agent.setMbid(agents.get(0).getMbid());
            agent.setPrivatekey(agents.get(0).getPrivatekey());
            agent.setUpdatedte(agents.get(0).getUpdatedte());

            realm.beginTransaction();
            realm.insertOrUpdate(agent);
            realm.commitTransaction();
            resultFlag = true;
        }
        return resultFlag;
    }

    /**
     * Lists every Customer with id = customerId and description = customer name and area joined by
     * a comma. For example, a name "Shop A" and area "North" give "Shop A,North". A comma inside
     * either value adds an extra field for any caller that splits the description on commas.
     */
    public static List<Entity> getCustomer(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> customer = realm.where(Customer.class).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Customer c : customer){
            Entity entity = new Entity();
            entity.set_ID(c.getCustomerId());
            entity.set_Description(c.getCustomerName()+","+c.getArea());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Returns the live RealmResults typed as a List. It reflects later writes to Customer and is
     * usable only on the thread that owns Application.realm.
     */
    public static List<Customer> getCustomerInfo(Context context)
    {
        Realm realm = Application.realm;
        return realm.where(Customer.class).findAll();
    }

    /**
     * Filters on the agentId field. Unlike getCustomer, the entity id here is the account number,
     * not customerId, so ids from the two lists do not refer to the same field.
     */
    public static List<Entity> getCustomerByAgent(Context context, String agentId)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> customer = realm.where(Customer.class).equalTo("agentId",agentId).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Customer c : customer){
            Entity entity = new Entity();
            entity.set_ID(c.getAccountNo());
            entity.set_Description(c.getCustomerName()+","+c.getArea());
            listEntity.add(entity);
        }
        return listEntity;
    }


    /**
     * Same output shape as getCustomerByAgent, filtered on accno. An account number stored on
     * several rows yields one entity per row, and an unknown one yields an empty list.
     */
    public static List<Entity> getCustomerByAccNo(Context context,String accNo)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> customer = realm.where(Customer.class).equalTo("accno",accNo).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Customer c : customer){
            Entity entity = new Entity();
            entity.set_ID(c.getAccountNo());
            entity.set_Description(c.getCustomerName()+","+c.getArea());
            listEntity.add(entity);
        }
        return listEntity;
    }


    /**
     * Refuses a category whose description already exists and returns false in that case. The
     * match is an exact, case-sensitive equalTo, so "Fuel" and "fuel" count as different.
     * Otherwise obj is written with insertOrUpdate in its own transaction, and the method returns
     * true.
     */
    public static boolean InsertOrUpdateCategory(Context context, Category obj)
    {
        Realm realm = Application.realm;
        boolean resultFlag = false;

        // All objects in the Realm.
        RealmResults<Category> items =  realm.where(Category.class).equalTo("description",obj.getDescription()).findAll();

        if(items.size() > 0) {
            resultFlag = false;
        }else{
            realm.beginTransaction();
            realm.insertOrUpdate(obj);
            realm.commitTransaction();
            resultFlag = true;
        }
        return resultFlag;
    }


    /**
     * Writes unconditionally in its own transaction. The caller must not already be inside a write
     * transaction on this Realm, because beginTransaction would then throw.
     */
    public static void InsertOrUpdateCustomer(Context context, Customer obj)
    {
        Realm realm = Application.realm;
        realm.beginTransaction();
        realm.insertOrUpdate(obj);
        realm.commitTransaction();
    }


    /**
     * Same single-object write as InsertOrUpdateCustomer, used for Stock rows. No duplicate check
     * is made here, so which row is replaced is decided by insertOrUpdate alone.
     */
    public static void InsertOrUpdateStock(Context context, Stock obj)
    {
        Realm realm = Application.realm;
        realm.beginTransaction();
        realm.insertOrUpdate(obj);
        realm.commitTransaction();
    }

    /**
     * Writes one StockUOM row. Each call commits separately, so saving many units this way costs
     * one commit per row.
     */
    public static void InsertOrUpdateStockUOM(Context context, StockUOM obj)
    {
        Realm realm = Application.realm;
        realm.beginTransaction();
        realm.insertOrUpdate(obj);
        realm.commitTransaction();
    }

    /**
     * Rows whose customerId is the literal "new" are the ones pushNewCustomer uploads and
     * deleteNewCustomer removes; both rely on this same filter value.
     */
    public static List<Customer> getNewCustomer(Context context)
    {
        Realm realm = Application.realm;

        return realm.where(Customer.class).
                equalTo("customerId","new").
                findAll();
    }

    /**
     * Adds the row with insert, which never updates an existing one. getAgentLogin calls this
     * after a successful match.
     */
    public static void addLoginInfo(Context context, Login data) {
        Realm realm = Application.realm;
        realm.beginTransaction();
        realm.insert(data);
        realm.commitTransaction();
    }

    /**
     * Returns every Login row as a live list, which pushLoginInfo serializes in full.
     */
    public static List<Login> getLoginInfo(Context context)
    {
        Realm realm = Application.realm;
        return realm.where(Login.class).findAll();
    }

    /**
     * Writes a NoteBook row with insertOrUpdate. pushRoadPlan later reads all NoteBook rows for
     * upload.
     */
    public static void InsertOrUpdateNoteBook(Context context, NoteBook data) {
        Realm realm = Application.realm;
        realm.beginTransaction();
        realm.insertOrUpdate(data);
        realm.commitTransaction();
    }

    public static List<NoteBook> getNoteBook(Context context)
    {
        Realm realm = Application.realm;
        return realm.where(NoteBook.class).findAll();
    }

    /**
     * Deletes every customer whose customerId is "new" in one transaction and returns the same
     * RealmResults. The objects it held are deleted by then, so the returned list cannot be used
     * to read their fields.
     */
    public static List<Customer> deleteNewCustomer(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> items = realm.where(Customer.class).
                equalTo("customerId","new").
                findAll();

        realm.beginTransaction();
        for(Customer obj : items){
            obj.deleteFromRealm();
        }
        realm.commitTransaction();
        return items;
    }

    /**
     * The argument is matched against the customerId field. Every matching row is deleted in one
     * transaction; with no match an empty transaction is still opened and committed.
     */
    public static List<Customer> deleteCustomerById(Context context, String accno)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> items = realm.where(Customer.class).
                equalTo("customerId",accno).
                findAll();

        realm.beginTransaction();
        for(Customer obj : items){
            obj.deleteFromRealm();
        }
        realm.commitTransaction();
        return items;
    }


    /**
     * A fixed option list that needs no Realm access. Callers get the ids CASH, CREDITSALE and
     * CREDITPURCHASE back as the selected value, and the list always has these three entries in
     * this order.
     */
    public static List<Entity> getSaleType(Context context)
    {
        List<Entity> listEntity = new ArrayList<Entity>();

        //Cash
        Entity entity = new Entity();
        entity.set_ID("CASH");
        entity.set_Description("Cash");
        listEntity.add(entity);

        //Credit Sale
        entity = new Entity();
        entity.set_ID("CREDITSALE");
        entity.set_Description("Credit Sale");
        listEntity.add(entity);

        //Credit Purchase
        entity = new Entity();
        entity.set_ID("CREDITPURCHASE");
        entity.set_Description("Credit Purchase");
        listEntity.add(entity);

        return listEntity;
    }

    /**
     * Two fixed choices, INCOME then EXPENSE. These ids are the accountTypeId values queried by
     * the income and expense header methods further down.
     */
    public static List<Entity> getAccountType(Context context)
    {
        List<Entity> listEntity = new ArrayList<Entity>();

        //Income
        Entity entity = new Entity();
        entity.set_ID("INCOME");
        entity.set_Description("Income");
        listEntity.add(entity);

        //Expense
        entity = new Entity();
        entity.set_ID("EXPENSE");
        entity.set_Description("Expense");
        listEntity.add(entity);

        return listEntity;
    }

    /**
     * Fixed PERSONAL and BUSINESS choices. A new Entity is created for each option, so the two
     * list entries are separate objects.
     */
    public static List<Entity> getAppType(Context context)
    {
        List<Entity> listEntity = new ArrayList<Entity>();

        //Personal
        Entity entity = new Entity();
        entity.set_ID("PERSONAL");
        entity.set_Description("Personal Account");
        listEntity.add(entity);

        //Business
        entity = new Entity();
        entity.set_ID("BUSINESS");
        entity.set_Description("Business Account");
        listEntity.add(entity);

        return listEntity;
    }

    /**
     * Inserts the description only when no IncomeDescription already has exactly the same text. An
     * existing match leaves the store as it is, and the caller gets no signal either way, unlike
     * InsertOrUpdateCategory, which returns false.
     */
    public static void saveIncomeExpenseDescription(Context context, IncomeDescription obj)
    {
        Realm realm = Application.realm;

        // All objects in the Realm.
        RealmResults<IncomeDescription> items =  realm.where(IncomeDescription.class).equalTo("description",obj.getDescription()).findAll();

        if(items.size() > 0) {

        }else{
            realm.beginTransaction();
            realm.insertOrUpdate(obj);
            realm.commitTransaction();
        }

    }

    /**
     * Lists every IncomeDescription as its id and plain description, without the comma-joined
     * second value that the customer and stock lists carry.
     */
    public static List<Entity> getIncomeDescription(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<IncomeDescription> items = realm.where(IncomeDescription.class).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(IncomeDescription i : items){
            Entity entity = new Entity();
            entity.set_ID(i.getIncomeDescriptionIdId());
            entity.set_Description(i.getDescription());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Only top-level stock rows, those whose parentId is "root", are listed; child rows are
     * reached through getStockSubItem or getUOM. Each description is the item description and
     * selling price joined by a comma, e.g. "Rice" and a float price of 120 give "Rice,120.0".
     */
    public static List<Entity> getStock(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).equalTo("parentId","root").findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Stock c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getItemId());
            entity.set_Description(c.getDescription()+","+c.getSellingPrice());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Uses the same root-only rows as getStock, but puts the buying price after the comma. An
     * exception while reading rows is swallowed, and the entities built before it are returned.
     */
    public static List<Entity> getStockBuyingPrice(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).equalTo("parentId","root").findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        try {
            for(Stock c : items){
                Entity entity = new Entity();
                entity.set_ID(c.getItemId());
                entity.set_Description(c.getDescription()+","+c.getBuyingPrice());
                listEntity.add(entity);
            }
        }catch (Exception ex){

        }

        return listEntity;
    }

    /**
     * Returns the root stock rows as live Stock objects instead of Entity pairs.
     */
    public static List<Stock> getStockInfo(Context context)
    {
        Realm realm = Application.realm;
        return realm.where(Stock.class).equalTo("parentId","root").findAll();
    }


    public static List<Entity> getStockByLike(Context context, String desc)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).beginsWith("Description", "arg").findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Stock c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getItemId());
            entity.set_Description(c.getDescription()+","+c.getSellingPrice());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * The barcode lookup is exact, and parentId is not filtered here. A barcode shared by several
     * rows, root or child, therefore returns all of them, each with its selling price.
     */
    public static List<Entity> getStockByBarcodeIdSale(Context context, String barcodeId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).equalTo("barcodeNumber",barcodeId).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Stock c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getItemId());
            entity.set_Description(c.getDescription()+","+c.getSellingPrice());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Same exact barcode lookup as getStockByBarcodeIdSale; only the value after the comma
     * differs, being the buying price.
     */
    public static List<Entity> getStockByBarcodeIdPurchase(Context context, String barcodeId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).equalTo("barcodeNumber",barcodeId).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Stock c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getItemId());
            entity.set_Description(c.getDescription()+","+c.getBuyingPrice());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Returns the item id and plain description without any price. An unknown id gives an empty
     * list, not null.
     */
    public static List<Entity> getStockById(Context context, String itemId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> items = realm.where(Stock.class).equalTo("itemId",itemId).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Stock c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getItemId());
            entity.set_Description(c.getDescription());
            listEntity.add(entity);
        }
        return listEntity;
    }





    /**
     * Matches accno and returns the customer name alone, without the area that getCustomerByAccNo
     * appends. Exceptions during iteration are swallowed.
     */
    public static List<Entity> getCustomerById(Context context, String accno)
    {
        Realm realm = Application.realm;
        RealmResults<Customer> items = realm.where(Customer.class).equalTo("accno",accno).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();

        try{
            for(Customer c : items){
                Entity entity = new Entity();
                entity.set_ID(c.getAccountNo());
                entity.set_Description(c.getCustomerName());
                listEntity.add(entity);
            }
        }catch (Exception ex){

        }
        return listEntity;
    }


    /**
     * The query and the loop both sit inside the try. Any failure therefore yields an empty or
     * partial list instead of an exception reaching the caller.
     */
    public static List<Entity> getCategory(Context context)
    {
        Realm realm = Application.realm;

        List<Entity> listEntity = new ArrayList<Entity>();

        try{
            RealmResults<Category> items = realm.where(Category.class).findAll();
            for(Category c : items){
                Entity entity = new Entity();
                entity.set_ID(c.getCategoryId());
                entity.set_Description(c.getDescription());
                listEntity.add(entity);
            }
        }catch (Exception ex){

        }
        return listEntity;
    }


    /**
     * Exact categoryId match with no try block, so a query failure reaches the caller. An unknown
     * id gives an empty list.
     */
    public static List<Entity> getCategoryById(Context context, String id)
    {
        Realm realm = Application.realm;
        RealmResults<Category> items = realm.where(Category.class).equalTo("categoryId",id).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Category c : items){
            Entity entity = new Entity();
            entity.set_ID(c.getCategoryId());
            entity.set_Description(c.getDescription());
            listEntity.add(entity);
        }
        return listEntity;
    }

    /**
     * Same swallow-and-return pattern as getCategory, applied to all Area rows.
     */
    public static List<Entity> getArea(Context context)
    {
        Realm realm = Application.realm;

        List<Entity> listEntity = new ArrayList<Entity>();
        try{
            RealmResults<Area> items = realm.where(Area.class).findAll();
            for(Area a : items){
                Entity entity = new Entity();
                entity.set_ID(a.getAreaId());
                entity.set_Description(a.getDescription());
                listEntity.add(entity);
            }
        }catch (Exception ex){

        }
        return listEntity;
    }

    /**
     * Lists all agents as agent id and desp. There is no try block here, so a query failure
     * propagates to the caller.
     */
    public static List<Entity> getAgent(Context context)
    {
        Realm realm = Application.realm;
        RealmResults<Agent> items = realm.where(Agent.class).findAll();

        List<Entity> listEntity = new ArrayList<Entity>();
        for(Agent a : items){
            Entity entity = new Entity();
            entity.set_ID(a.getAgentid());
            entity.set_Description(a.getDesp());
            listEntity.add(entity);
        }
        return listEntity;
    }


    /**
     * Returns the unit rows of the item sorted ascending by LineNo. sort returns a new
     * RealmResults, so that order holds on the list the caller receives.
     */
    public static List<StockUOM> getSubUOM(Context context,String itemId)
    {
        Realm realm = Application.realm;
        return realm.where(StockUOM.class).equalTo("itemId",itemId).findAll().sort("LineNo");
    }

    /**
     * Child stock rows of a parent, sorted by itemId as text. With ids "A10" and "A9", "A10"
     * therefore comes first.
     */
    public static List<Stock> getStockSubItem(Context context,String parentId)
    {
        Realm realm = Application.realm;
        return realm.where(Stock.class).equalTo("parentId",parentId).findAll().sort("itemId");
    }

    /**
     * Builds a unit list for one item. First come the item's own base unit and selling price, then
     * each StockUOM row for it in LineNo order, using uomcde and that row's price. The ids differ
     * in kind: the item id for the first entry and uomId for the rest.
     */
    public static List<Entity> getUOMOld(Context context,String itemId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> mainItem = realm.where(Stock.class).equalTo("itemId",itemId).findAll();
        RealmResults<StockUOM> subItem = realm.where(StockUOM.class).equalTo("itemId",itemId).findAll().sort("LineNo");

        List<Entity> entities = new ArrayList<Entity>();

        for(Stock a : mainItem){
            Entity entity = new Entity();
            entity.set_ID(a.getItemId());
            entity.set_Description(a.getBaseUnit()+","+a.getSellingPrice());
            entities.add(entity);
        }

        for(StockUOM b : subItem){
            Entity entity = new Entity();
            entity.set_ID(b.getUomId());
            entity.set_Description(b.getUomcde()+","+ b.getSellingPrice());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Same list shape as getUOMOld, but the extra entries come from child Stock rows whose
     * parentId is the item. Each child is listed with its own item id, base unit and selling
     * price, in no requested order.
     */
    public static List<Entity> getUOM(Context context,String itemId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> mainItem = realm.where(Stock.class).equalTo("itemId",itemId).findAll();
        RealmResults<Stock> subItem = realm.where(Stock.class).equalTo("parentId",itemId).findAll();

        List<Entity> entities = new ArrayList<Entity>();

        for(Stock a : mainItem){
            Entity entity = new Entity();
            entity.set_ID(a.getItemId());
            entity.set_Description(a.getBaseUnit()+","+ a.getSellingPrice());
            entities.add(entity);
        }
        for(Stock b : subItem){
            Entity entity = new Entity();
            entity.set_ID(b.getItemId());
            entity.set_Description(b.getBaseUnit()+","+ b.getSellingPrice());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Buying-price list limited to the item's own row; no sub-units are appended.
     */
    public static List<Entity> getUOMBuyingPriceOld(Context context,String itemId)
    {
        Realm realm = Application.realm;
        RealmResults<Stock> mainItem = realm.where(Stock.class).equalTo("itemId",itemId).findAll();


        List<Entity> entities = new ArrayList<Entity>();

        for(Stock a : mainItem){
            Entity entity = new Entity();
            entity.set_ID(a.getItemId());
            entity.set_Description(a.getBaseUnit()+","+a.getBuyingPrice());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Same result as getUOMBuyingPriceOld, with the query and loop inside a try, so a failure
     * returns whatever was built so far.
     */
    public static List<Entity> getUOMBuyingPrice(Context context,String itemId)
    {
        Realm realm = Application.realm;
        List<Entity> entities = new ArrayList<Entity>();

        try {
            RealmResults<Stock> mainItem = realm.where(Stock.class).equalTo("itemId", itemId).findAll();

            for (Stock a : mainItem) {
                Entity entity = new Entity();
                entity.set_ID(a.getItemId());
                entity.set_Description(a.getBaseUnit() + "," + a.getBuyingPrice());
                entities.add(entity);
            }
        }catch (Exception ex){

        }
        return entities;
    }

    public static void saveSaleItemHeader(Context context, SalePurchaseHeader obj)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        // All SalePurchaseHeader a in the Realm.
        SalePurchaseHeader item =  realm.where(SalePurchaseHeader.class).findFirst();
        if(obj == null) {
            realm.beginTransaction();
            realm.createObject(SalePurchaseHeader.class);
            realm.insert(obj);
            realm.commitTransaction();
        }else{
            // A non-null header is written with insert in its own transaction. Changes to an order
            // that is already stored go through updateSaleItemHeader instead.
            realm.beginTransaction();
            realm.insert(obj);
            realm.commitTransaction();
        }
    }


    public static void saveIncomeItemHeader(Context context, IncomeExpenseHeader obj)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        if(obj == null) {
            realm.beginTransaction();
            realm.createObject(SalePurchaseHeader.class);
            realm.insert(obj);
            realm.commitTransaction();
        }else{
            // Non-null headers are added with insert. saveOrUpdateIncomeItemHeader is the variant
            // that first removes a stored header with the same order number.
            realm.beginTransaction();
            realm.insert(obj);
            realm.commitTransaction();
        }
    }

    /**
     * Replaces a stored income/expense header that has the same ordno as obj, and otherwise writes
     * obj as given. obj.getOrdno() is read for the lookup before anything else, so obj must not be
     * null when this method is called.
     */
    public static void saveOrUpdateIncomeItemHeader(Context context, IncomeExpenseHeader obj)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        // IncomeExpenseHeader with the same order number in the Realm.
        IncomeExpenseHeader item =  realm.where(IncomeExpenseHeader.class).equalTo("ordno",obj.getOrdno()).findFirst();

        if(obj == null) {
            realm.beginTransaction();
            realm.createObject(IncomeExpenseHeader.class);
            realm.insertOrUpdate(obj);
            realm.commitTransaction();
        }else if (item != null){
            if(item.getOrdno().equalsIgnoreCase(obj.getOrdno())){
                // The same order: there is no primary key to update by, so the stored header gives way to the new one.
                realm.beginTransaction();
                // The delete and the write share one commit, so other readers see either the old
                // header or the new one, never a moment with neither.
                item.deleteFromRealm();
                realm.insertOrUpdate(obj);
                realm.commitTransaction();
            }else{
                realm.beginTransaction();
                realm.insertOrUpdate(obj);
                realm.commitTransaction();
            }
        }else{
            realm.beginTransaction();
            realm.insertOrUpdate(obj);
            realm.commitTransaction();
        }
    }

    /**
     * Sets the void flag on the order's header, then on every detail line of the order. Headers
     * use the field ordno and details use orderNO for the same order number. For an unknown order,
     * findFirst returns null and setVoidflg throws before any line is touched. Each line is
     * committed in its own transaction, so a failure part-way leaves the earlier lines changed.
     */
    public static void updateSaleItemHeaderVoid(Context context,String orderNo,boolean status)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        //for SalePurchaseHeader
        SalePurchaseHeader itemHeaderUpdate =  realm.where(SalePurchaseHeader.class).equalTo("ordno",orderNo).findFirst();

        realm.beginTransaction();
        itemHeaderUpdate.setVoidflg(status);
        realm.commitTransaction();

        //for SalePurchaseDetail
        RealmResults<SalePurchaseDetail> itemDetailUpdate = realm.where(SalePurchaseDetail.class).equalTo("orderNO",orderNo).findAll();
        for (SalePurchaseDetail c : itemDetailUpdate) {
            realm.beginTransaction();
            c.setVoidflg(status);
            realm.commitTransaction();
        }
    }

    /**
     * Flags every IncomeExpenseDetail with this itemId, whatever order it belongs to, in one
     * transaction per row.
     */
    public static void updateIncomeExpenseItemDetailVoid(Context context,String itemId,boolean status)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        //for IncomeExpenseDetail
        RealmResults<IncomeExpenseDetail> itemUpdate =  realm.where(IncomeExpenseDetail.class).equalTo("itemId",itemId).findAll();
        for (IncomeExpenseDetail c : itemUpdate) {
            realm.beginTransaction();
            c.setVoidflg(status);
            realm.commitTransaction();
        }
    }

    /**
     * Deletes every detail row with the itemId. It then deletes the header of their order if no
     * detail of that order remains. ordNo keeps the order number of the last row deleted, so when
     * the rows span several orders only that last order's header is checked. With no matching
     * rows, the header lookup uses ordNo's initial value.
     */
    public static void deleteIncomeExpenseItemDetail(Context context,String itemId)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        //for IncomeExpenseDetail
        String ordNo = "";
        RealmResults<IncomeExpenseDetail> itemDetailUpdate = realm.where(IncomeExpenseDetail.class).equalTo("itemId",itemId).findAll();
        for (IncomeExpenseDetail c : itemDetailUpdate) {
            // The order number is read before deleteFromRealm, because a deleted object can no
            // longer be read.
            ordNo = c.getOrderNO();
            realm.beginTransaction();
            c.deleteFromRealm();
            realm.commitTransaction();
        }

        //for IncomeExpenseHeader
        int detailsLeftInOrder = realm.where(IncomeExpenseDetail.class).equalTo("orderNO",ordNo).findAll().size();
        if(detailsLeftInOrder < 1){
            IncomeExpenseHeader itemHeaderUpdate =  realm.where(IncomeExpenseHeader.class).equalTo("ordno",ordNo).findFirst();
            if(itemHeaderUpdate != null) {
                // Each loop pass above has already committed its own transaction; the guard joins
                // a transaction that is still open instead of starting a second one, and the
                // commit below ends it either way.
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                itemHeaderUpdate.deleteFromRealm();
                realm.commitTransaction();
            }
        }
    }

    /**
     * value is a split record. Index 1 is the itemId to match, 2 the new description, 4 the price
     * and 5 the quantity, so the array needs at least six entries. Example:
     * {"x","I1","Fuel","y","2.5","4"} sets description Fuel, price 2.5 and quantity 4.0 on every
     * detail with itemId I1. Float.valueOf throws NumberFormatException for non-numeric text.
     */
    public static void updateIncomeExpenseItemDetailByCategory(Context context,String[] value,String categoryId)
    {
        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items =  realm.where(IncomeExpenseDetail.class).equalTo("itemId",value[1]).findAll();

        for (IncomeExpenseDetail c : items) {
            realm.beginTransaction();
            c.setItemCategory(categoryId);
            c.setDescription(value[2]);
            c.setItemPrice(Float.valueOf(value[4]));
            c.setItemQuqantity(Float.valueOf(value[5]));
            realm.commitTransaction();
        }
    }

    /**
     * Sets the sent flag on the order's header. As in updateSaleItemHeaderVoid, an unknown order
     * number gives a null header and a NullPointerException.
     */
    public static void updateSaleItemHeaderSync(Context context,String orderNo,boolean status)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        //for SalePurchaseHeader
        SalePurchaseHeader itemHeaderUpdate =  realm.where(SalePurchaseHeader.class).equalTo("ordno",orderNo).findFirst();

        realm.beginTransaction();
        itemHeaderUpdate.setSentflg(status);
        realm.commitTransaction();
    }

    /**
     * Copies only the void flag, customer, bill discount amount and cash-sale flag from obj onto
     * the stored header for orderNo. Every other field of obj is ignored, and the stored row must
     * exist.
     */
    public static void updateSaleItemHeader(Context context,SalePurchaseHeader obj, String orderNo)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        // SalePurchaseHeader with the given order number in the Realm.
        SalePurchaseHeader item =  realm.where(SalePurchaseHeader.class).equalTo("ordno",orderNo).findFirst();

        realm.beginTransaction();
        item.setVoidflg(obj.isVoidflg());
        item.setCustomerId(obj.getCustomerId());
        item.setBilldiscamt(obj.getBilldiscamt());
        item.setCashsaleflg(obj.getCashsaleflg());
        realm.commitTransaction();
    }

    /**
     * All given details are inserted within one transaction and committed together with a single
     * commitTransaction.
     */
    public static void saveSaleItemDetail(Context context, List<SalePurchaseDetail> details)
    {

        // Obtain a Realm instance
        Realm realm = Application.realm;
        SalePurchaseDetail item =  realm.where(SalePurchaseDetail.class).findFirst();
        if(item == null) {
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            for (SalePurchaseDetail detail : details) {
                realm.insert(detail);
            }

            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            for (SalePurchaseDetail detail : details) {
                realm.insert(detail);
            }

            realm.commitTransaction();
        }
    }

    /**
     * Subtracts each detail's quantity from the Stock row whose itemId equals the detail's
     * itemSubId. Quantity is stored as text, so it is parsed, reduced and written back with
     * String.valueOf. Example: stored "10.0" and a sold quantity of 2.5 leave "7.5". Details whose
     * sub id matches no stock row are skipped, and every detail in the list is applied, void or
     * not.
     */
    public static void updateStockSaleQuantity(Context context, List<SalePurchaseDetail> details)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        for (SalePurchaseDetail detail : details) {
            float itemSoldQuantity = detail.getItemQuqantity();
            Stock item =  realm.where(Stock.class).equalTo("itemId",detail.getItemSubId()).findFirst();
            if(item != null) {
                // The stored text must parse as a float, or parseFloat throws before the
                // transaction opens. An integer text such as "10" parses too, but after the update
                // it is written back in float form, e.g. "8.0".
                float OnHandQty = Float.parseFloat(item.getQuantity());

                realm.beginTransaction();
                item.setQuantity(String.valueOf(OnHandQty-itemSoldQuantity));
                realm.commitTransaction();
            }
        }
    }

    /**
     * Mirror of updateStockSaleQuantity that adds the bought quantity, e.g. stored "7.5" plus 2.5
     * becomes "10.0". There is one transaction per detail, so a failure part-way leaves earlier
     * items already updated.
     */
    public static void updateStockPurchaseQuantity(Context context, List<SalePurchaseDetail> details)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        for (SalePurchaseDetail detail : details) {
            float itemBoughtQuantity = detail.getItemQuqantity();
            Stock item =  realm.where(Stock.class).equalTo("itemId",detail.getItemSubId()).findFirst();
            if(item != null) {
                float OnHandQty = Float.parseFloat(item.getQuantity());

                realm.beginTransaction();
                item.setQuantity(String.valueOf(OnHandQty+itemBoughtQuantity));
                realm.commitTransaction();
            }
        }
    }

    /**
     * Parses the stored quantity text of the item. The item must exist: findFirst returns null
     * otherwise, and getQuantity then throws NullPointerException. Non-numeric text throws
     * NumberFormatException.
     */
    public static float getStockQuantityById(Context context, String itemId)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;

        Stock item =  realm.where(Stock.class).equalTo("itemId",itemId).findFirst();
        return Float.parseFloat(item.getQuantity());
    }

    public static void saveIncomeItemDetail(Context context, List<IncomeExpenseDetail> details)
    {

        // Obtain a Realm instance
        Realm realm = Application.realm;
        IncomeExpenseDetail item =  realm.where(IncomeExpenseDetail.class).findFirst();
        if(item == null) {
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            // Every detail in the list is inserted inside the single transaction opened just above
            // and committed with it.
            for (IncomeExpenseDetail detail : details) {
                realm.insert(detail);
            }
            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            for (IncomeExpenseDetail detail : details) {
                realm.insert(detail);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Replaces all detail lines of one order. The order number comes from the first element, so
     * details must not be empty (get(0) throws otherwise). Only stored rows of that first
     * element's order are deleted, and then every element of the list is written with
     * insertOrUpdate.
     */
    public static void saveOrUpdateIncomeItemDetail(Context context, List<IncomeExpenseDetail> details)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items =  realm.where(IncomeExpenseDetail.class).
                equalTo("orderNO",details.get(0).getOrderNO()).
                findAll();

        if(items == null || items.size() == 0) {
            realm.beginTransaction();
            realm.createObject(IncomeExpenseDetail.class);
            for (IncomeExpenseDetail detail : details) {
                realm.insertOrUpdate(detail);
            }
            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            realm.createObject(IncomeExpenseDetail.class);
            // The old lines are deleted in the same transaction as the new writes, so the order is
            // never committed without lines.
            items.deleteAllFromRealm();

            for (IncomeExpenseDetail detail : details) {
                realm.insertOrUpdate(detail);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Sets the void flag on lines matching both the order number and the line number, all in one
     * transaction. orderLineNo is compared as text, so "1" and "01" do not match each other.
     */
    public static void updateSaleItemDetailRow(Context context, String orderNo, String orderLineNo,boolean status)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        RealmResults<SalePurchaseDetail> items =  realm.where(SalePurchaseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("orderLineNo",orderLineNo).
                findAll();

        realm.beginTransaction();
        for (SalePurchaseDetail detail : items) {
            detail.setVoidflg(status);
        }
        realm.commitTransaction();
    }

    /**
     * Replaces the detail lines of an order in two steps. First every stored line whose orderNO is
     * orderNo is removed in one transaction; then the new list is inserted in a second one.
     * Between the two commits the order has no lines at all.
     */
    public static void updateSaleItemDetailList(Context context,List<SalePurchaseDetail> details,String orderNo)
    {
        // Obtain a Realm instance
        Realm realm = Application.realm;
        RealmResults<SalePurchaseDetail> items =  realm.where(SalePurchaseDetail.class).equalTo("orderNO", orderNo).findAll();

        if(items != null) {
            realm.beginTransaction();
            items.deleteAllFromRealm();
            for(SalePurchaseDetail spd :items){
                spd.deleteFromRealm();
            }
            realm.commitTransaction();
        }


        // Obtain a Realm instance
        realm = Application.realm;
        SalePurchaseDetail item =  realm.where(SalePurchaseDetail.class).findFirst();
        if(item == null) {
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            for (SalePurchaseDetail detail : details) {
                realm.insert(detail);
            }
            realm.commitTransaction();
        }else{
            realm.beginTransaction();
            realm.createObject(SalePurchaseDetail.class);
            for (SalePurchaseDetail detail : details) {
                realm.insert(detail);
            }
            realm.commitTransaction();
        }

    }


    /**
     * Live list of the headers with this order number; pushDataToServer builds its header record
     * from this result.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderByOrderNo(Context context,String orderNo)
    {
        Realm realm = Application.realm;
        return realm.where(SalePurchaseHeader.class).equalTo("ordno",orderNo).findAll();
    }

    /**
     * Net bill of an order over its non-void lines: the sum of price times quantity minus the sum
     * of line discounts. Example: lines (10 × 2, discount 1) and (5 × 3, discount 0) give 20 + 15
     * − 1 = 34. An order with no non-void lines returns 0.
     */
    public static float getSaleItemDetailBillAmountByOrderNo(Context context,String orderNo)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<SalePurchaseDetail> items = realm.where(SalePurchaseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                findAll();
        for(SalePurchaseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
            discAmt += h.getItemDiscount();
        }
        return (billAmt - discAmt);
    }

    /**
     * Same net sum, restricted to lines of one itemId within the order.
     */
    public static float getSaleItemDetailBillAmountByOrderNoAndItemId(Context context,String orderNo,String itemId)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<SalePurchaseDetail> items = realm.where(SalePurchaseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                equalTo("itemId",itemId).
                findAll();
        for(SalePurchaseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
            discAmt += h.getItemDiscount();
        }
        return (billAmt - discAmt);
    }

    /**
     * Same query and arithmetic as getSaleItemDetailBillAmountByOrderNoAndItemId, with the same
     * arguments.
     */
    public static float getSaleItemDetailBillAmountByOrderNoAndItem(Context context,String orderNo, String itemId)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<SalePurchaseDetail> items = realm.where(SalePurchaseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                equalTo("itemId",itemId).
                findAll();
        for(SalePurchaseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
            discAmt += h.getItemDiscount();
        }
        return (billAmt - discAmt);
    }

    public static float getIncomeItemDetailAmountByOrderNo(Context context,String orderNo)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items = realm.where(IncomeExpenseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                findAll();
        for(IncomeExpenseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
        }
        return (billAmt - discAmt);
    }

    /**
     * Same total, limited to lines whose categoryId equals the argument.
     */
    public static float getIncomeItemDetailAmountByOrderNoAndCategory(Context context,String orderNo, String categoryId)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;

        RealmResults<IncomeExpenseDetail> items = realm.where(IncomeExpenseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                equalTo("categoryId",categoryId).
                findAll();
        for(IncomeExpenseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
        }
        return (billAmt - discAmt);
    }

    /**
     * Same query and arithmetic as getIncomeItemDetailAmountByOrderNo. Income and expense lines
     * are told apart only by the order number passed, not by this query.
     */
    public static float getExpenseItemDetailAmountByOrderNo(Context context,String orderNo)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items = realm.where(IncomeExpenseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                findAll();
        for(IncomeExpenseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
        }
        return (billAmt - discAmt);
    }

    public static float getExpenseItemDetailAmountByOrderNoAndCategory(Context context,String orderNo, String categoryId)
    {
        float billAmt = 0,discAmt = 0;

        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items = realm.where(IncomeExpenseDetail.class).
                equalTo("orderNO",orderNo).
                equalTo("voidflg",false).
                equalTo("categoryId",categoryId).
                findAll();
        for(IncomeExpenseDetail h :items){
            billAmt +=  h.getItemPrice()  * h.getItemQuqantity();
        }
        return (billAmt - discAmt);
    }


    /**
     * Returns every line of the order, void or not, as a live list; pushDataToServer serializes
     * this list.
     */
    public static List<SalePurchaseDetail> getSaleItemDetailByOrderNo(Context context,String orderNo)
    {
        Realm realm = Application.realm;
        return realm.where(SalePurchaseDetail.class).equalTo("orderNO",orderNo).findAll();
    }


    public static List<IncomeExpenseDetail> getIncomeItemDetailByOrderNo(Context context,String orderNo)
    {
        Realm realm = Application.realm;
        return realm.where(IncomeExpenseDetail.class).equalTo("orderNO",orderNo).findAll();
    }

    public static List<IncomeExpenseDetail> getIncomeItemDetailByOrderNoAndCategory(Context context,String orderNo,String categoryId)
    {
        Realm realm = Application.realm;
        return realm.where(IncomeExpenseDetail.class).equalTo("orderNO",orderNo).equalTo("categoryId",categoryId).findAll();
    }


    /**
     * Same query as getIncomeItemDetailByOrderNo. Which kind of lines come back depends only on
     * the order number passed.
     */
    public static List<IncomeExpenseDetail> getExpenseItemDetailByOrderNo(Context context,String orderNo)
    {
        Realm realm = Application.realm;
        return realm.where(IncomeExpenseDetail.class).equalTo("orderNO",orderNo).findAll();
    }

    public static List<IncomeExpenseDetail> getExpenseItemDetailByOrderNoAndCategory(Context context,String orderNo,String categoryId)
    {
        Realm realm = Application.realm;
        return realm.where(IncomeExpenseDetail.class).equalTo("orderNO",orderNo).equalTo("categoryId",categoryId).findAll();
    }


    /**
     * Selects headers by sent flag; false returns orders that updateSaleItemHeaderSync has not
     * marked as sent.
     */
    public static List<SalePurchaseHeader> getSalePurchaseItemHeaderBySyncStatus(Context context,boolean status)
    {
        Realm realm = Application.realm;
        return realm.where(SalePurchaseHeader.class).equalTo("sentflg",status).findAll();
    }


    /**
     * Same sent-flag filter for income/expense headers, covering both account types together.
     */
    public static List<IncomeExpenseHeader> getIncomeExpenseItemHeaderBySyncStatus(Context context,boolean status)
    {
        Realm realm = Application.realm;
        return realm.where(IncomeExpenseHeader.class).equalTo("sentflg",status).findAll();
    }

    /**
     * Exact match on bizdte, so bizDate must be written exactly as the stored text. null comes
     * back only when the query throws; no match gives an empty list.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderByDate(Context context, String bizDate)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("bizdte",bizDate).
                    equalTo("accountTypeId","SALE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    /**
     * With typeFilter "date", bizdte must equal filterKey. With any other typeFilter, bizdte only
     * has to contain filterKey, which lets a partial date such as a month fragment match. An empty
     * customerId drops the customer condition. A null typeFilter or customerId throws inside the
     * try, and the method returns null.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderByFilter(Context context, String filterKey, String customerId, String typeFilter)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {

            // The comparison ignores case, so "Date" or "DATE" also selects the exact-date branch.
            if(typeFilter.equalsIgnoreCase("date")){
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(SalePurchaseHeader.class).
                            equalTo("bizdte", filterKey).
                            equalTo("accountTypeId","SALE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(SalePurchaseHeader.class).
                            equalTo("bizdte",filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","SALE").
                            findAll();
                }else{
                    items = null;
                }
            }else{
                if(customerId.equalsIgnoreCase("")) {
                    // contains is a case-sensitive substring test on the stored bizdte text.
                    items = realm.where(SalePurchaseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("accountTypeId","SALE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(SalePurchaseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","SALE").
                            findAll();
                }else{
                    items = null;
                }
            }

        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    /**
     * Purchase counterpart of getSaleItemHeaderByFilter, with the same branches and accountTypeId
     * PURCHASE.
     */
    public static List<SalePurchaseHeader> getPurchaseItemHeaderByFilter(Context context, String filterKey, String customerId, String typeFilter)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {

            if(typeFilter.equalsIgnoreCase("date")){
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(SalePurchaseHeader.class).
                            equalTo("bizdte", filterKey).
                            equalTo("accountTypeId","PURCHASE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(SalePurchaseHeader.class).
                            equalTo("bizdte",filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","PURCHASE").
                            findAll();
                }else{
                    items = null;
                }
            }else{
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(SalePurchaseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("accountTypeId","PURCHASE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(SalePurchaseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","PURCHASE").
                            findAll();
                }else{
                    items = null;
                }
            }

        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    /**
     * All sale headers; null comes back only when the query throws.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderAll(Context context)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("accountTypeId","SALE").findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<SalePurchaseHeader> getPurchaseItemHeaderAll(Context context)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("accountTypeId","PURCHASE").findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    /**
     * Sale headers of one customer, with no date condition.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderByPartner(Context context, String customerId)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("customerId",customerId).
                    equalTo("accountTypeId","SALE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<SalePurchaseHeader> getPurchaseItemHeaderByDate(Context context, String bizDate)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("bizdte",bizDate).
                    equalTo("accountTypeId","PURCHASE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<SalePurchaseHeader> getPurchaseItemHeaderByPartner(Context context, String customerId)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).equalTo("customerId",customerId).
                    equalTo("accountTypeId","PURCHASE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    /**
     * contains is a substring test. Any stored date whose text includes yearMonth matches,
     * including one where that text turns up outside the part meant.
     */
    public static List<SalePurchaseHeader> getSaleItemHeaderByMonth(Context context, String yearMonth)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).contains("bizdte",yearMonth).
                    equalTo("accountTypeId","SALE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<SalePurchaseHeader> getPurchaseItemHeaderByMonth(Context context, String yearMonth)
    {
        Realm realm = Application.realm;
        List<SalePurchaseHeader> items ;
        try {
            items = realm.where(SalePurchaseHeader.class).contains("bizdte",yearMonth).
                    equalTo("accountTypeId","PURCHASE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    /**
     * Income headers share the accountTypeId field with sales, using the INCOME value that
     * getAccountType offers.
     */
    public static List<IncomeExpenseHeader> getIncomeItemHeaderAll(Context context)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","INCOME").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<IncomeExpenseHeader> getIncomeItemHeaderByDate(Context context, String bizDate)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","INCOME").
                    equalTo("bizdte",bizDate).
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<IncomeExpenseHeader> getIncomeItemHeaderByMonth(Context context, String yearMonth)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","INCOME").
                    contains("bizdte",yearMonth).
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    /**
     * Income counterpart of getSaleItemHeaderByFilter, with the same exact-versus-contains rule
     * for the date and the same empty-customer rule.
     */
    public static List<IncomeExpenseHeader> getIncomeItemHeaderByFilter(Context context, String filterKey, String customerId, String typeFilter)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items ;
        try {

            if(typeFilter.equalsIgnoreCase("date")){
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(IncomeExpenseHeader.class).
                            equalTo("bizdte", filterKey).
                            equalTo("accountTypeId","INCOME").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(IncomeExpenseHeader.class).
                            equalTo("bizdte",filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","INCOME").
                            findAll();
                }else{
                    items = null;
                }
            }else{
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(IncomeExpenseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("accountTypeId","INCOME").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(IncomeExpenseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","INCOME").
                            findAll();
                }else{
                    items = null;
                }
            }

        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    /**
     * Expense version of the same filter, selecting accountTypeId EXPENSE.
     */
    public static List<IncomeExpenseHeader> getExpenseItemHeaderByFilter(Context context, String filterKey, String customerId, String typeFilter)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items ;
        try {

            if(typeFilter.equalsIgnoreCase("date")){
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(IncomeExpenseHeader.class).
                            equalTo("bizdte", filterKey).
                            equalTo("accountTypeId","EXPENSE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(IncomeExpenseHeader.class).
                            equalTo("bizdte",filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","EXPENSE").
                            findAll();
                }else{
                    items = null;
                }
            }else{
                if(customerId.equalsIgnoreCase("")) {
                    items = realm.where(IncomeExpenseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("accountTypeId","EXPENSE").
                            findAll();
                }else if(!customerId.equalsIgnoreCase("")){
                    items = realm.where(IncomeExpenseHeader.class).
                            contains("bizdte", filterKey).
                            equalTo("customerId",customerId).
                            equalTo("accountTypeId","EXPENSE").
                            findAll();
                }else{
                    items = null;
                }
            }

        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<IncomeExpenseHeader> getExpenseItemHeaderAll(Context context)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","EXPENSE").
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    /**
     * Every income and expense header, whatever its type.
     */
    public static List<IncomeExpenseHeader> getIncomeExpenseItemHeader(Context context)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    public static List<IncomeExpenseHeader> getExpenseItemHeaderByDate(Context context, String bizDate)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","EXPENSE").
                    equalTo("bizdte",bizDate).
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }

    public static List<IncomeExpenseHeader> getExpenseItemHeaderByMonth(Context context, String yearMonth)
    {
        Realm realm = Application.realm;
        List<IncomeExpenseHeader> items;
        try {
            items = realm.where(IncomeExpenseHeader.class).
                    equalTo("accountTypeId","EXPENSE").
                    contains("bizdte",yearMonth).
                    findAll();
        }catch (Exception ex){
            items = null;
        }
        return items;
    }


    /**
     * Builds the upload for one sale/purchase order. Element 0 is generateHeaderJson over a
     * comma-joined header record. Element 1 is a bracketed list of generateDetailJson results, one
     * per line, voided lines included. If the order has several headers, only the last is used,
     * since each pass replaces objHeaderCollect. The order must have a header: otherwise
     * objHeaderCollect stays null and the toString call throws NullPointerException, which is not
     * caught here.
     */
    public static List<String> pushDataToServer(Context context,String orderNo)
    {
        List<SalePurchaseHeader> header = ObjectRelationMapping.getSaleItemHeaderByOrderNo(context,orderNo);
        List<SalePurchaseDetail> detail = ObjectRelationMapping.getSaleItemDetailByOrderNo(context,orderNo);

        StringBuilder objDetailCollect = new StringBuilder();
        StringBuilder objHeaderCollect = null;
        List<String> dataCollect = new ArrayList<String>();

        for(SalePurchaseHeader h : header){
            objHeaderCollect = new StringBuilder();
            objHeaderCollect.append(h.getOrdno())
                    .append(",")
                    .append(h.getBizdte())
                    .append(",")
                    .append(h.getCustomerId())
                    .append(",")
                    .append(h.getBilldiscperc())
                    .append(",")
                    .append(h.getBilldiscamt())
                    .append(",")
                    .append(h.getCashsaleflg())
                    .append(",")
                    .append(h.getMbid())
                    .append(",")
                    .append(h.getAgent())
                    .append(",")
                    .append(h.isVoidflg())
                    .append(",")
                    .append(h.isSentflg())
                    .append(",")
                    .append(h.getGpslong())
                    .append(",")
                    .append(h.getGpslatt())
                    .append(",")
                    .append(h.getCreatedtetime());
        }

        objDetailCollect.append("[");
        // count starts at 1, so the first element gets no leading comma and every later one is
        // preceded by one; three lines give [a,b,c].
        int count = 1;
        for(SalePurchaseDetail d : detail){
            StringBuilder objTemp = new StringBuilder();
            if(count != 0){
                count = 0;
            }else{
                objDetailCollect.append(",");
            }
            objTemp.append(d.getOrderNO())
                    .append(",")
                    .append(d.getOrderLineNo())
                    .append(",")
                    .append(d.getItemId())
                    .append(",")
                    .append(d.getItemUOM())
                    .append(",")
                    .append(d.getBizdte())
                    .append(",")
                    .append(d.getMbid())
                    .append(",")
                    .append(d.getItemPrice())
                    .append(",")
                    .append(d.getItemQuqantity())
                    .append(",")
                    .append(d.getItemDiscount())
                    .append(",")
                    .append(d.isVoidflg());
            // When JSON generation for a line throws SocketException or NoSuchAlgorithmException,
            // the stack trace is printed, nothing is appended for that line, and the loop goes on
            // with the next one.
            try {
                objDetailCollect.append(GenerateJson.generateDetailJson(objTemp.toString()));
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        objDetailCollect.append("]");

        // If generateHeaderJson throws, dataCollect stays empty: the header add is the first
        // statement here, and the detail add is skipped with it.
        try {
            dataCollect.add(GenerateJson.generateHeaderJson(objHeaderCollect.toString()));
            dataCollect.add(objDetailCollect.toString());
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return dataCollect;
    }


    /**
     * Turns the customers whose customerId is "new" into a bracketed list of
     * generateNewCustomerJson results. Element 0 of the returned list is the literal "header", and
     * element 1 is the array text. Any other exception inside the try leaves the result empty,
     * because both adds come after the loop.
     */
    public static List<String> pushNewCustomer(Context context)
    {
        StringBuilder objDetailCollect = new StringBuilder();
        List<String> dataCollect = new ArrayList<String>();
        List<Customer> customer = ObjectRelationMapping.getNewCustomer(context);

        try{
            objDetailCollect.append("[");
            int count = 1;
            for(Customer d : customer){
                StringBuilder objTemp = new StringBuilder();
                if(count != 0){
                    count = 0;
                }else{
                    objDetailCollect.append(",");
                }
                objTemp.append(d.getAccountNo())
                        .append(",")
                        .append(d.getCustomerName())
                        .append(",")
                        .append(d.getCterm())
                        .append(",")
                        .append(d.getClimit())
                        .append(",")
                        .append(d.getMbcustid())
                        .append(",")
                        .append(d.getMbid())
                        .append(",")
                        .append(d.getCreatedte())
                        .append(",")
                        .append(d.getAgent())
                        .append(",")
                        .append(d.getArea());

                try {
                    objDetailCollect.append(GenerateJson.generateNewCustomerJson(objTemp.toString()));
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
            objDetailCollect.append("]");
            // The literal "header" stands in the slot where pushDataToServer puts header JSON, so
            // all push results have the same two-element layout.
            dataCollect.add("header");
            dataCollect.add(objDetailCollect.toString());
        }catch (Exception ex){

        }

        return dataCollect;
    }


    /**
     * Same two-element layout as pushNewCustomer over every Login row, each record holding mobile
     * id, agent id, longitude, latitude and create date. This method neither deletes nor marks the
     * rows it reads.
     */
    public static List<String> pushLoginInfo(Context context)
    {
        StringBuilder objDetailCollect = new StringBuilder();
        List<String> dataCollect = new ArrayList<String>();
        List<Login> loginInfo = ObjectRelationMapping.getLoginInfo(context);
        try{
            objDetailCollect.append("[");
            int count = 1;
            for(Login d : loginInfo){
                StringBuilder objTemp = new StringBuilder();
                if(count != 0){
                    count = 0;
                }else{
                    objDetailCollect.append(",");
                }
                objTemp.append(d.getMobileId())
                        .append(",")
                        .append(d.getAgentId())
                        .append(",")
                        .append(d.getLonggitute())
                        .append(",")
                        .append(d.getLattitute())
                        .append(",")
                        .append(d.getCreatedate());

                try {
                    objDetailCollect.append(GenerateJson.generateLoginInfoJson(objTemp.toString()));
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
            objDetailCollect.append("]");
            dataCollect.add("header");
            dataCollect.add(objDetailCollect.toString());
        }catch (Exception ex){

        }

        return dataCollect;
    }

    /**
     * Same layout over every NoteBook row, each record holding mobile id, agent id, description
     * and create date.
     */
    public static List<String> pushRoadPlan(Context context)
    {
        StringBuilder objDetailCollect = new StringBuilder();
        List<String> dataCollect = new ArrayList<String>();
        List<NoteBook> roadPlan = ObjectRelationMapping.getNoteBook(context);
        try{
            objDetailCollect.append("[");
            int count = 1;
            for(NoteBook d : roadPlan){
                StringBuilder objTemp = new StringBuilder();
                if(count != 0){
                    count = 0;
                }else{
                    objDetailCollect.append(",");
                }
                objTemp.append(d.getMobileId())
                        .append(",")
                        .append(d.getAgentId())
                        .append(",")
                        .append(d.getDescription())
                        .append(",")
                        .append(d.getCreateDate());

                try {
                    objDetailCollect.append(GenerateJson.generateRoadPlanJson(objTemp.toString()));
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
            objDetailCollect.append("]");
            dataCollect.add("header");
            dataCollect.add(objDetailCollect.toString());
        }catch (Exception ex){

        }

        return dataCollect;
    }

    /**
     * Deletes every object of modelClass from the shared Realm through deleteRealmData.
     */
    public static void clearRealmData(Context context, Class modelClass){
        deleteRealmData(context,Application.realm,modelClass);
    }

    /**
     * executeTransaction begins, runs and commits the block, and cancels the transaction if the
     * block throws, so it must not be called while a write transaction is already open. modelClass
     * is final so the anonymous Transaction can capture it.
     */
    public static void deleteRealmData(Context context,Realm realm, final Class modelClass){

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This realm is the transaction's parameter, the same instance executeTransaction
                // was called on.
                realm.delete(modelClass);
            }
        });
    }

    // Ids are yyyyMMdd and a 4-digit counter: the cut-off is the first id of the day N days ago.
    private static long keepDataCutOffId(int autoDeleteDay){
        java.util.Calendar cutOff = java.util.Calendar.getInstance();
        // With autoDeleteDay 0 the cut-off is the start of today, so everything from earlier days
        // goes. A negative value moves the cut-off into the future.
        cutOff.add(java.util.Calendar.DATE, -autoDeleteDay);
        // Locale.ENGLISH keeps the formatted digits ASCII on any device locale, so Long.valueOf
        // can parse them. If that day prints as the eight digits D, the cut-off is D0000. Any
        // order number D followed by four digits is at least that and is kept, while every number
        // from an earlier day is smaller and is removed.
        return Long.valueOf(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ENGLISH).format(cutOff.getTime())) * 10000;
    }

    /**
     * Deletes headers, then details, whose order number read as a number is below the cut-off,
     * each row in its own transaction. Rows whose order number is not purely numeric throw in
     * Long.valueOf, are caught, and stay.
     */
    public static void deleteRealmDataSalePurchaseByDate(Context context,int autoDeleteDay){
        Realm realm = Application.realm;
        long deleteId = keepDataCutOffId(autoDeleteDay);
        RealmResults<SalePurchaseHeader> header = realm.where(SalePurchaseHeader.class).findAll();
        for(SalePurchaseHeader v : header){
            try {
                // Long.valueOf also throws NumberFormatException on null, which lands in the same
                // catch, so that row is kept.
                long currentId = Long.valueOf(v.getOrdno());
                if (currentId < deleteId) {
                    realm.beginTransaction();
                    v.deleteFromRealm();
                    realm.commitTransaction();
                }
            }catch (Exception ex){}
        }
        RealmResults<SalePurchaseDetail> detail = realm.where(SalePurchaseDetail.class).findAll();
        for(SalePurchaseDetail v : detail){
            try {
                long currentId = Long.valueOf(v.getOrderNO());
                if (currentId < deleteId) {
                    realm.beginTransaction();
                    v.deleteFromRealm();
                    realm.commitTransaction();
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Same pruning for income and expense headers and details, with the same cut-off and the same
     * keep-on-parse-failure rule.
     */
    public static void deleteRealmDataIncomeExpenseByDate(Context context,int autoDeleteDay){
        Realm realm = Application.realm;
        long deleteId = keepDataCutOffId(autoDeleteDay);
        RealmResults<IncomeExpenseHeader> header = realm.where(IncomeExpenseHeader.class).findAll();
        for(IncomeExpenseHeader v : header){
            try {
                long currentId = Long.valueOf(v.getOrdno());
                if (currentId < deleteId) {
                    realm.beginTransaction();
                    v.deleteFromRealm();
                    realm.commitTransaction();
                }
            }catch (Exception ex){}
        }
        RealmResults<IncomeExpenseDetail> detail = realm.where(IncomeExpenseDetail.class).findAll();
        for(IncomeExpenseDetail v : detail){
            try {
                long currentId = Long.valueOf(v.getOrderNO());
                if (currentId < deleteId) {
                    realm.beginTransaction();
                    v.deleteFromRealm();
                    realm.commitTransaction();
                }
            }catch (Exception ex){}
        }
    }

    /**
     * Deletes all objects of every model class, master data included. Afterwards the Agent table
     * is empty, so the next getAgentLogin takes the pull path.
     */
    public static void deleteRealmDataAll(Context context){
        final Realm realm = Application.realm;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        });
    }

    /**
     * Removes only the first detail with this itemId, found by a sub-query on the results of all
     * details. Other rows with that itemId stay, unlike deleteIncomeExpenseItemDetail, which
     * removes all of them and may also drop the header.
     */
    public static void deleteIncomeExpenseRow(Context context,String itemId){
        Realm realm = Application.realm;
        RealmResults<IncomeExpenseDetail> items = realm.where(IncomeExpenseDetail.class).findAll();

        IncomeExpenseDetail obj = items.where().equalTo("itemId", itemId).findFirst();

        if (obj != null) {
            // An already open transaction is joined, not restarted, and the commit below ends it
            // either way, including one opened by a caller.
            if(!realm.isInTransaction()){
                realm.beginTransaction();
            }
            obj.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Deletes one line identified by order number and line number. The header and the stock
     * quantities are left unchanged.
     */
    public static void deleteSalesPurchaseDetailRow(Context context,String orderNo, String orderLineNo){
        Realm realm = Application.realm;

        SalePurchaseDetail detail = realm.where(SalePurchaseDetail.class).equalTo("orderNO", orderNo).equalTo("orderLineNo", orderLineNo).findFirst();

        if (detail != null) {
            if(!realm.isInTransaction()){
                realm.beginTransaction();
            }
            detail.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    /**
     * Deletes the order's header and then each of its detail lines, committing after every
     * deletion. A missing header does not stop the removal of the lines.
     */
    public static void deleteSalesPurchaseHeaderRow(Context context, String orderNo){
        Realm realm = Application.realm;
        SalePurchaseHeader header = realm.where(SalePurchaseHeader.class).equalTo("ordno", orderNo).findFirst();

        if (header != null) {
            if(!realm.isInTransaction()){
                realm.beginTransaction();
            }
            header.deleteFromRealm();
            realm.commitTransaction();
        }

        RealmResults<SalePurchaseDetail> details = realm.where(SalePurchaseDetail.class).equalTo("orderNO", orderNo).findAll();

        for(SalePurchaseDetail detail : details){
            if (details != null) {
                if(!realm.isInTransaction()){
                    realm.beginTransaction();
                }
                detail.deleteFromRealm();
                realm.commitTransaction();
            }
        }

    }

}

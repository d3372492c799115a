/*
 * Holds shared string constants: date patterns, web-service paths that HttpUrlConnection appends
 * to a stored base URL, preference key names, and JSON seed arrays that pullData can import
 * without a network call. Every field is public static and not final, so any code can reassign one
 * at run time, and all readers then see the new value. Paths ending in "=" fit pullData's
 * filterString, whose text after that sign gets URL-encoded. Paths ending in "?" fit pushData,
 * which appends its own header and detail parameters.
 */
package com.dorvevia.application.Utilities;

public class ConstantValue {


    /**
     * SimpleDateFormat-style patterns. A gives a four-digit year, month and day joined by hyphens.
     * B puts the day first and uses an abbreviated month name, whose text depends on the locale. C
     * adds 24-hour time with seconds.
     */
    public static String DATETIME_FORMATA = "yyyy-MM-dd";
    public static String DATETIME_FORMATB = "dd-MMM-yyyy";
    public static String DATETIME_FORMATC = "dd-MMM-yyyy HH:mm:ss";

    /**
     * Each of these ends with a query key and "=", so the caller appends a last-sync value
     * directly after it.
     */
    public static String API_GET_CUSTOMER_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetCustomerByDate?arcustlastsync=";
    public static String API_GET_AGENT_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetAgentByDate?agentlastsync=";
    public static String API_GET_STOCK_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetStockByDate?stocklastsync=";
    public static String API_GET_AREA_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetAreaByDate?arealastsync=";
    public static String API_GET_CATEGORY_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetCategoryByDate?categorylastsync=";
    public static String API_GET_STOCKUOM_BY_DATE = "/UBSAppService/UBSWebService.asmx/GetStockUOMByDate?stockuomlastsync=";
    /**
     * Same form, but the value appended is a stock item id rather than a sync time.
     */
    public static String API_CHECK_QUANTITY = "/UBSAppService/UBSWebService.asmx/GetStockItemBal?itemid=";
    /**
     * Upload paths end in "?" because pushData glues its parameter string straight after the path.
     */
    public static String API_UPLOAD_SALE = "/UBSAppService/UBSWebService.asmx/SaveSalesData?";
    public static String API_UPLOAD_ROADPLAN = "/UBSAppService/UBSWebService.asmx/SaveAgentRoutePlan?";
    public static String API_UPLOAD_LOGIN_INFO = "/UBSAppService/UBSWebService.asmx/SaveMbLogin?";
    public static String API_UPLOAD_CUSTOMER = "/UBSAppService/UBSWebService.asmx/SaveMbArcust?";


    /**
     * A key name, not a URL: getApiUrl looks the base URL up under this name with an empty-string
     * default, and every path above is appended to that stored value.
     */
    public static String API_BASE_URL = "editTextBaseURL";
    /**
     * More key names; CURRENT_LOGIN_AGENT_ID equals the agentid key used in the agent seed below.
     */
    public static String INITIAL_SYNC = "initialsync";
    public static String CURRENT_LOGIN_AGENT_ID = "agentid";
    public static String CURRENT_LOGIN_AGENT_DESP = "agentdesp";




    /**
     * These are seed JSON arrays in the server's shape, for pullData(context, response,
     * modelClass). Keys must match the model field names exactly, ids stay quoted strings so
     * leading zeros such as "00001" survive, and the \/Date(...)\/ values are kept as is.
     */
    public static String API_GET_AGENT_ALL = "" +
            "[\n" +
            "   {\n" +
            "      \"agentid\":\"00001\",\n" +
            "      \"desp\":\"Small Business Agent\",\n" +
            "      \"password\":\"smallbusiness\",\n" +
            "      \"mbid\":\"dorvevia\",\n" +
            "      \"privatekey\":\"MIEI\",\n" +
            "      \"updatedte\":\"\\/Date(1501522200000)\\/\"\n" +
            "   }\n" +
            "]";

    /**
     * Fifteen areas with two-digit string ids from "01" to "15", each with its name under "desp"
     * and the same updatedte value. The customer seed's areaId "08" points into this list, so
     * renumbering here breaks that link in the imported data.
     */
    public static String API_GET_AREA_ALL = "" +
            "[\n" +
            "   {\n" +
            "      \"areaId\":\"01\",\n" +
            "      \"desp\":\"Kachin\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"02\",\n" +
            "      \"desp\":\"Kaya\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"03\",\n" +
            "      \"desp\":\"Kayin\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"04\",\n" +
            "      \"desp\":\"Chin Zomi\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"05\",\n" +
            "      \"desp\":\"Mon\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"06\",\n" +
            "      \"desp\":\"Rakhine\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"07\",\n" +
            "      \"desp\":\"Shan\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"08\",\n" +
            "      \"desp\":\"Yangon\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"09\",\n" +
            "      \"desp\":\"Mandalay\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"10\",\n" +
            "      \"desp\":\"Bago\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"11\",\n" +
            "      \"desp\":\"Magwe\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"12\",\n" +
            "      \"desp\":\"Ayawady\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"13\",\n" +
            "      \"desp\":\"Sagaing\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"14\",\n" +
            "      \"desp\":\"Tanintayi\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"areaId\":\"15\",\n" +
            "      \"desp\":\"Other\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   }\n" +
            "]";

    /**
     * Thirteen categories with ids "00001" to "00013". Each keeps its name under "description"
     * rather than the "desp" key the area seed uses. The stock seed's categoryId "00003" refers to
     * the third entry.
     */
    public static String API_GET_CATEGORY_ALL = "" +
            "[\n" +
            "   {\n" +
            "      \"categoryId\":\"00001\",\n" +
            "      \"description\":\"Accessories\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00002\",\n" +
            "      \"description\":\"Beauty\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00003\",\n" +
            "      \"description\":\"Book and Stationary\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00004\",\n" +
            "      \"description\":\"Education\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00005\",\n" +
            "      \"description\":\"Fashion\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00006\",\n" +
            "      \"description\":\"Health\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00007\",\n" +
            "      \"description\":\"Food and Drink\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00008\",\n" +
            "      \"description\":\"Shoes and Clothing\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00009\",\n" +
            "      \"description\":\"Sport\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00010\",\n" +
            "      \"description\":\"Travel\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00011\",\n" +
            "      \"description\":\"Other\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00012\",\n" +
            "      \"description\":\"To-Receive\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   },\n" +
            "   {\n" +
            "      \"categoryId\":\"00013\",\n" +
            "      \"description\":\"To-Pay\",\n" +
            "      \"updatedte\":\"\\/Date(1501695000000)\\/\"\n" +
            "   }\n" +
            "]";

    /**
     * One stock item whose categoryId "00003" links it into the category list. quantity,
     * minimumQuantity and uomrate are quoted strings, while sellingPrice and buyingPrice are bare
     * JSON numbers; with base unit Dozen, 12000 minus 10000 leaves 2000 per dozen between the two
     * prices.
     */
    public static String API_GET_STOCK_ALL = "[\n" +
            "   {\n" +
            "      \"itemId\":\"00001\",\n" +
            "      \"parentId\":\"root\",\n" +
            "      \"barcodeNumber\":\"00001\",\n" +
            "      \"description\":\"Sample Stock\",\n" +
            "      \"categoryId\":\"00003\",\n" +
            "      \"quantity\":\"12\",\n" +
            "      \"minimumQuantity\":\"1\",\n" +
            "      \"baseUnit\":\"Dozen\",\n" +
            "      \"uomrate\":\"1\",\n" +
            "      \"sellingPrice\":12000.0000,\n" +
            "      \"buyingPrice\":10000.0000,\n" +
            "      \"updatedte\":\"\\/Date(1335172327000)\\/\"\n" +
            "   }\n" +
            "]";

    /**
     * One unit row for item "00001", unit code PCS at uomrate "12.0000" against the stock's base
     * unit Dozen; its SellingPrice of 1000 times 12 gives the stock seed's 12000. LineNo and
     * SellingPrice start with capitals, unlike the other keys, and must still match the model
     * field names exactly.
     */
    public static String API_GET_STOCKUOM_ALL = "[\n" +
            "   {\n" +
            "      \"uomId\":\"0001\",\n" +
            "      \"itemId\":\"00001\",\n" +
            "      \"LineNo\":1,\n" +
            "      \"uomcde\":\"PCS\",\n" +
            "      \"uomrate\":\"12.0000\",\n" +
            "      \"quantity\":\"12\",\n" +
            "      \"minimumQuantity\":\"1\",\n" +
            "      \"SellingPrice\":1000.0000,\n" +
            "      \"updatedte\":\"\\/Date(1483205400000)\\/\"\n" +
            "   }\n" +
            "]";

    /**
     * One customer, with customerId and accno both "3000/001", tied to area "08" and agent "00001"
     * from the seeds above. Its timestamp key is "revdtetime", not the "updatedte" used by the
     * other seeds. cterm and climit are numbers, and atvstatus and system are JSON booleans.
     */
    public static String API_GET_CUSTOMER_ALL = "[\n" +
            "   {\n" +
            "      \"customerId\":\"3000/001\",\n" +
            "      \"accno\":\"3000/001\",\n" +
            "      \"customerName\":\"Regular Customer\",\n" +
            "      \"accdesp\":\"\",\n" +
            "      \"mmdesp\":\"-\",\n" +
            "      \"areaId\":\"08\",\n" +
            "      \"agentId\":\"00001\",\n" +
            "      \"acctyp\":\"A\",\n" +
            "      \"subacctyp\":\"CA\",\n" +
            "      \"grpaccno\":\"\",\n" +
            "      \"parentaccno\":\"\",\n" +
            "      \"address\":\" \",\n" +
            "      \"email\":\" \",\n" +
            "      \"website\":\" \",\n" +
            "      \"contactno\":\" \",\n" +
            "      \"contactnme\":\" \",\n" +
            "      \"faxno\":\" \",\n" +
            "      \"cterm\":0,\n" +
            "      \"climit\":0.0000,\n" +
            "      \"remark\":\" \",\n" +
            "      \"atvstatus\":true,\n" +
            "      \"arsettleby\":\"L\",\n" +
            "      \"system\":true,\n" +
            "      \"outletid\":\"FNB\",\n" +
            "      \"usercde\":\"admin\",\n" +
            "      \"revdtetime\":\"\\/Date(1501522200000)\\/\"\n" +
            "   }\n" +
            "]";
}

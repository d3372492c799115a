/*
 * Tests the app's data code directly, without going through its screens. The tests check that
 * seeded Realm data can be read back from the database file, that the road plan JSON is built from
 * comma-joined text, that saving an income header twice updates the stored row, and that the
 * auto-complete adapter changes its rows only when its filter publishes them. Each Realm check
 * works through the static Application.realm, which the earlier getAuthentication call or
 * Application construction in the same test has set up.
 */
package com.dorvevia.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Filter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import com.dorvevia.application.adapter.AutoCompleteAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.controller.GenerateJson;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void seededDataSurvivesANewRealmOnTheSameFile() throws Exception {
        // Seeds the login data into Application.realm, whose file is then copied.
        Application.getAuthentication(context, "username,password");
        // A new Realm reads the store from its file only: open a copy of the file under another name.
        File copy = new File(context.getFilesDir(), "restart.realm");
        Files.copy(new File(Application.realm.getPath()).toPath(), copy.toPath());
        // With the copy as the default configuration, getDefaultInstance opens restart.realm and
        // not the file that is already open.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("restart.realm").build());
        Realm reopened = Realm.getDefaultInstance();
        // A one-space address checks that whitespace-only text also comes through the file
        // unchanged.
        assertEquals("smallbusiness", reopened.where(Agent.class).findFirst().getPassword());
        assertEquals(" ", reopened.where(Customer.class).findFirst().getAddress());
    }

    @Test
    public void uploadJsonKeepsTypedTextWithDollarQuoteBackslashAndComma() throws Exception {
        // The Java literal gives the text Pay $5, "cash" at C:\shop with a single backslash; the
        // dollar sign, quote and backslash each carry meaning in regex replacement strings or in
        // JSON, and the comma is also the field separator.
        String note = "Pay $5, \"cash\" at C:\\shop";
        // The note's own comma splits the input into five comma-separated pieces, yet the whole
        // note must come back as description and T1 as createdtetime, so only the first two and
        // the last pieces may be treated as fields.
        JSONObject plan = new JSONObject(GenerateJson.generateRoadPlanJson("M1,A7," + note + ",T1"));
        assertEquals(note, plan.getString("description"));
        assertEquals("T1", plan.getString("createdtetime"));
    }

    @Test
    public void savingAnExistingIncomeHeaderAgainUpdatesIt() {
        // Constructing Application sets up the state that the save and the Application.realm
        // queries below use.
        new Application(context);
        IncomeExpenseHeader header = new IncomeExpenseHeader();
        header.setOrdno("202401010001");
        header.setBizdte("01-Jan-2024");
        ObjectRelationMapping.saveOrUpdateIncomeItemHeader(context, header);
        header.setBizdte("02-Jan-2024");
        // The same object with the same order number is saved a second time with a new business
        // date.
        ObjectRelationMapping.saveOrUpdateIncomeItemHeader(context, header);
        assertEquals("02-Jan-2024", Application.realm.where(IncomeExpenseHeader.class).findFirst().getBizdte());
        // Exactly one row shows the second save replaced the first rather than adding a second
        // header.
        assertEquals(1, Application.realm.where(IncomeExpenseHeader.class).findAll().size());
    }

    @Test
    public void autoCompleteRowsChangeOnlyWhenTheFilterPublishesThem() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String desc : new String[]{"Apple", "Banana"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("ID", desc);
            row.put("Desc", desc);
            rows.add(row);
        }
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(context, R.layout.spinner_item, rows,
                new String[]{"Desc"}, new int[]{R.id.customSpinnerItemTextView});
        Filter filter = adapter.getFilter();
        // The step the filter's worker thread runs: the list view reads the rows until publishResults tells it of new ones.
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "A"));
        assertEquals("the rows the list view was told of", 2, adapter.getCount());
        filter.filter("A");
        // Of Apple and Banana, only one row is left after filtering on A.
        assertEquals(1, adapter.getCount());
    }
}

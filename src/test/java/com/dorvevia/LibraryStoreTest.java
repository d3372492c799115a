/*
 * Exercises the library's SQLite layer, its background service and the app's autocomplete adapter
 * under Robolectric. CallMethod.setDataToSQLite fills a word table from a JSON document, and the
 * test reads it back through ObjectRelationalMapping's select, like, class and delete queries. An
 * image table is filled with entities and read back by id, status and limit. Table names come from
 * the LaigelhmaZung arrays, and each store test first sets the static Config.listA to the table
 * list.
 */
package com.dorvevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import com.dorvevia.app.DorveviaService;
import com.dorvevia.application.adapter.AutoCompleteAdapter;
import com.dorvevia.database.CallMethod;
import com.dorvevia.database.Entity_Image;
import com.dorvevia.database.Entity_Laimal;
import com.dorvevia.database.LaigelhmaZung;
import com.dorvevia.database.ObjectRelationalMapping;
import com.dorvevia.utilities.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The library's SQLite word and image store (G11), its service and the app's AutoCompleteAdapter (G12). */
@RunWith(RobolectricTestRunner.class)
public class LibraryStoreTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wordTablesAreFilledFromJsonAndQueried() {
        // This static list is set here rather than relying on what an earlier test left in it.
        Config.listA = new ArrayList<>(Arrays.asList(LaigelhmaZung.LangArray_Table_List));
        // Index 1 of the word-table list names the table used throughout as zomi.
        String zomi = LaigelhmaZung.LangArray_Table_List[1];
        // The text is entity-encoded, so the reads below show that the import stores the decoded
        // form, "&" and "<mat>".
        String mat = "{\"ID\":\"1\",\"Index\":\"1\",\"Class\":\"noun\",\"Thulu\":\"a &amp; b\",\"Laimal\":\"mat\","
                + "\"Hilhcian\":\"&lt;mat&gt;\"}";
        String json = "{\"words\":[" + mat + ","
                + "{\"ID\":\"2\",\"Index\":\"2\",\"Class\":\"verb\",\"Thulu\":\"t\",\"Laimal\":\"Map\",\"Hilhcian\":\"h\"},"
                + "{\"ID\":\"3\",\"Index\":\"3\",\"Class\":\"noun\",\"Thulu\":\"t\",\"Laimal\":\"cat\",\"Hilhcian\":\"h\"}]}";
        // Imports the array found under the key words. True means all three rows were stored.
        assertTrue(CallMethod.setDataToSQLite(activity, "words", json, zomi));
        // An empty filter selects every row.
        assertEquals(3, ObjectRelationalMapping.selectList(activity, "", zomi).size());

        Entity_Laimal first = ObjectRelationalMapping.selectByID(activity, "1", zomi).get(0);
        assertEquals("noun", first.get_class());
        assertEquals("a & b", first.get_thulu());
        assertEquals("<mat>", first.get_hilhcian());

        // The pattern matches both mat and Map but not cat, so the match ignores case.
        List<Entity_Laimal> like = ObjectRelationalMapping.selectByLike(activity, "ma", zomi);
        assertEquals(Arrays.asList("mat", "Map"), Arrays.asList(like.get(0).get_laimal(), like.get(1).get_laimal()));
        assertNull("only _id and _laimal are selected", like.get(0).get_class());
        // Ids 1 and 3 are nouns, so the verb Map is left out.
        assertEquals(2, ObjectRelationalMapping.selectListByClass(activity, "noun", zomi).size());
        // Of the two nouns only cat contains "c" in _laimal, so a single row with id 3 is
        // expected.
        List<Entity_Laimal> nounsC = ObjectRelationalMapping.selectListByClassWhereColumnLike(activity, "noun",
                "_laimal", "c", zomi);
        assertEquals("3", nounsC.get(0).get_id());

        assertTrue("a second import replaces the table",
                CallMethod.setDataToSQLite(activity, "words", "{\"words\":[" + mat + "]}", zomi));
        assertEquals(1, ObjectRelationalMapping.selectList(activity, "", zomi).size());
        // An empty id deletes all rows, as the count of 0 that follows shows.
        ObjectRelationalMapping.deleteRow(activity, "", zomi);
        assertEquals(0, ObjectRelationalMapping.selectList(activity, "", zomi).size());
        assertTrue("a missing field refuses the import", !CallMethod.setDataToSQLite(activity, "words",
                "{\"words\":[{\"ID\":\"9\"}]}", zomi));
    }

    @Test
    public void imageTableStoresBytesAndStatus() {
        Config.listA = new ArrayList<>(Arrays.asList(LaigelhmaZung.LangArray_Table_List));
        String ads = LaigelhmaZung.LangArray_ImageTable_list[0];
        List<Entity_Image> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Entity_Image image = new Entity_Image();
            image.set_id("ad" + i);
            image.set_imagelink("http://127.0.0.1/ad" + i + ".png");
            // The first byte is the image's number, so each row's blob can be told apart on
            // read-back. The 0xFF byte checks that a value above 127 survives the round trip.
            image.set_image(new byte[] {(byte) i, 7, (byte) 0xFF});
            image.set_status("FALSE");
            images.add(image);
        }
        ObjectRelationalMapping.insertEntity_Image(activity, images, ads);

        Entity_Image second = ObjectRelationalMapping.selectByID_Image(activity, "ad2", ads).get(0);
        assertArrayEquals(new byte[] {2, 7, (byte) 0xFF}, second.get_image());
        assertEquals("http://127.0.0.1/ad2.png", second.get_imagelink());

        // Marks only ad2 as TRUE.
        ObjectRelationalMapping.updateRow_Image(activity, "TRUE", "ad2", ads);
        List<Entity_Image> shown = ObjectRelationalMapping.selectList_ID_Image(activity, "TRUE", ads);
        assertEquals(1, shown.size());
        assertEquals("ad2", shown.get(0).get_id());
        // The query by status returns ids but leaves the blob out.
        assertNull(shown.get(0).get_image());
        // ad1 and ad3 still have FALSE, so a limit of 5 yields 2 rows and a limit of 1 trims to 1.
        assertEquals(2, ObjectRelationalMapping.selectLimit_Image(activity, "FALSE", 5, ads).size());
        assertEquals(1, ObjectRelationalMapping.selectLimit_Image(activity, "FALSE", 1, ads).size());
        // An empty id updates every row and puts ad2 back to FALSE, so the limit of -1 below
        // returns all three.
        ObjectRelationalMapping.updateRow_Image(activity, "FALSE", "", ads);
        assertEquals(3, ObjectRelationalMapping.selectLimit_Image(activity, "FALSE", -1, ads).size());
    }

    @Test
    public void serviceStartsWithoutBindingAndAutoCompleteFiltersByNameOrId() throws Exception {
        // Creates the service and delivers one start with flags 0 and start id 1.
        ServiceController<DorveviaService> service = Robolectric.buildService(DorveviaService.class).create()
                .startCommand(0, 1);
        // A null binder means the service can only be started, not bound.
        assertNull(service.get().onBind(new Intent(activity, DorveviaService.class)));
        service.destroy();

        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        String[][] items = {{"C01", "Coffee"}, {"T02", "Tea"}, {"C03", "Cocoa"}, {"M04", "Milk"}};
        for (String[] item : items) {
            HashMap<String, String> row = new HashMap<>();
            row.put("ID", item[0]);
            row.put("Desc", item[1]);
            rows.add(row);
        }
        // Shows each row's Desc value in the spinner item's text view, and getItem returns that
        // description.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(activity, com.dorvevia.application.R.layout.spinner_item,
                rows, new String[] {"Desc"}, new int[] {com.dorvevia.application.R.id.customSpinnerItemTextView});
        AutoCompleteTextView field = new AutoCompleteTextView(activity);
        activity.setContentView(field);
        // A threshold of 1 starts filtering after a single character.
        field.setThreshold(1);
        field.setAdapter(adapter);
        assertEquals(4, adapter.getCount());

        // Filtering runs off the main thread and publishes its results through the main looper, so
        // the count is polled. "Co" keeps Coffee and Cocoa and drops Tea and Milk.
        field.setText("Co");
        LibraryDialogsTest.waitFor(() -> adapter.getCount() == 2);
        assertEquals(Arrays.asList("Coffee", "Cocoa"), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
        // M04 matches no description, only Milk's id, so rows are filtered by id as well.
        field.setText("M04");
        LibraryDialogsTest.waitFor(() -> adapter.getCount() == 1);
        assertEquals("Milk", adapter.getItem(0));
        // Runs anything the last filter left posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.dorvevia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Area;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.model.StockUOM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunSeedsMasterDataFromConstantValue() {
        assertFalse(Application.getAuthentication(context, "username,password"));
        Realm realm = Application.realm;
        assertEquals("smallbusiness", realm.where(Agent.class).findFirst().getPassword());
        assertTrue(realm.where(Category.class).findAll().size() > 0);
        assertTrue(realm.where(Area.class).findAll().size() > 0);
        assertTrue(realm.where(Stock.class).findAll().size() > 0);
        assertTrue(realm.where(StockUOM.class).findAll().size() > 0);
        Customer customer = realm.where(Customer.class).findFirst();
        assertEquals("Regular Customer", customer.getCustomerName());
        assertEquals(" ", customer.getAddress());
    }

    @Test
    public void seedPasswordLogsInAndAWrongOneStoresNothing() {
        Application.getAuthentication(context, "username,password");
        assertFalse(Application.getAuthentication(context, "username,wrong"));
        assertNull(Application.realm.where(Login.class).findFirst());
        assertEquals("", Utilities.getSharedPreferences(context, ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));

        assertTrue(Application.getAuthentication(context, "username,smallbusiness"));
        assertEquals("00001", Utilities.getSharedPreferences(context, ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
        assertEquals("00001", Application.realm.where(Login.class).findFirst().getAgentId());
    }

    @Test
    public void seededDataSurvivesANewRealmOnTheSameFile() throws Exception {
        Application.getAuthentication(context, "username,password");
        // A new Realm reads the store from its file only: open a copy of the file under another name.
        File copy = new File(context.getFilesDir(), "restart.realm");
        Files.copy(new File(Application.realm.getPath()).toPath(), copy.toPath());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("restart.realm").build());
        Realm reopened = Realm.getDefaultInstance();
        assertEquals("smallbusiness", reopened.where(Agent.class).findFirst().getPassword());
        assertEquals(" ", reopened.where(Customer.class).findFirst().getAddress());
    }
}

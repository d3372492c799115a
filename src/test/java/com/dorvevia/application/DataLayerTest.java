package com.dorvevia.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Customer;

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

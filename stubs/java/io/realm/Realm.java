/*
 * Stand-in for Realm's io.realm.Realm. Realm's library is served, but its native code runs only on
 * Android, not on the JVM. This stand-in keeps the members the app calls and does the work itself:
 * - the rows of each model class (a RealmObject subclass) are the model instances themselves, kept in
 *   memory in insertion order, so setters on an object a query returned change the stored row;
 * - every commit writes all rows as JSON ({"<class name>": [{"<field>": value, ...}, ...], ...}) to the
 *   file the configuration names (default.realm in the app's files dir), so the data survives a
 *   restart and a backup can copy the file (getPath()); a Realm is read back from that file when it is
 *   opened, and again whenever the file was changed from outside (a restore copied over it);
 * - fields are the model's declared fields (not static, not transient), found by reflection; the
 *   @PrimaryKey field is the key; queries name fields exactly as declared.
 * One Realm is kept per file: getDefaultInstance() always gives the same one for the same file.
 */
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.realm.annotations.PrimaryKey;

public class Realm {

    static final String DEFAULT_REALM_NAME = "default.realm";

    public interface Transaction {
        void execute(Realm realm);
    }

    private static File applicationFilesDir;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> instances = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();

    private final RealmConfiguration configuration;
    // Rows of the classes used so far, by class name.
    private final Map<String, List<RealmObject>> tables = new LinkedHashMap<>();
    // The file's rows, read into tables when a class is first used.
    private JSONObject stored = new JSONObject();
    // The file's text as last read or written.
    private String storedText;
    private boolean inTransaction;
    // The state at beginTransaction, put back when a transaction is cancelled.
    private Map<String, List<RealmObject>> tablesAtBegin;
    private Map<RealmObject, Object[]> valuesAtBegin;
    private JSONObject storedAtBegin;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * As in Realm, only the first call counts: it takes the app's files dir and makes the default
     * configuration (default.realm there). A context with another files dir (a new app inside the
     * same JVM, such as the next Robolectric test) starts over with that dir.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File filesDir = appContext.getFilesDir();
        if (applicationFilesDir == null || !applicationFilesDir.equals(filesDir)) {
            applicationFilesDir = filesDir;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized File getApplicationFilesDir() {
        if (applicationFilesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return applicationFilesDir;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    private static Realm getInstance(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration);
            instances.put(configuration.getPath(), realm);
        }
        realm.readFile();
        return realm;
    }

    // The file this Realm is kept in.
    public String getPath() {
        return configuration.getPath();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        tablesAtBegin = new HashMap<>();
        valuesAtBegin = new IdentityHashMap<>();
        for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
            tablesAtBegin.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject row : table.getValue()) {
                valuesAtBegin.put(row, values(row));
            }
        }
        storedAtBegin = stored;
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        endTransaction();
        writeFile();
    }

    // Puts back the rows and their values as they were at beginTransaction.
    private void cancelTransaction() {
        checkInTransaction();
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                if (!valuesAtBegin.containsKey(row)) {
                    row.removed = true;
                }
            }
        }
        tables.clear();
        tables.putAll(tablesAtBegin);
        for (Map.Entry<RealmObject, Object[]> row : valuesAtBegin.entrySet()) {
            setValues(row.getKey(), row.getValue());
            row.getKey().removed = false;
        }
        stored = storedAtBegin;
        endTransaction();
    }

    private void endTransaction() {
        inTransaction = false;
        tablesAtBegin = null;
        valuesAtBegin = null;
        storedAtBegin = null;
    }

    // Runs the transaction and commits it; when it throws, the transaction is cancelled and the
    // exception passed on.
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // Stores a copy of the object. An object that already is a row of this Realm is left as it is.
    public void insert(RealmModel object) {
        checkInTransaction();
        RealmObject source = toCopy(object);
        if (source == null) {
            return;
        }
        Field key = primaryKey(source.getClass());
        if (key != null && find(source.getClass(), key, get(key, source)) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(key, source));
        }
        add(copy(source));
    }

    // As insert; a row with the same primary key takes all the object's values instead.
    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        RealmObject source = toCopy(object);
        if (source == null) {
            return;
        }
        Field key = primaryKey(source.getClass());
        RealmObject row = key == null ? null : find(source.getClass(), key, get(key, source));
        if (row == null) {
            add(copy(source));
        } else {
            setValues(row, values(source));
        }
    }

    // An unmanaged copy of a row: changing it changes nothing stored.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        RealmObject row = (RealmObject) realmObject;
        if (row.owner != this || row.removed) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) copy(row);
    }

    // Adds a new row with the class's default values and gives it back.
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        if (primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        RealmObject row = newObject(clazz);
        add(row);
        return clazz.cast(row);
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        if (clazz == null || json == null || json.length() == 0) {
            return;
        }
        JSONArray array;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not create JSON array from string", e);
        }
        createOrUpdateAllFromJson(clazz, array);
    }

    /**
     * Each JSON object is a row; its keys are the model's field names (other keys are ignored).
     * With a primary key, the row with the object's key gets the values present in the object (a
     * new row, with defaults for the rest, when there is none); without one, each object is a new row.
     */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        if (clazz == null || json == null) {
            return;
        }
        checkInTransaction();
        Field key = primaryKey(clazz);
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);
                RealmObject row = null;
                if (key != null) {
                    if (!object.has(key.getName())) {
                        throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + key.getName() + "'.");
                    }
                    row = find(clazz, key, readValue(object, key));
                }
                if (row == null) {
                    row = newObject(clazz);
                    add(row);
                }
                for (Field field : fields(clazz)) {
                    if (object.has(field.getName())) {
                        set(field, row, readValue(object, field));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not map JSON", e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        List<RealmObject> rows = table(clazz);
        for (RealmObject row : rows) {
            row.removed = true;
        }
        rows.clear();
    }

    public void deleteAll() {
        checkInTransaction();
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.removed = true;
            }
            rows.clear();
        }
        stored = new JSONObject();
    }

    void remove(RealmObject object) {
        checkInTransaction();
        for (Iterator<RealmObject> rows = table(object.getClass()).iterator(); rows.hasNext(); ) {
            if (rows.next() == object) {
                rows.remove();
                break;
            }
        }
        object.removed = true;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // The rows of a model class, read from the file the first time the class is used.
    List<RealmObject> table(Class<?> clazz) {
        String name = clazz.getName();
        List<RealmObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            JSONArray array = stored.optJSONArray(name);
            if (array != null) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        RealmObject row = newObject(clazz);
                        for (Field field : fields(clazz)) {
                            if (object.has(field.getName())) {
                                set(field, row, readValue(object, field));
                            }
                        }
                        row.owner = this;
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException("Could not read " + name + " from " + getPath(), e);
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    // Reads the file when it is new to this Realm or was changed from outside; a missing file is
    // made empty. Rows read before are no longer valid afterwards.
    private void readFile() {
        if (inTransaction) {
            return;
        }
        File file = new File(getPath());
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.equals(storedText)) {
                return;
            }
            JSONObject json = new JSONObject(text);
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    row.removed = true;
                }
            }
            tables.clear();
            stored = json;
            storedText = text;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not open the Realm file " + getPath(), e);
        }
    }

    private void writeFile() {
        try {
            JSONObject json = new JSONObject();
            for (Iterator<String> names = stored.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!tables.containsKey(name)) {
                    json.put(name, stored.get(name));
                }
            }
            for (Map.Entry<String, List<RealmObject>> table : tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject row : table.getValue()) {
                    JSONObject object = new JSONObject();
                    for (Field field : fields(row.getClass())) {
                        Object value = get(field, row);
                        if (value == null) {
                            object.put(field.getName(), JSONObject.NULL);
                        } else if (value instanceof Float || value instanceof Double) {
                            // As text, so that every value (NaN too) reads back exactly.
                            object.put(field.getName(), value.toString());
                        } else {
                            object.put(field.getName(), value);
                        }
                    }
                    rows.put(object);
                }
                json.put(table.getKey(), rows);
            }
            String text = json.toString();
            Files.write(new File(getPath()).toPath(), text.getBytes(StandardCharsets.UTF_8));
            storedText = text;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not write the Realm file " + getPath(), e);
        }
    }

    // The object to store a copy of, or null when it already is a row of this Realm.
    private RealmObject toCopy(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException(object.getClass().getName() + " does not extend RealmObject.");
        }
        RealmObject realmObject = (RealmObject) object;
        if (realmObject.owner == this) {
            if (realmObject.removed) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            return null;
        }
        return realmObject;
    }

    private void add(RealmObject row) {
        table(row.getClass()).add(row);
        row.owner = this;
        row.removed = false;
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject row : table(clazz)) {
            if (Objects.equals(get(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    private static RealmObject copy(RealmObject source) {
        RealmObject copy = newObject(source.getClass());
        setValues(copy, values(source));
        return copy;
    }

    private static RealmObject newObject(Class<?> clazz) {
        if (!RealmObject.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(clazz.getName() + " is not part of the schema for this Realm.");
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    // The stored fields of a model class: declared, not static, not transient; superclass fields first.
    static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = fieldsByClass.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                List<Field> declared = new ArrayList<>();
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    declared.add(field);
                }
                fields.addAll(0, declared);
            }
            fieldsByClass.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(fields.get(i), object);
        }
        return values;
    }

    private static void setValues(RealmObject object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        for (int i = 0; i < values.length; i++) {
            set(fields.get(i), object, values[i]);
        }
    }

    // A field's value from a JSON object, read as Realm's JSON import reads it (org.json turns any
    // value into text for a String field, and reads numbers and booleans from text).
    private static Object readValue(JSONObject json, Field field) throws JSONException {
        String name = field.getName();
        Class<?> type = field.getType();
        if (json.isNull(name)) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
            }
            return null;
        }
        if (type == String.class) {
            return json.getString(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.getBoolean(name);
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(name);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(name);
        } else if (type == short.class || type == Short.class) {
            return (short) json.getInt(name);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) json.getInt(name);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(json.getString(name));
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(json.getString(name));
        }
        throw new IllegalArgumentException("Field '" + name + "' of type " + type.getName() + " cannot be stored.");
    }
}

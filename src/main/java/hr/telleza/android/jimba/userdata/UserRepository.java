/*
 * Keeps user profiles (username, image path, token id, lock flag) in the SQLite table users and
 * turns rows into ProfileImage objects. open() must come before any other call, since it creates
 * the helper and the writable database that every query and write uses; close() releases both.
 * DbHelper creates the table the first time the database file is opened.
 */
package hr.telleza.android.jimba.userdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {
    private Context context;
    private DbHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The order matches the ProfileImage constructor, which getAllUsers fills by column index 0 to
     * 4.
     */
    private static final String[] columns = {"_id", "username", "img", "tokenId", "isLocked"};

    public UserRepository(Context context) {
        this.context = context;
    }

    //OPEN DATABASE
    public UserRepository open() {
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    // CLOSE DATABASE
    public void close() {
        database.close();
        dbHelper.close();
    }

    // INSERT User VALUES
    public void insertUser(String username, String picturePath, String tokenId) {

        ContentValues values = new ContentValues();

        values.put("username", username);
        values.put("img", picturePath);
        values.put("tokenId", tokenId);
        // New users start unlocked, and reads turn the stored integer back into a boolean with >
        // 0, e.g. 1 gives true.
        values.put("isLocked", 0);

        database.insert("users", null, values);
    }

    public void deleteUser(int id) {
        database.delete("users", "_id = " + id, null);
    }

    //GET USER
    public ProfileImage getUser(int id) {

        // Null columns select all of them in table order, which the index reads below rely on. The
        // method returns null when no row has this id.
        Cursor cursor = database.query("users", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        ProfileImage user = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            user = new ProfileImage(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) > 0);
        }
        cursor.close();
        return user;
    }

    //GET ALL USERS
    public List<ProfileImage> getAllUsers() {

        Cursor cursor = database.query("users", columns, null, null, null, null, null);

        ProfileImage profileImage;

        // Stays null for an empty table; getAll replaces that with an empty list.
        List<ProfileImage> profileImages = null;

        if (cursor.getCount() > 0) {

            profileImages = new ArrayList<>(cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row once, starting
            // from the first.
            while (cursor.moveToNext()) {
                profileImage = new ProfileImage(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) > 0);
                profileImages.add(profileImage);
            }

        }
        cursor.close();

        return profileImages;
    }

    /** Every stored user; an empty list, not null, when there is none. */
    public List<ProfileImage> getAll() {
        List<ProfileImage> users = getAllUsers();
        return users != null ? users : new ArrayList<>();
    }

    public List<ProfileImage> getUsers() {
        return getAll();
    }

    //UPDATE IMAGE
    public void updateImage(int id, String picturePath) {

        ContentValues values = new ContentValues();
        values.put("img", picturePath);

        database.update("users", values, "_id=?", new String[]{String.valueOf(id)});
    }

    //UPDATE USERNAME
    public void updateUsername(int id, String username) {
        ContentValues values = new ContentValues();
        values.put("username", username);

        database.update("users", values, "_id=?", new String[]{String.valueOf(id)});
    }

    public class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            // Opens jimbaDb.db at schema version 1; onCreate runs only when that file has no
            // database yet.
            super(context, "jimbaDb.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, img TEXT, tokenId TEXT, isLocked INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}

/*
 * Owns the app's single SQLite file and exposes it through Cupboard. The static block registers
 * Connection before any compartment is used. getCupboard creates the helper on its first call and
 * returns a compartment over the writable database. Table creation and upgrades are left to
 * Cupboard for the registered entities.
 */
package at.markushi.pixl.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.markushi.pixl.lib.data.Connection;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    static {
        CupboardFactory.cupboard().register(Connection.class);
    }

    private DatabaseHelper(final Context context) {
        // Schema version 1; raising it makes onUpgrade run upgradeTables.
        super(context, "data.sqlite3", null, 1);
    }

    public static DatabaseCompartment getCupboard(Context context) {
        Cupboard cupboard = CupboardFactory.cupboard();
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return cupboard.withDatabase(instance.getWritableDatabase());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }
}

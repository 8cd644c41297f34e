package at.markushi.pixl.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import at.markushi.pixl.lib.data.Connection;

import nl.qbusict.cupboard.b_2;
import nl.qbusict.cupboard.c;
import nl.qbusict.cupboard.d;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    static {
        // Registers Connection before any helper or cupboard is created.
        c.a().c.add(Connection.class);
    }

    private DatabaseHelper(final Context context) {
        // Version 1. onUpgrade runs only if this number is raised.
        super(context, "data.sqlite3", null, 1);
    }

    /**
     * Creates the helper once. Later calls reuse it, whatever context they pass.
     */
    public static d getCupboard(Context context) {
        b_2 cupboard = c.a();
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return cupboard.a(instance.getWritableDatabase());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        c.a().a(db).a();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        c.a().a(db).b();
    }
}

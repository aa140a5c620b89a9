/*
 * Lazily creates one AppController that prepares the places database and owns the app-wide
 * DataController, which is read through getDataController.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;

import java.io.IOException;

import lt.ixsadex.orai.database.LocationsDatabaseHelper;

/** Singleton holding the shared DataController */
public class AppController {
    private static AppController appController;
    private static Context context;
    private static DataController dataController;

    /**
     * The constructor reads the static context, so it only runs from getInstance after that field
     * has been set. If the database copy fails, the error is printed and the DataController is
     * still created.
     */
    private AppController() {
        // Copies the places database out of the assets once, before anything reads it.
        try {
            new LocationsDatabaseHelper(context).initialize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dataController = new DataController(context);
    }

    public static AppController getInstance(Context c) {
        // Each call replaces the stored context, but only the first call constructs the instance,
        // so the DataController keeps the first context it was given.
        context = c;

        if (appController == null) {
            appController = new AppController();
        }

        return appController;
    }

    public DataController getDataController() {
        return dataController;
    }
}

package rss.reader.core;

/**
 * State of one run of the app, made by the application and handed to the database callback.
 * It records whether this run created the database.
 */
public class SessionStore {
    public boolean databaseCreated;
}

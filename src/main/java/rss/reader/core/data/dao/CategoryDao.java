/*
 * Reads and rewrites the shortcut names in the categories table, grouped by type. replace deletes
 * a type's rows and inserts the new list inside one transaction.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import rss.reader.core.data.model.Category;

import java.util.List;

@Dao
public abstract class CategoryDao {
    /**
     * Names come back sorted alphabetically, not in the order they were saved.
     */
    @Query("SELECT name FROM categories WHERE type = :type ORDER BY name")
    public abstract List<String> getNames(int type);

    @Query("DELETE FROM categories WHERE type = :type")
    public abstract void deleteByType(int type);

    @Insert
    public abstract void insertAll(List<Category> categories);

    /** Replaces the shortcut names of one type. */
    @Transaction
    public void replace(int type, List<String> names) {
        // Deleting first means names never pile up across calls; an empty names list just clears
        // the type.
        deleteByType(type);
        List<Category> rows = new java.util.ArrayList<>();
        for (String name : names) {
            Category category = new Category();
            category.type = type;
            category.name = name;
            rows.add(category);
        }
        // The ids stay 0, so Room generates them on insert.
        insertAll(rows);
    }
}

/*
 * Column names shared by the table creation in HyperDatabaseHelper and the query in
 * HyperdataManager.getConfig.
 */
package database;

/**
 * Columns of STRUCTURE_INFO_TABLE: a value stored under a name, kept for TTL ms after
 * LAST_UPDATE_TIME.
 */
public class StructureColumns {
    public static final String NAME = "NAME";
    public static final String VALUE = "VALUE";
    public static final String TTL = "TTL";
    public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
}

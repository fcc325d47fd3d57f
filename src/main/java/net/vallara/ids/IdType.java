/*
 * A plain enum in the order NULL, GAID, UUID, with no fields attached.
 */
package net.vallara.ids;

/**
 * Where a cuid came from: none yet, the advertising id, or a random or caller-given UUID.
 */
public enum IdType {
    NULL,
    GAID,
    UUID
}

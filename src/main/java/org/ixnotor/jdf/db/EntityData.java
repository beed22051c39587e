package org.ixnotor.jdf.db;

/**
 * Base class of the entities that the generator writes.
 */
public class EntityData {
}

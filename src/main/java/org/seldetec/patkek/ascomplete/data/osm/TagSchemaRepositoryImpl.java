package org.seldetec.patkek.ascomplete.data.osm;

/**
 * Has no fields or methods; only the implicit no-argument constructor exists.
 */
public final class TagSchemaRepositoryImpl {
}

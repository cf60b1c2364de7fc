/*
 * Resolves the FieldSchema held for an integer position.
 */
package proto.lite;

public interface SchemaLookup {
    FieldSchema schemaAt(int i);
}

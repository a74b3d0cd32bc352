/*
 * Base type for a test that accepts or rejects an arbitrary object.
 */
package proto.predicate;

public abstract class ObjectPredicate {

    public abstract boolean matches(Object obj);

}

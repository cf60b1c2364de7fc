/*
 * Builds a String array of the requested length, usable as a Stream.toArray generator; 0 gives an
 * empty array.
 */
package app.base;

public final class StringArrayFactory implements java.util.function.IntFunction
{
    @Override
    public final Object apply( int size )
    {
        return new String[size];
    }
}

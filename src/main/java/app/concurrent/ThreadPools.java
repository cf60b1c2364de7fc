/*
 * Holds two shared ThreadPool instances, created once when the class loads.
 */
package app.concurrent;

import pool.ThreadPool;

public abstract class ThreadPools {
    public static final ThreadPool SMALL_POOL = new ThreadPool(4);
    public static final ThreadPool LARGE_POOL = new ThreadPool(5);
}

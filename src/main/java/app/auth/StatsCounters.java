/*
 * Holds three int counters behind a static instance that getInstance only returns, throwing
 * NullPointerException while it is unset. Both constructors leave every counter at 0, since int
 * fields start at 0.
 */
package app.auth;

public final class StatsCounters {

    public static StatsCounters instance;

    public int primaryCount;
    public int secondaryCount;
    public int tertiaryCount;

    public StatsCounters() {
        primaryCount = 0;
        secondaryCount = 0;
        tertiaryCount = 0;

    }

    /**
     * Retourne l'instance de la classe.
     *
     * @return instance
     */
    public static StatsCounters getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NullPointerException(StatsCounters.class.getName()
                    + " must be initialized with the appropriate method");
        }
    }

    /**
     * Constructeur sans initialisation explicite des compteurs
     */
    public StatsCounters(int ignored) {
    }
}

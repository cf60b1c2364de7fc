package app.auth;

import android.content.SharedPreferences;
import android.util.Log;

import com.garrelia.prm.patient.model.Account;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Kind 0 is the app's preference store: the SharedPreferences file and the accounts stored in it
 * as JSON. Kind 11 is an image download target (imageView, imageUrl) for BackgroundTask; for its
 * kind 1 imageView holds the SurveyPagerAdapter whose photoView shows the image. Kinds 12
 * and 13 hold the two parameters of an ML Kit text-detection log entry in primary and secondary.
 * The Remote Config personalization logger keeps its state in analyticsProvider and assignments.
 */
public final class AppPreferences {
    /** Key of the stored accounts, a JSON array, most recently saved first. */
    public static final String KEY_ACCOUNTS = "accounts";

    public static AppPreferences instance;

    public final int kind;
    /** Kind 0: the SharedPreferences. */
    public Object preferences;
    /** Kind 0: the Gson that writes and reads the stored accounts. */
    public Object gson;
    /** Kind 11: the ImageView (or survey page) that receives the downloaded image. */
    public Object imageView;
    /** Kind 11: the URL of the image. */
    public Object imageUrl;
    public Object primary;
    public Object secondary;
    /** Remote Config personalization: provider of the analytics logger. */
    public Object analyticsProvider;
    /** Remote Config personalization: the choice id last logged for each parameter key (a Map). */
    public Object assignments;

    /**
     * flag is the second constructor argument of the store and of the log parameters; they keep
     * nothing from it.
     */
    public AppPreferences(int kind, boolean flag) {
        this.kind = kind;
    }

    public AppPreferences(int kind, Object imageView, Object imageUrl) {
        this.kind = kind;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    /**
     * Throws until PrmPatientApplication.onCreate has set the instance.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            throw new NullPointerException(AppPreferences.class.getName() + " must be initialized with the appropriate method");
        }
        return instance;
    }

    /**
     * Stored accounts, most recent first; only those of userId when it is not null. Never null.
     */
    public final List<Account> getAccounts(String userId) {
        List<Account> accounts = new ArrayList<>();
        for (Account account : readAccounts()) {
            if (userId == null || userId.equals(account.getUserId())) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Stores the account first, replacing any stored account of the same user.
     */
    public final void saveAccount(Account account) {
        List<Account> accounts = new ArrayList<>();
        accounts.add(account);
        for (Account stored : readAccounts()) {
            if (account.getUserId() == null || !account.getUserId().equals(stored.getUserId())) {
                accounts.add(stored);
            }
        }
        writeAccounts(accounts);
    }

    /**
     * Forgets the stored accounts of this account's user.
     */
    public final void removeAccount(Account account) {
        List<Account> accounts = new ArrayList<>();
        for (Account stored : readAccounts()) {
            if (account.getUserId() == null || !account.getUserId().equals(stored.getUserId())) {
                accounts.add(stored);
            }
        }
        writeAccounts(accounts);
    }

    /**
     * Forgets every stored account; the other preferences stay.
     */
    public final void clear() {
        ((SharedPreferences) preferences).edit().remove(KEY_ACCOUNTS).apply();
    }

    /**
     * Wipes the whole preference file: accounts, cookie consent and the recorded build.
     */
    public final void reset() {
        ((SharedPreferences) preferences).edit().clear().apply();
    }

    /**
     * Kind 11: an image that could not be downloaded is logged with its URL.
     */
    public final void handleError(Exception e) {
        Log.e("AppPreferences", "Failed to download image from " + imageUrl, e);
    }

    private List<Account> readAccounts() {
        String json = ((SharedPreferences) preferences).getString(KEY_ACCOUNTS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        Account[] accounts = ((Gson) gson).fromJson(json, Account[].class);
        return accounts == null ? new ArrayList<>() : Arrays.asList(accounts);
    }

    private void writeAccounts(List<Account> accounts) {
        String json = ((Gson) gson).toJson(accounts.toArray(new Account[0]));
        ((SharedPreferences) preferences).edit().putString(KEY_ACCOUNTS, json).apply();
    }
}
